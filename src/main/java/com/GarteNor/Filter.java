/*
 * Station filter screen: it reads the saved filter choices from the default shared preferences,
 * fills one spinner per field from the database, and writes the choices back when the user leaves.
 * onCreate loads the saved values into the static strings before it calls prepare(), because
 * prepare() uses them to pick each spinner's starting entry. prepare() fills the genre spinner
 * from D_Generi and the other five spinners from D_Stations, putting "ALL" first in each. The
 * "DISABLE" extra hides at most one control. saveChanges() then stores only the visible controls
 * and either refreshes SelectRadio or opens it.
 */
package com.GarteNor;

import Database.D_Generi;
import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class Filter extends Activity {

    /**
     * isActive is true from onCreate or onStart until onStop or onDestroy. isRunning is true from
     * onCreate until onDestroy. Both are static so other classes can test them without holding an
     * instance.
     */
    static boolean isActive = false;
    static boolean isRunning = false;

    LinearLayout layout;
    LinearLayout layout1;
    /**
     * Set in onCreate. The static prepare() builds its adapters and alert dialogs on this context,
     * so prepare() must not run before onCreate has assigned it.
     */
    static Context context;
    
    /**
     * Static so that the static prepare() can fill them. Once filled, position 0 of each spinner
     * is the "ALL" entry.
     */
    static Spinner  spinnerGenre;
    static Spinner  spinnerLanguage;
    static Spinner  spinnerArea;
    static Spinner  spinnerCountry;
    static Spinner  spinnerState;
    static Spinner  spinnerNote;

    /**
     * The starting -1 is always replaced in onCreate by the stored "FilterRating" value, which
     * defaults to 0.
     */
    int iRating = -1;
    RatingBar ratingBar;
    
    /**
     * Holds the enabled genres plus one, with "ALL" in slot 0. For example, 3 enabled genres give
     * {"ALL", g1, g2, g3}.
     */
    static String[] array_spinner_genres;

    /**
     * sGenere through sNote hold each saved filter value, read in onCreate with "ALL" as the
     * default. prepare() selects the spinner entry equal to each one.
     */
    static String sGenere="";
    static String sLingua="";
    static String sArea="";
    static String sNazione="";
    static String sStato="";
    static String sNote="";
    
    SharedPreferences myappPreferences;
    
    /**
     * Set only when the DISABLE extra matches none of the known field names. saveChanges() then
     * starts SelectRadio if it is not already running.
     */
    boolean bOpenTunerAfter = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {  	

        super.onCreate(savedInstanceState);
        
        
        // Let the tuner window wake the screen and show over the lock screen
        try {
        	// If Tuner.activity is null, getWindow() throws a NullPointerException. The catch
        	// prints it and lets onCreate go on.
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

        // The DatabaseManager instance is set up here, before prepare() opens D_Generi and
        // D_Stations.
        DatabaseHelper dbHelper = new DatabaseHelper(Avvio.context);
		DatabaseManager
		.initializeInstance(dbHelper);
        

		isActive = true;
		isRunning = true;

		context = this;
  		
		myappPreferences = PreferenceManager.getDefaultSharedPreferences(context);      	
	  	
    	// A missing key yields "ALL", which matches the first entry that prepare() puts in every
    	// spinner.
    	sGenere = myappPreferences.getString("FilterGenere", "ALL"); 
    	sLingua = myappPreferences.getString("FilterLingua", "ALL"); 
    	sArea = myappPreferences.getString("FilterArea", "ALL"); 
    	sNazione = myappPreferences.getString("FilterNazione", "ALL");
	  	
    	sStato = myappPreferences.getString("FilterStato", "ALL"); 
    	sNote = myappPreferences.getString("FilterNote", "ALL");
    	
    	// The rating is stored as an int. A missing key gives 0, which shows as no stars.
    	iRating = myappPreferences.getInt("FilterRating", 0); 

		
		setContentView(R.layout.filter);
    	
        layout = (LinearLayout) findViewById(R.id.layout);
        layout1 = (LinearLayout) findViewById(R.id.layout1);

		Button btnReset = (Button) findViewById(R.id.buttonReset);
		Button btnSelectGenres = (Button) findViewById(R.id.btnSelectGenres);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        ratingBar.setRating(iRating);
        
        spinnerGenre = (Spinner) findViewById(R.id.spinnerGenres);
        spinnerLanguage = (Spinner) findViewById(R.id.spinnerLingua);
        spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
        spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
        spinnerState = (Spinner) findViewById(R.id.spinnerState);
        spinnerNote = (Spinner) findViewById(R.id.spinnerNote);
        
        TextView lbGenre = (TextView) findViewById(R.id.lbGenre);
        TextView lbLanguage = (TextView) findViewById(R.id.lbLanguage);
        TextView lbArea = (TextView) findViewById(R.id.lbArea);
        TextView lbCountry = (TextView) findViewById(R.id.lbCountry);
        TextView lbState = (TextView) findViewById(R.id.lbState);
        TextView lbNote = (TextView) findViewById(R.id.lbNote);
        TextView lbRating = (TextView) findViewById(R.id.lbRating);
        
        
        // The launching intent must carry extras with a "DISABLE" string. The named control and
        // its label are hidden. saveChanges() skips hidden controls, so the stored value for that
        // field is left untouched; for example, "AREA" keeps whatever "FilterArea" already held.
        String sDisable = getIntent().getExtras().getString("DISABLE");    
        
        if (sDisable.equals("GENERE")) {
        	spinnerGenre.setVisibility(View.GONE);
        	lbGenre.setVisibility(View.GONE);
        	
        } else if (sDisable.equals("LINGUA")) {

            spinnerLanguage.setVisibility(View.GONE);
        	lbLanguage.setVisibility(View.GONE);
            
        } else if (sDisable.equals("AREA")) {
        	spinnerArea.setVisibility(View.GONE);
        	lbArea.setVisibility(View.GONE);
        	
        } else if (sDisable.equals("NAZIONE")) {

            spinnerCountry.setVisibility(View.GONE);
        	lbCountry.setVisibility(View.GONE);
            
        } else if (sDisable.equals("STATO")) {
           spinnerState.setVisibility(View.GONE);
           lbState.setVisibility(View.GONE);
           
        } else if (sDisable.equals("NOTE")) {
            spinnerNote.setVisibility(View.GONE);
        	lbNote.setVisibility(View.GONE);
            
        } else if (sDisable.equals("RATING")) {
            ratingBar.setVisibility(View.GONE);
        	lbRating.setVisibility(View.GONE);
            
        } else {
        	// Any other DISABLE value hides nothing and marks the screen to open SelectRadio after
        	// saving.
        	bOpenTunerAfter = true;
        }
        
        btnSelectGenres.setOnClickListener(new View.OnClickListener() {
            /**
             * Click listener.
             */
            @Override
            public void onClick(View v) {                        	

		       	// The genre spinner is filled by prepare(), which this class calls only from
		       	// onCreate. Changes made in SelectEnableGenre therefore do not refill this spinner
		       	// while this instance lives.
		       	Intent intent_SelectEnableGenre = new Intent(getApplicationContext(), SelectEnableGenre.class);
				startActivity(intent_SelectEnableGenre);
        		
    		}
    	});
    		
    	
    	btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                        	
            	// Reset only moves each widget to "ALL" and the rating to zero. Nothing is stored
            	// until saveChanges() runs.
            	spinnerGenre.setSelection(0);
            	spinnerLanguage.setSelection(0);
                spinnerArea.setSelection(0);
                spinnerCountry.setSelection(0);
                spinnerState.setSelection(0);
                spinnerNote.setSelection(0);
                ratingBar.setRating(0);
            }
		});	    			
		
    	
    	
    	// prepare() returns false when no enabled genres exist or when any exception occurs. In
    	// that case the screen closes right away.
    	boolean bPrepared = prepare();
    	
    	if (!bPrepared) {
        	finish();
    	}

    }
    
    
    /**
     * Opens D_Generi and reads the enabled genres. With no rows it shows an alert and returns
     * false. Otherwise it sets up the genre spinner, then reuses one D_Stations object for five
     * distinct-value queries (language, area, country, state, note), each filling its spinner with
     * "ALL" first and the trimmed column values after it. It returns true once the genre step
     * succeeds, even if D_Stations has no language rows.
     */
    static public boolean prepare() {

	  	boolean bSuccess = false;

	  	
	  	D_Generi dGENERI = new D_Generi(Avvio.context);
	  	
	  	try {
		  	dGENERI.open();
			Cursor cursor_Generi = dGENERI.fetchAllEnabledGeneri();
	
		  	int iPos =0;
			// One extra slot for the leading "ALL". The array is sized before the count is
			// checked, so zero genres gives a length-1 array that is never used.
			array_spinner_genres=new String[cursor_Generi.getCount()+1];
			
			Boolean bGoOn = false;
			try {
				if (cursor_Generi.getCount()>0) {
					iPos=0;
					array_spinner_genres[iPos]="ALL";
					iPos++;
				    while (cursor_Generi.moveToNext()) {
			        	array_spinner_genres[iPos]=cursor_Generi.getString(cursor_Generi.getColumnIndex("GENERE"));
			        	iPos++;
			        }
	
					bGoOn = true;
	
				} else {
		            AlertDialog.Builder dlgAlert_1 = new AlertDialog.Builder(context);
		            dlgAlert_1.setMessage("Attention: List of genres not dowloaded yet.");
		            dlgAlert_1.setTitle("EHI");
		            dlgAlert_1.setPositiveButton("OK", null);
		            dlgAlert_1.setCancelable(true);	
		            dlgAlert_1.create().show();
				}
			} finally {
				// The finally block closes the genre cursor even if reading a row throws.
				cursor_Generi.close();
			}
	  	
		  	if (bGoOn) {
		        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.ww_spinner, array_spinner_genres);
			  	spinnerGenre.setAdapter(adapter);
			  	// Selects the entry whose text equals the saved genre string.
			  	spinnerGenre.setSelection(adapter.getPosition(sGenere));
			  	
			  	
				// One D_Stations object serves all five queries. Only its cursors are closed
				// below.
				D_Stations dSTATIONS = new D_Stations(Avvio.context);
		  		dSTATIONS.open();	
		  		Cursor cursor_Stations = dSTATIONS.fetchUniqueLingua();
	
				String[] array_spinner_lingua;
			  	
				try {
					if (cursor_Stations.getCount()>0) {
	
						// The array is handed to the adapter before it is filled. ArrayAdapter
						// wraps an array in a list backed by that same array, so the entries
						// written in the loop below still appear in the spinner.
						array_spinner_lingua=new String[cursor_Stations.getCount()+1];
					  	adapter = new ArrayAdapter<String>(context,R.layout.ww_spinner, array_spinner_lingua);
					  	spinnerLanguage.setAdapter(adapter);
					  	
						iPos=0;
						array_spinner_lingua[iPos]="ALL";
						iPos++;
					    while (cursor_Stations.moveToNext()) {
				        	// Values are trimmed. A saved language must therefore equal the
				        	// trimmed text to be preselected.
				        	String wSt=cursor_Stations.getString(cursor_Stations.getColumnIndex("LINGUA")).trim();
				        	array_spinner_lingua[iPos]=wSt;
				        	iPos++;
				        }
					  	spinnerLanguage.setSelection(adapter.getPosition(sLingua));
					    
					    
					  	// The cursor variable is reassigned for each query; each one is closed
					  	// first, and the last (note) in the finally block below.
					  	cursor_Stations.close();
					  	cursor_Stations = dSTATIONS.fetchUniqueArea();
	
			  	
	    				String array_spinner_0[];
						// When a query returns no rows, that spinner gets no new adapter and the
						// next query still runs.
						if (cursor_Stations.getCount()>0) {
	
					        array_spinner_0=new String[cursor_Stations.getCount()+1];
					        
					        adapter = new ArrayAdapter<String>(context,R.layout.ww_spinner, array_spinner_0);
						  	spinnerArea.setAdapter(adapter);
						  	
							iPos=0;
							array_spinner_0[iPos]="ALL";
							iPos++;
						    while (cursor_Stations.moveToNext()) {
					        	String wSt =cursor_Stations.getString(cursor_Stations.getColumnIndex("AREA")).trim();
					        	array_spinner_0[iPos]=wSt;
					            iPos++;
					        }
						  	spinnerArea.setSelection(adapter.getPosition(sArea));
	
						}
	
				
						// Spinner nazione
					  	cursor_Stations.close();
					  	cursor_Stations = dSTATIONS.fetchUniqueNazione();

						if (cursor_Stations.getCount()>0) {
	
					        array_spinner_0=new String[cursor_Stations.getCount()+1];
					        
					        adapter = new ArrayAdapter<String>(context,R.layout.ww_spinner, array_spinner_0);
						  	spinnerCountry.setAdapter(adapter);
						  	
							iPos=0;
							array_spinner_0[iPos]="ALL";
							iPos++;
						    while (cursor_Stations.moveToNext()) {
					        	String wSt =cursor_Stations.getString(cursor_Stations.getColumnIndex("NAZIONE")).trim();
					        	array_spinner_0[iPos]=wSt;
					            iPos++;
					        }
						  	spinnerCountry.setSelection(adapter.getPosition(sNazione));
	
						}	


				
						// Spinner stato
					  	cursor_Stations.close();
					  	cursor_Stations = dSTATIONS.fetchUniqueStato();

						if (cursor_Stations.getCount()>0) {
	
					        array_spinner_0=new String[cursor_Stations.getCount()+1];
					        
					        adapter = new ArrayAdapter<String>(context,R.layout.ww_spinner, array_spinner_0);
						  	spinnerState.setAdapter(adapter);
						  	
							iPos=0;
							array_spinner_0[iPos]="ALL";
							iPos++;
						    while (cursor_Stations.moveToNext()) {
					        	String wSt =cursor_Stations.getString(cursor_Stations.getColumnIndex("STATO")).trim();
					        	array_spinner_0[iPos]=wSt;
					            iPos++;
					        }
						  	spinnerState.setSelection(adapter.getPosition(sStato));
	
						}	

				
						// Spinner note
					  	cursor_Stations.close();
					  	cursor_Stations = dSTATIONS.fetchUniqueNote();

						if (cursor_Stations.getCount()>0) {
	
					        array_spinner_0=new String[cursor_Stations.getCount()+1];
					        
					        adapter = new ArrayAdapter<String>(context,R.layout.ww_spinner, array_spinner_0);
						  	spinnerNote.setAdapter(adapter);
						  	
							iPos=0;
							array_spinner_0[iPos]="ALL";
							iPos++;
						    while (cursor_Stations.moveToNext()) {
					        	String wSt =cursor_Stations.getString(cursor_Stations.getColumnIndex("NOTE")).trim();
					        	array_spinner_0[iPos]=wSt;
					            iPos++;
					        }
						  	spinnerNote.setSelection(adapter.getPosition(sNote));
	
						}	
					    
					} else {
			            // With no language rows, only the genre spinner is filled. prepare() still
			            // reaches bSuccess = true.
			            AlertDialog.Builder dlgAlert_1 = new AlertDialog.Builder(context);
			            dlgAlert_1.setMessage("Attention: Stations not dowloaded yet.");
			            dlgAlert_1.setTitle("EHI");
			            dlgAlert_1.setPositiveButton("OK", null);
			            dlgAlert_1.setCancelable(true);			    
			            dlgAlert_1.create().show();
					}
				} finally {
					// This closes whichever cursor is current. If an exception is thrown between
					// queries, that is the cursor that was in use.
					cursor_Stations.close();
				}
				
			  	bSuccess = true;
				
		  	} // Fine goOn
		  	
	  	} catch (Exception e) {
	  		// Any exception leaves bSuccess false, which makes onCreate finish the activity.
	  		e.printStackTrace();
	  	}
	  	
	  	return bSuccess;
	  
    }
    
    

    /** 
     * Called when the activity is starting. 
     */  
    @Override  
    public void onStart() {  
        super.onStart(); 
        
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		isActive = true;
    }  

    
    /** Called when the activity is closed. */
    @Override
    public void onStop() {
    	super.onStop();
    	
    	// Records this instance in WWApplication as the last activity stopped.
    	WWApplication.lastStopped = this;
        	
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

        isActive = false;
    }

    
    /** Called when the activity is closed. */
    @Override
    public void onDestroy() {
			
			// Saving here stores the choices however the activity ends, not only on a back press.
			saveChanges();
			
	    	isActive = false;
	    	isRunning = false;
			super.onDestroy();
      }
    

    @Override
	protected void onResume() {
	    super.onResume();
		// This call pairs with WWApplication.activityPaused() in onPause.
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
		
		saveChanges();
    	
    	// If SelectGenre is running, its current instance is finished and a new one is started
    	// before this screen closes.
    	if (SelectGenre.isRunning) {
	    	SelectGenre.activity.finish();

	    	Intent intent_btnGenres = new Intent(getApplicationContext(), SelectGenre.class);
		    startActivity(intent_btnGenres);
			
    	} 
    	
    	finish();
    }	

    
    
    /**
     * For each visible control it writes the current choice. Position 0 or the text "ALL" is
     * stored as an empty string; for example, country "ALL" writes "" and any other entry writes
     * its text. Hidden controls are skipped. After writing, it refreshes SelectRadio or starts it.
     */
    void saveChanges() {
    	
		try {
	    	SharedPreferences.Editor editor = myappPreferences.edit();
	    	
	    	if (spinnerGenre.getVisibility() == View.VISIBLE) {
		    	if (spinnerGenre.getSelectedItemPosition()==0 || spinnerGenre.getSelectedItem().toString().equals("ALL")) {
			    	editor.putString("FilterGenere", ""); 	    		
		    	} else {
			    	editor.putString("FilterGenere", spinnerGenre.getSelectedItem().toString()); 	    		
		    	}
	    	}
	    	
	    	if (spinnerLanguage.getVisibility() == View.VISIBLE) {
		    	if (spinnerLanguage.getSelectedItemPosition()==0 || spinnerLanguage.getSelectedItem().toString().equals("ALL")) {
			    	editor.putString("FilterLingua", ""); 	    		
		    	} else {
			    	editor.putString("FilterLingua", spinnerLanguage.getSelectedItem().toString()); 	    		
		    	}
	    	}

	    	
	    	if (spinnerArea.getVisibility() == View.VISIBLE) {
		    	if (spinnerArea.getSelectedItemPosition()==0 || spinnerArea.getSelectedItem().toString().equals("ALL")) {
			    	editor.putString("FilterArea", ""); 	    		
		    	} else {
			    	editor.putString("FilterArea", spinnerArea.getSelectedItem().toString()); 	    		
		    	}
	    	}

	    	
	    	if (spinnerCountry.getVisibility() == View.VISIBLE) {
		    	if (spinnerCountry.getSelectedItemPosition()==0 || spinnerCountry.getSelectedItem().toString().equals("ALL")) {
			    	editor.putString("FilterNazione", ""); 	    		
		    	} else {
			    	editor.putString("FilterNazione", spinnerCountry.getSelectedItem().toString()); 	    		
		    	}
	    	}

	          	
	    	if (spinnerState.getVisibility() == View.VISIBLE) {
		    	if (spinnerState.getSelectedItemPosition()==0 || spinnerState.getSelectedItem().toString().equals("ALL")) {
			    	editor.putString("FilterStato", ""); 	    		
		    	} else {
			    	editor.putString("FilterStato", spinnerState.getSelectedItem().toString()); 	    		
		    	}
	    	}
	    	
	    	if (spinnerNote.getVisibility() == View.VISIBLE) {
		    	if (spinnerNote.getSelectedItemPosition()==0 || spinnerNote.getSelectedItem().toString().equals("ALL")) {
			    	editor.putString("FilterNote", ""); 	    		
		    	} else {
			    	editor.putString("FilterNote", spinnerNote.getSelectedItem().toString()); 	    		
		    	}
	    	}
 	    	

	    	if (ratingBar.getVisibility() == View.VISIBLE) {
		    	// The float rating is truncated toward zero, so 3.5 stars is stored as 3.
		    	editor.putInt("FilterRating", (int) ratingBar.getRating());
	    	}

		  	
		  	// commit() writes synchronously, so the values are stored before SelectRadio is
		  	// notified or started below.
		  	editor.commit();
	    	
	    	
	    	// If SelectRadio is running, it is only told to refresh. Otherwise it is started, with
	    	// empty FILTER and VALUE extras, only when bOpenTunerAfter is set.
	    	if (SelectRadio.isRunning) {
	    		SelectRadio.notifyDataSetChanged(false);
				
	    	} else if (bOpenTunerAfter) {
	    		Intent intent_selectradio = new Intent(getApplicationContext(), SelectRadio.class);
	    		intent_selectradio.putExtra("FILTER", "");
	    		intent_selectradio.putExtra("VALUE", "");
	    		startActivity(intent_selectradio);
	   		}
	    	
    	} catch (Exception e) {
    		// If a visible spinner has no selected item, getSelectedItem() returns null and
    		// toString() throws. The catch then skips the commit, so nothing from this call is
    		// stored.
    		e.printStackTrace();
    	}
		
    }

    
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        
			SetLanguage.init(Avvio.context);

	        // layout1 is stacked vertically in portrait and horizontally in landscape. The null
	        // checks cover a call that arrives before onCreate has found it.
	        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	
	               if (layout1 != null) { 
	               layout1.setOrientation(LinearLayout.VERTICAL);
	                 }
	        }
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	
	                 if (layout1 != null) {
	                layout1.setOrientation(LinearLayout.HORIZONTAL);
	                 }
	        }
	 }
	        
   
}
