/*
 * Binds each row of the area cursor to a select_area row view showing the area name. When the
 * ShowNumberOfStationsOnSearch preference is on, the row also shows a count text built from two
 * SQL queries. Fast-scroll sections come from an AlphabetIndexer over the AREA column. The filter
 * clause and the preference are read once in the constructor, so a changed filter or preference
 * shows only in a newly built adapter.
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

public class SelectAreaAdapter extends CursorAdapter implements SectionIndexer {
	/**
	 * Its alphabet is a space followed by A to Z. It finds section starts by assuming the cursor
	 * is sorted on AREA.
	 */
	AlphabetIndexer mAlphabetIndexer;
	Context context;
	D_Stations DSTATIONS;	
	String sWhere;
	boolean bShowNumStation;

	public SelectAreaAdapter(Context context,
			int layout, 
			Cursor cursor, 
			String[] from, 
			int[] to) {
		super(context, cursor);
		this.context = context;
		mAlphabetIndexer = new AlphabetIndexer(cursor, 
				cursor.getColumnIndex("AREA"), 
				" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		mAlphabetIndexer.setCursor(cursor);

		// Each adapter opens its own D_Stations, used only for the per-row count queries.
		DSTATIONS = new D_Stations(Avvio.context);
		DSTATIONS.open();
		
		// The clause is pasted into the SQL text as is, so it must be a valid condition on the
		// Stations table.
		sWhere = Tuner.GetFilter();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		bShowNumStation = preferences.getBoolean("ShowNumberOfStationsOnSearch", false);
	}

	public int getPositionForSection(int section) {
		return mAlphabetIndexer.getPositionForSection(section);
	}

	public int getSectionForPosition(int position) {
		return mAlphabetIndexer.getSectionForPosition(position);
	}

	public Object[] getSections() {
		return mAlphabetIndexer.getSections();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The row's area text and the value used in both count queries come from this single read.
		String sArea = cursor.getString(cursor.getColumnIndex("AREA"));

		TextView txtArea = (TextView) view.findViewById(R.id.txtArea);
		TextView txtCount = (TextView) view.findViewById(R.id.txtCount);

		txtArea.setText(sArea);
		
		if(!bShowNumStation)
			txtCount.setVisibility(View.GONE);
		else{
			// quotes doubled so the value stays a SQL string literal
			String sAreaSql = sArea == null ? null : sArea.replace("'", "''");
			// The first count combines the current filter with this area and the second counts the
			// area alone, giving filtered/total. For example, 3 matching out of 10 stations in the
			// area shows 3/10.
			String sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE " + sWhere + " AND ";
			sSql = sSql + "AREA='" + sAreaSql + "'";
	
			Cursor cursorStations = DSTATIONS.getStationsQuery(sSql);			
			String sCount = "";
			if(cursorStations.getCount()>0){
				cursorStations.moveToNext();						
				int iTot = cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS"));
				sCount =  "" + iTot ;
				
				sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE ";
				sSql = sSql + "AREA='" + sAreaSql + "'";
				cursorStations.close();
				cursorStations = DSTATIONS.getStationsQuery(sSql);
				if(cursorStations.getCount()>0){
					cursorStations.moveToNext();
					iTot = cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS"));
					sCount =  sCount + "/" + iTot ;
				}else{
					sCount =  sCount + "/0" ;
				}
			}else{
				// If the filtered query returns no row, the total query is skipped and 0/0 is
				// shown.
				sCount = "0/0";
			}
			txtCount.setText(sCount);
			cursorStations.close();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The inflated row must contain txtArea and txtCount; the ListView attaches it itself,
		// hence false.
		View view = LayoutInflater.from(context).inflate(R.layout.select_area, parent, false);
		return view;
	}
}
