/*
 * Shows the alarm screen: it reads the station id, name, reminder and mode saved in the default
 * shared preferences, may ring a tone, and runs a countdown on a Handler that starts the station
 * through Tuner.playRadio when it reaches zero. Touching the alarm image while the tone rings
 * stops it and starts the station at once; any other touch closes the screen. The other button
 * opens the tuner through Avvio and finishes. The countdown Runnable, the touch listeners and
 * onDestroy all run on the main thread and share bKillTimer, bUserHasStoppedAlarm and
 * mMediaPlayer.
 */
package com.GarteNor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarteNor.PlayListParser.exception.JPlaylistParserException;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.xml.sax.SAXException;

public class AlarmReceiverActivity extends Activity {
	  private Handler customHandler = new Handler();
	  /**
	   * The first tick comes one second after onCreate and lowers this to 8. Ticks one to eight
	   * show timer8 down to timer1, and the ninth tick reaches 0 and starts the radio about nine
	   * seconds after the screen opens.
	   */
	  int iSecondiAttesa=9;
	  int IDRadio;
	  boolean  bUserHasStoppedAlarm=false;
	  boolean bBuzz;
	  /**
	   * Once true, the next tick returns without posting another one, which ends the countdown
	   * chain.
	   */
	  boolean  bKillTimer=false;
	  ImageView  imgAlarm;
	  TextView txtWillPlay;
	  ImageView btnGarteNor;
	  boolean active;
	  private MediaPlayer mMediaPlayer;
	    
	  LinearLayout layout;
	 
	   
	  Context context;
	  
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			context = this;
			
			try{
			Window window=Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			
			}
			catch(Exception e){e.printStackTrace();}
			
	        // requestWindowFeature must come before setContentView, because Android throws once
	        // content has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // These flags apply to this activity's own window, so the alarm appears over the lock
	        // screen and turns the display on.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                             |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
	                             |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
	                             WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                             |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
	                             |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	        setContentView(R.layout.alarm);
	        
	        TextView txtStationName=(TextView) findViewById(R.id.txtStationName);
	        TextView txtReminder=(TextView) findViewById(R.id.txtReminder);
	        TextView lblReminder=(TextView) findViewById(R.id.lblReminder);
	        
	        txtWillPlay=(TextView) findViewById(R.id.txtWillPlay);
	         btnGarteNor=(ImageView) findViewById(R.id.btnwwtuner);
	          imgAlarm=(ImageView)findViewById(R.id.imgAlarm);
	          
	          imgAlarm.setOnTouchListener(new View.OnTouchListener() {			
	  			@Override
	  			public boolean onTouch(View arg0, MotionEvent arg1) {
	  				// Only while a tone alarm is ringing and not yet stopped: the countdown is
	  				// killed, the tone stops, the station plays if one is set, and the view
	  				// switches to its playing state.
	  				if (bBuzz && !bUserHasStoppedAlarm){
	  					bKillTimer=true;
	  					mMediaPlayer.stop();
	  					   				
	  					if (IDRadio!=0) {
		  					try {
								Tuner.playRadio(IDRadio);
							} catch (SAXException e) {
								e.printStackTrace();
							} catch (JPlaylistParserException e) {
								e.printStackTrace();
							}
		  					}
	  					
	  					bUserHasStoppedAlarm=true;
	  					imgAlarm.setImageResource(R.drawable.btn_gartenor500);
	  					btnGarteNor.setVisibility(View.GONE);
	  					txtWillPlay.setVisibility(View.INVISIBLE);
	  				}
	  				else finish();
	  			 return false;
	  			}
	  		});
	          
	          btnGarteNor.setOnTouchListener(new View.OnTouchListener() {			
	  			@Override
	  			public boolean onTouch(View arg0, MotionEvent arg1) {
	             Avvio.OpenTuner();
	  				finish();
	  			 return false;
	  			}
	  		});
	          
			 SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				
			 // An id of 0 means no station, so the countdown and the touch handler skip playRadio.
			 IDRadio=myPrefs.getInt("IDRadio", 0);
			 txtStationName.setText(myPrefs.getString("StationName", ""));
			 String sReminder=myPrefs.getString("AlarmReminder", "");

			 if (sReminder.trim().equals("")){
				 txtReminder.setVisibility(View.GONE);
				 lblReminder.setVisibility(View.GONE);
				
			 }
			 else txtReminder.setText(sReminder);
			 
			 // Only mode 1 rings a tone; any other value gives a silent countdown.
			 bBuzz=myPrefs.getInt("AlarmHow", 0)==1;
			 
			 if (bBuzz) playSound(this);
			
			//Start the countdown
             customHandler.postDelayed(updateTimerThread, 1000);
            
            
	   }

    private void playSound(Context context){      
      
      // The tone of the previous call is released before a new one is made.
      if (mMediaPlayer != null) mMediaPlayer.release();
      try{
         
    	 mMediaPlayer = MediaPlayer.create(context, R.raw.alarm1);
        
         AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

         // With the alarm stream muted the player is created but not started; any exception,
         // including a null player from create, is caught and printed.
         if (audio.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
             mMediaPlayer.start();
         
      } catch (Exception e){
         System.out.println("OOPS");
      }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        WWApplication.lastStopped = this;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        active = false;
    }

    @Override
    public void onDestroy() {
        // A tick that is already queued sees this flag and stops without posting again.
        bKillTimer=true;
        if (mMediaPlayer != null) mMediaPlayer.release();
        super.onDestroy();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		WWApplication.activityResumed();

		try{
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

	
	/**
	 * Each tick lowers the counter and acts on its sign: positive shows that second's image and
	 * ticks again in 1 s; zero shows timer0, starts the station and waits 30 s; negative replays
	 * the tone every 30 s only while it is still unstopped.
	 */
	private Runnable updateTimerThread = new Runnable(){

        @Override
        public void run() {
        	if (!bKillTimer){
	        	iSecondiAttesa--;
	        	
        	// Below zero the tone, if used, is repeated until the user stops it; once stopped, or
        	// for a silent alarm, no further tick is posted.
        	if (iSecondiAttesa<0)   //Countdown over: repeat the sound every 30 seconds
			{    if (bBuzz && !bUserHasStoppedAlarm){
				playSound(context);
				customHandler.postDelayed(this, 30000);
				}
			}	
        	else  if (iSecondiAttesa>0)   //Countdown running: show the remaining seconds
			{    
				// The drawable name comes from the remaining seconds, so 5 resolves to
				// drawable/timer5 through getIdentifier.
				String sImage="drawable/timer"+String.valueOf(iSecondiAttesa);
				int imageResource = getResources().getIdentifier(sImage, null, getPackageName());				
			     imgAlarm.setImageResource(imageResource);
			    customHandler.postDelayed(this, 1000);
				
			}
			
			else
	        {    
				//Countdown reached zero: start the radio
				String sImage="drawable/timer"+String.valueOf(iSecondiAttesa);
				int imageResource = getResources().getIdentifier(sImage, null, getPackageName());				
			     imgAlarm.setImageResource(imageResource);
	        	// bUserHasStoppedAlarm stays false here, so with a tone the negative branch keeps
	        	// replaying it every 30 seconds after the station starts.
	        	if (IDRadio!=0) {
	        		try {
						Tuner.playRadio(IDRadio);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (JPlaylistParserException e) {
						e.printStackTrace();
					}
	        		imgAlarm.setImageResource(R.drawable.btn_gartenor500);
  					btnGarteNor.setVisibility(View.GONE);
  					txtWillPlay.setVisibility(View.INVISIBLE);
	        	}
	        	// This is posted even when IDRadio is 0, handing control to the negative branch 30
	        	// seconds later.
	        	customHandler.postDelayed(this, 30000);
	        }
        	}
        }

    };
	       
      
   
        
	
        @Override
        public void onConfigurationChanged(Configuration newConfig){
        	super.onConfigurationChanged(newConfig);
            
        	SetLanguage.init(Avvio.context);
           
            // layout is checked for null before use; orientations other than portrait or landscape
            // leave it unchanged.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && layout != null)
                {
        		layout.setOrientation(LinearLayout.VERTICAL);
                }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && layout != null)
                {
            	layout.setOrientation(LinearLayout.HORIZONTAL);
                }
        }
        
     
}
