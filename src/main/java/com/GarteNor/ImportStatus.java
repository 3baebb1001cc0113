/*
 * Shows live import progress by polling shared state. onCreate starts an ImportStatusShow thread
 * that posts a message every 100 ms to a HandlerImportStatusShow. The handler copies fields of
 * Avvio.thr into TextViews that onCreate stores in static fields. The restart button only sets
 * Avvio.thr.bRestart, and onDestroy sets bExitThread to end the polling.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class ImportStatus extends Activity {
	boolean active;

	 LinearLayout layout;
	 /**
	  * Static so that the static handler class can reach the views without an activity reference;
	  * they hold the views of the most recently created activity.
	  */
	 public static TextView txtUpdating;
	 public static Context context;
	 public static ImportStatusShow thr;
	 public static TextView textViewGeneriLoaded;
	 public static TextView textViewImportingGenre;
	 public static TextView textViewProcessingGenre;
	 public static TextView textViewProcessingStation;
	 public static TextView textViewImportedStations;
	 
	    @Override
		public void onStart() {
		    super.onStart();
		    GoogleAnalytics.getInstance(this).reportActivityStart(this);
		    active=true;
		}

		@Override
		public void onStop() {
		    super.onStop();
		    WWApplication.lastStopped=this;
		    GoogleAnalytics.getInstance(this).reportActivityStop(this);
		    active=false;
		}
	 	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			try {
					Window mWindow=Tuner.activity.getWindow();
					mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			    	mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WWApplication application = (WWApplication) getApplication();
		    application.getTracker(WWApplication.TrackerName.APP_TRACKER);

			DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));
			System.gc();
			
			context=this;

	        // Created in onCreate, so the handler binds to the main thread's looper and
	        // handleMessage may update views.
	        Handler mHandler = new HandlerImportStatusShow();

 			// Starting the poll before the views are looked up works because its messages are
 			// queued to this thread and are handled only after onCreate returns.
 			thr = new ImportStatusShow(mHandler);
			thr.start();

			setContentView(R.layout.import_status);
	        layout=(LinearLayout)findViewById(R.id.layout);
	        setTitle(R.string.IMPORT_STATUS);

	        Button buttonRestart=(Button)findViewById(R.id.buttonRestart);
	        txtUpdating=(TextView)findViewById(R.id.txtUpdating);
	        textViewGeneriLoaded=(TextView)findViewById(R.id.textViewGeneriLoaded);
	        textViewImportingGenre=(TextView)findViewById(R.id.textViewImportingGenre);
	        textViewProcessingGenre=(TextView)findViewById(R.id.textViewProcessingGenre);
	        textViewProcessingStation=(TextView)findViewById(R.id.textViewProcessingStation);
	        textViewImportedStations=(TextView)findViewById(R.id.textViewImportedStations);
	        
	        buttonRestart.setOnClickListener(new View.OnClickListener() {
	                @Override
					public void onClick(View v) {
	                	// Only raises the flag on Avvio.thr; the handler then shows the
	                	// full-update text whenever that flag is set and no update is running.
	                	Avvio.thr.bRestart=true;
	                }
	        });
	    }
	 	@Override
		protected void onResume() {
	 		super.onResume();

	 		WWApplication.activityResumed();

		 	try {
					Window mWindow=Tuner.activity.getWindow();
					mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			    	mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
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
		public void onDestroy() {
			super.onDestroy();
			// Ends the 100 ms polling loop, which otherwise keeps posting to the handler after the
			// activity is gone.
			thr.bExitThread=true;
		}
		@Override
		public void onBackPressed() {
			finish();
		}
		public static class HandlerImportStatusShow extends Handler{

	        @Override
	        public void handleMessage(Message mesg) {
	        	// Nothing changes until Avvio.thr exists. While an update runs, the genre and
	        	// station names are shown; otherwise they are cleared. The counters and current
	        	// genre refresh in both cases, and bCleaningDatabase overrides the station line.
	        	if (Avvio.thr!=null){
		        	if (Avvio.thr.bUpdating){
		            	txtUpdating.setText(R.string.Update_in_progress);
		            	textViewImportingGenre.setText(Avvio.thr.ImportingGenre);
		            	textViewProcessingStation.setText(Avvio.thr.ProcessingStation);
		        	} else {
		        		if (Avvio.thr.bRestart) txtUpdating.setText(R.string.Full_Update);
		        		else
			        		txtUpdating.setText("");
		        		
		            	textViewImportingGenre.setText("");
		            	textViewProcessingStation.setText("");
		        	}
		        	textViewGeneriLoaded.setText(String.valueOf(Avvio.thr.GeneriLoaded));
		        	textViewProcessingGenre.setText(Avvio.thr.ProcessingGenre);
		        	textViewImportedStations.setText(String.valueOf(Avvio.thr.ImportedStations));
		        	if (Avvio.thr.bCleaningDatabase) textViewProcessingStation.setText("Compacting database");
	        	}
	        }

	    }
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			       super.onConfigurationChanged(newConfig);
			       SetLanguage.init(Avvio.context);
		           // Portrait stacks the layout's children vertically and landscape puts them side
		           // by side; a null layout is skipped.
		           if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		            	if (layout!=null) layout.setOrientation(LinearLayout.VERTICAL);
		            } 

		            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    	    	if (layout!=null) layout.setOrientation(LinearLayout.HORIZONTAL);
		            }
			}		
		
}
