/*
 * Builds an expanded notification that works as a remote control for the Tuner screen, and handles
 * the button taps that come back to it as service intents. Each tap reaches onStartCommand, then
 * handleIntent. That method either acts on Tuner's static state (isRunning, cursorStations, the
 * labels) or starts activities and LockService, and then rebuilds the notification. The
 * "DisableNotifications" preference stops the notification from being posted, and bKillProcess
 * remembers that choice. The "LockKeyGuard" preference is shared with LockService through Unlock
 * and the lock toggle.
 */
package com.GarteNor;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.GarteNor.PlayListParser.exception.JPlaylistParserException;

import org.xml.sax.SAXException;

/**
 * Started service with no binding. Each notification button sends one of the actions below back to
 * it.
 */
public class CustomNotificationService extends Service {
	/**
	 * Each action string is used in two places: it is set on a PendingIntent in getExpandedView,
	 * and it is matched case-insensitively in handleIntent. A renamed value must stay the same in
	 * both places.
	 */
	public final static String ACTION_NOTIFICATION_INIT = "action_notification_init";
	public final static String ACTION_NOTIFICATION_ON_OFF = "action_notification_on_off";
	public final static String ACTION_NOTIFICATION_STORED = "action_notification_stored";
	public final static String ACTION_NOTIFICATION_LOCK = "action_notification_lock";
	public final static String ACTION_NOTIFICATION_ARROWLL = "action_notification_arrowll";
	public final static String ACTION_NOTIFICATION_ARROWL = "action_notification_arrowl";
	public final static String ACTION_NOTIFICATION_ARROWR = "action_notification_arrowr";
	public final static String ACTION_NOTIFICATION_ARROWRR = "action_notification_arrowrr";
	public final static String ACTION_NOTIFICATION_PLAY_MUTE = "action_notification_play_mute";
	public final static String ACTION_NOTIFICATION_GOTO_TUNER =
			"action_notification_goto_tuner";
	public final static String ACTION_NOTIFICATION_SHOUTCAST =
			"action_notification_shoutcast";
	/**
	 * Static flag that other classes can read. It is set true in onCreate and false in onDestroy.
	 */
	public static boolean bIsRunning=false;
	/**
	 * Once this is true, nothing in this class sets it back. This instance then posts no more
	 * notifications, even if the preference is switched off again.
	 */
	boolean bKillProcess=false;
	@Override
	public void onCreate() {
		super.onCreate();
		bIsRunning=true;
		boolean bDisableNotifications = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("DisableNotifications", false);
		// bKillProcess is set along with stopSelf so that showNotification posts nothing if a
		// start command is still handled before the service stops.
		if(bDisableNotifications){
			bKillProcess=true;
			stopSelf();
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bIsRunning=false;
		NotificationManager mNM = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the one with id 1
		// that showNotification uses.
		mNM.cancelAll();
		// "Clear" the notification
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind. The service is driven only through
		// startService intents, such as those the notification's PendingIntents send.
		return null;
	}

	private void handleIntent(Intent intent) {
		// A null intent or action is ignored, and no notification is rebuilt. For example, a
		// sticky restart delivers a null intent.
		if (intent != null && intent.getAction() != null){
			if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_INIT)) {
				showNotification();
			}
			
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_GOTO_TUNER)) {
				
				// The stored lock state is sent to LockService before Tuner opens. The shade is
				// then collapsed by closing system dialogs, and LockService is stopped by
				// component.
				Unlock();
				Intent dialogIntent = new Intent(getBaseContext(), Tuner.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(dialogIntent);
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				stopService(new Intent(this, LockService.class)
				.setAction(Intent.ACTION_SCREEN_OFF));
			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_PLAY_MUTE)) {
				// If the tuner is not running, the tap only opens Tuner. If it is running, it
				// toggles through btn_play_mute_pressed with no activity change.
				if(!Tuner.isRunning){
					Intent dialogIntent = new Intent(getBaseContext(), Tuner.class);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(dialogIntent);

				}
				else
				{
					Tuner.btn_play_mute_pressed(false);

				}

			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_ON_OFF)) {
				// If the tuner is running, the tap calls DoSpegni. Otherwise it sends the lock
				// state and opens Tuner. The shade is collapsed in both cases.
				if(Tuner.isRunning){

					Tuner.DoSpegni();

				}
				else{
					Unlock();
					Intent dialogIntent = new Intent(getBaseContext(), Tuner.class);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(dialogIntent);
				}
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_ARROWLL)) {
				// Moves Tuner's shared station cursor to the first row and plays that row's _id.
				// Later single-step taps start from this position. Playback errors are only
				// logged.
				if(Tuner.isRunning){
					if (Tuner.cursorStations.moveToFirst()) {
						try {
							Tuner.playRadio(Tuner.cursorStations.getInt(Tuner.cursorStations.getColumnIndex("_id")));
						} catch (SAXException e) {

							e.printStackTrace();
						} catch (JPlaylistParserException e) {

							e.printStackTrace();
						}
					}
				}
			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_ARROWRR)) {
				if(Tuner.isRunning){
					// Same as the first-row jump, but uses the last row. If the cursor is empty,
					// moveToLast fails and nothing plays.
					if (Tuner.cursorStations.moveToLast()) {
						try {
							Tuner.playRadio(Tuner.cursorStations.getInt(Tuner.cursorStations.getColumnIndex("_id")));
						} catch (SAXException e) {

							e.printStackTrace();
						} catch (JPlaylistParserException e) {

							e.printStackTrace();
						}
					}
				}
			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_ARROWL)) {
				if(Tuner.isRunning){

					// On row 0, moveToPrevious returns false and leaves the cursor before the
					// first row, so nothing plays. A right tap after that moves to row 0 and plays
					// it again.
					if (Tuner.cursorStations.moveToPrevious()) {
						try {
							Tuner.playRadio(Tuner.cursorStations.getInt(Tuner.cursorStations.getColumnIndex("_id")));
						} catch (SAXException e) {

							e.printStackTrace();
						} catch (JPlaylistParserException e) {

							e.printStackTrace();
						}
					}
				}
			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_ARROWR)) {
				if(Tuner.isRunning){
					// On the last row, moveToNext returns false and the cursor goes past the end,
					// so nothing plays. A later left tap returns to the last row.
					if (Tuner.cursorStations.moveToNext()) {
						try {
							Tuner.playRadio(Tuner.cursorStations.getInt(Tuner.cursorStations.getColumnIndex("_id")));
						} catch (SAXException e) {

							e.printStackTrace();
						} catch (JPlaylistParserException e) {

							e.printStackTrace();
						}
					}
				}
			}

			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_STORED)) {
				// Opens the Stored list only when the tuner is already running. Otherwise it opens
				// Tuner first. The shade is closed and LockService is stopped in both cases.
				Unlock();  

				if (!Tuner.isRunning){
					Intent dialogIntent = new Intent(getBaseContext(), Tuner.class);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(dialogIntent);
				}
				else 
				{
					Intent Storedintent = new Intent(getApplicationContext(), Stored.class);
					// SINGLE_TOP together with CLEAR_TOP reuses an existing Stored activity
					// instead of stacking a new copy.
					Storedintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Storedintent); 

				}

				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

				stopService(new Intent(this, LockService.class)
				.setAction(Intent.ACTION_SCREEN_OFF));

			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_LOCK)) {
				boolean blockscreen;
				Context mContext = getApplicationContext();
				SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				// The default is true, so the first tap when the preference was never saved turns
				// locking off.
				blockscreen=mySharedPreferences.getBoolean("LockKeyGuard",true);
				if (blockscreen)
					blockscreen = false;
				else blockscreen =true;
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putBoolean("LockKeyGuard", blockscreen);
				// commit writes synchronously, so the rebuilt notification below reads the new
				// value when it picks the lock icon.
				editor.commit();
				Intent sintent = new Intent(this, LockService.class);
				sintent.setAction(Intent.ACTION_SCREEN_OFF);
				// The new value goes to LockService directly as an extra, so it does not have to
				// re-read preferences.
				sintent.putExtra("Locked", blockscreen);
				startService(sintent);
				stopService(new Intent(this, LockService.class)
				.setAction(Intent.ACTION_SCREEN_OFF));
			}
			else if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_SHOUTCAST)) {
				Unlock();  
				// Unlike the STORED branch, this one collapses the shade and stops LockService
				// only when the tuner was already running.
				if (!Tuner.isRunning){
					Intent dialogIntent = new Intent(getBaseContext(), Tuner.class);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(dialogIntent);
				}
				else 
				{
					Intent SHOUTcastintent = new Intent(getApplicationContext(), SHOUTcastMenu.class);
					SHOUTcastintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(SHOUTcastintent); 
					sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					stopService(new Intent(this, LockService.class)
					.setAction(Intent.ACTION_SCREEN_OFF));

				}
			}
			// Runs after every non-null action, including ones it does not recognise, so the icons
			// and text show any state changed above.
			showNotification();

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// The default return value from the base Service lets the system restart the service. That
		// restart can bring a null intent, which handleIntent skips.
		return super.onStartCommand(intent, flags, startId);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showNotification(){
		// Below Jelly Bean nothing is posted, because the expanded view is attached through
		// bigContentView.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			String wText="";
			boolean bDisableNotifications = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
					.getBoolean("DisableNotifications", false);
			if(bDisableNotifications){
				bKillProcess=true;
				stopSelf();
			}  
			if(!bKillProcess){
				// The content text is empty, so the collapsed view shows only the app name.
				Notification notification = new NotificationCompat.Builder(this.getApplicationContext())
				.setAutoCancel(true) 
				.setOngoing(false)
				.setSmallIcon(R.drawable.logonotification24)
				.setContentTitle(this.getString(R.string.app_name))
				.setContentText(wText).build();
				
				try{
					// If building the custom view fails, the error is logged and the notification
					// is still posted with just its plain collapsed content.
					notification.bigContentView = getExpandedView();
				}catch (Exception e) 
				{e.printStackTrace();}
			
	
				NotificationManager notificationManager =
						(NotificationManager) getSystemService(
								Context.NOTIFICATION_SERVICE);
				// This replaces every flag the builder set with auto-cancel alone.
				notification.flags = Notification.FLAG_AUTO_CANCEL; 
				try{
					// The fixed id 1 makes each call replace the earlier notification instead of
					// adding another one.
					notificationManager.notify(1, notification);
	
				}catch (Exception e) 
				{e.printStackTrace();}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private RemoteViews getExpandedView() {
		
		boolean bLocked = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("LockKeyGuard", true);
		RemoteViews customView = null;
			customView = new RemoteViews(this.getPackageName(), R.layout.notification);
			// All images and texts are copied from state at build time. The view changes only when
			// showNotification runs again.
			customView.setImageViewResource(R.id.btnwwtuner, R.drawable.btn_gartenor);
			if (bLocked)
				customView.setImageViewResource(R.id.btnlocks, R.drawable.btn_locks);
			else
				customView.setImageViewResource(R.id.btnlocks, R.drawable.btn_unlocks);
			if (Tuner.isMute)
				customView.setImageViewResource(R.id.btnPlay, R.drawable.btn_mutes);
			else
				customView.setImageViewResource(R.id.btnPlay, R.drawable.btn_plays);
			
			// When running, this reads Tuner's static label views, so those views must exist while
			// isRunning is true.
			if (Tuner.isRunning){
				customView.setImageViewResource(R.id.btnOFF, R.drawable.led_on);
				customView.setTextViewText(R.id.txtTitle, Tuner.radioTitleLabel.getText().toString());
				customView.setTextColor(R.id.txtTitle, Tuner.radioTitleLabel.getCurrentTextColor());
				// The cast expects the label background to be a ColorDrawable or null. A null
				// background leaves the default background.
				ColorDrawable cd = (ColorDrawable) Tuner.radioTitleLabel.getBackground();
				if (cd != null){
					int colorCode = cd.getColor();
					customView.setInt(R.id.txtTitle, "setBackgroundColor", colorCode);
				}
				customView.setTextViewText(R.id.txtText, Tuner.txtMetaGenre.getText().toString());
				customView.setTextViewText(R.id.txtText1, Tuner.txtMetaTitle.getText().toString());

			}
			else{
			    customView.setImageViewResource(R.id.btnOFF, R.drawable.led_off);
				customView.setTextViewText(R.id.txtTitle, "");
				customView.setTextViewText(R.id.txtText, "");
				customView.setTextViewText(R.id.txtText1, "");
			}
		// One Intent is reused, and its action changes before each getService call.
		Intent intent = new Intent(getApplicationContext(), CustomNotificationService.class);
		intent.setAction(ACTION_NOTIFICATION_GOTO_TUNER);
		// Every call uses request code 1. PendingIntents still stay separate because their actions
		// differ. Two buttons given the same action would share one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnwwtuner, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_PLAY_MUTE);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_ON_OFF);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnOFF, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_ARROWLL);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnarrowll, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_ARROWL);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnarrowl, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_ARROWR);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnarrowr, pendingIntent);
		
		
		intent.setAction(ACTION_NOTIFICATION_ARROWRR);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnarrowrr, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_STORED);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.btnkeyboards, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_LOCK);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		customView.setOnClickPendingIntent(R.id.btnlocks, pendingIntent);
		
		intent.setAction(ACTION_NOTIFICATION_SHOUTCAST);
		pendingIntent = PendingIntent.getService(getApplicationContext(),1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		customView.setOnClickPendingIntent(R.id.btn_shoutcast, pendingIntent);
		
		return customView;
		
	}
	/**
	 * Called by the GOTO_TUNER, STORED and SHOUTCAST branches and by the start branch of ON_OFF.
	 * The PLAY_MUTE branch opens Tuner without calling it. It never changes the preference.
	 */
	void Unlock() {

		// pass the stored lock preference on to the lock service
		boolean blockscreen;
		Context mContext = getApplicationContext();
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The default of true matches the lock toggle and getExpandedView, so all three agree when
		// the preference was never saved.
		blockscreen=mySharedPreferences.getBoolean("LockKeyGuard",true);
		Intent intent = new Intent(this, LockService.class);
		intent.setAction(Intent.ACTION_SCREEN_OFF);
		intent.putExtra("Locked", blockscreen);
		startService(intent);
	}
}
