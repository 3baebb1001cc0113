/*
 * Binds each row of the NAZIONE cursor to a select_country row view with the value and, when
 * ShowNumberOfStationsOnSearch is on, a filtered/total station count from two SQL queries. It
 * supplies fast-scroll sections from an AlphabetIndexer on the NAZIONE column. The filter clause
 * and the preference are captured in the constructor, so a change in either takes effect only in a
 * new adapter.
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

public class SelectCountryAdapter extends CursorAdapter implements SectionIndexer {
	/**
	 * Its alphabet is a space followed by A to Z. It locates section starts assuming the cursor is
	 * sorted on NAZIONE.
	 */
	AlphabetIndexer mAlphabetIndexer;
	Context context;

	D_Stations DSTATIONS;	
	String sWhere;
	boolean bShowNumStation;

	public SelectCountryAdapter(Context context,
			int layout, 
			Cursor cursor, 
			String[] from, 
			int[] to) {
		super(context, cursor);
		this.context = context;
		mAlphabetIndexer = new AlphabetIndexer(cursor, 
				cursor.getColumnIndex("NAZIONE"), 
				" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		mAlphabetIndexer.setCursor(cursor);

		// A separate D_Stations opened per adapter serves only the count queries run while binding
		// rows.
		DSTATIONS = new D_Stations(Avvio.context);
		DSTATIONS.open();

		// The clause goes into the SQL text unchanged and must be a valid condition on Stations.
		sWhere = Tuner.GetFilter();
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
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

		// One read feeds both the displayed text and the quoted value in the queries.
		final String sNazione = cursor.getString(cursor.getColumnIndex("NAZIONE"));

		final TextView txtNazione = (TextView) view.findViewById(R.id.txtCountry);
		final TextView txtCount = (TextView) view.findViewById(R.id.txtCount);

		txtNazione.setText(sNazione);

		if(!bShowNumStation)
			txtCount.setVisibility(View.GONE);
		else{
			// quotes doubled so the value stays a SQL string literal
			final String sNazioneSql = sNazione == null ? null : sNazione.replace("'", "''");
			// The first query counts stations matching the filter and this value, and the second
			// counts all stations with this value. For example, 4 filtered out of 12 shows 4/12.
			String sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE " + sWhere + " AND ";
			sSql = sSql + "NAZIONE='" + sNazioneSql + "'";

			Cursor cursorStations = DSTATIONS.getStationsQuery(sSql);			
			String sCount = "";
			if(cursorStations.getCount()>0){
				cursorStations.moveToNext();						
				int iTot = cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS"));
				sCount =  "" + iTot ;
				
				sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE ";
				sSql = sSql + "NAZIONE='" + sNazioneSql + "'";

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
				// When the filtered query yields no row, the second query is not run and 0/0 is
				// shown.
				sCount = "0/0";
			}
			txtCount.setText(sCount);
			cursorStations.close();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row layout must hold txtCountry and txtCount; attachment is left to the ListView,
		// hence false.
		final View view = LayoutInflater.from(context).inflate(R.layout.select_country, parent, false);
		return view;
	}
}
