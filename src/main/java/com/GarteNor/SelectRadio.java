/*
 * Lists the Stations rows that match Tuner.GetFilter() AND a condition built from the intent
 * extras, showing NOME and GENERE in two-line items. The cursor, adapter, condition and D_Stations
 * are static, so notifyDataSetChanged can run the same query again from another screen and swap
 * the new cursor in. A tap hands the cursor to Tuner.cursorStations, moves it to the tapped row
 * and plays that station, so the tuner's arrows then step through this list. A long tap opens
 * StationDetails with the row's id.
 */
package com.GarteNor;

import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * The stations that match the saved filters and the condition of the screen that opened it
 * (FILTER and VALUE, or RATING with VALUEMIN and VALUEMAX). A tap plays, a long tap edits.
 */
public class SelectRadio extends Activity {

	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isRunning = false;
	/**
	 * Kept so notifyDataSetChanged repeats exactly the query this screen was opened with.
	 */
	static String sCondition;
	static Cursor cursor;
	static SimpleCursorAdapter adapter;
	static D_Stations DSTATIONS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;

		WWApplication application = (WWApplication) getApplication();
		application.getTracker(WWApplication.TrackerName.APP_TRACKER);
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));
		DSTATIONS = new D_Stations(Avvio.context);
		DSTATIONS.open();

		Bundle extras = getIntent().getExtras();
		String sFilter = extras == null ? "" : extras.getString("FILTER", "");
		if (sFilter.equals("RATING")) {
			// Bundle.getInt gives 0 for a missing key; VALUEMIN 3 and VALUEMAX 5 give "RATING>=3
			// AND RATING<=5", both bounds included.
			sCondition = "RATING>=" + extras.getInt("VALUEMIN") + " AND RATING<=" + extras.getInt("VALUEMAX");
		} else if (sFilter.equals("")) {
			// "1" is always true, so only the saved filters apply.
			sCondition = "1";
		} else {
			String sValue = extras.getString("VALUE", "");
			// "EMPTY" selects rows whose column holds empty text.
			if (sValue.equals("EMPTY")) sValue = "";
			// FILTER is used as the column name as given and VALUE is quoted: FILTER "NAZIONE"
			// with VALUE "Italy" gives NAZIONE='Italy', while GENERE goes through
			// CreaWhereCampoGenere.
			sCondition = sFilter.equals("GENERE") ? Avvio.CreaWhereCampoGenere(sValue)
					: sFilter + "=" + DatabaseUtils.sqlEscapeString(sValue);
		}

		setContentView(R.layout.select_radio);
		cursor = DSTATIONS.getFilteredStations(Tuner.GetFilter() + " AND " + sCondition);
		// The id handed to both listeners is the cursor's _id value, and each passes it on as the
		// station id.
		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { "NOME", "GENERE" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list becomes the one the tuner's arrows move through.
				Tuner.cursorStations = cursor;
				// The shared cursor now sits on the tapped row, so the tuner's next and previous
				// arrows go on from there.
				cursor.moveToPosition(position);
				try {
					Tuner.playRadio((int) id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long tap, so the item click does not fire as well.
				startActivity(new Intent(getApplicationContext(), StationDetails.class).putExtra("id", (int) id));
				return true;
			}
		});
	}

	/** Reads the list again; the tuner's arrows move through the new list too when they used the old one. */
	public static void notifyDataSetChanged(boolean bDeleted) {
		// Null after onDestroy, so a call with no screen shown does nothing.
		if (adapter == null) return;
		Cursor old = cursor;
		cursor = DSTATIONS.getFilteredStations(Tuner.GetFilter() + " AND " + sCondition);
		// The list redraws with the new rows.
		adapter.swapCursor(cursor);
		// Compared by reference: the tuner gets the new cursor only while it still steps through
		// the one this screen gave it.
		if (Tuner.cursorStations == old) Tuner.cursorStations = cursor;
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		WWApplication.lastStopped = this;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WWApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		adapter = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLanguage.init(Avvio.context);
	}
}
