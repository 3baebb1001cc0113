/*
 * Adapts a cursor of NOTE values to select_note rows, indexing them by initial for fast scrolling
 * and, when ShowNumberOfStationsOnSearch is set, showing per-note station counts. The Tuner filter
 * and that preference are read once in the constructor, so a new adapter is needed to pick up
 * changes. bindView runs the filtered count and then the unfiltered count through the adapter's
 * own D_Stations handle.
 */
package com.GarteNor;

import Database.D_Stations;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SelectNoteAdapter  extends CursorAdapter implements SectionIndexer{
	Context context;
	AlphabetIndexer mAlphabetIndexer;
	D_Stations DSTATIONS;
	String sWhere;
	boolean bShowNumStation;

	public SelectNoteAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, cursor);
		this.context = context;
		// Sections are space then A to Z over the NOTE column; the cursor is expected to be sorted
		// on it.
		mAlphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("NOTE"),	" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		mAlphabetIndexer.setCursor(cursor);
		DSTATIONS = new D_Stations(Avvio.context);
		DSTATIONS.open();
		// Filter condition captured once and placed verbatim before the NOTE test in the first
		// count.
		sWhere = Tuner.GetFilter();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// False by default, so counts are hidden unless enabled.
		bShowNumStation = preferences.getBoolean("ShowNumberOfStationsOnSearch", false);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return mAlphabetIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mAlphabetIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return mAlphabetIndexer.getSections();
	}

	// bind the row's view to the note's data
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String sNote = cursor.getString(cursor.getColumnIndex("NOTE"));
		TextView txtNote = (TextView) view.findViewById(R.id.txtNote);
		TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
		txtNote.setText(sNote);
		// Every row takes the same branch because the preference is fixed for this adapter.
		if (!bShowNumStation) {
			txtCount.setVisibility(View.GONE);
		} else {
			// escape quotes for use inside the SQL string literal
			String sNoteSql = sNote == null ? null : sNote.replace("'", "''");
			// Counts stations passing the active filter with this note.
			String sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE "	+ sWhere + " AND ";
			sSql = sSql + "NOTE='" + sNoteSql + "'";
			Cursor cursorStations = DSTATIONS.getStationsQuery(sSql);
			String sCount;
			// COUNT without GROUP BY gives one row, so "0/0" appears only when no row comes back.
			// E.g. 2 filtered out of 5 total shows "2/5".
			if (cursorStations.getCount() > 0) {
				cursorStations.moveToNext();
				sCount = cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS")) + "";
				// Repeats the count without the filter to give the note's total.
				sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE ";
				sSql = sSql + "NOTE='" + sNoteSql + "'";
				// The first cursor is closed here; the second is closed after setText.
				cursorStations.close();
				cursorStations = DSTATIONS.getStationsQuery(sSql);
				if (cursorStations.getCount() > 0) {
					cursorStations.moveToNext();
					sCount = sCount + "/" + cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS"));
				} else {
					sCount = sCount + "/0";
				}
			} else {
				sCount = "0/0";
			}
			txtCount.setText(sCount);
			cursorStations.close();
		}
	}

	// creates a new view when needed
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Not attached to the parent, since the ListView adds the row.
		View retView = inflater.inflate(R.layout.select_note, parent, false);
		return retView;
	}
}
