/*
 * Lists the distinct STATO values of the station table and opens SelectRadio filtered to the one
 * tapped; a button opens Filter instead. onCreate opens D_Stations, takes the cursor from
 * fetchUniqueStato and builds the list only when that cursor has rows, with SelectStateAdapter
 * rendering each row. The list, adapter, cursor and database handle are static, so the static
 * Requery can rebuild the list for the instance that set them.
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

public class SelectState extends Activity {
    public static boolean isActive = false;
    static boolean isRunning;

    /**
     * Static so Requery can reach the list; only assigned when the cursor had rows.
     */
    static ListView listView;

    static D_Stations DSTATIONS;
    static SelectStateAdapter SelectStateAdapter;
    /**
     * Replaced by each onCreate and by Requery, which closes the previous one first.
     */
    static Cursor cursor;

    static Context context;
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The flags go on Tuner.activity's window, not on this one; failures are only logged.
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WWApplication application = (WWApplication) getApplication();
        application.getTracker(WWApplication.TrackerName.APP_TRACKER);
        DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

        context = this;
        activity = this;

        isActive = true;
        isRunning = true;

        DSTATIONS = new D_Stations(Avvio.context);
        DSTATIONS.open();
        cursor = DSTATIONS.fetchUniqueStato();

        // With no rows no layout is set, so this instance assigns neither layout, listView nor the
        // adapter.
        if (cursor.getCount() > 0) {
            setContentView(R.layout.select_state_head);
            layout = findViewById(R.id.layout);

            setTitle(R.string.SELECT_BY_STATE);

            Button btnFilter = findViewById(R.id.btnFilter);
            listView = findViewById(R.id.list);
            SelectStateAdapter = new SelectStateAdapter(context,
                    android.R.layout.simple_list_item_1,
                    cursor,
                    new String[]{"STATO"},
                    new int[]{R.id.txtState});

            listView.setAdapter(SelectStateAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Takes the state from the row's text rather than from the cursor; an empty
                    // state is sent as the text EMPTY.
                    String sStato = ((TextView) view.findViewById(R.id.txtState)).getText().toString();
                    if (sStato.isEmpty()) sStato = "EMPTY";
                    Intent intent_selectradio = new Intent(getApplicationContext(), SelectRadio.class);
                    intent_selectradio.putExtra("FILTER", "STATO");
                    intent_selectradio.putExtra("VALUE", sStato);
                    startActivity(intent_selectradio);
                }
            });

            btnFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_Filter = new Intent(getApplicationContext(), Filter.class);
                    intent_Filter.putExtra("DISABLE", "STATO");
                    startActivity(intent_Filter);
                }
            });
        }
    }

    LinearLayout layout;

    /**
     * isActive is true while the screen is visible, from onStart to onStop.
     */
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        isActive = true;
    }

    public void onStop() {
        super.onStop();
        // Records this as the most recently stopped activity in WWApplication.
        WWApplication.lastStopped = this;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        isActive = false;
    }

    public void onDestroy() {
        super.onDestroy();

        isActive = false;
        isRunning = false;

        // The static cursor belongs to the latest instance of this screen: only that one closes it.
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
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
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
        SelectState.isActive = false;
        finish();
    }

    /**
     * Rebuilds the list from fetchUniqueStato; the earlier cursor is closed first.
     */
    public static void Requery() {
        // Needs onCreate's non-empty branch to have set DSTATIONS, context and listView. The new
        // adapter also rereads Tuner's filter and the count preference.
        cursor.close();
        cursor = DSTATIONS.fetchUniqueStato();
        SelectStateAdapter = new SelectStateAdapter(context,
                android.R.layout.simple_list_item_1,
                cursor,
                new String[]{"STATO"},
                new int[]{R.id.txtState});

        listView.setAdapter(SelectStateAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the language is reapplied; both orientation branches are empty, so the layout keeps
        // its orientation.
        SetLanguage.init(Avvio.context);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }
}
