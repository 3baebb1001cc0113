/*
 * Lists the distinct LINGUA values from the station database and opens SelectRadio filtered on the
 * tapped language, or the Filter screen with LINGUA passed as the DISABLE extra. onCreate opens a
 * D_Stations handle and loads the languages into a static cursor, and it builds the layout only
 * when that cursor has rows. The cursor, list, adapter and context are static so the static
 * Requery can rebuild the list from outside an instance. onStart and onStop report to Google
 * Analytics and onResume and onPause notify WWApplication, while isActive and isRunning expose the
 * lifecycle state to other classes.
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

public class SelectLanguage extends Activity{
	/**
	 * True from onCreate or onStart until onStop, onDestroy or a back press; public so other
	 * classes can check whether this screen is showing.
	 */
	public static boolean isActive = false;
	/**
	 * Set in onCreate and cleared only in onDestroy, so it stays true while the activity is
	 * stopped but not destroyed.
	 */
	static boolean isRunning;
	static Context context;
	/**
	 * Shared by every instance and replaced by Requery; it is closed by Requery or by onDestroy of
	 * the latest instance.
	 */
	static Cursor cursor;
	static ListView listView;
	LinearLayout layout;
	static D_Stations DSTATIONS;
	static Activity activity;
	static SelectLanguageAdapter SelectLanguageAdapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyguard and screen-on flags go on Tuner.activity's window, not this one; any
        // exception, such as Tuner.activity being null, is printed and ignored so the screen still
        // opens.
        try {
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Obtain the shared Tracker instance.
        WWApplication application = (WWApplication) getApplication();
        application.getTracker(WWApplication.TrackerName.APP_TRACKER);
        // Initializes the shared database manager with Avvio's context before D_Stations is opened
        // below.
        DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));
    	context = this;
        activity = this;
        isActive = true;
        isRunning = true;
        DSTATIONS = new D_Stations(Avvio.context);
        DSTATIONS.open();
        cursor = DSTATIONS.fetchUniqueLingua();
        // With no languages, no layout is inflated and no listeners are set, so the activity shows
        // an empty window.
        if (cursor.getCount() > 0) {
            setContentView(R.layout.select_language_head);
            layout = (LinearLayout) findViewById(R.id.layout);
            setTitle(R.string.SELECT_BY_LANGUAGE);
            final Button btnFilter = (Button) findViewById(R.id.btnFilter);
            listView = (ListView)findViewById(R.id.list);
            // The adapter's constructor uses only the context and cursor; the layout, column and
            // view-id arguments are not read by it.
            SelectLanguageAdapter = new SelectLanguageAdapter(context, android.R.layout.simple_list_item_1, cursor, new String[]{"LINGUA"}, new int[]{R.id.txtLanguage});
            listView.setAdapter(SelectLanguageAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the text bindView put in the row rather than the cursor, so the value
                    // sent matches what the user saw.
                    final String sLingua = ((TextView) view.findViewById(R.id.txtLanguage)).getText().toString();
                    String sLinguaTemp = sLingua;
                    // An empty language is sent as the marker "EMPTY"; e.g. a row with LINGUA ""
                    // opens SelectRadio with FILTER=LINGUA and VALUE=EMPTY.
                    if(sLingua.isEmpty()){
                        sLinguaTemp = "EMPTY";
                    }
                    Intent intent_selectradio = new Intent(SelectLanguage.this.getApplicationContext(), SelectRadio.class);
                    intent_selectradio.putExtra("FILTER", "LINGUA");
                    intent_selectradio.putExtra("VALUE", sLinguaTemp);
                    startActivity(intent_selectradio);
                }
            });
            btnFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_Filter = new Intent(SelectLanguage.this.getApplicationContext(), Filter.class);
                    intent_Filter.putExtra("DISABLE", "LINGUA");
                    startActivity(intent_Filter);
                }
            });
        }
	}
	
	@Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        isActive = true;
    }
	
	@Override
    public void onStop() {
        super.onStop();
        // Records this as the last stopped activity in WWApplication before reporting the stop.
        WWApplication.lastStopped=this;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        isActive = false;
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        isRunning = false;
        // Closes the cursor from the last onCreate or Requery, which belongs to the latest
        // instance of this screen: only that one closes it.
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
	        // Reapplies the same flags on every resume, with the same print-and-ignore handling as
	        // onCreate.
	        Window window = Tuner.activity.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        WWApplication.activityPaused();
    }
	
	@Override
    public void onBackPressed(){
		// Clears isActive before finishing, without calling the superclass handler.
		isActive = false;
        finish();
    }
	
	/**
	 * Relies on the static cursor, DSTATIONS, context and listView left by an onCreate that found
	 * rows. It closes the old cursor first, then builds a new adapter so the indexer, Tuner filter
	 * and count preference are read again.
	 */
	public static void Requery(){
        cursor.close();
        cursor = DSTATIONS.fetchUniqueLingua();
        SelectLanguageAdapter = new SelectLanguageAdapter(context, android.R.layout.simple_list_item_1, cursor, new String[]{"LINGUA"}, new int[]{R.id.txtLanguage});
        listView.setAdapter(SelectLanguageAdapter);
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language through SetLanguage on each handled configuration change;
        // neither orientation check takes any action.
        SetLanguage.init(Avvio.context);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
	}
}
