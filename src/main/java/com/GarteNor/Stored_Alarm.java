/*
 * An Android screen that lists nine stored alarm slots, showing for each a name, a date, a time
 * and a two-line schedule/mode label, all read from the default shared preferences under numbered
 * keys (StoredName1..9, AlarmDate1..9, AlarmWhen1..9, AlarmHow1..9). onCreate builds the label
 * tables sWhen and sHow, binds every view into fields, then calls Aggiorna to fill them. Each
 * slot's button opens Stored_Alarm_Detail with that slot's number and closes this screen. The text
 * views, preferences and label arrays are static, so Aggiorna needs no instance but only works
 * after onCreate has assigned them. Lifecycle hooks add lock-screen window flags, report start and
 * stop to Google Analytics and notify WWApplication.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.DateFormat;
import java.util.Date;

public class Stored_Alarm extends Activity {

	/**
	 * layout1 to layout9 wrap the nine slot rows; onConfigurationChanged flips their orientation
	 * when the device rotates.
	 */
	LinearLayout layout;
	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout layout3;
	LinearLayout layout4;
	LinearLayout layout5;
	LinearLayout layout6;
	LinearLayout layout7;
	LinearLayout layout8;
	LinearLayout layout9;

	/**
	 * Button n opens the detail screen for slot n through SetAlarm(n).
	 */
	ImageButton ImageButton1;
	ImageButton ImageButton2;
	ImageButton ImageButton3;
	ImageButton ImageButton4;
	ImageButton ImageButton5;
	ImageButton ImageButton6;
	ImageButton ImageButton7;
	ImageButton ImageButton8;
	ImageButton ImageButton9;

	/**
	 * Static so the static Aggiorna can write to them; they point at the views of the most
	 * recently created instance.
	 */
	static TextView txt1;
	static TextView txt2;
	static TextView txt3;
	static TextView txt4;
	static TextView txt5;
	static TextView txt6;
	static TextView txt7;
	static TextView txt8;
	static TextView txt9;

	/**
	 * Date and time columns are both derived from the same AlarmDateN millisecond value.
	 */
	static TextView txtDate1;
	static TextView txtDate2;
	static TextView txtDate3;
	static TextView txtDate4;
	static TextView txtDate5;
	static TextView txtDate6;
	static TextView txtDate7;
	static TextView txtDate8;
	static TextView txtDate9;

	static TextView txtTime1;
	static TextView txtTime2;
	static TextView txtTime3;
	static TextView txtTime4;
	static TextView txtTime5;
	static TextView txtTime6;
	static TextView txtTime7;
	static TextView txtTime8;
	static TextView txtTime9;

	/**
	 * Each shows the sWhen label, a newline, then the sHow label for its slot.
	 */
	static TextView txtType1;
	static TextView txtType2;
	static TextView txtType3;
	static TextView txtType4;
	static TextView txtType5;
	static TextView txtType6;
	static TextView txtType7;
	static TextView txtType8;
	static TextView txtType9;
	/**
	 * Reassigned on every Aggiorna call, so it always refers to the default preferences of Avvio's
	 * main context.
	 */
	static SharedPreferences myappPreferences;

	/**
	 * Lookup tables indexed by the stored AlarmWhenN (0 to 3) and AlarmHowN (0 to 2) ints; a
	 * stored value outside those ranges makes Aggiorna throw ArrayIndexOutOfBoundsException.
	 */
	static String[] sWhen;
	static String[] sHow;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Let the tuner window wake the device and show over the lock screen
			Window w = Tuner.activity.getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} catch (Exception e) {
			// Failures here are only printed, so the screen still opens if the tuner window cannot
			// be reached.
			e.printStackTrace();
		}
		// Index 0 is empty because a slot with no stored value reads the default 0, which must
		// render as a blank line.
		sWhen = new String[4];
		sWhen[0] = "";
		sWhen[1] = this.getString(R.string.Single_Execution);
		sWhen[2] = this.getString(R.string.EveryDay);
		sWhen[3] = this.getString(R.string.EveryWeek);

		sHow = new String[3];
		sHow[0] = "";
		sHow[1] = this.getString(R.string.Buzz);
		sHow[2] = this.getString(R.string.Play_Radio);

		// Get tracker.
		((WWApplication) getApplication())
				.getTracker(WWApplication.TrackerName.APP_TRACKER);
		// The helper is built on Avvio's context, not on this activity's context.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		// Only a hint to the VM before the layout is inflated; collection is not guaranteed.
		System.gc();

		setContentView(R.layout.stored_alarm);

		layout = (LinearLayout) findViewById(R.id.layout);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);
		layout7 = (LinearLayout) findViewById(R.id.layout7);
		layout8 = (LinearLayout) findViewById(R.id.layout8);
		layout9 = (LinearLayout) findViewById(R.id.layout9);

		ImageButton1 = (ImageButton) findViewById(R.id.button1);
		ImageButton2 = (ImageButton) findViewById(R.id.button2);
		ImageButton3 = (ImageButton) findViewById(R.id.button3);
		ImageButton4 = (ImageButton) findViewById(R.id.button4);
		ImageButton5 = (ImageButton) findViewById(R.id.button5);
		ImageButton6 = (ImageButton) findViewById(R.id.button6);
		ImageButton7 = (ImageButton) findViewById(R.id.button7);
		ImageButton8 = (ImageButton) findViewById(R.id.button8);
		ImageButton9 = (ImageButton) findViewById(R.id.button9);

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		txt5 = (TextView) findViewById(R.id.txt5);
		txt6 = (TextView) findViewById(R.id.txt6);
		txt7 = (TextView) findViewById(R.id.txt7);
		txt8 = (TextView) findViewById(R.id.txt8);
		txt9 = (TextView) findViewById(R.id.txt9);

		txtDate1 = (TextView) findViewById(R.id.txtDate1);
		txtDate2 = (TextView) findViewById(R.id.txtDate2);
		txtDate3 = (TextView) findViewById(R.id.txtDate3);
		txtDate4 = (TextView) findViewById(R.id.txtDate4);
		txtDate5 = (TextView) findViewById(R.id.txtDate5);
		txtDate6 = (TextView) findViewById(R.id.txtDate6);
		txtDate7 = (TextView) findViewById(R.id.txtDate7);
		txtDate8 = (TextView) findViewById(R.id.txtDate8);
		txtDate9 = (TextView) findViewById(R.id.txtDate9);

		txtTime1 = (TextView) findViewById(R.id.txtTime1);
		txtTime2 = (TextView) findViewById(R.id.txtTime2);
		txtTime3 = (TextView) findViewById(R.id.txtTime3);
		txtTime4 = (TextView) findViewById(R.id.txtTime4);
		txtTime5 = (TextView) findViewById(R.id.txtTime5);
		txtTime6 = (TextView) findViewById(R.id.txtTime6);
		txtTime7 = (TextView) findViewById(R.id.txtTime7);
		txtTime8 = (TextView) findViewById(R.id.txtTime8);
		txtTime9 = (TextView) findViewById(R.id.txtTime9);

		txtType1 = (TextView) findViewById(R.id.txtType1);
		txtType2 = (TextView) findViewById(R.id.txtType2);
		txtType3 = (TextView) findViewById(R.id.txtType3);
		txtType4 = (TextView) findViewById(R.id.txtType4);
		txtType5 = (TextView) findViewById(R.id.txtType5);
		txtType6 = (TextView) findViewById(R.id.txtType6);
		txtType7 = (TextView) findViewById(R.id.txtType7);
		txtType8 = (TextView) findViewById(R.id.txtType8);
		txtType9 = (TextView) findViewById(R.id.txtType9);

		// Must run after every findViewById above; otherwise the static text views are still null
		// on first launch and Aggiorna throws NullPointerException.
		Aggiorna();

		// Each listener passes its 1-based slot number, which becomes the key suffix the detail
		// screen works with.
		ImageButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(1);

			}
		});

		ImageButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(2);

			}
		});

		ImageButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(3);

			}
		});

		ImageButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(4);

			}
		});

		ImageButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(5);

			}
		});

		ImageButton6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(6);

			}
		});

		ImageButton7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(7);

			}
		});

		ImageButton8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(8);

			}
		});

		ImageButton9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetAlarm(9);

			}
		});

	}

	/**
	 * For each slot n, it sets the name from StoredNamen (default empty), formats AlarmDaten into
	 * separate date and time strings, and joins the labels chosen by AlarmWhenn and AlarmHown. It
	 * depends on onCreate having bound the views and filled sWhen and sHow.
	 */
	static public void Aggiorna() {
		myappPreferences = PreferenceManager
				.getDefaultSharedPreferences(Avvio.getContextMain());

		txt1.setText(myappPreferences.getString("StoredName1", ""));
		txt2.setText(myappPreferences.getString("StoredName2", ""));
		txt3.setText(myappPreferences.getString("StoredName3", ""));
		txt4.setText(myappPreferences.getString("StoredName4", ""));
		txt5.setText(myappPreferences.getString("StoredName5", ""));
		txt6.setText(myappPreferences.getString("StoredName6", ""));
		txt7.setText(myappPreferences.getString("StoredName7", ""));
		txt8.setText(myappPreferences.getString("StoredName8", ""));
		txt9.setText(myappPreferences.getString("StoredName9", ""));

		// A missing date key reads 0, which gDate turns into an empty string, so an unused slot
		// shows no date.
		txtDate1.setText(gDate(myappPreferences.getLong(
				"AlarmDate1", 0)));
		txtDate2.setText(gDate(myappPreferences.getLong(
				"AlarmDate2", 0)));
		txtDate3.setText(gDate(myappPreferences.getLong(
				"AlarmDate3", 0)));
		txtDate4.setText(gDate(myappPreferences.getLong(
				"AlarmDate4", 0)));
		txtDate5.setText(gDate(myappPreferences.getLong(
				"AlarmDate5", 0)));
		txtDate6.setText(gDate(myappPreferences.getLong(
				"AlarmDate6", 0)));
		txtDate7.setText(gDate(myappPreferences.getLong(
				"AlarmDate7", 0)));
		txtDate8.setText(gDate(myappPreferences.getLong(
				"AlarmDate8", 0)));
		txtDate9.setText(gDate(myappPreferences.getLong(
				"AlarmDate9", 0)));

		// Reuses the AlarmDate key on purpose, so the time column shows the time of day of the
		// same stored instant.
		txtTime1.setText(gTime(myappPreferences.getLong(
				"AlarmDate1", 0)));
		txtTime2.setText(gTime(myappPreferences.getLong(
				"AlarmDate2", 0)));
		txtTime3.setText(gTime(myappPreferences.getLong(
				"AlarmDate3", 0)));
		txtTime4.setText(gTime(myappPreferences.getLong(
				"AlarmDate4", 0)));
		txtTime5.setText(gTime(myappPreferences.getLong(
				"AlarmDate5", 0)));
		txtTime6.setText(gTime(myappPreferences.getLong(
				"AlarmDate6", 0)));
		txtTime7.setText(gTime(myappPreferences.getLong(
				"AlarmDate7", 0)));
		txtTime8.setText(gTime(myappPreferences.getLong(
				"AlarmDate8", 0)));
		txtTime9.setText(gTime(myappPreferences.getLong(
				"AlarmDate9", 0)));

		// Example: AlarmWhen3 = 2 and AlarmHow3 = 1 make txtType3 show the EveryDay string, a line
		// break, then the Buzz string; both 0 give just a line break.
		txtType1.setText(sWhen[myappPreferences.getInt("AlarmWhen1", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow1", 0)]);
		txtType2.setText(sWhen[myappPreferences.getInt("AlarmWhen2", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow2", 0)]);
		txtType3.setText(sWhen[myappPreferences.getInt("AlarmWhen3", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow3", 0)]);
		txtType4.setText(sWhen[myappPreferences.getInt("AlarmWhen4", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow4", 0)]);
		txtType5.setText(sWhen[myappPreferences.getInt("AlarmWhen5", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow5", 0)]);
		txtType6.setText(sWhen[myappPreferences.getInt("AlarmWhen6", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow6", 0)]);
		txtType7.setText(sWhen[myappPreferences.getInt("AlarmWhen7", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow7", 0)]);
		txtType8.setText(sWhen[myappPreferences.getInt("AlarmWhen8", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow8", 0)]);
		txtType9.setText(sWhen[myappPreferences.getInt("AlarmWhen9", 0)]
				+ "\n" + sHow[myappPreferences.getInt("AlarmHow9", 0)]);
	}

	/**
	 * Zero marks an unset slot and yields an empty string; any other value is formatted with the
	 * default locale's default date style. The comparison unboxes the Long, but callers pass
	 * getLong results, which are never null.
	 */
	static String gDate(Long MilliSec) {
		String sRet = "";
		if (MilliSec != 0) {
			sRet = DateFormat.getDateInstance().format(new Date(MilliSec));

		}
		return sRet;
	}

	/**
	 * Same rule as gDate: 0 gives an empty string, otherwise the default locale's default time
	 * style is used.
	 */
	static String gTime(Long MilliSec) {
		String sRet = "";
		if (MilliSec != 0) {
			sRet = DateFormat.getTimeInstance().format(new Date(MilliSec));
		}
		return sRet;
	}

	/**
	 * Passes the slot number (1 to 9) as the "Index" extra and then finishes this screen, so
	 * coming back later creates a fresh instance whose onCreate reloads the values from
	 * preferences.
	 */
	void SetAlarm(int index) {

		Intent intent = new Intent(getApplicationContext(),
				Stored_Alarm_Detail.class);
		intent.putExtra("Index", index);

		startActivity(intent);
		this.finish();

	}

	/**
	 * The tuner window flags are added again on every resume, with the same logged-only failure
	 * handling as onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause so WWApplication can track whether this screen is
		// in the foreground.
		WWApplication.activityResumed();
		try {
			Window w = Tuner.activity.getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	/**
	 * True between onStart and onStop, meaning the screen is visible.
	 */
	boolean active;

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		active = true;

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stores this instance in WWApplication.lastStopped before reporting the stop to
		// analytics.
		WWApplication.lastStopped = this;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		active = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Back only closes this screen; no state is saved here.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Runs when the activity handles configuration changes itself instead of being recreated. It
	 * first reapplies the app language through SetLanguage.init. It then stacks each row's
	 * children vertically in portrait or places them side by side in landscape. Any other
	 * orientation value leaves the rows unchanged, and each null check skips a row whose layout
	 * was not found.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		SetLanguage.init(Avvio.context);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (layout1 != null)
				layout1.setOrientation(LinearLayout.VERTICAL);
			if (layout2 != null)
				layout2.setOrientation(LinearLayout.VERTICAL);
			if (layout3 != null)
				layout3.setOrientation(LinearLayout.VERTICAL);
			if (layout4 != null)
				layout4.setOrientation(LinearLayout.VERTICAL);
			if (layout5 != null)
				layout5.setOrientation(LinearLayout.VERTICAL);
			if (layout6 != null)
				layout6.setOrientation(LinearLayout.VERTICAL);
			if (layout7 != null)
				layout7.setOrientation(LinearLayout.VERTICAL);
			if (layout8 != null)
				layout8.setOrientation(LinearLayout.VERTICAL);
			if (layout9 != null)
				layout9.setOrientation(LinearLayout.VERTICAL);
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (layout1 != null)
				layout1.setOrientation(LinearLayout.HORIZONTAL);
			if (layout2 != null)
				layout2.setOrientation(LinearLayout.HORIZONTAL);
			if (layout3 != null)
				layout3.setOrientation(LinearLayout.HORIZONTAL);
			if (layout4 != null)
				layout4.setOrientation(LinearLayout.HORIZONTAL);
			if (layout5 != null)
				layout5.setOrientation(LinearLayout.HORIZONTAL);
			if (layout6 != null)
				layout6.setOrientation(LinearLayout.HORIZONTAL);
			if (layout7 != null)
				layout7.setOrientation(LinearLayout.HORIZONTAL);
			if (layout8 != null)
				layout8.setOrientation(LinearLayout.HORIZONTAL);
			if (layout9 != null)
				layout9.setOrientation(LinearLayout.HORIZONTAL);

		}
	}

}
