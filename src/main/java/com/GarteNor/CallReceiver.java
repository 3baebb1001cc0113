/*
 * Mutes the music stream when the phone-state broadcast reports ringing, and restores it to
 * Tuner.LastValidVolume when the state is idle or off-hook.
 */
package com.GarteNor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver
{
    public CallReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	AudioManager audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
 

        if( intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING) ) {
        	// Flag 0 sets the volume without showing the volume panel or playing a sound.
        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);        	
        }

        else if( intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE) ||
                intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK) ) 
       {
        	// Off-hook also restores the volume, so music returns as soon as a call is answered,
        	// not only after it ends.
        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,Tuner.LastValidVolume,0);        	
      }
        		
    }
    
    
}
