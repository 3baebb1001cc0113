/*
 * Lets the user pick a number of minutes on a seek bar and, on Start, schedules Tuner.DoSpegni on
 * the main looper that many minutes later, then closes the screen. The handler and the runnable
 * are static, so a pending call survives the screen being finished, and a later Start cancels that
 * same runnable before posting again. Resume and pause are reported to WWApplication, and a
 * configuration change reapplies the language through SetLanguage.
 */
package com.GarteNor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Off timer: after the chosen minutes the radio goes off as with the tuner's off button, also
 * when this screen is closed. 0 minutes stops a running timer.
 */
public class WWTimer extends Activity {

	/**
	 * Bound to the main looper, so DoSpegni runs on the UI thread whichever screen is open when
	 * the delay ends.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single shared instance, so removeCallbacks in any later Start finds the call posted
	 * earlier.
	 */
	static final Runnable spegni = new Runnable() {
		public void run() {
			Tuner.DoSpegni();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wwtimer);
		final TextView txtMinutes = (TextView) findViewById(R.id.txtMinutes);
		final SeekBar seekBarMinutes = (SeekBar) findViewById(R.id.seekBarMinutes);
		seekBarMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				txtMinutes.setText(progress + " min");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Set after the listener is attached, so when this changes the value the label is filled
		// in by onProgressChanged.
		seekBarMinutes.setProgress(30);
		((Button) findViewById(R.id.btnStart)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any earlier timer is cancelled first, so a new Start replaces it rather than
				// adding a second one; with 0 minutes nothing else is posted.
				handler.removeCallbacks(spegni);
				// The 60000L literal keeps the product a long: 30 minutes gives 30 * 60000 =
				// 1,800,000 ms.
				if (seekBarMinutes.getProgress() > 0)
					handler.postDelayed(spegni, seekBarMinutes.getProgress() * 60000L);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		WWApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The language is reapplied with the application-wide Avvio.context rather than with this
		// activity.
		SetLanguage.init(Avvio.context);
	}
}
