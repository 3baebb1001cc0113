/*
 * Shows and edits the app settings held in the default SharedPreferences of
 * Avvio.getContextMain(). onCreate reads six boolean flags and two buffer sizes into check boxes,
 * labels and a seek bar, then registers listeners that write each change back at once with
 * commit(). Because the stored values are loaded before the listeners are attached, opening the
 * screen writes nothing. Language buttons store a language code through SetLanguage.set and bring
 * up Tuner with FLAG_ACTIVITY_CLEAR_TOP. Some toggles also call Avvio.ShowNotification, and one
 * also changes Tuner's eco state. The lifecycle callbacks report to Google Analytics and
 * WWApplication.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class Options extends Activity
{ 
	/**
	 * These check boxes are static, so each new onCreate replaces them; cb0 to cb5 map in order to
	 * checkBox1 to checkBox6 and to the six preference keys read below.
	 */
	static CheckBox cb0;
	static CheckBox cb1;
	static CheckBox cb2;
	static CheckBox cb3;
	static CheckBox cb4;
	static CheckBox cb5; 
	Button btnCN;
	Button btnUS;
	Button btnES;
	Button btnPT;
	Button btnIT;
	Button btnDE;
	Button btnFR;
	Button btnRU;
	TextView txtBufDecode;
	TextView txtBufAudio;
	/**
	 * Assigned once in onCreate and shared by all listeners; editor is replaced by a fresh edit()
	 * in each listener before anything is written.
	 */
	SharedPreferences myappPreferences;
	SharedPreferences.Editor editor;
	SeekBar seekBarDecode;
	boolean active;
	LinearLayout layout;
	LinearLayout layout1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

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

		setContentView(R.layout.options);

		layout = (LinearLayout) this.findViewById(R.id.layout);
		layout1 = (LinearLayout) this.findViewById(R.id.layout1);

		setTitle(R.string.OPTIONS);

		cb0 = (CheckBox) findViewById(R.id.checkBox1); 
		cb1 = (CheckBox) findViewById(R.id.checkBox2); 
		cb2 = (CheckBox) findViewById(R.id.checkBox3); 
		cb3 = (CheckBox) findViewById(R.id.checkBox4); 
		cb4 = (CheckBox) findViewById(R.id.checkBox5); 
		cb5 = (CheckBox) findViewById(R.id.checkBox6);  

		txtBufAudio = (TextView)findViewById(R.id.txtBufAudio);
		txtBufDecode = (TextView)findViewById(R.id.txtBufDecode);

		seekBarDecode = (SeekBar)findViewById(R.id.seekBarDecode);
		// The key names end in _MS, so the values are milliseconds; the bar runs from 0 to 1400,
		// but the listener raises anything below 70 to 70, so the stored decode value ranges from
		// 70 to 1400 and the audio value from 140 to 2800.
		seekBarDecode.setMax(1400);

		// read values from shared prefs
		myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());

		// When the keys are missing, the labels show 1500 and 700; the two values only become
		// linked as audio = 2 × decode after the bar is first moved.
		txtBufAudio.setText(""+myappPreferences.getInt("AUDIO_BUFFER_CAPACITY_MS", 1500));
		txtBufDecode.setText(""+myappPreferences.getInt("DECODE_BUFFER_CAPACITY_MS", 700));
		// The listener is attached later, so this initial setProgress does not trigger a write.
		seekBarDecode.setProgress(myappPreferences.getInt("DECODE_BUFFER_CAPACITY_MS", 700));

		// The boxes are also checked before their listeners are attached, so loading them neither
		// commits nor calls Avvio.ShowNotification. Defaults apply only when a key has never been
		// saved.
		cb0.setChecked(myappPreferences.getBoolean("ShowNumberOfStationsOnSearch", false));
		cb1.setChecked(myappPreferences.getBoolean("ShowButtonWWW", true));
		cb2.setChecked(myappPreferences.getBoolean("PlayOnOpen", true));
		cb3.setChecked(myappPreferences.getBoolean("DisableNotifications", false));
		cb4.setChecked(myappPreferences.getBoolean("Show_logo_in_eco_mode", true));
		cb5.setChecked(myappPreferences.getBoolean("Enable_no_eco_mode", true));

		cb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{    
				editor = myappPreferences.edit();
				editor.putBoolean("ShowNumberOfStationsOnSearch",isChecked);//changing the value
				editor.commit();
			}
		});

		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{    
				editor = myappPreferences.edit();
				editor.putBoolean("ShowButtonWWW",isChecked);//changing the value
				editor.commit();
			}
		});

		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{    
				editor = myappPreferences.edit();
				editor.putBoolean("PlayOnOpen",isChecked);//changing the value
				editor.commit();
			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{    
				editor = myappPreferences.edit();
				editor.putBoolean("DisableNotifications",isChecked);//changing the value
				editor.commit();
				// ShowNotification is called after commit(), so the new value is already stored
				// when it runs.
				Avvio.ShowNotification();
			}
		});

		cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{    
				editor = myappPreferences.edit();
				editor.putBoolean("Show_logo_in_eco_mode",isChecked);//changing the value
				editor.commit();
				Avvio.ShowNotification();
			}
		});

		cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{      
				editor = myappPreferences.edit();
				// Unchecking hides Tuner.imgEcoOn, forces EcoMode to true in the preferences and
				// calls Tuner.ImpostaEcoMode(true); checking only shows the image and does not
				// change EcoMode. Both branches then store the new state under Enable_no_eco_mode.
				if (isChecked) {
					Tuner.imgEcoOn.setVisibility(View.VISIBLE);  
				} else {
					Tuner.imgEcoOn.setVisibility(View.GONE);   
					editor.putBoolean("EcoMode", true);
					Tuner.ImpostaEcoMode(true);
				}

				editor.putBoolean("Enable_no_eco_mode",isChecked);//changing the value
				editor.commit();
				Avvio.ShowNotification(); 
			}
		});

		btnUS = (Button) findViewById(R.id.ButtonUS);
		btnUS.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				// Each language button follows this pattern: store the code, then start Tuner with
				// FLAG_ACTIVITY_CLEAR_TOP. If Tuner is already in the task, that flag removes
				// every activity above it, including this screen; finish() is not called here.
				SetLanguage.set(Avvio.context, "en");
				Intent intent = new Intent(getApplicationContext(), Tuner.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
			}
		}); 
		btnES = (Button) findViewById(R.id.ButtonES);
		btnES.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				SetLanguage.set(Avvio.context, "es");
				Intent intent = new Intent(getApplicationContext(), Tuner.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);


			}
		});
		btnPT = (Button) findViewById(R.id.ButtonPT);
		btnPT.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				SetLanguage.set(Avvio.context, "pt");
				Intent intent = new Intent(getApplicationContext(), Tuner.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
		});
		btnIT = (Button) findViewById(R.id.ButtonIT);
		btnIT.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				SetLanguage.set(Avvio.context, "it");
				Intent intent = new Intent(getApplicationContext(), Tuner.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent); 

			}
		});
		btnDE = (Button) findViewById(R.id.ButtonDE);
		btnDE.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				SetLanguage.set(Avvio.context, "de");
				Intent intent = new Intent(getApplicationContext(), Tuner.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
		});
		btnFR = (Button) findViewById(R.id.ButtonFR);
		btnFR.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				SetLanguage.set(Avvio.context, "fr");
				Intent intent = new Intent(getApplicationContext(), Tuner.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
		});
		btnRU = (Button) findViewById(R.id.ButtonRU);
		btnRU.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				SetLanguage.set(Avvio.context, "ru");
				Intent intent = new Intent(getApplicationContext(), Tuner.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
		});
 
		seekBarDecode.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}


			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser)
			{ 
				// Example: progress 700 stores decode 700 and audio 1400. Progress 30 falls below
				// the minimum, so 70 and 140 are shown and stored, and setProgress(70) moves the
				// bar. That call runs this method again with 70, which takes the first branch and
				// writes the same values once more.
				final int iBufferMinimo = 70;
				editor = myappPreferences.edit();

				// the audio buffer is kept at twice the decode buffer
				if (progress >= iBufferMinimo)
				{
					txtBufDecode.setText(progress+"");
					txtBufAudio.setText(progress * 2 + "");
					editor.putInt("DECODE_BUFFER_CAPACITY_MS", progress);
					editor.putInt("AUDIO_BUFFER_CAPACITY_MS", progress * 2);

				} else
				{
					txtBufDecode.setText(iBufferMinimo+"");
					txtBufAudio.setText((iBufferMinimo * 2) + "");
					editor.putInt("DECODE_BUFFER_CAPACITY_MS", iBufferMinimo);
					editor.putInt("AUDIO_BUFFER_CAPACITY_MS", iBufferMinimo * 2); 
					seekBarDecode.setProgress(iBufferMinimo);

				}

				// A single commit covers both branches; it is synchronous and runs on every
				// progress step while the bar is dragged.
				editor.commit();
			} 
		});  
	}

	@Override
	public void onStart() 
	{
		super.onStart();

		// Paired with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		active = true;
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		// A static reference to this screen remains in WWApplication after it stops.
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
		// Paired with activityPaused in onPause; the window flags are applied again to
		// Tuner.activity's window on each resume, and any exception is printed and ignored.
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
		// Only the root layout is reoriented: portrait gives VERTICAL and landscape gives
		// HORIZONTAL, and any other value changes nothing.
		SetLanguage.init(Avvio.context);

		final int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)   
			if (layout != null)layout.setOrientation(LinearLayout.VERTICAL);  
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)   
			if (layout != null)layout.setOrientation(LinearLayout.HORIZONTAL);  
	} 

}
