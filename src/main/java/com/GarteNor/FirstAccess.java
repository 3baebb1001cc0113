/*
 * Screen that lists every genre from D_Generi in a spinner and stores each pick at once under
 * "FirstGenreToDownload" in the default shared preferences of Avvio.getContextMain(). The exit
 * button and back only close the screen, because the choice is already saved. onDestroy clears
 * Avvio.bSleepImport and drops the static isRunning flag only after a 5-second background wait.
 */
package com.GarteNor;

import Database.D_Generi;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class FirstAccess extends Activity {
	
    /**
     * Set true in onCreate and cleared by the background thread started in onDestroy, 5 seconds
     * after destruction.
     */
    public static boolean isRunning = false;
	
	/**
	 * Stays empty when the genre query returns no rows, which leaves the spinner with no entries.
	 */
	String [] array_spinner = {};
	
    Context context;
	
	D_Generi DGENERI;
	LinearLayout layout;
	
	Button btnExit;
	
	/**
	 * True between onStart and onStop. Only this class reads or writes it.
	 */
	boolean active;
	
	Spinner spinnerGenre;
	
	SharedPreferences myappPreferences;
	SharedPreferences.Editor editor;

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
            
        isRunning = true;
        
		// Let the tuner window wake the screen and show over the lock screen
        try {
        	Window w = Tuner.activity.getWindow(); 
        	w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); 
        	w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
        	w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); 
        	} catch (Exception e) {
        	e.printStackTrace();
        	}
        
        // Obtain the shared Tracker instance.
        WWApplication application = (WWApplication) getApplication();
        application.getTracker(WWApplication.TrackerName.APP_TRACKER);

		DatabaseHelper dbHelper = new DatabaseHelper(Avvio.context);
		DatabaseManager.initializeInstance(dbHelper);
		
        System.gc();

        context = this;
		
		setContentView(R.layout.first_access);
	   	
    	layout = (LinearLayout) findViewById(R.id.layout);
    	
		spinnerGenre = (Spinner) findViewById(R.id.spinnerGenre);
    	
		btnExit = (Button) findViewById(R.id.btnExit);
    	
		
		// The preferences come from Avvio.getContextMain() rather than this activity, so the
		// stored choice goes into that context's default preferences.
		myappPreferences = PreferenceManager.getDefaultSharedPreferences(
				Avvio.getContextMain());  

		
		DGENERI = new D_Generi(Avvio.context);	

  		DGENERI.open();		

		Cursor cursor_generi = DGENERI.fetchAllGeneri();
					
		int iAdapterPos = -1;				

		if (cursor_generi.getCount()>0) {				    
		
			int cont = 0;
		
			// With no genres, array_spinner stays empty and so does the spinner.
			array_spinner=new String[cursor_generi.getCount()];
		
		    while (cursor_generi.moveToNext()) {				        	
				// Unlike Filter, no "ALL" entry is added, so 4 genre rows give an array of exactly
				// 4 names.
				array_spinner[cont]=cursor_generi.getString(
				        cursor_generi.getColumnIndex("GENERE"));
			
				 cont++;				        	 
		    }	 					
		}				
		
	  	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.ww_spinner, array_spinner);
	
	  	spinnerGenre.setAdapter(adapter);
	  	spinnerGenre.setSelection(iAdapterPos);
	  	spinnerGenre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	  		   @Override
	  		   public void onItemSelected(AdapterView<?> parent, View view, int pos,
	  		      long id) {
	  			  // The first child is the spinner's visible view, and its text is turned yellow.
	  			  // The null check covers a spinner with no child view yet.
	  			  TextView selectedText = (TextView) parent.getChildAt(0);
	  			  Object item;    
	  			  
	 				
  		  		if (selectedText != null) {
  		  		    selectedText.setTextColor(Color.YELLOW);
  		  		}
	  			
	  			
	  		      item = parent.getItemAtPosition(pos);
		
	  		    editor = myappPreferences.edit();
		    	// Concatenating with "" turns the selected item into its string. commit() stores
		    	// it at once, so each new selection replaces the last one.
		    	editor.putString("FirstGenreToDownload", item +""); 	    		
	  		    	
            	editor.commit();
			  	
	  		    } 

	  		   @Override
	  		   public void onNothingSelected(AdapterView<?> parent) {
	  			  
	  		   }
	  		});
	  	
	  	// Closing the cursor here is safe because the names were already copied into
	  	// array_spinner.
	  	cursor_generi.close();
	  	
     	
     	btnExit.setOnClickListener(new View.OnClickListener() {
            /**
             * Click listener.
             */
            @Override
            public void onClick(View v) {                        	
            	finish();
    		}
    	});	
     	
    }
	
	
    /**
     * Reads a column as a flag. A SQL NULL gives false, and any nonzero short gives true; for
     * example, 0 gives false and 1 gives true.
     */
    public boolean getBoolean(Cursor cursor, int columnIndex) {
		
		return (cursor.isNull(columnIndex)) ? false : 
			cursor.getShort(columnIndex) != 0;
		
	}
    

    
    /** Called when the activity is starting. */
    @Override  
    public void onStart() {  
        super.onStart(); 
        
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

        active = true;
    	
    }  

    
    /** Called when the activity is closed. */
    @Override
    public void onStop() {
    	super.onStop();
    	
    	WWApplication.lastStopped = this;
        	
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

        active = false;
    }

    
    /** Called when the activity is closed. */
    @Override
    public void onDestroy() {
       super.onDestroy();
     	   
       // Cleared as soon as the screen is destroyed, before the 5-second wait below.
       Avvio.bSleepImport = false;  
       // The wait runs on its own thread so onDestroy returns at once. Code that checks isRunning
       // still sees true during the delay.
       new Thread() { public void run() {
		try {
			// Waits 5 seconds off the UI thread; isRunning stays true until the sleep ends.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

       isRunning = false;
       } }.start();

    }
     
    @Override
	protected void onResume() {
	    super.onResume();
		WWApplication.activityResumed();
		
		
		// Let the tuner window wake the screen and show over the lock screen
        try {
        	Window w = Tuner.activity.getWindow(); 
        	w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); 
        	w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
        	w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); 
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
    	// Back only closes the screen, because each selection was already committed in the
    	// listener.
    	finish();
    }	

	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        
			// Both orientation branches are empty, so SetLanguage.init is the only effect of a
			// configuration change.
			SetLanguage.init(Avvio.context);

	        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	
	        }
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	
	        }
	 }
    
    
}
