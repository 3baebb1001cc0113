/*
 * Lists the distinct NOTE values stored with stations and, on a tap, opens SelectRadio filtered on
 * that note; the button opens Filter with NOTE as the DISABLE extra. onCreate loads the notes
 * through its own D_Stations handle into a static cursor and builds the list only when it has
 * rows. The static fields let the static Requery swap in a fresh cursor and adapter. Lifecycle
 * callbacks keep isActive and isRunning current, report start and stop to Google Analytics and
 * tell WWApplication when the screen resumes or pauses.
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

public class SelectNote extends Activity {
	public static boolean isActive = false;
	static boolean isRunning;
	static Context context;
	/**
	 * Shared by all instances; Requery replaces it and onDestroy of the latest instance closes it.
	 */
	static Cursor cursor;
	static ListView listView;
	LinearLayout layout;
	static D_Stations DSTATIONS;
	static Activity activity;
	static SelectNoteAdapter SelectNoteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the keyguard and screen-on flags to Tuner.activity's window; a failure such as a
		// null Tuner.activity is printed and skipped.
		try {
			Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Obtain the shared Tracker instance.
		WWApplication application = (WWApplication) getApplication();
		application
				.getTracker(WWApplication.TrackerName.APP_TRACKER);
		// Initializes the shared database manager with Avvio's context before D_Stations is
		// opened.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));
		context = this;
		activity = this;
		isActive = true;
		isRunning = true;
		DSTATIONS = new D_Stations(Avvio.context);
		DSTATIONS.open();
		cursor = DSTATIONS.fetchUniqueNote();
		// With no notes, no layout or listeners are set and the activity shows an empty window.
		if (cursor.getCount() > 0) {
			setContentView(R.layout.select_note_head);
			layout = (LinearLayout) findViewById(R.id.layout);
			setTitle("Select by NOTE");
			final Button btnFilter = (Button) findViewById(R.id.btnFilter);
			listView = (ListView) findViewById(R.id.list);
			// Only the context and cursor are used by the adapter's constructor; the other
			// arguments are not read.
			SelectNoteAdapter = new SelectNoteAdapter(context,
					android.R.layout.simple_list_item_1, cursor,
					new String[] { "NOTE" }, new int[] { R.id.txtNote });
			listView.setAdapter(SelectNoteAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
							// Uses the row's displayed text, so a null NOTE, shown as empty, is
							// treated like "".
							final String sNote = ((TextView) view.findViewById(R.id.txtNote)).getText().toString();
							String sNoteTemp = sNote;
							// An empty note is sent as "EMPTY"; e.g. tapping a blank row opens
							// SelectRadio with FILTER=NOTE and VALUE=EMPTY.
							if (sNote.isEmpty()) {
								sNoteTemp = "EMPTY";
							}
							Intent intent_selectradio = new Intent(SelectNote.this.getApplicationContext(),SelectRadio.class);
							intent_selectradio.putExtra("FILTER", "NOTE");
							intent_selectradio.putExtra("VALUE", sNoteTemp);
							startActivity(intent_selectradio);
						}
					});
			btnFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_Filter = new Intent(SelectNote.this.getApplicationContext(), Filter.class);
					intent_Filter.putExtra("DISABLE", "NOTE");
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
		// Stores this activity in WWApplication as the most recently stopped one.
		WWApplication.lastStopped = this;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		isActive = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActive = false;
		isRunning = false;
		// Requery closes the cursor it replaces; the current one belongs to the latest instance of
		// this screen: only that one closes it.
		if (activity == this) {
			cursor.close();
			cursor = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WWApplication.activityResumed();
		try {
			// Reapplied on each resume, failures printed and skipped as in onCreate.
			Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	@Override
	public void onBackPressed() {
		// Clears isActive and finishes without calling the superclass handler.
		isActive = false;
		finish();
	}

	/**
	 * Needs the static cursor, DSTATIONS, context and listView set by an onCreate that found rows.
	 * Closes the old cursor, fetches the notes again and attaches a new adapter, which rereads the
	 * filter and preference.
	 */
	public static void Requery() {
		cursor.close();
		cursor = DSTATIONS.fetchUniqueNote();
		SelectNoteAdapter = new SelectNoteAdapter(context, android.R.layout.simple_list_item_1, cursor, new String[] { "NOTE" }, new int[] { R.id.txtNote });
		listView.setAdapter(SelectNoteAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the app language; the orientation checks do nothing.
		SetLanguage.init(Avvio.context);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}
}
