/*
 * Shows and edits one stored alarm slot, chosen by the integer extra Index; the slot's values live
 * in default shared preferences under keys that end with that index. onCreate loads the slot into
 * the views and the Calendar c. The date and time buttons edit c through picker dialogs, and each
 * one moves a past time to 30 seconds from now. Set writes c and the radio choices back to
 * preferences and schedules a broadcast to AlarmReceiver through AlarmManager, once, daily or
 * weekly. Delete zeroes the same keys and cancels that broadcast, and both buttons then call
 * Stored_Alarm.Aggiorna and finish the activity.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class Stored_Alarm_Detail extends Activity implements View.OnClickListener {

    /**
     * Seed values for the date and time dialogs, copied from c just before each dialog opens.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * The alarm moment being edited; it is loaded in onCreate, changed by both picker callbacks
     * and read when the alarm is set, so every view of the time goes through this one instance.
     */
    Calendar c = Calendar.getInstance();
    /**
     * Slot number from the Index extra; it ends every preference key (3 gives AlarmDate3) and
     * offsets the PendingIntent request code.
     */
    int index;
    /**
     * Read from Stored plus index, 0 when missing, and sent to AlarmReceiver as the IDRadio extra.
     */
    int IDRadio;
    LinearLayout layout;
    Button btnDelete;
    Button btnSetAlarm;
    TextView txtNomeRadio;
    ImageButton btnCalendar;
    ImageButton btnTimePicker;
    TextView 	txtDate;
    TextView 	txtTime;
    String NomeRadio="";
    SharedPreferences myappPreferences;
    RadioGroup rgWhen;
    RadioGroup rgHow;
    RadioButton radio0;
    RadioButton radio1;
    RadioButton radio2;
    RadioButton radio10;
    RadioButton radio11;
    ImageView imgNumber;
    MultiAutoCompleteTextView txtReminder;
    /**
     * True between onStart and onStop.
     */
    boolean active;
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        WWApplication application = (WWApplication) getApplication();
        application.getTracker(WWApplication.TrackerName.APP_TRACKER);
        // Initializes DatabaseManager with a helper built on Avvio.context.
        DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));
        
        // The window flags go to the window of Tuner.activity; any exception here is printed and
        // onCreate carries on.
        try{
			Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    	window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    	window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		setContentView(R.layout.stored_alarm_detail);
        
        
        
        layout=(LinearLayout) findViewById(R.id.layout);
        
        btnCalendar = (ImageButton) findViewById(R.id.btnCalendar);
        btnTimePicker = (ImageButton) findViewById(R.id.btnTimePicker);
        btnDelete=(Button) findViewById(R.id.btnDelete);
        btnSetAlarm=(Button) findViewById(R.id.btnSetAlarm);
        
        
        txtNomeRadio=(TextView) findViewById(R.id.txtNomeRadio);
        txtDate=(TextView) findViewById(R.id.txtDate);
 	   	txtTime=(TextView) findViewById(R.id.txtTime);
 	   	
 	   	txtReminder=(MultiAutoCompleteTextView) findViewById(R.id.txtReminder);
 	   	
        btnCalendar.setOnClickListener(this);
        btnTimePicker.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSetAlarm.setOnClickListener(this);
        
		rgWhen=(RadioGroup) findViewById(R.id.rgWhen);
        radio0=(RadioButton) findViewById(R.id.radio0);
        radio1=(RadioButton) findViewById(R.id.radio1);
        radio2=(RadioButton) findViewById(R.id.radio2);
        
        rgHow=(RadioGroup) findViewById(R.id.rgHow);
        radio10=(RadioButton) findViewById(R.id.radio10);
        radio11=(RadioButton) findViewById(R.id.radio11);
        
        // getExtras() must return non-null, or this line throws; a missing Index key yields 0.
        index = getIntent().getExtras().getInt("Index");
        
        imgNumber=(ImageView) findViewById(R.id.imgNumber);
        myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
        NomeRadio=myappPreferences.getString("StoredName" + index, "");
        txtNomeRadio.setText(NomeRadio);
        IDRadio=myappPreferences.getInt("Stored" + index, 0);
        
        // A stored date of 0 marks an empty slot, so the editor starts from the current time
        // instead.
        if (myappPreferences.getLong("AlarmDate" + index, 0)==0)
        {
        	long time = System.currentTimeMillis();
        	
        	c.setTimeInMillis(time);
        }
        else
        {
        	c.setTimeInMillis(myappPreferences.getLong("AlarmDate" + index, 0));
        }
        
        txtDate.setText(DateFormat.getDateInstance().format(new Date(c.getTimeInMillis())));
        txtTime.setText(DateFormat.getTimeInstance().format(new Date(c.getTimeInMillis())));
        
        // AlarmWhen values 1, 2 and 3 check radio0, radio1 and radio2, which onClick schedules as
        // once, daily and weekly; 0 or any other value leaves the group as the layout set it.
        switch (myappPreferences.getInt("AlarmWhen" + index, 0))
        {
        	case 1:{
        		radio0.setChecked(true);
        		break;
        	}
        	case 2:{
        		radio1.setChecked(true);
        		break;
        	}
        	case 3:{
        		radio2.setChecked(true);
        		break;
        	}
        }
        
        // AlarmHow 1 or 2 checks radio10 or radio11; any other value checks neither.
        switch (myappPreferences.getInt("AlarmHow" + index, 0))
        {
        	case 1:{
        		radio10.setChecked(true);
        		break;
        	}
        	case 2:{
        		radio11.setChecked(true);
        		break;
        	}
        }
        
        // Indexes 1 to 9 pick a numbered drawable; any other index keeps the layout's image.
        switch (index)
        {
        	case 1:imgNumber.setImageResource(R.drawable.s1);break;
        	case 2:imgNumber.setImageResource(R.drawable.s2);break;
        	case 3:imgNumber.setImageResource(R.drawable.s3);break;
        	case 4:imgNumber.setImageResource(R.drawable.s4);break;
        	case 5:imgNumber.setImageResource(R.drawable.s5);break;
        	case 6:imgNumber.setImageResource(R.drawable.s6);break;
        	case 7:imgNumber.setImageResource(R.drawable.s7);break;
        	case 8:imgNumber.setImageResource(R.drawable.s8);break;
        	case 9:imgNumber.setImageResource(R.drawable.s9);break;
        }
        txtReminder.setText(myappPreferences.getString("AlarmReminder" + index, ""));
    }
    
    
    
    /**
     * Compares v with each button in turn; the picker buttons only change c and the labels, while
     * Delete and Set write preferences, change AlarmManager and close the activity.
     */
    @Override
    public void onClick(View v) {
    	if (v == btnCalendar){
    		long time = System.currentTimeMillis(); 
        	
        	// A past time is moved to now plus 30000 ms so the dialog opens on a moment that can
        	// still fire; a stored time from yesterday becomes 30 seconds from now. Both labels
        	// are refreshed because the date can change too.
        	if (c.getTimeInMillis()<time)
        	{
        		c.setTimeInMillis(time+30000);
        		txtDate.setText(DateFormat.getDateInstance().format(new Date(c.getTimeInMillis())));
    	        txtTime.setText(DateFormat.getTimeInstance().format(new Date(c.getTimeInMillis())));
        	}
    		
    		// Read the currently selected date
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            
            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Keeps the hour, minute and second already in c and replaces only the date.
					c.set(year, monthOfYear, dayOfMonth, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
					
					long time = System.currentTimeMillis(); 
		        	
		        	// A past day, or today with an hour that has gone by, falls back to now plus
		        	// 30 seconds; both labels are refreshed because the clamp can also move the
		        	// time.
		        	if (c.getTimeInMillis()<time)
		        	{
		        		c.setTimeInMillis(time+30000);
		        		txtDate.setText(DateFormat.getDateInstance().format(new Date(c.getTimeInMillis())));
		    	        txtTime.setText(DateFormat.getTimeInstance().format(new Date(c.getTimeInMillis())));
		        	}
		            //Display Selected date in textbox
		            txtDate.setText(DateFormat.getDateInstance().format(new Date(c.getTimeInMillis())));

				}
			}, mYear, mMonth, mDay);
            dpd.show();

    	}
    	if (v == btnTimePicker){
    		
    		long time = System.currentTimeMillis(); 
        	
        	if (c.getTimeInMillis()<time)
        	{
        		c.setTimeInMillis(time+30000);
        		txtDate.setText(DateFormat.getDateInstance().format(new Date(c.getTimeInMillis())));
    	        txtTime.setText(DateFormat.getTimeInstance().format(new Date(c.getTimeInMillis())));
        	}
        	
    		// Read the currently selected time
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
            
            // Launch Time Picker Dialog
            TimePickerDialog tpd = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Seconds are reset to 0, so a picked 07:30 fires at 07:30:00.
					c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);

					long time = System.currentTimeMillis(); 
		        	
		        	if (c.getTimeInMillis()<time)
		        	{
		        		c.setTimeInMillis(time+30000);
		        		txtDate.setText(DateFormat.getDateInstance().format(new Date(c.getTimeInMillis())));
		    	        txtTime.setText(DateFormat.getTimeInstance().format(new Date(c.getTimeInMillis())));
		        	}
					
		            //Display Selected time in textbox
					txtTime.setText(DateFormat.getTimeInstance().format(new Date(c.getTimeInMillis())));

				}
			}, mHour, mMinute, false);
            tpd.show();

    	}
    	
    	if (v == btnDelete)
    	{
    		SharedPreferences.Editor editor = myappPreferences.edit();
    		// Zeroing AlarmDate marks the slot as empty, and onCreate reads it that way on the
    		// next open.
    		editor.putLong("AlarmDate" + index, 0);
    		
    		editor.putInt("AlarmWhen" + index, 0);
    		editor.putInt("AlarmHow" + index, 0);
    		editor.putString("AlarmReminder" + index, "");
    		editor.commit();
			
			
			// This cancel matches the PendingIntent made by Set because both target AlarmReceiver
			// with request code 234324243 plus index (234324246 for slot 3); AlarmManager compares
			// intents without their extras.
			Intent intent = new Intent(this, AlarmReceiver.class);
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243+index, intent, 0);
		    
			
		    AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
			am.cancel(pendingIntent);
			// Aggiorna runs only after commit, here and in Set, so it sees the updated preferences
			// before the activity finishes.
			Stored_Alarm.Aggiorna();
	    	finish();
    	}
    	
    	if (v == btnSetAlarm)
    	{
    		Intent intent = new Intent(this, AlarmReceiver.class);
    		
    		// AlarmHow is sent as 1 or 2; if neither option is checked, the extra is left out.
    		if (radio10.isChecked())
    		{
    			intent.putExtra("AlarmHow", 1);
    		}
    		else if (radio11.isChecked())
    		{
    			intent.putExtra("AlarmHow", 2);
    		}
    		intent.putExtra("IDRadio", IDRadio);
    		intent.putExtra("AlarmReminder", txtReminder.getText().toString());
    		intent.putExtra("StationName", txtNomeRadio.getText().toString());
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
    		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for this slot,
    		// so an alarm that is set again carries the new reminder and options, and the same
    		// request code makes the new schedule replace the earlier one.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(Tuner.context, 234324243+index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		
		    AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
			SharedPreferences.Editor editor = myappPreferences.edit();
    		// The date is saved even when no When option is checked; in that case no alarm is
    		// scheduled and AlarmWhen keeps its previous value.
    		editor.putLong("AlarmDate" + index, c.getTimeInMillis());
    		if (radio0.isChecked())
    		{
    			editor.putInt("AlarmWhen" + index, 1);
    			am.set(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(), pendingIntent);
    		}
    		else if (radio1.isChecked())
    		{
    			editor.putInt("AlarmWhen" + index, 2);
    			// Repeats daily from c, every 86400000 ms.
    			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    		}
    		else if (radio2.isChecked())
    		{
    			editor.putInt("AlarmWhen" + index, 3);
    			// Repeats weekly: INTERVAL_DAY * 7 is 604800000 ms.
    			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    		}
    		if (radio10.isChecked())
    		{
    			editor.putInt("AlarmHow" + index, 1);
    		}
    		else if (radio11.isChecked())
    		{
    			editor.putInt("AlarmHow" + index, 2);
    		}
    		editor.putString("AlarmReminder" + index, txtReminder.getText().toString());
    		// commit writes synchronously, so the new values are stored before Aggiorna and finish
    		// run.
    		editor.commit();
    		Stored_Alarm.Aggiorna();
    		finish();
    	}
    }
    
    
    
    /**
     * Marks the app visible for WWApplication's volume handling and applies the window flags to
     * Tuner.activity again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WWApplication.activityResumed();
		
		try{
			Window window = Tuner.activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    	window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    	window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

    }
    
    
    
    /**
     * Reports the pause so WWApplication can mute the player when background music is switched
     * off.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	WWApplication.activityPaused();	
    }



	/**
	 * Starts analytics reporting for this activity and sets active.
	 */
	@Override
	public void onStart()
	{   
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		active=true;
	}
	
	
	
	/**
	 * Records this activity as WWApplication.lastStopped before analytics reporting stops.
	 */
	@Override
	public void onStop()
	{
	    super.onStop();
	    WWApplication.lastStopped=this;
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    active=false;
	}
	
	
	
	  @Override
		public void onDestroy() {
			super.onDestroy();
			
		 }
	
	
	
    /**
     * Back only finishes, saving nothing, so edits not confirmed with Set are dropped.
     */
    @Override
    public void onBackPressed() {
    	finish();
		}
	
	
	
	  /**
	   * Calls SetLanguage.init again on every configuration change; the orientation branches do
	   * nothing.
	   */
	  @Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			SetLanguage.init(Avvio.context);
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
			} 
			else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			}
			else
			{
			}
		}
	
	
}
