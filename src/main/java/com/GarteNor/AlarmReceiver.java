/*
 * Handles the alarm broadcast by copying its extras (station id, alarm mode, reminder text,
 * station name) into the default shared preferences with CalledFromAlarm set to true, where
 * AlarmReceiverActivity reads them back. When Tuner is not running it then starts
 * CustomNotificationService with the goto-tuner action.
 */
package com.GarteNor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent){
		// Missing int extras default to 0, and missing string extras are stored as null.
		int IDRadio =   intent.getIntExtra("IDRadio", 0);
		int AlarmHow =   intent.getIntExtra("AlarmHow", 0);
		String AlarmReminder =   intent.getStringExtra("AlarmReminder");
		String StationName =   intent.getStringExtra("StationName");
		
		// Store the alarm data for the tuner
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = myPrefs.edit();
	
		
		editor.putBoolean("CalledFromAlarm", true);
		editor.putInt("IDRadio", IDRadio);
		editor.putInt("AlarmHow", AlarmHow);
		editor.putString("AlarmReminder", AlarmReminder);
		editor.putString("StationName",StationName);
		// commit writes synchronously, so the values are saved before the service is started.
		editor.commit();
		
		  if (!Tuner.isRunning){        	
          	Intent intentTuner = new Intent(context, CustomNotificationService.class);
          	intentTuner.setAction("action_notification_goto_tuner"); 
          	context.startService(intentTuner);          	
          }
		
	}
	
}
