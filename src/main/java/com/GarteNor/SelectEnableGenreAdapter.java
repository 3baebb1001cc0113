/*
 * Binds one genre row for the enable/disable screen: the genre name, a check image shown when
 * ENABLED is nonzero, and a count of stations matching that genre where BELIMINATO is false. The
 * count comes from one extra query on a D_Stations connection for each bound row. An
 * AlphabetIndexer on the GENERE column supplies sections for fast scrolling.
 */
package com.GarteNor;

import Database.D_Stations;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SelectEnableGenreAdapter extends CursorAdapter implements SectionIndexer {
  	AlphabetIndexer mAlphabetIndexer;
  	Context context;
  
  	D_Stations DSTATIONS;
  
  	public SelectEnableGenreAdapter(Context context, int layout, Cursor c,	String[] from, int[] to) {
    	super(context, c);    
 	    this.context = context;
 	    // The alphabet starts with a space, so the first section collects names that sort before
 	    // A. The GENERE column must exist in the cursor, or getColumnIndex returns -1.
 	    mAlphabetIndexer = new AlphabetIndexer(c, c.getColumnIndex("GENERE"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
 	    mAlphabetIndexer.setCursor(c);

 	    // The connection opened here is kept for the adapter's lifetime and reused by every
 	    // bindView call.
 	    DSTATIONS = new D_Stations(Avvio.context);
 	    DSTATIONS.open();  
  	}
  	
  	public int getPositionForSection(int sectionIndex) {
    	return mAlphabetIndexer.getPositionForSection(sectionIndex);
  	}

  	public int getSectionForPosition(int position) {
    	return mAlphabetIndexer.getSectionForPosition(position);
  	}
  
  	public Object[] getSections() {
    	return mAlphabetIndexer.getSections();
  	}
	
  	@Override
  	public void bindView(View view, Context context, Cursor cursor) {
  		String sSql;
    
    	String sGenre = cursor.getString(cursor.getColumnIndex("GENERE"));
    
    	TextView txtGenere = (TextView) view.findViewById(R.id.txtGenere);
    	TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
    	ImageView imgSelected = (ImageView) view.findViewById(R.id.imgSelected);

    	// INVISIBLE rather than GONE keeps the row width the same whether or not the check image
    	// is shown.
    	if (cursor.getInt(cursor.getColumnIndex("ENABLED"))==0) {
    		imgSelected.setVisibility(View.INVISIBLE);
    	} else {
    		imgSelected.setVisibility(View.VISIBLE);
    	}
    	
    	sSql="SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE NOT BELIMINATO AND ";       
		
    	txtGenere.setText(sGenre);
    
    	// The genre condition is built by Avvio.CreaWhereCampoGenere and appended after "NOT
    	// BELIMINATO AND ".
    	sSql=sSql + Avvio.CreaWhereCampoGenere(sGenre);
    
    	Cursor cursorStations = DSTATIONS.getStationsQuery(sSql);
    
    	// If the count query returns no row, the count shows "0".
    	if(cursorStations.getCount() > 0) {
    		cursorStations.moveToNext();
      		txtCount.setText("" + cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS")));
    	} else {
    		txtCount.setText("0");
    	}
    
    	cursorStations.close();
  	}
  
  	@Override
  	public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	final LayoutInflater inflater = LayoutInflater.from(context);
    	// Inflated with attachToRoot false; the ListView attaches the view itself.
    	final View view = inflater.inflate(com.GarteNor.R.layout.select_enable_genre, parent, false);
    	return view;
  	}
}
