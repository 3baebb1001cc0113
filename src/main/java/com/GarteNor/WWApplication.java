/*
 * Holds app-wide static state: a cache of Google Analytics trackers, a visibility flag and two
 * switches that decide the volume of the player Avvio.WWMP. Activities call activityResumed and
 * activityPaused from their lifecycle methods. When WWMP exists, a resume sets it to full volume
 * if attiva is true, and a pause mutes it if attiva_back is false. disattivamusica and
 * attivamusica flip attiva and change the volume only while WWMP is playing.
 */
package com.GarteNor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

// The Application class is used to keep track of Google Analytics.
public class WWApplication extends Application {
	
  // Analytics property id used by the global tracker.
  private static final String PROPERTY_ID = "UA-00000000-0";

  public static int GENERAL_TRACKER = 0;
  
  // Tracker Name
  public enum TrackerName 
  {
		APP_TRACKER, // Tracker used only in this app.   
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.    
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
  }
 
  /**
   * Holds one tracker per TrackerName, filled lazily by getTracker.
   */
  static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
  private static boolean activityVisible;
  private static boolean attiva=true;
  private static boolean attiva_back=true;
  static MediaPlayer mp;
  public static Activity lastStopped;
  static Context context;
  static MediaPlayer change;
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
   }

  @Override
  public void onCreate() {
     super.onCreate();
	// Kept in the static context field so static code can reach the application context.
	context=getApplicationContext();

  }



  @Override
  public void onLowMemory() {
     super.onLowMemory();
     // Only requests a garbage collection; the runtime may ignore it.
     System.gc();                                                    
	}
  
  

 @Override
  public void onTerminate() {                                                     
     super.onTerminate();
  }
 
 
 
public static void DisattivaBackMusic()
{
	setAttiva_back(false);
}
public static void AttivaBackMusic()
{
	setAttiva_back(true);
}

/**
 * The argument is ignored; the result is the attiva flag.
 */
public static boolean getstasuonando(String chiamante)
{
	return attiva;
}



public static void disattivamusica()
{
	attiva=false;
		if (Avvio.WWMP!=null){
			if (Avvio.WWMP.isPlaying())
			{
				Avvio.WWMP.setVolume(0,0);
			}
		}
}



public static void attivamusica()
{
	attiva=true;
	if (Avvio.WWMP!=null){
		if (Avvio.WWMP.isPlaying())
		{
			Avvio.WWMP.setVolume(1,1);
		}
	}
}

public static boolean isActivityVisible() {
    return activityVisible;
}

public static void activityResumed() {
    activityVisible = true;
    if (Avvio.WWMP!=null){
		if (attiva)
		{
			Avvio.WWMP.setVolume(1, 1);
		}
	}
	
}

public static void activityPaused() {
    activityVisible = false;
    if (Avvio.WWMP!=null){
    	if (!isAttiva_back())
    	{
    		Avvio.WWMP.setVolume(0, 0);
    	}
	}
}

  /**
   * Synchronized, so concurrent first calls create only one tracker per name. APP_TRACKER and the
   * ecommerce tracker are built from XML configuration, GLOBAL_TRACKER from PROPERTY_ID, and later
   * calls return the cached instance.
   */
  synchronized Tracker getTracker(TrackerName trackerId) 
  {
		if (!mTrackers.containsKey(trackerId)) 
	    {
		    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		    Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
		            : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(PROPERTY_ID)
		            : analytics.newTracker(R.xml.e_commerce_tracker);
		       mTrackers.put(trackerId, t);
	    }
		return mTrackers.get(trackerId);
  }

public static boolean isAttiva_back() {
	return attiva_back;
}

public static void setAttiva_back(boolean attiva_back) {
	WWApplication.attiva_back = attiva_back;
}


  
}
