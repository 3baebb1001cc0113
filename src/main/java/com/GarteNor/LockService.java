package com.GarteNor;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class LockService extends Service {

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
	        	// A new lock object is made on every call, so re-enabling acts on a different
	        	// object than the one that disabled the keyguard.
	        	KeyguardManager.KeyguardLock k1 = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE )).newKeyguardLock("IN");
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
