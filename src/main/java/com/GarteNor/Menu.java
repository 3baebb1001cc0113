/*
 * Builds the main menu screen and routes the user to the rest of the app. onCreate adds
 * lock-screen window flags to Tuner.activity's window, requests the app tracker, initializes the
 * DatabaseManager singleton, inflates R.layout.menu and attaches a click listener to each of its
 * fifteen buttons. Most listeners start another activity with an explicit intent and then finish
 * this one, so the menu is closed after navigating; the share button opens a chooser and leaves
 * the menu open. The lifecycle callbacks report start and stop to Google Analytics, store this
 * activity in WWApplication.lastStopped and tell WWApplication about resume and pause.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

public class Menu extends Activity
{

	/**
	 * Set true in onStart and false in onStop, so it is true only while the screen is started.
	 */
	boolean active;
	/**
	 * Root layout, kept so onConfigurationChanged can change its orientation; it is null until
	 * onCreate finds it, which is why that method checks for null.
	 */
	LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The flags go on the window of Tuner.activity, not this activity; any exception, such as
		// a NullPointerException when Tuner.activity is null, is printed and ignored so the menu
		// still opens.
		try
		{
			Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Get tracker.
		((WWApplication) getApplication()).getTracker(WWApplication.TrackerName.APP_TRACKER);

		// initialize the database.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context)); 

		System.gc();

		setContentView(R.layout.menu);

 
		layout = (LinearLayout) this.findViewById(R.id.layout);

		setTitle(R.string.MENU);

		// The buttons are final so the anonymous listeners below can capture them;
		// btnPlayBackground in particular is changed from inside its own listener.
		final Button btnPlayBackground = (Button) findViewById(R.id.btnPlayBackground);
		final Button btnFilter = (Button) findViewById(R.id.btnFilter);
		final Button btnGenres = (Button) findViewById(R.id.btnGenres);
		final Button btnLanguages = (Button) findViewById(R.id.btnLanguages);
		final Button btnAreas = (Button) findViewById(R.id.btnAreas);
		final Button btnCountries = (Button) findViewById(R.id.btnCountries);
		final Button btnStates = (Button) findViewById(R.id.btnStates);
		final Button btnNotes = (Button) findViewById(R.id.btnNotes);
		final Button btnRatings = (Button) findViewById(R.id.btnRatings);
		final Button btnImportStatus = (Button) findViewById(R.id.btnImportStatus);
		final Button btnSelectGenres = (Button) findViewById(R.id.btnSelectGenres);
		final Button btnInsert = (Button) findViewById(R.id.btnInsert);
		final Button btnOptions = (Button) findViewById(R.id.btnOptions);
		final Button btnShare = (Button)findViewById(R.id.btnShare);
		final Button btnOFFTimer = (Button)findViewById(R.id.btnOFFTimer);

		// The first drawable matches the current state: btn_hide when
		// WWApplication.isAttiva_back() is true, btn_hide_off when it is false.
		if (WWApplication.isAttiva_back())
		{
			btnPlayBackground.setBackgroundResource(R.drawable.btn_hide);

		} else
		{
			btnPlayBackground.setBackgroundResource(R.drawable.btn_hide_off);
		}

		btnPlayBackground.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				// Flips the state: when true it calls DisattivaBackMusic, shows btn_hide_off and
				// plays a 20 ms tone; when false it calls AttivaBackMusic, shows btn_hide and
				// plays a 200 ms tone. The tone plays on the alarm stream at full volume, and its
				// length is the only difference between the two sounds.
				if (WWApplication.isAttiva_back())
				{
					WWApplication.DisattivaBackMusic(); 
					btnPlayBackground.setBackgroundResource(R.drawable.btn_hide_off);
					ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
					toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 20);
				}else
				{
					WWApplication.AttivaBackMusic(); 
					btnPlayBackground.setBackgroundResource(R.drawable.btn_hide); 
					ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
					toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
				}

				// The menu closes right after the toggle, so the new drawable shows only briefly.
				finish();
			}
		});  

		// Navigation listeners all follow one pattern: build an explicit intent from the
		// application context, start the target and finish the menu.
		btnGenres.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {

				final Intent intent_btnGenres = new Intent(getApplicationContext(), SelectGenre.class);
				startActivity(intent_btnGenres);
				finish();

			}
		}); 

		btnOFFTimer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final Intent intent_btnOFFTimer = new Intent(getApplicationContext(), WWTimer.class);
				startActivity(intent_btnOFFTimer);
				finish();
			}

		});
		btnLanguages.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				final Intent intent_btnLanguages = new Intent(getApplicationContext(), SelectLanguage.class);
				startActivity(intent_btnLanguages);
				finish();

			}
		}); 

		btnAreas.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				final Intent intent_btnAreas = new Intent(getApplicationContext(), SelectArea.class);
				startActivity(intent_btnAreas);
				finish();

			}
		}); 

		btnCountries.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				final Intent intent_btnCountries = new Intent(getApplicationContext(), SelectCountry.class);
				startActivity(intent_btnCountries);
				finish();

			}
		}); 

		 
		btnStates.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {

				final Intent intent_btnStates = new Intent(getApplicationContext(), SelectState.class);
				startActivity(intent_btnStates);
				finish();

			}
		}); 

		 
		btnNotes.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {

				final Intent intent_btnNotes = new Intent(getApplicationContext(), SelectNote.class);
				startActivity(intent_btnNotes);
				finish();

			}
		}); 

		 
		btnRatings.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {

				final Intent intent_btnRatings = new Intent(getApplicationContext(), SelectRating.class);
				startActivity(intent_btnRatings);
				finish();

			}
		}); 

  
		btnFilter.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) { 
				final Intent intent_Filter = new Intent(getApplicationContext(), Filter.class);
				// Only this button and btnInsert attach extras; Filter receives the key DISABLE
				// with an empty string as its value.
				intent_Filter.putExtra("DISABLE", "");  
				startActivity(intent_Filter); 
				finish();
			}
		});

  
		btnShare.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {

				 
				// Sends plain text with subject and body taken from string resources through
				// Avvio.context. Wrapping the intent in a chooser lets the user pick the receiving
				// app each time, and since finish() is not called, the menu is still there when
				// the user returns.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = Avvio.context.getResources().getString(R.string.MsgBody);
			 
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Avvio.context.getResources().getString(R.string.MsgSubject));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));

			}
		}); 
		  
		btnInsert.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) { 

				final Intent intent_btnInsert = new Intent(getApplicationContext(), StationDetails.class);
				// StationDetails receives the int extra id set to 0 from this button.
				intent_btnInsert.putExtra("id", 0); 
				startActivity(intent_btnInsert); 
				finish();

			} 
		});  
		 
		btnImportStatus.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {

				final Intent intent_ImportStatus = new Intent(getApplicationContext(), ImportStatus.class);
				startActivity(intent_ImportStatus);
				finish();

			}
		}); 
  
		btnSelectGenres.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) { 
				final Intent intent_SelectEnableGenre = new Intent(getApplicationContext(), SelectEnableGenre.class);
				startActivity(intent_SelectEnableGenre);
				finish();
			}
		});


		btnOptions.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) { 
				final Intent intent_Options = new Intent(getApplicationContext(), Options.class);
				startActivity(intent_Options);
				finish();
			}
		});
	}

	@Override
	public void onStart() 
	{
		super.onStart();

		// Paired with reportActivityStop in onStop, so Analytics sees one start and one stop per
		// visible period.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		active = true;
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		// A static reference to this activity remains in WWApplication after it stops.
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
	protected void onResume() {
		super.onResume();  
		// Paired with activityPaused in onPause; the lock-screen flags are then added again on
		// every resume, with the same catch-and-print handling as in onCreate.
		WWApplication.activityResumed(); 
		try
		{
			Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() { 
		super.onPause();
		WWApplication.activityPaused(); 
	} 

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// SetLanguage.init runs again with Avvio.context on every configuration change, not only
		// on rotation.
		SetLanguage.init(Avvio.context);

		// Portrait sets the root layout to VERTICAL and landscape to HORIZONTAL; any other
		// orientation value leaves the layout unchanged.
		final int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)   
			if (layout != null)layout.setOrientation(LinearLayout.VERTICAL);  
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)   
			if (layout != null)layout.setOrientation(LinearLayout.HORIZONTAL);  
	} 
}
