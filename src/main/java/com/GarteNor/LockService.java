package com.GarteNor;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class LockService extends Service {
	// The service stops after each call, so the lock that disabled the keyguard is kept here
	// for the call that re-enables it.
	static KeyguardManager.KeyguardLock k1;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent!=null && intent.getAction()!=null){
			String action=intent.getAction();
			// getExtras() is assumed non-null whenever an action is set; a missing "Locked" extra
			// reads as false and re-enables the keyguard.
			Boolean bLocked=intent.getExtras().getBoolean("Locked");
	        if (action.equals(Intent.ACTION_SCREEN_OFF)){
	        	if (k1 == null) k1 = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE )).newKeyguardLock("IN");
	        	if (bLocked) k1.disableKeyguard();
	        	else {
	        		k1.reenableKeyguard();
	        	}
	        }
		}

		// The service is not recreated after being killed, since its work is per-intent.
		return START_NOT_STICKY;
	}
}
