package com.GarteNor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ImportStatusShow extends Thread {
	public String text;
	public Boolean bUpdating=false;
	public Boolean bRestart=false;
	public Boolean bWasUpdated=true;
	public Boolean bKillThread=false;
	public Boolean bTHreadIsRunning=false;
	public String BaseWEBAddress="https://docs.example/site/";
	public Boolean bNoConnection=false;
	/**
	 * Static, so each new instance replaces the handler used by every running poster loop.
	 */
	private static Handler handler;
	public volatile boolean bExitThread=false;

	public ImportStatusShow(Handler _handler) {
		handler=_handler;
	}

	@Override
	public void run() {
		bTHreadIsRunning=true;
		 // Post a status refresh to the handler every 100 ms until told to exit
		 new Thread(new Runnable() {
	            @Override
				public void run() {
					// bExitThread is volatile, so the loop sees the change from another thread.
					// The outer thread returns right after spawning this loop.
					while (!bExitThread){
		    		   	
	    			   	Message msg =handler.obtainMessage();
	                    Bundle b = new Bundle();
	                    b.putBoolean("UPDATING", true);
	                    msg.setData(b);
	                    handler.sendMessage(msg);

	                    try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
	            }
	        }).start();
	}
}
