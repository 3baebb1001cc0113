/*
 * Binds each distinct state from the cursor to a select_state row, and maps letters to list
 * positions with an AlphabetIndexer over the STATO column for section indexing. When
 * ShowNumberOfStationsOnSearch is on, bindView runs two COUNT queries per row through the
 * adapter's own D_Stations to show "filtered/total". Those queries use the Tuner filter read once
 * in the constructor.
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

public class SelectStateAdapter extends CursorAdapter implements SectionIndexer {
    AlphabetIndexer mAlphabetIndexer;
    D_Stations DSTATIONS;
    Context context;
    String sWhere;

    boolean bShowNumStation;

    public SelectStateAdapter(Context context, int layout, Cursor c,
                              String from[], int to[]) {
        super(context, c);
        this.context = context;
        // The section alphabet starts with a space; the cursor is sorted by STATO to match it.
        mAlphabetIndexer = new AlphabetIndexer(c, c.getColumnIndex("STATO"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        mAlphabetIndexer.setCursor(c);

        DSTATIONS = new D_Stations(Avvio.context);
        DSTATIONS.open();
        // Read once here, so a later filter change reaches the rows only through a new adapter,
        // such as the one SelectState.Requery builds.
        sWhere = Tuner.GetFilter();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        bShowNumStation = sharedPreferences.getBoolean("ShowNumberOfStationsOnSearch", false);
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

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Called for each row shown, with cursor already moved to that row.
        String sStato = cursor.getString(cursor.getColumnIndex("STATO"));
        final TextView txtStato = view.findViewById(R.id.txtState);
        final TextView txtCount = view.findViewById(R.id.txtCount);
        txtStato.setText(sStato);
        if (!bShowNumStation) {
            txtCount.setVisibility(View.GONE);
        } else {
            String sMyTotStation = "", sMySql = "", sTotStation = "";
            int iStations = 0;
            // Quotes doubled so the state name is a plain SQL literal
            String sStatoSql = String.valueOf(sStato).replace("'", "''");
            // The first count combines the Tuner filter with the state, the second uses only the
            // state. For example, 2 of 7 stations in a state passing the filter shows "2/7"; if
            // the first query gives no row, the row shows "0/0".
            sMySql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE " + sWhere + " AND ";
            sMySql = sMySql + "STATO='" + sStatoSql + "'";
            Cursor cMySql = DSTATIONS.getStationsQuery(sMySql);
            if (cMySql.getCount() > 0) {
                cMySql.moveToNext();
                iStations = cMySql.getInt(cMySql.getColumnIndex("NUMSTATIONS"));
                sMyTotStation = "" + iStations;
                sMySql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE ";
                sMySql = sMySql + "STATO='" + sStatoSql + "'";
                cMySql.close();
                cMySql = DSTATIONS.getStationsQuery(sMySql);
                if (cMySql.getCount() > 0) {
                    cMySql.moveToNext();
                    iStations = cMySql.getInt(cMySql.getColumnIndex("NUMSTATIONS"));
                    sTotStation = "" + iStations;
                    sTotStation = sMyTotStation + "/" + sTotStation;
                } else {
                    sTotStation = sMyTotStation + "/0";
                }
            } else {
                sTotStation = "0/0";
            }
            txtCount.setText(sTotStation);
            cMySql.close();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because ListView adds the row itself.
        final View newView = inflater.inflate(R.layout.select_state, parent, false);

        return newView;
    }
}
