/*
 * Lists the distinct AREA values from the stations database and opens SelectRadio filtered by the
 * tapped area, or the Filter screen with the area filter disabled. onCreate opens D_Stations and
 * loads the area cursor. Only when that cursor has rows does it inflate the layout and attach a
 * SelectAreaAdapter to the list. The adapter, cursor, list and database handle live in static
 * fields so the static Requery can rebuild the list without an instance. context, activity, the
 * database handle and the cursor are reset on every onCreate, but listView and the adapter are
 * reset only when rows exist.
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

public class SelectArea extends Activity{

	static SelectAreaAdapter SelectAreaAdapter;
	static Context context;
	static Activity activity;
	static boolean isRunning;
	static ListView listView;
	LinearLayout layout;
	static D_Stations DSTATIONS;
	static Cursor cursor;

	/**
	 * Set true in onCreate and onStart, and false in onStop, onDestroy and onBackPressed, so it
	 * tracks roughly the span in which this screen is visible.
	 */
	public static boolean isActive = false;

	public SelectArea(){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The flags go on the window of Tuner.activity, not this activity's window. Any exception,
		// such as a NullPointerException when Tuner.activity is null, is printed and creation
		// carries on.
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

		// A new DatabaseHelper built on Avvio.context is handed to DatabaseManager each time this
		// screen is created, before D_Stations is opened.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		context = this;
		activity = this;
		isActive = true;
		isRunning = true;

		//DATABASE
		DSTATIONS = new D_Stations(Avvio.context);
		DSTATIONS.open();

		cursor = DSTATIONS.fetchUniqueArea();
		// With no areas, no content view is set and no listeners are wired, so the static listView
		// and adapter keep whatever an earlier instance left in them.
		if(cursor.getCount()>0){
			setContentView(R.layout.select_area_head);
			layout = (LinearLayout) findViewById(R.id.layout); 
			setTitle(R.string.SELECT_BY_AREA);
			final Button btnFilter = (Button) findViewById(R.id.btnFilter);
			listView = (ListView) findViewById(R.id.list);
			SelectAreaAdapter = new SelectAreaAdapter(
					context,
					android.R.layout.simple_list_item_1,
					cursor, 
					new String[] {"AREA"}, 
					new int[] { R.id.txtArea });
			listView.setAdapter(SelectAreaAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, final View arg1,
						int arg2, long arg3) {
		
					// The value is read back from the row's txtArea view, so it is exactly what
					// bindView displayed. A null AREA is shown as empty text and is therefore sent
					// to SelectRadio as the marker EMPTY.
					String sArea = ((TextView) arg1.findViewById(R.id.txtArea)).getText().toString();
					if(sArea.isEmpty()){
						sArea = "EMPTY";
					}
					Intent intent_selectradio = new Intent(getApplicationContext(),SelectRadio.class);
					intent_selectradio.putExtra("FILTER", "AREA");
					intent_selectradio.putExtra("VALUE", sArea);
					startActivity(intent_selectradio);
				}
			});


			btnFilter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent_Filter = new Intent(getApplicationContext(),Filter.class);
					// Tells the Filter screen which criterion to disable, the same key this screen
					// passes as FILTER to SelectRadio.
					intent_Filter.putExtra("DISABLE", "AREA");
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
		// Records this instance in WWApplication as the last stopped activity before analytics is
		// told it stopped.
		WWApplication.lastStopped=this;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		isActive = false;
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
		isActive = false;
		isRunning = false;
		// The static cursor belongs to the latest instance of this screen: only that one closes it.
		if (activity == this) {
			cursor.close();
			cursor=null;
		}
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
		cursor = DSTATIONS.fetchUniqueArea();
		// A fresh adapter also re-reads Tuner.GetFilter and the count preference, which each
		// adapter captures only once in its constructor, so the new list reflects the current
		// filter.
		SelectAreaAdapter = new SelectAreaAdapter(
				context,
				android.R.layout.simple_list_item_1,
				cursor, new String[] {"AREA"}, 
				new int[] { R.id.txtArea });
		listView.setAdapter(SelectAreaAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-initialises the app language from Avvio.context on every configuration change this
		// activity handles itself.
		SetLanguage.init(Avvio.context);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
	}
}
