/*
 * Binds one genre row for the browse-by-genre list. When the ShowNumberOfStationsOnSearch
 * preference is on, it shows "filtered/total" station counts; otherwise it hides the count view.
 * The filter clause and the preference are captured once in the constructor, so changes to either
 * need a new adapter. An AlphabetIndexer on GENERE gives fast-scroll sections, with a leading
 * space section.
 */
package com.GarteNor;

import Database.D_Stations;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SelectGenreAdapter extends CursorAdapter implements SectionIndexer {
  	AlphabetIndexer mAlphabetIndexer;
  	Context context;

	D_Stations DSTATIONS;
	/**
	 * WHERE clause from Tuner.GetFilter, taken when the adapter is built and put in front of every
	 * filtered count.
	 */
	String sWhere;
	
  	boolean bShowNumStation;
	

  	public SelectGenreAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
	    super(context, c);
	    
	    this.context = context;
	    mAlphabetIndexer = new AlphabetIndexer(c, c.getColumnIndex("GENERE"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	    mAlphabetIndexer.setCursor(c);

	    DSTATIONS = new D_Stations(Avvio.context);
	    // Kept open for the adapter's lifetime and shared by each bindView query.
	    DSTATIONS.open();

	    //Crea la condizione di WHERE
	    sWhere=Tuner.GetFilter();

	    bShowNumStation=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ShowNumberOfStationsOnSearch", false);
	    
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

	    txtGenere.setText(sGenre);

	    if (!bShowNumStation) {
	    	// GONE removes the count from the layout entirely, so no station queries run for this
	    	// row.
	    	txtCount.setVisibility(View.GONE);
	    } else {
		    
		    // The first query counts stations matching both the current filter and this genre. The
		    // second counts all stations of the genre.
		    sSql="SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE " + sWhere + " AND ";
		
		    sSql=sSql + Avvio.CreaWhereCampoGenere(sGenre);
		
		    Cursor cursorStations = DSTATIONS.getStationsQuery(sSql);

		    String sCount;
			if (cursorStations.getCount() > 0) {
			    cursorStations.moveToNext();
			    // For example, 12 filtered stations out of 40 for the genre give "12/40".
			    sCount = "" + cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS"));
		        
			    //Calcola totale
			    sSql="SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE ";
			
			    sSql=sSql + Avvio.CreaWhereCampoGenere(sGenre);
			
			    // The first cursor is closed before its variable is reused for the total query,
			    // and the final close below closes the second one.
			    cursorStations.close();
			    cursorStations = DSTATIONS.getStationsQuery(sSql);
			    
			    if(cursorStations.getCount() > 0) {
			        cursorStations.moveToNext();
			        sCount = sCount + "/" + cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS"));
			    } else {
			        sCount = sCount + "/0";
			    }
			    
			} else {
			    // If the filtered count returns no row, the total query is skipped and "0/0" is
			    // shown.
			    sCount =  "0/0";
			}
		    
		    txtCount.setText(sCount);
		
		    cursorStations.close();
	    }
	}

  	@Override
  	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    final LayoutInflater inflater = LayoutInflater.from(context);
	    // Inflated with attachToRoot false; the ListView attaches the view itself.
	    final View view = inflater.inflate(com.GarteNor.R.layout.select_genre, parent, false);
	    return view;
  	}
  
}
