/*
 * Lists the distinct NAZIONE values from the stations database. Tapping one opens SelectRadio
 * filtered by that value, and the filter button opens the Filter screen with NAZIONE disabled.
 * onCreate opens D_Stations and loads the NAZIONE cursor. Only when that cursor has rows does it
 * inflate the layout and wire a SelectCountryAdapter to the list. The adapter, cursor, list and
 * database handle are static so the static Requery can rebuild the list without an instance.
 * context, activity, the database handle and the cursor are reset on every onCreate, but listView
 * and the adapter are reset only when rows exist.
 */
package com.GarteNor;

import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SelectCountry extends Activity {

	static SelectCountryAdapter SelectCountryAdapter;
	static Context context;
	static Activity activity;
	static boolean isRunning;
	static ListView listView;
	LinearLayout layout;
	static D_Stations DSTATIONS;
	static Cursor cursor;

	/**
	 * Set true in onCreate and onStart, and false in onStop, onDestroy and onBackPressed.
	 */
	public static boolean isActive = false;

	public SelectCountry() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flags are applied to the window of Tuner.activity rather than this activity's own
		// window. An exception, such as a NullPointerException when Tuner.activity is null, is
		// printed and creation continues.
		try{
			final Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}catch(Exception e){
			e.printStackTrace();
		}

		((WWApplication) getApplication()).getTracker(
				WWApplication.TrackerName.APP_TRACKER);

		// A new DatabaseHelper on Avvio.context is registered with DatabaseManager on every
		// creation, ahead of opening D_Stations.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		context = this;
		activity = this;
		isActive = true;
		isRunning = true;

		//DATABASE
		DSTATIONS = new D_Stations(Avvio.context);
		DSTATIONS.open();

		cursor = DSTATIONS.fetchUniqueNazione();
		// With an empty result, no layout is set and no listeners are attached, so the static
		// listView and adapter still hold what an earlier instance set.
		if(cursor.getCount()>0){
			setContentView(R.layout.select_country_head);
			layout = (LinearLayout) findViewById(R.id.layout); 
			setTitle(R.string.SELECT_BY_COUNTRY);
			final Button btnFilter = (Button) findViewById(R.id.btnFilter);
			listView = (ListView) findViewById(R.id.list);
			SelectCountryAdapter = new SelectCountryAdapter(
					context,
					android.R.layout.simple_list_item_1,
					cursor, 
					new String[] {"NAZIONE"}, 
					new int[] { R.id.txtCountry });
			listView.setAdapter(SelectCountryAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The value is taken from the row's txtCountry view, so it matches what
					// bindView displayed. A null NAZIONE appears as empty text and is sent to
					// SelectRadio as the marker EMPTY.
					String sNazione = ((TextView) arg1.findViewById(R.id.txtCountry)).getText().toString();
					if(sNazione.isEmpty()){
						sNazione = "EMPTY";
					}
					Intent intent_selectradio = new Intent(getApplicationContext(),SelectRadio.class);
					intent_selectradio.putExtra("FILTER", "NAZIONE");
					intent_selectradio.putExtra("VALUE",sNazione);
					startActivity(intent_selectradio);
				}
			});


			btnFilter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent_Filter = new Intent(getApplicationContext(),Filter.class);
					// The key given to Filter as DISABLE is the same one passed to SelectRadio as
					// FILTER.
					intent_Filter.putExtra("DISABLE", "NAZIONE");
					startActivity(intent_Filter);
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart(); 
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		isActive = true;
	}

	@Override
	public void onStop() { 
		super.onStop();
		// Stores this instance in WWApplication as the last stopped activity, then reports the
		// stop to analytics.
		WWApplication.lastStopped=this;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		isActive = false;
	}

	@Override
	public void onDestroy() { 
		// Both flags are cleared before super.onDestroy runs, the reverse of the order SelectArea
		// uses.
		isActive = false;
		isRunning = false;
		super.onDestroy();
		// Unlike SelectArea, the static cursor is closed but not cleared, so it still points to a
		// closed cursor after destroy. It belongs to the latest instance: only that one closes it.
		if (activity == this) cursor.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WWApplication.activityResumed();
		try{
			final Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	@Override
	public void onBackPressed() {
		isActive = false;
		finish();
	}

	public static void Requery(){
		// It needs DSTATIONS, context and listView to be set, which only happens in onCreate with a
		// non-empty result.
		cursor.close();
		cursor = DSTATIONS.fetchUniqueNazione();
		// Building a new adapter also re-reads Tuner.GetFilter and the count preference, which an
		// adapter otherwise fixes at construction.
		SelectCountryAdapter = new SelectCountryAdapter(
				context,
				android.R.layout.simple_list_item_1,
				cursor, 
				new String[] {"NAZIONE"}, 
				new int[] { R.id.txtCountry });
		listView.setAdapter(SelectCountryAdapter);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-initialises the app language from Avvio.context whenever a configuration change
		// reaches this activity.
		SetLanguage.init(Avvio.context);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
	}
}
