/*
 * Backs the language list with a cursor of LINGUA values, an AlphabetIndexer for section-based
 * fast scrolling and, when the ShowNumberOfStationsOnSearch preference is on, a station count per
 * row. The constructor reads the current Tuner filter and that preference once, so later changes
 * show only when a new adapter is built, as SelectLanguage.Requery does. newView inflates
 * select_language rows and bindView fills them, running up to two COUNT queries per row through
 * the adapter's own D_Stations handle.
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

public class SelectLanguageAdapter  extends CursorAdapter implements SectionIndexer{
    Context context;
    /**
     * Maps LINGUA initials to the sections space and A to Z; AlphabetIndexer assumes the cursor is
     * sorted on that column.
     */
    AlphabetIndexer mAlphabetIndexer;
    D_Stations DSTATIONS;
    /**
     * SQL condition from Tuner.GetFilter, captured once and concatenated into the first count
     * query.
     */
    String sWhere;
    boolean bShowNumStation;

    public SelectLanguageAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, cursor);
        this.context = context;
        mAlphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("LINGUA"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        mAlphabetIndexer.setCursor(cursor);
        DSTATIONS = new D_Stations(Avvio.context);
        DSTATIONS.open();
        sWhere = Tuner.GetFilter();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the count column stays hidden unless the preference has been
        // turned on.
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

    // bind the row's view to the language's data
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String sLingua = cursor.getString(cursor.getColumnIndex("LINGUA"));
        TextView txtLingua = (TextView) view.findViewById(R.id.txtLanguage);
        TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtLingua.setText(sLingua);
        // bShowNumStation is fixed for the adapter's life, so every row takes the same branch and
        // recycled views need no reset.
        if(!bShowNumStation){
            txtCount.setVisibility(View.GONE);
        }
        else{
            // escape quotes for use inside the SQL string literal
            String sLinguaSql = sLingua == null ? null : sLingua.replace("'", "''");
            // First count: stations matching both the active filter and this language.
            String sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE " + sWhere + " AND ";
            sSql = sSql + "LINGUA='"+ sLinguaSql + "'";
            Cursor cursorStations = DSTATIONS.getStationsQuery(sSql);
            String sCount;
            // A COUNT without GROUP BY yields one row, so the else branches run only if
            // getStationsQuery returns none. E.g. 3 filtered stations out of 10 for the language
            // shows "3/10".
            if(cursorStations.getCount() > 0){
                cursorStations.moveToNext();
                sCount = cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS")) + "";
                // Second count drops the filter to get the language's total.
                sSql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE ";
                sSql = sSql + "LINGUA='"+ sLinguaSql + "'";
                // Closes the first cursor before the variable is reused; the close after setText
                // handles the second, or the only one when the first had no rows.
                cursorStations.close();
                cursorStations = DSTATIONS.getStationsQuery(sSql);
                if(cursorStations.getCount() > 0) {
                    cursorStations.moveToNext();
                    sCount = sCount + "/" + cursorStations.getInt(cursorStations.getColumnIndex("NUMSTATIONS"));
                }
                else{
                    sCount = sCount + "/0";
                }
            }
            else{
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
        // attachToRoot is false because the ListView adds the returned row itself.
        View retView = inflater.inflate(R.layout.select_language, parent, false);
        return retView;
    }
}
