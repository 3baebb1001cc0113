/*
 * Shows every genre with a check mark and lets the user enable or disable genres one at a time or
 * all at once, and switch the EnableWMA preference. Each change is written straight to the Generi
 * table through D_Generi. After a change, the bUpdatesComplete flag on Avvio.thr is cleared and
 * cursorGeneri is requeried so the list redraws from the same cursor. The screen will not close
 * while no genre is enabled: onCreate and onBackPressed both scan the table and call
 * askForOneGenre, and the back-press case also offers to quit the app.
 */
package com.GarteNor;

import Database.D_Generi;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SelectEnableGenre extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	 	    
	    try {
  		    // The keyguard and screen-on flags go on the window of Tuner.activity, not on this
  		    // activity's window; if that call fails, for example because Tuner.activity is null,
  		    // the error is only printed.
  		    Window window = Tuner.activity.getWindow();
   		    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    }catch (Exception e) {e.printStackTrace();}
	    
		((WWApplication)getApplication()).getTracker(WWApplication.TrackerName.APP_TRACKER);
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		context = this; 
		activity = this;		
		isActive = true;
				
		// Opened with Avvio.context rather than this activity, and kept in a field so the click
		// listeners below can reuse the same connection.
		DGENERI = new D_Generi(Avvio.context);
		
		try {

			// Any exception from opening or querying jumps to the catch at the end, which finishes
			// the activity.
			DGENERI.open();
			
			cursorGeneri = DGENERI.getAllGenres();

			// With zero genres no layout is set and no listeners are attached, so the activity
			// shows an empty window.
			if (cursorGeneri.getCount() > 0) {
				setContentView(R.layout.select_enable_genre_head);
			
				layout = (LinearLayout) findViewById(R.id.layout);		
				Button btnSelezionaTuttiGeneri=findViewById(R.id.btnselectgeneri);
				Button btnDeSelezionaTuttiGeneri=findViewById(R.id.btndeselectgeneri);
				Button btnWMA=findViewById(R.id.btnWMA);
				
				boolean bEnableWMA = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EnableWMA", false);
				// The label names the action a tap will perform: WMA_Disable while the preference
				// is on, WMA_Enable while it is off.
				if (bEnableWMA) btnWMA.setText(com.GarteNor.R.string.WMA_Disable);
				else btnWMA.setText(com.GarteNor.R.string.WMA_Enable);
			
				//Popola la lista dei generi
				listView = findViewById(R.id.list);
		
				String[] from = new String[] { "GENERE" };
				int[] to = new int[] { R.id.txtGenere };
		
				// The adapter's constructor uses only the context and the cursor; the layout, from
				// and to arguments are ignored. Because the adapter wraps cursorGeneri itself,
				// each requery() below refreshes the rows in place.
				SelectEnableGenreAdapter = new SelectEnableGenreAdapter(context,
						android.R.layout.simple_list_item_1, cursorGeneri, from, to);
	    	
				//Attiva/disattiva il genere selezionato
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ProgressDialog progressDialog = new ProgressDialog(context);
						progressDialog.setMessage("Updating...");
						progressDialog.show();

						// The genre is read from the tapped row's text rather than from the cursor
						// position, then looked up again by name.
						TextView txtGenere=view.findViewById(R.id.txtGenere);
						String sGenere=txtGenere.getText().toString();
			
						// sqlEscapeString quotes the value and doubles any apostrophes, so
						// Rock'n'Roll becomes 'Rock''n''Roll' and stays a valid literal.
						Cursor cursor_generi=DGENERI.fetchAllGeneri("GENERE=" + DatabaseUtils.sqlEscapeString(sGenere));
						if (cursor_generi.getCount() > 0) {
							cursor_generi.moveToNext();
							// The last argument flips the ENABLED state: 0 when the row was
							// enabled, 1 when it was disabled. ID, GENERE and NRFILES are passed
							// back unchanged.
							if (cursor_generi.getInt(cursor_generi.getColumnIndex("ENABLED")) != 0) {
								DGENERI.updateGenere(	cursor_generi.getInt(cursor_generi.getColumnIndex("ID")),
														cursor_generi.getString(cursor_generi.getColumnIndex("GENERE")),
														cursor_generi.getInt(cursor_generi.getColumnIndex("NRFILES")),
														0, 0);
					  	    }else {
								DGENERI.updateGenere(cursor_generi.getInt(cursor_generi.getColumnIndex("ID")),
											   		 cursor_generi.getString(cursor_generi.getColumnIndex("GENERE")),
											   		 cursor_generi.getInt(cursor_generi.getColumnIndex("NRFILES")),
											   		 0, 1);
			  			}
			
							// The flag is cleared and the list refreshed only when a matching row
							// was found and updated.
							Avvio.thr.bUpdatesComplete=false;
							cursorGeneri.requery();
			
					    }
					    cursor_generi.close();        
					
					    if (progressDialog.isShowing()) progressDialog.dismiss();
					}

				});
    
				listView.setAdapter(SelectEnableGenreAdapter);
		    
				//Attiva TUTTI i generi
				btnSelezionaTuttiGeneri.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The statement enables every row at once. moveToFirst is called before
						// close, so the returned cursor is read once.
						Cursor cursor=DGENERI.QueryExecute("UPDATE Generi SET IMPORTEDFILES=0, ENABLED=1");
						cursor.moveToFirst();
						cursor.close();                  
					
						Avvio.thr.bUpdatesComplete=false;
						cursorGeneri.requery();
					}
				});
		    
				//Disattiva TUTTI i generi
				btnDeSelezionaTuttiGeneri.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The statement disables every row. After this, a back press is blocked
						// until at least one genre is enabled again.
						Cursor cursor=DGENERI.QueryExecute("UPDATE Generi SET IMPORTEDFILES=0, ENABLED=0");
						cursor.moveToFirst();
						cursor.close();           
					
						Avvio.thr.bUpdatesComplete=false;
						cursorGeneri.requery();
					}
				});
				
				//Attiva/Disattiva la sezione dedicata ai file WMA
				btnWMA.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The current value is read from preferences rather than from the button
						// text, and the label is then set to the opposite action.
						SharedPreferences myappPreferences = PreferenceManager.getDefaultSharedPreferences(SelectEnableGenre.context);
				    
						boolean bEnableWMA = myappPreferences.getBoolean("EnableWMA", false);
						SharedPreferences.Editor editor = myappPreferences.edit();
				
						if (bEnableWMA) {
							editor.putBoolean("EnableWMA", false);
							btnWMA.setText(com.GarteNor.R.string.WMA_Enable);
						} else {
							editor.putBoolean("EnableWMA", true);
							btnWMA.setText(com.GarteNor.R.string.WMA_Disable);
						}			
									 				
						// commit writes synchronously, so the new value is stored before the
						// handler returns.
						editor.commit();		
					}
				});
		    
		    
			    //
			    // Verifica se tutti i generi sono disattivi.
	    		// In tal caso fa' eseguire una finestra di dialogo che informa che almeno un genere deve essere impostato come 
	    		// attivo oppure si può uscire da whiteWave. 
			    //
				boolean bAskForOneGenre=true;
			    // Any single row with a nonzero ENABLED value clears bAskForOneGenre. A table with
			    // all rows disabled leaves it true.
			    Cursor cursor=DGENERI.fetchAllGeneri();
			    
			    while (cursor.moveToNext()) {
				    if (cursor.getInt(cursor.getColumnIndex("ENABLED"))!=0) {
				        bAskForOneGenre=false;
				    }
			    }
			    cursor.close();
			    
			    if (bAskForOneGenre) {
			    	// true shows only the OK button, so on entry the user is told but not offered
			    	// the exit.
			    	askForOneGenre(true);
			    }
			}
		}catch(Exception ex) {  
		    ex.printStackTrace();
		    finish();  
		}  
	}

	/**
	 * Set in onStart and cleared in onStop, so it follows visibility. isActive instead follows
	 * creation and leaving.
	 */
	boolean active;
  	
	D_Generi DGENERI;
	
	ProgressDialog progressDialog;
  

	static Context context;
	static Activity activity;
	static boolean bModificatoSelezione=false;
	Cursor cursorGeneri;

  	static SelectEnableGenreAdapter SelectEnableGenreAdapter;
  	ListView listView;
  
  	LinearLayout layout;


  	
  	/**
  	 * Set true in onCreate. Cleared in onDestroy, on a successful back press and by the dialog's
  	 * Exit button.
  	 */
  	public static boolean isActive=false;
  
  	@Override
  	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    active=true;
  	}
	  
  	@Override
	public void onStop() {
	    super.onStop();

	    // The stopped activity is recorded on the application object.
	    WWApplication.lastStopped = this;

	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    active=false;
  	}

  	
  
  	@Override
  	public void onDestroy() {
	    isActive=false;
	    super.onDestroy();
	    // Closes the cursor that the adapter and the listeners share.
	    cursorGeneri.close();
	    cursorGeneri=null;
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
  	 * Leaves only if at least one genre is enabled. The cursor is closed in the finally block even
  	 * if the scan throws.
  	 */
  	public void onBackPressed() {
	    Cursor cursor=DGENERI.fetchAllGeneri();
	    boolean bAskForOneGenre=true;
	    
	    try {
	    	if (cursor.getCount() > 0) {
	    		//Verifica se tutti i generi sono disattivi.
	    		//In tal caso fa' eseguire una finestra di dialogo che informa che almeno un genere deve essere impostato come 
	    		//attivo oppure si puo' uscire da whiteWave. 
	    		while (cursor.moveToNext()) {
	    			if (cursor.getInt(cursor.getColumnIndex("ENABLED"))!=0) {
	    				bAskForOneGenre=false;
	    			}
	    		}
	    	}
	    }finally {
	    	cursor.close();
	    }
	    	    
    	if (!bAskForOneGenre) {
    		
    	    //Ha settato le preferenze correttamente
	    	//Se sono stati modificati dei dati, si rinfrescano i dati globali
	    	if (bModificatoSelezione) Avvio.thr.bUpdatesComplete=false; 
		
		    isActive=false;
	    	
		    // Before this screen closes, the Filter screen is asked to prepare if it is running,
		    // and the tuner is opened if it is not running.
		    if (Filter.isRunning) Filter.prepare();
		    
		    if (!Tuner.isRunning) Avvio.OpenTuner();
		    			
		    finish();
	    } else {
		    askForOneGenre(false);
	    }
  	}  

  
  	/**
  	 * With bSingleChoice true, the dialog has only OK, which just dismisses it. With false it adds
  	 * an Exit button.
  	 */
  	void askForOneGenre(boolean bSingleChoice) {
	    AlertDialog.Builder builder1 = new AlertDialog.Builder(context); 
	    builder1.setMessage(context.getText(com.GarteNor.R.string.You_must_select_at_least_one_genre));
	    builder1.setCancelable(true);
	    builder1.setPositiveButton(
	        "OK",
	        new DialogInterface.OnClickListener() {
	    
	        	public void onClick(DialogInterface dialog, int id) {
	        		dialog.cancel();
	        	}
	        });
	        
	    if (!bSingleChoice) {
	    
	        builder1.setNegativeButton(context.getString(R.string.Exit),
	            new DialogInterface.OnClickListener() {
	          
	                public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                isActive=false;
		                // Exit finishes Avvio.activity and this activity, then ends the process.
		                Avvio.activity.finish();
		                SelectEnableGenre.this.finish();
		                System.exit(0);
		                android.os.Process.killProcess(android.os.Process.myPid());
		              	  
	                }
                });
	    }	        

	    AlertDialog alert11 = builder1.create();
	    alert11.show();
  	}


 
  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
        // Language settings are applied again on every configuration change, using Avvio.context.
        SetLanguage.init(Avvio.context);
	    
	    // Checks the orientation of the screen
	    //N.B. E' necessario dichiarare android:configChanges nel file AndroidManifest.xml per gestire questo evento.
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {}
	    
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {}

  	}
  
  

}
