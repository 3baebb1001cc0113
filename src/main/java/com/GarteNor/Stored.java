/*
 * Shows nine preset slots for radio stations and lets the user play or overwrite them. Each slot n
 * lives in the default shared preferences under three keys: "StoredName"+n for the label,
 * "Stored"+n for a numeric station id, and "StoredSHOUTcastURL"+n for a stream URL. A tap calls
 * PlayStoredRadio, and a long press calls StoreRadio, which copies the station currently held in
 * Tuner's static fields into the slot. Both close the screen when they succeed. The static
 * isRunning and activity fields expose this screen to other classes, and the lifecycle hooks
 * report to WWApplication and Google Analytics.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class Stored extends Activity{
	LinearLayout layout;
	/**
	 * Set true in onCreate and false in onDestroy, so it is true only while an instance exists.
	 */
	public static boolean isRunning = false;
	boolean active ;		//For google Analitycs
	SharedPreferences myappPreferences;
	/**
	 * Holds the most recently created instance.
	 */
	public static Activity activity;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)   
	{
		super.onCreate(savedInstanceState);
		activity = this;
		
		isRunning = true;
		
		//Google Analytics
		WWApplication l_app = (WWApplication) getApplication();
		l_app.getTracker(WWApplication.TrackerName.APP_TRACKER); 
		
		// The database manager is initialized with the context held by Avvio, not with this
		// activity.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context)); 
		
		System.gc();
		
		// The slots are read here and written in StoreRadio through this same default preferences
		// file of Avvio's main context.
		myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
		
		setContentView(R.layout.stored);
		
		
		//Show over the lock screen and turn the screen on
		try{
			// The lock-screen flags go on Tuner.activity's window, not this one. Any exception,
			// such as a NullPointerException when Tuner.activity is unset, is printed and
			// swallowed so the screen still builds.
			Window window = Tuner.activity.getWindow();
	       	window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	       	window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	       	window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
 		}catch (Exception e) {
 			e.printStackTrace();
 		}
				
		layout = (LinearLayout) findViewById(R.id.layout);

		
		//Set dialog Title
		setTitle(R.string.QUICK_SELECTION);
		
		ImageButton imgAlarm = (ImageButton) findViewById(R.id.imgAlarm);
		
		ImageButton ImageButton1 = (ImageButton) findViewById(R.id.button1);
		ImageButton ImageButton2 = (ImageButton) findViewById(R.id.button2);
		ImageButton ImageButton3 = (ImageButton) findViewById(R.id.button3);
		ImageButton ImageButton4 = (ImageButton) findViewById(R.id.button4);
		ImageButton ImageButton5 = (ImageButton) findViewById(R.id.button5);
		ImageButton ImageButton6 = (ImageButton) findViewById(R.id.button6);
		ImageButton ImageButton7 = (ImageButton) findViewById(R.id.button7);
		ImageButton ImageButton8 = (ImageButton) findViewById(R.id.button8);
		ImageButton ImageButton9 = (ImageButton) findViewById(R.id.button9);
		
		TextView txt1 = (TextView) findViewById(R.id.txt1);
		TextView txt2 = (TextView) findViewById(R.id.txt2);
		TextView txt3 = (TextView) findViewById(R.id.txt3);
		TextView txt4 = (TextView) findViewById(R.id.txt4);
		TextView txt5 = (TextView) findViewById(R.id.txt5);
		TextView txt6 = (TextView) findViewById(R.id.txt6);
		TextView txt7 = (TextView) findViewById(R.id.txt7);
		TextView txt8 = (TextView) findViewById(R.id.txt8);
		TextView txt9 = (TextView) findViewById(R.id.txt9);
		
		// A slot that was never saved shows an empty label.
		txt1.setText(myappPreferences.getString("StoredName1", ""));
		txt2.setText(myappPreferences.getString("StoredName2", ""));
		txt3.setText(myappPreferences.getString("StoredName3", ""));
		txt4.setText(myappPreferences.getString("StoredName4", ""));
		txt5.setText(myappPreferences.getString("StoredName5", ""));
		txt6.setText(myappPreferences.getString("StoredName6", ""));
		txt7.setText(myappPreferences.getString("StoredName7", ""));
		txt8.setText(myappPreferences.getString("StoredName8", ""));
		txt9.setText(myappPreferences.getString("StoredName9", ""));
		
		imgAlarm.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				Intent intent_alarm = new Intent(getApplicationContext(), Stored_Alarm.class);
				startActivity(intent_alarm);
				// Finishing here replaces this screen with the alarm screen rather than leaving it
				// underneath.
				finish();					
			}
		});		
		
		
		// The screen closes only when PlayStoredRadio returns true. An empty slot or a failed
		// start keeps it open so another slot can be tried.
		ImageButton1.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(1)) finish();
			}
		});		
		
		ImageButton2.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(2)) finish();
			}
		});		
		
		ImageButton3.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(3)) finish();
			}
		});		
		
		ImageButton4.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(4)) finish();
			}
		});		
		
		ImageButton5.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(5)) finish();
			}
		});
		
		ImageButton6.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(6)) finish();
			}
		});		
		
		ImageButton7.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(7)) finish();
			}
		});		
		
		ImageButton8.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(8)) finish();
			}
		});		
		
		ImageButton9.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (PlayStoredRadio(9)) finish();
			}
		});
		
		// Returning true consumes the long press, so the slot's click listener does not also fire
		// and start playback.
		ImageButton1.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(1);
				return true;
            }
        });
		
		ImageButton2.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(2);
				return true;
            }
        });
		ImageButton3.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(3);
				return true;
            }
        });
		
		ImageButton4.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(4);
				return true;
            }
        });
		
		ImageButton5.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(5);
				return true;
            }
        });
		
		ImageButton6.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(6);
				return true;
            }
        });
		
		ImageButton7.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(7);
				return true;
            }
        });
		
		ImageButton8.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(8);
				return true;
            }
        });
		
		ImageButton9.setOnLongClickListener(new OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
            {
				StoreRadio(9);
				return true;
            }
        });

	}
	
	
	/**
	 * Returns whether playback was started. The numeric id is checked first: a nonzero id plays
	 * through Tuner, otherwise a non-empty URL plays through Avvio, otherwise the slot is empty.
	 * For example, slot 3 saved with Stored3=0 and a URL in StoredSHOUTcastURL3 takes the URL
	 * branch.
	 */
	boolean PlayStoredRadio(int irb){
		boolean playing = true;
		
		try{
			int pstored = myappPreferences.getInt("Stored" + irb, 0);	
			String surl = myappPreferences.getString("StoredSHOUTcastURL"+ irb, "");
			
			if (pstored!=0){
				// Clearing SHOUTcastID marks the new playback as an id-based station, which is the
				// case StoreRadio tests when saving it back.
				Tuner.SHOUTcastID="";
				Tuner.playRadio(pstored);
					
			}else{
				if (!surl.equals("")){
					
					//Release the current player
					if (Avvio.WWMP != null){
						Avvio.WWMP.stop();
						Avvio.WWMP.reset();
						Avvio.WWMP = null;
						
						System.gc();
					}
					
					Avvio.stop();	
					Avvio.PlayRadio(surl);
						
				}else{
					//Empty slot: short beep
					ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
					// A short 20 ms beep marks an empty slot, unlike the 200 ms beep StoreRadio
					// gives after saving.
					toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 20); 
					playing = false;
				}
			}
		
		}catch (Exception e){
			// Any exception counts as not playing, so the caller leaves the screen open.
			e.printStackTrace();
			playing = false;
		}
		
		return playing;
	}
	
	/**
	 * Does nothing while Tuner.current_id is 0. Otherwise it writes the station name and exactly
	 * one of id or URL, with the other set to 0 or "", which matches PlayStoredRadio's id-first
	 * check. For example, saving slot 2 with current_id 57 and an empty SHOUTcastID stores
	 * Stored2=57 and an empty StoredSHOUTcastURL2.
	 */
	void StoreRadio(int irb){
	
		if ( Tuner.current_id != 0){
			Editor editor = myappPreferences.edit();
			
			editor.putString("StoredName" + irb, Tuner.current_station);
			
			// A non-empty SHOUTcastID means the current station is a stream URL. Its id is stored
			// as 0 so that playback falls through to the URL.
			if (!Tuner.SHOUTcastID.equals("")){
				editor.putInt("Stored" + irb, 0);
				editor.putString("StoredSHOUTcastURL"+ irb, Tuner.current_url);
			}else{
				editor.putInt("Stored" + irb, Tuner.current_id);
				editor.putString("StoredSHOUTcastURL"+ irb, "");
			}
			
			// commit writes synchronously, so the slot is saved before the screen finishes.
			editor.commit();
			ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
			toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200); 
			
			finish();
		}
	}

	@Override
	protected void onResume() 
	{	
		super.onResume();
		// Paired with activityPaused in onPause, so WWApplication can track whether this screen is
		// in the foreground.
		WWApplication.activityResumed();
		
		try{
			// The lock-screen flags are applied again on every resume, with the same swallowed
			// failure as in onCreate.
			Window window = Tuner.activity.getWindow();
	       	window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	       	window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	       	window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		WWApplication.activityPaused();
	}
	
	@Override
    public void onStart() {
        super.onStart();
                
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	        
	    // True only between onStart and onStop.
	    active = true;
	        
    }
	
	@Override
	public void onStop() 
	{
		super.onStop();
	
		// WWApplication keeps a reference to this instance as the last activity stopped.
		WWApplication.lastStopped = this;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		
		active = false;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		isRunning = false;
	}
	
	@Override
	public void onBackPressed(){
		// Back only finishes this screen, with no other action.
		finish();
	}
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Android calls this only for configuration changes the activity declares it handles. The
		// language setup is then run again with Avvio's context.
		SetLanguage.init(Avvio.context);
	}
}
