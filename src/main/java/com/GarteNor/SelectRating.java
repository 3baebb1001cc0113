/*
 * Lets the user pick a range of station ratings from 0 to 5 with six checkboxes, then opens
 * SelectRadio filtered to that range. onCreate opens the station table and builds the screen only
 * when it holds at least one station. Every checkbox listener calls Mostra, which widens the
 * selection to one unbroken block and stores its lowest and highest rating in Min and Max for the
 * button's intent. When the preference ShowNumberOfStationsOnSearch is on, sCount labels each
 * rating with filtered and total station counts. Static fields expose the latest instance and its
 * lifecycle state to other code.
 */
package com.GarteNor;

import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SelectRating extends Activity {
    /**
     * True from onStart until onStop, onBackPressed or onDestroy, so it marks whether this screen
     * is visible.
     */
    public static boolean isActive = false;
    /**
     * True from onCreate until onDestroy, so it also covers the time the screen sits stopped in
     * the background.
     */
    static boolean isRunning;

    /**
     * Opened in onCreate and used by sCount for the count queries.
     */
    static D_Stations DSTATIONS;
    Cursor cursor;

    /**
     * Static so the listeners and Mostra reach the boxes; cb0 to cb5 stand for ratings 0 to 5 in
     * that order.
     */
    static CheckBox cb0, cb1, cb2, cb3, cb4, cb5, cbSelectAll;
    static Context context;
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The flags go on the window of Tuner.activity, not on this activity's window; any
            // failure, such as Tuner.activity being null, is only logged.
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WWApplication application = (WWApplication) getApplication();
        application.getTracker(WWApplication.TrackerName.APP_TRACKER);
        // A new DatabaseHelper over Avvio.context is handed to DatabaseManager each time this
        // screen is created.
        DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

        context = this;
        activity = this;

        isActive = true;
        isRunning = true;

        // DSTATIONS is static, so a second instance replaces the first one's reference; each
        // instance keeps its own cursor.
        DSTATIONS = new D_Stations(Avvio.context);
        DSTATIONS.open();
        cursor = DSTATIONS.fetchAllStations();

        // With no stations no layout is set, so layout stays null and the checkboxes and counts
        // are not set up; onConfigurationChanged checks layout for that case.
        if (cursor.getCount() > 0) {
            setContentView(R.layout.select_rating);
            layout = findViewById(R.id.layout);

            setTitle(R.string.SELECT_BY_RATING);

            Button btnSelectStation = findViewById(R.id.btnSelectRadio);

            cbSelectAll = findViewById(R.id.cbSelectAll);

            cb0 = findViewById(R.id.checkBox1);
            cb1 = findViewById(R.id.checkBox2);
            cb2 = findViewById(R.id.checkBox3);
            cb3 = findViewById(R.id.checkBox4);
            cb4 = findViewById(R.id.checkBox5);
            cb5 = findViewById(R.id.checkBox6);

            TextView txtCount1 = findViewById(R.id.txtCount1);
            TextView txtCount2 = findViewById(R.id.txtCount2);
            TextView txtCount3 = findViewById(R.id.txtCount3);
            TextView txtCount4 = findViewById(R.id.txtCount4);
            TextView txtCount5 = findViewById(R.id.txtCount5);
            TextView txtCount6 = findViewById(R.id.txtCount6);

            // Tuner's current filter, a SQL condition that sCount places between WHERE and AND, so
            // it must be read before the counts below.
            sWhere = Tuner.GetFilter();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            bShowNumStation = sharedPreferences.getBoolean("ShowNumberOfStationsOnSearch", false);

            if (!bShowNumStation) {
                txtCount1.setVisibility(View.GONE);
                txtCount2.setVisibility(View.GONE);
                txtCount3.setVisibility(View.GONE);
                txtCount4.setVisibility(View.GONE);
                txtCount5.setVisibility(View.GONE);
                txtCount6.setVisibility(View.GONE);
            } else {
                txtCount1.setText(sCount(0));
                txtCount2.setText(sCount(1));
                txtCount3.setText(sCount(2));
                txtCount4.setText(sCount(3));
                txtCount5.setText(sCount(4));
                txtCount6.setText(sCount(5));
            }

            btnSelectStation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Min and Max are whatever the last Mostra stored; with nothing checked both
                    // are -1.
                    Intent intent_selectradio = new Intent(getApplicationContext(), SelectRadio.class);
                    intent_selectradio.putExtra("FILTER", "RATING");
                    intent_selectradio.putExtra("VALUEMIN", Min);
                    intent_selectradio.putExtra("VALUEMAX", Max);
                    startActivity(intent_selectradio);
                }
            });

            cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A setChecked that changes a box fires that box's listener, so Mostra runs
                    // once per changed box; checking all ends with Min 0 and Max 5.
                    if (cbSelectAll.isChecked()) {
                        cb0.setChecked(true);
                        cb1.setChecked(true);
                        cb2.setChecked(true);
                        cb3.setChecked(true);
                        cb4.setChecked(true);
                        cb5.setChecked(true);
                    } else {
                        cb0.setChecked(false);
                        cb1.setChecked(false);
                        cb2.setChecked(false);
                        cb3.setChecked(false);
                        cb4.setChecked(false);
                        cb5.setChecked(false);
                    }
                }
            });

            cb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Mostra();
                }
            });
            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Mostra();
                }
            });
            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Mostra();
                }
            });
            cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Mostra();
                }
            });
            cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Mostra();
                }
            });
            cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Mostra();
                }
            });
        }
    }

    LinearLayout layout;
    String sWhere;

    boolean bShowNumStation;

    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        isActive = true;
    }

    public void onStop() {
        super.onStop();
        // Records this screen as the most recently stopped activity in WWApplication.
        WWApplication.lastStopped = this;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        isActive = false;
    }

    public void onDestroy() {
        super.onDestroy();

        isActive = false;
        isRunning = false;

        // cursor is assigned in onCreate before the empty check, so it is set here even when no
        // layout was built.
        cursor.close();
        cursor = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        WWApplication.activityResumed();
        try {
            // Same flags as in onCreate, applied again each time this screen resumes.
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
        // Clears isActive before finish starts the shutdown that onStop and onDestroy complete.
        SelectRating.isActive = false;
        finish();
    }

    /**
     * Rating range last computed by Mostra and sent to SelectRadio; -1 means no box is checked.
     */
    int Min = -1;
    int Max = -1;

    /**
     * Finds the lowest and highest checked rating and checks every box between them. Example: with
     * cb1 and cb4 checked, Min is 1 and Max is 4, so cb2 and cb3 get checked. Unchecking cb2
     * afterwards still gives 1 and 4 and checks it again, so only the ends of a block can be
     * removed.
     */
    void Mostra() {
        // Local copies: the setChecked calls below re-enter Mostra through the listeners
        int Min = -1;
        int Max = -1;

        if (cb0.isChecked()) Min = 0;
        else if (cb1.isChecked()) Min = 1;
        else if (cb2.isChecked()) Min = 2;
        else if (cb3.isChecked()) Min = 3;
        else if (cb4.isChecked()) Min = 4;
        else if (cb5.isChecked()) Min = 5;

        if (cb5.isChecked()) Max = 5;
        else if (cb4.isChecked()) Max = 4;
        else if (cb3.isChecked()) Max = 3;
        else if (cb2.isChecked()) Max = 2;
        else if (cb1.isChecked()) Max = 1;
        else if (cb0.isChecked()) Max = 0;

        // Nothing is forced when no box is checked or only one box is checked (Min equal to Max).
        if (Min != -1 && Max != -1) {
            if (Min != Max) {
                cb0.setChecked(Min <= 0 && Max >= 0);
                cb1.setChecked(Min <= 1 && Max >= 1);
                cb2.setChecked(Min <= 2 && Max >= 2);
                cb3.setChecked(Min <= 3 && Max >= 3);
                cb4.setChecked(Min <= 4 && Max >= 4);
                cb5.setChecked(Min <= 5 && Max >= 5);
            }
        }

        // Written after the nested calls have returned, so the fields end up holding this call's
        // range.
        this.Min = Min;
        this.Max = Max;
    }

    /**
     * Returns the number of stations with this rating that pass sWhere, then the number with this
     * rating overall, as "filtered/total". For example, 3 matching stations out of 10 rated 2
     * gives "3/10". If the first query yields no row the text is "0/0" and the second query is
     * skipped; if only the second yields none it is "filtered/0".
     */
    String sCount(int iRating) {
        int iStations = 0;
        String sMyTotStation = "", sMySql = "", sTotStation = "";
        sMySql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE " + sWhere + " AND ";
        sMySql = sMySql + "RATING=" + iRating;
        Cursor cMySql = DSTATIONS.getStationsQuery(sMySql);
        if (cMySql.getCount() > 0) {
            cMySql.moveToNext();
            iStations = cMySql.getInt(cMySql.getColumnIndex("NUMSTATIONS"));
            sMyTotStation = "" + iStations;
            // The second query drops sWhere so it counts every station with this rating.
            sMySql = "SELECT COUNT(0) AS NUMSTATIONS FROM Stations WHERE ";
            sMySql = sMySql + "RATING=" + iRating;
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
        // Closes the cursor still open at this point: the second query's cursor, or the first one
        // when it had no rows.
        cMySql.close();
        return sTotStation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SetLanguage.init(Avvio.context);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (layout != null)
                layout.setOrientation(LinearLayout.VERTICAL);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (layout != null)
                layout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }
}
