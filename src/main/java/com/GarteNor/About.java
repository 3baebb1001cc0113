/*
 * Shows the about layout and switches layout1 between vertical and horizontal as the screen
 * rotates. On create and on resume it adds keyguard-dismiss, show-when-locked and turn-screen-on
 * flags to the window of Tuner.activity, printing and ignoring any exception. The lifecycle
 * callbacks report start and stop to Google Analytics, tell WWApplication when this screen is
 * resumed or paused, and record it in WWApplication.lastStopped on stop.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

public class About extends Activity {
    /**
     * isActive is true from onCreate or onStart until onStop or onDestroy; isRunning is true from
     * onCreate until onDestroy.
     */
    boolean isActive=false;
	boolean isRunning=false;
    LinearLayout layout;
    LinearLayout layout1;

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        isActive= true;
    }

    @Override
    public void onStop() {
        super.onStop();
        WWApplication.lastStopped = this;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        isActive= false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive= false;
        isRunning=false;
        System.gc();

    }

    @Override
    public void onBackPressed() { finish();}
	
    @Override
	protected void onResume() {
		super.onResume();
		
		WWApplication.activityResumed();

		try{
			// The flags go on the window of the static Tuner.activity, not on this activity's own
			// window; any exception there, such as a null reference, is printed and ignored.
			Window window=Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	
    @Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState); 
		
		try{
		Window window=Tuner.activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		}
		catch(Exception e){e.printStackTrace();}
		
		// Get the tracker
		WWApplication application = (WWApplication) getApplication(); 
			// The returned tracker is not kept.
			application.getTracker(WWApplication.TrackerName.APP_TRACKER);
		
		
		//Open Database
       DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));
		//Initialize the layout
		isRunning=true;
		isActive=true;
		System.gc();
		// The content view must be set before findViewById, which would otherwise return null;
		// layout1 is kept so onConfigurationChanged can change its orientation.
		setContentView(R.layout.about);
		 layout=(LinearLayout) findViewById(R.id.layout);
		 layout1=(LinearLayout) findViewById(R.id.layout1);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // SetLanguage.init is rerun with Avvio.context on every configuration change, before the
        // orientation check.
        SetLanguage.init(Avvio.context);
        // Orientations other than portrait or landscape leave layout1 unchanged, as does a null
        // layout1.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && layout1 != null)
        {
            layout1.setOrientation(LinearLayout.VERTICAL);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && layout1 != null)
        {
            layout1.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

}
