/*
 * Lets the user narrow a SHOUTcast station list by genre, sub-genre, station name and artist or
 * song. The filter values live in static fields of SHOUTcastTop500. This screen loads them into
 * its spinners and text boxes, writes each change back to them, saves all six to shared
 * preferences and asks SHOUTcastTop500 to refresh. Picking a genre starts a background load of its
 * sub-genres from the SHOUTcast API. SHOUTcastTop500 must prepare the adapters and genre lists
 * before this screen is created, because onCreate reads them directly.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SHOUTcastSearch extends Activity 
{
	
	/**
	 * Static references set in onCreate let other classes reach this screen and its widgets; they
	 * point at the most recently created instance.
	 */
	public static Activity activity;
	boolean active;
	SharedPreferences.Editor editor;
	SharedPreferences myappPreferences;
	LinearLayout layout;
	
	/**
	 * onCreate sets both flags to true, and nothing in this class sets them back.
	 */
	static boolean isActive = false;
	public static boolean isRunning = false;
	
	public static TextView txtTitle;
	
	public static Button btnSearch;
    public static Button btnReset;
    
    public static EditText editTextStation;
    public static EditText editTextArtistSong;
    
    static Spinner spinnerGenre;
    static Spinner spinnerSubGenre;
    
    public static Context context;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        try 
		{
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
        }

		WWApplication application = (WWApplication) getApplication();
		// Get tracker.
		application.getTracker(WWApplication.TrackerName.APP_TRACKER);
    	
    	// Database
    	DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

        context = this;
        activity = this;
       
        isActive = true;
        isRunning = true;
        System.gc();

       	// UpdateVars writes through this instance, which is the default preferences file of
       	// Avvio's main context.
       	myappPreferences = PreferenceManager.getDefaultSharedPreferences((Avvio.getContextMain()));
        
    	setContentView(R.layout.shoutcast_search);

        btnSearch = (Button)findViewById(R.id.btnSearch);
        btnReset = (Button)findViewById(R.id.btnReset);
        spinnerGenre = (Spinner)findViewById(R.id.spinnerGenre);
        spinnerSubGenre = (Spinner)findViewById(R.id.spinnerSubGenre);
        editTextStation = (EditText)findViewById(R.id.editTextStation);
        editTextArtistSong = (EditText)findViewById(R.id.editTextArtistSong);
              
    	// The spinners use SHOUTcastTop500's adapters and each starts on the stored genre or
    	// sub-genre name; a name that is not found falls back to position 0.
    	spinnerGenre.setAdapter(SHOUTcastTop500.dataAdapterGenre);
    	spinnerGenre.setSelection(getSpinnerIndex(spinnerGenre, SHOUTcastTop500.wGenre));
    	spinnerSubGenre.setAdapter(SHOUTcastTop500.dataAdapterSubGenre);
    	spinnerSubGenre.setSelection(getSpinnerIndex(spinnerSubGenre, SHOUTcastTop500.wSubGenre));
    	editTextStation.setText(SHOUTcastTop500.wStation);
    	editTextArtistSong.setText(SHOUTcastTop500.wArtistSong);
  	
    	txtTitle = (TextView) findViewById(R.id.txtTitle);
        
    	// The title follows the current SHOUTcastTop500 mode; for any other mode string it keeps
    	// the text from the layout.
    	if (SHOUTcastTop500.sMode.equals("Top500"))
    	{
    		txtTitle.setText(getResources().getString(R.string.SHOUTcast_Top_500));
    	}
    	else if (SHOUTcastTop500.sMode.equals("SHOUTcastKeyWords"))
    	{
    		txtTitle.setText(getResources().getString(R.string.SHOUTcastKeyWords));
    	}
    	else if (SHOUTcastTop500.sMode.equals("SHOUTcastByGenre"))
    	{
    		txtTitle.setText(getResources().getString(R.string.SHOUTcastByGenre));
    	}
    	else if (SHOUTcastTop500.sMode.equals("SHOUTcastByNowPlaying"))
    	{
    		txtTitle.setText(getResources().getString(R.string.SHOUTcastNowPlaying));
    	}
    	
    	// EventHandler Spinner
    	spinnerGenre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	    @Override
    	    public void onItemSelected(AdapterView<?> parent,
    	        View view, int pos, long id) 
    	    {
    	    	// While bPreparingGenres is set, one selection event passes without loading
    	    	// sub-genres, and the flag is cleared after that event either way, so the next
    	    	// real pick does load them.
    	    	if (pos >= 0) 
    	    	{
    	    		if (!SHOUTcastTop500.bPreparingGenres)
    	    		{
	    				Object item = parent.getItemAtPosition(pos);
	    				SHOUTcastTop500.wGenre = item.toString();
	    				// The ID is taken from listGenres at the same position, so that list must
	    				// be in the same order as the adapter's items.
	    				SHOUTcastTop500.wGenreID = SHOUTcastTop500.listGenres.get(pos).Id;
			    	    UpdateVars();
	    				 
	    				SHOUTcastTop500.taskSubGenre = new SHOUTcastTop500.AsyncLoadSubGenres();
	    				// The request asks the API, in XML, for the secondary genres whose parent
	    				// is the chosen genre ID.
	    				String URL = "http://api.shoutcast.com/genre/secondary?parentid=" + SHOUTcastTop500.wGenreID + "&k=YOUR_SHOUTCAST_API_KEY&f=xml";
	
	    				// From Honeycomb on, execute runs tasks one after another, so the thread
	    				// pool lets this load run alongside other tasks; older versions use plain
	    				// execute.
	    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	    				{
	    					SHOUTcastTop500.taskSubGenre.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL );
	    				} 
	    				else 
	    				{
	    					SHOUTcastTop500.taskSubGenre.execute(URL );
	    				}
    	    		}
    	    		
    	    		SHOUTcastTop500.bPreparingGenres = false;

    	    	}
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> arg0) 
    	    {
    	    }
    	});
    	
    	// EventHandler Spinner
    	spinnerSubGenre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	    @Override
    	    public void onItemSelected(AdapterView<?> parent,
    	        View view, int pos, long id) 
    	    {
    	    	if (pos >= 0) 
    	    	{
    	    		Object item = parent.getItemAtPosition(pos);
    	    		SHOUTcastTop500.wSubGenre = item.toString();
    	    		// The same positional rule as the genre list applies: listSubGenres must match
    	    		// the order of the sub-genre adapter.
    	    		SHOUTcastTop500.wSubGenreID = SHOUTcastTop500.listSubGenres.get(pos).Id;
    	    		UpdateVars();
    	    	}
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> arg0) 
    	    {
    	    }
    	});
    	
    	btnSearch.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				SHOUTcastTop500.wStation = editTextStation.getText().toString();
				SHOUTcastTop500.wArtistSong = editTextArtistSong.getText().toString();
        		UpdateVars();
        		// Finishing leads to onStop, which reads the two text boxes again and calls
        		// UpdateVars a second time.
        		SHOUTcastSearch.this.finish();
			}
		});
    	
    	btnReset.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				// Moving the spinners to position 0 raises their selection listeners afterwards,
				// which can rewrite the genre fields from the item at that position and, for the
				// genre spinner, start a sub-genre load.
				spinnerGenre.setSelection(0);
				spinnerSubGenre.setSelection(0);
				editTextStation.setText("");
				editTextArtistSong.setText("");
				SHOUTcastTop500.wGenre = "ALL";
				SHOUTcastTop500.wGenreID = "0";
				SHOUTcastTop500.wSubGenre = "ALL";
				SHOUTcastTop500.wSubGenreID = "0";
				SHOUTcastTop500.wStation = "";
				SHOUTcastTop500.wArtistSong = "";
				UpdateVars();
			}
		});
    	
    }

	/**
	 * Saves the six filter fields under their SHOUTcast_ keys with a synchronous commit, then
	 * calls SHOUTcastTop500.refresh so the list reflects them; every change on this screen passes
	 * through here.
	 */
	void UpdateVars()
	{
		editor = myappPreferences.edit();
		
		editor.putString("SHOUTcast_genre", SHOUTcastTop500.wGenre);
		editor.putString("SHOUTcast_genreID", SHOUTcastTop500.wGenreID);
		editor.putString("SHOUTcast_subgenre", SHOUTcastTop500.wSubGenre);
		editor.putString("SHOUTcast_subgenreID", SHOUTcastTop500.wSubGenreID);
		editor.putString("SHOUTcast_Station", SHOUTcastTop500.wStation);
		editor.putString("SHOUTcast_ArtistSong", SHOUTcastTop500.wArtistSong);
		
		editor.commit(); 


		SHOUTcastTop500.refresh();
	}
	
    @Override
    public void onStart()
	{
    	super.onStart();
    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    	
    	active = true;
	}

	
    @Override
	public void onStop()
	{
    	// Text that was typed but not confirmed with Search is still saved, because the fields are
    	// copied and stored before the superclass stops.
    	SHOUTcastTop500.wStation = editTextStation.getText().toString();
		SHOUTcastTop500.wArtistSong = editTextArtistSong.getText().toString();
		UpdateVars();
    	
    	super.onStop();
    	WWApplication.lastStopped = this;
    	
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    
	    active = false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume() 
	{
		
		super.onResume();
		
		WWApplication.activityResumed();

		
		
		try {
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
	 
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		WWApplication.activityPaused();	
	} 
	
    @SuppressWarnings("deprecation")
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
       super.onConfigurationChanged(newConfig);
       
    	// The language is applied again on every configuration change; layout is changed only when
    	// it has been set, and it is null otherwise.
    	SetLanguage.init(Avvio.context);
    	
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	if (layout != null)
        	{
        		layout.setOrientation(LinearLayout.VERTICAL);
        	}
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	if (layout != null)
        	{
        		layout.setOrientation(LinearLayout.HORIZONTAL);
        	} 
        }
    }
	
	/**
	 * Returns the last position whose item equals the text, or 0 when none does: with items ALL,
	 * Rock, Pop and the text Pop it returns 2, and with the text Jazz it returns 0.
	 */
	private static int  getSpinnerIndex(Spinner spinner, String myString)
	{
	
	    int index = 0;
	
	    for (int i=0;i<spinner.getCount();i++){
	        if (spinner.getItemAtPosition(i).equals(myString)){
	            index = i;
	        }
	    }
	    
	    return index;
	
	 }

}
