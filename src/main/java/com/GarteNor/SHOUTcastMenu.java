/*
 * Shows the SHOUTcast menu screen: four buttons that each open another screen and close this one,
 * a seek bar that stores the maximum number of stations, and a tappable eco-mode row. Each setting
 * is written to the default shared preferences as soon as it changes. The lifecycle methods add
 * the lock-screen window flags to Tuner's activity again on resume, report start and stop to
 * Google Analytics, and tell WWApplication when this screen resumes, pauses or stops.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SHOUTcastMenu extends Activity {

	Context context;
	/**
	 * Set true in onStart and false in onStop; only those two methods touch it here.
	 */
	boolean active;
	LinearLayout layout;

	TextView txtMaxStations;
	SeekBar seekBarMaxStations;
	/**
	 * Static, so every instance shares it; onCreate assigns it from Avvio's main context, and the
	 * eco click handler assigns it again with this activity as context.
	 */
	static SharedPreferences myappPreferences;

	ImageView imgEcoOn;
	LinearLayout layoutEco;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try 
		{
			// The flags go on the window of Tuner.activity, not on this activity's window; if
			// Tuner.activity is null the NullPointerException is caught and only printed, and the
			// screen still opens.
			Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} 
		catch (Exception ee) 
		{
			ee.printStackTrace();
		}

		WWApplication application = (WWApplication) getApplication();
		// Get tracker.
		application.getTracker(WWApplication.TrackerName.APP_TRACKER);

		// Database
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		context = this;

		System.gc();
		setContentView(R.layout.shoutcast_menu);

		layout = (LinearLayout) findViewById(R.id.layout);

		setTitle(R.string.MENU);

		// Scegliere il numero massimo di Stazioni
		txtMaxStations = (TextView) findViewById(R.id.txtMaxStations);
		seekBarMaxStations = (SeekBar) findViewById(R.id.seekBarMaxStations);

		imgEcoOn = (ImageView) findViewById(R.id.imgEcoOn);
		layoutEco = (LinearLayout) findViewById(R.id.layoutEco);
		
		final Button btnSHOUTcastPage = (Button) findViewById(R.id.btnSHOUTcastPage);
		btnSHOUTcastPage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				Intent intent_Help = new Intent(getApplicationContext(), Help.class);
				
				String sUrl = "http://www.shoutcast.com/";
				intent_Help.putExtra("HELP", sUrl);
				    
				startActivity(intent_Help);
				
				// Finishing right after starting the new screen means Back from it does not return
				// to this menu; every button here does the same.
				finish();				 
			}
		});
		
		
		final Button btnSHOUTcastTop500 = (Button) findViewById(R.id.btnSHOUTcastTop500);
		btnSHOUTcastTop500.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				Intent intent_SHOUTcastTop500 = new Intent(getApplicationContext(), SHOUTcastTop500.class);
				// The Mode extra picks the list to show; the four buttons pass the same four
				// strings that SHOUTcastSearch compares with SHOUTcastTop500.sMode to choose its
				// title.
				intent_SHOUTcastTop500.putExtra("Mode", "Top500");
				startActivity(intent_SHOUTcastTop500);
				finish();				 
			}
		});
		
		final Button btnSHOUTcastKeyWords = (Button) findViewById(R.id.btnSHOUTcastKeyWords);
		btnSHOUTcastKeyWords.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				Intent intent_SHOUTcastTop500 = new Intent(getApplicationContext(), SHOUTcastTop500.class);
				intent_SHOUTcastTop500.putExtra("Mode", "SHOUTcastKeyWords");
				startActivity(intent_SHOUTcastTop500);
				finish();				 
			}
		});
		
		final Button btnSHOUTcastByGenre = (Button) findViewById(R.id.btnSHOUTcastByGenre);
		btnSHOUTcastByGenre.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				Intent intent_SHOUTcastTop500 = new Intent(getApplicationContext(), SHOUTcastTop500.class);
				intent_SHOUTcastTop500.putExtra("Mode", "SHOUTcastByGenre");
				startActivity(intent_SHOUTcastTop500);
				finish();				 
			}
		});
		
		final Button btnSHOUTcastNowPlaying = (Button) findViewById(R.id.btnSHOUTcastNowPlaying);
		btnSHOUTcastNowPlaying.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				Intent intent_SHOUTcastTop500 = new Intent(getApplicationContext(), SHOUTcastTop500.class);
				intent_SHOUTcastTop500.putExtra("Mode", "SHOUTcastByNowPlaying");
				startActivity(intent_SHOUTcastTop500);
				finish();				 
			}
		});

		// Scegliere il numero massimo di Stazioni
		myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
		// The bar runs from 0 to 2000 and starts at the stored MaxStations value, which is 500
		// when nothing has been saved yet.
		seekBarMaxStations.setMax(2000);
		seekBarMaxStations.setProgress(myappPreferences.getInt("MaxStations", 500));

		txtMaxStations.setText(myappPreferences.getInt("MaxStations", 500) + "");

		seekBarMaxStations.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{         
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Values under 200 are raised to 200 before being saved and shown, so dragging to
				// 120 stores and displays 200 while the bar's own thumb stays at 120.
				if (progress < 200) 
				{
					progress = 200;
				}

				SharedPreferences myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
				SharedPreferences.Editor editor = myappPreferences.edit();
				editor.putInt("MaxStations", progress);
				// commit writes synchronously on every progress step, so the stored value always
				// matches the label.
				editor.commit(); 

				txtMaxStations.setText(progress + "");
			}

			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}

			public void onStopTrackingTouch(SeekBar seekBar) 
			{

			}});


		imgEcoOn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The tap flips the shared eco flag, saves it under EcoMode, applies it through
				// Tuner.ImpostaEcoMode, then hides the row.
				Tuner.bEcoOn = !Tuner.bEcoOn;
				
				myappPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = myappPreferences.edit();
				editor.putBoolean("EcoMode",  Tuner.bEcoOn);
				editor.commit();
				
				Tuner.ImpostaEcoMode(Tuner.bEcoOn);
				
				layoutEco.setVisibility(View.GONE);
			}
		});

		// The eco row stays visible only when eco mode is on at creation; a tap from that state
		// turns eco off, so hiding the row afterwards keeps it in step with the flag.
		if (!Tuner.bEcoOn) 
		{
			{
				layoutEco.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		active = true;
	}


	@Override
	public void onStop() 
	{
		super.onStop();
		// Records this screen in WWApplication.lastStopped after the superclass has stopped it.
		WWApplication.lastStopped = this;

		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		active = false;	
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onResume() 
	{
		
		super.onResume();
		
		// Paired with WWApplication.activityPaused in onPause.
		WWApplication.activityResumed();
		
		try {
            // The same flags as in onCreate are added again on every resume, with the same caught
            // failure when Tuner.activity is null.
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		WWApplication.activityPaused();
	} 

	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);

		// The language is applied again through SetLanguage from Avvio.context on every
		// configuration change, such as a rotation.
		SetLanguage.init(Avvio.context);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{

		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

		}


	}


}
