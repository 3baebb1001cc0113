/*
 * Lists the genres returned by getFilteredGenres. Tapping a genre opens SelectRadio with
 * FILTER=GENERE and VALUE set to the genre name, and the filter button opens Filter with
 * DISABLE=GENERE. The database object, cursor, adapter and ListView are static, so the static
 * Requery can rebuild the list without an instance reference. Requery depends on onCreate having
 * filled those fields with a non-empty genre list. onDestroy closes the shared cursor only when
 * the dying instance is the latest one.
 */
package com.GarteNor;

import Database.D_Generi;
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

public class SelectGenre extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    try {
	  		// The keyguard and screen-on flags go on Tuner.activity's window, and failures are
	  		// only printed.
	  		Window window = Tuner.activity.getWindow();	  		
	  		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    } catch (Exception e) {e.printStackTrace();}
	    
		((WWApplication)getApplication()).getTracker(WWApplication.TrackerName.APP_TRACKER);
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		context = this;
		activity = this;
		
		// isActive tracks visibility and is toggled again in onStart and onStop. isRunning stays
		// true from creation until onDestroy.
		isActive = true;		
		isRunning = true;
		
		DGENERI = new D_Generi(Avvio.context);
		DGENERI.open();
		
		cursorGeneri = DGENERI.getFilteredGenres(); 
		
		// With no filtered genres, no layout is set and listView stays null.
		if (cursorGeneri.getCount() > 0) {
			setContentView(R.layout.select_genre_head);
		
			layout = (LinearLayout) findViewById(R.id.layout);
			
			setTitle(R.string.SELECT_BY_GENRE);
		    
		    Button btnFilter=findViewById(R.id.btnFilter);	    
		
		    //Popola la lista dei generi
		    listView = (ListView) findViewById(R.id.list);
		
			String[] from = new String[] { "GENERE" };
			int[] to = new int[] { R.id.txtGenere };
			
			// The adapter reads the station filter and the count preference once, in its
			// constructor.
			SelectGenreAdapter = new SelectGenreAdapter(context,
				android.R.layout.simple_list_item_1, cursorGeneri, from, to);
			
			listView.setAdapter(SelectGenreAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView txtGenere=(TextView) view.findViewById(R.id.txtGenere);
					String sGenere=txtGenere.getText().toString();
					
					// An empty genre name is sent as the literal "EMPTY", so SelectRadio always
					// receives a non-empty VALUE.
					if (sGenere.isEmpty()) sGenere="EMPTY";

		    		Intent intent_selectradio = new Intent(getApplicationContext(), SelectRadio.class);
		    		intent_selectradio.putExtra("FILTER", "GENERE");
		    		intent_selectradio.putExtra("VALUE", sGenere);
		    		startActivity(intent_selectradio);
				}
			});
		
			btnFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
    			    Intent intent_Filter = new Intent(getApplicationContext(), Filter.class);
    			    // The DISABLE extra passes GENERE to the Filter screen.
    			    intent_Filter.putExtra("DISABLE", "GENERE");
    			    startActivity(intent_Filter);    		
				}    
			});
	    }
	}
	
	static Context context;
	static Activity activity;
	public static boolean isActive=false;
	
	static boolean isRunning;
	
	static D_Generi DGENERI;
	
	static Cursor cursorGeneri;
	
	static SelectGenreAdapter SelectGenreAdapter;
	static ListView listView;
	
  	LinearLayout layout;

  	@Override
  	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    isActive=true;
  	}
  
  	@Override
  	public void onStop() {
	    super.onStop();
	    
	    WWApplication.lastStopped = this;

	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    isActive=false;
  	}
  
  	@Override
  	public void onDestroy() {
	    super.onDestroy();
	    isActive=false;
	    isRunning = false;
		// cursorGeneri is static and may already be null, so it is checked first; it belongs to
		// the latest instance of this screen, and only that one closes it.
		if (cursorGeneri != null && activity == this) {
		    cursorGeneri.close();
		    cursorGeneri=null;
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
	    } catch (Exception e) {e.printStackTrace();}
  	}
  	@Override
	protected void onPause() {
	    super.onPause();
	    WWApplication.activityPaused();
	}
  
  	/**
  	 * Back only clears isActive and finishes. Unlike the enable screen, there is no check on
  	 * enabled genres.
  	 */
  	public void onBackPressed() {
	    isActive=false;
	   	finish();
  	}  

	/**
	 * Builds a new adapter instead of only swapping the cursor. This way the alphabet index, the
	 * filter from Tuner.GetFilter and the count preference are read again for the new cursor.
	 */
	public static void Requery() {
		cursorGeneri.close();
		cursorGeneri = DGENERI.getFilteredGenres();
		SelectGenreAdapter = new SelectGenreAdapter(context,
			android.R.layout.simple_list_item_1, cursorGeneri, new String[] { "GENERE" },
			new int[] { R.id.txtGenere });
		listView.setAdapter(SelectGenreAdapter);
	}
  
  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
        // Language settings are applied again on each configuration change.
        SetLanguage.init(Avvio.context);
	    
	    // Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {}
	    
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {}
  	}
}
