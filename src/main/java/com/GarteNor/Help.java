/*
 * Shows a help page in a WebView and takes its address from the "HELP" intent extra. It adds a
 * close button, a button that opens the same address in an external viewer, and an ad banner
 * unless a given package is installed. onCreate builds the layout, picks the url field and calls
 * startWebView. The client installed there keeps link navigation inside the WebView and shows a
 * progress dialog until the first page finishes, using the shared bNoLoading flag. Back walks the
 * WebView history before leaving.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.StringTokenizer;

@SuppressLint("SetJavaScriptEnabled")
public class Help extends Activity {
	/**
	 * Set once a page finishes loading; while true, onLoadResource opens no further progress
	 * dialog, so later navigation loads without one.
	 */
	Boolean bNoLoading = false;
	/**
	 * Read at click time by the browser button, so it opens whatever address onCreate chose.
	 */
	String url = "";
	LinearLayout layout;
	LinearLayout layout1;
	private WebView webView;
	LinearLayout ADMOBLayout;
    int idActivity;
	Boolean active;
	@Override
	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    active=true;
	}

	@Override
	public void onStop() {
	    super.onStop();
	    WWApplication.lastStopped=this;
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    active=false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		WWApplication.activityResumed();

	 	try {
	 	 		// The flags go on the window of Tuner.activity, not on this activity's window; any
	 	 		// exception, including a null Tuner.activity, is only logged.
	 	 		Window mWindow=Tuner.activity.getWindow();
	 	 		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	 	 		mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	 	 		mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	 	 	} catch (Exception e) {
				e.printStackTrace();
	 	}
	}
	@Override
	protected void onPause() {
		super.onPause();

		WWApplication.activityPaused();
	}	
	@Override
	protected void onDestroy() {
		webView=null;
		if (layout!=null) layout.removeAllViews();
		super.onDestroy();
		System.gc();

	}
	@Override
	public void onBackPressed() {
	    // While the WebView has history, back goes to the previous page; only on the first page
	    // does it leave the activity.
	    if (webView.canGoBack()) webView.goBack();
	    else {
	    	super.onBackPressed();
	    	finish();
	    }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Window mWindow=Tuner.activity.getWindow();
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WWApplication application = (WWApplication) getApplication();
	    application.getTracker(WWApplication.TrackerName.APP_TRACKER);
		// The database manager is built with Avvio.context rather than this activity, so
		// Avvio.context must already be set.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		System.gc();

	    // requestWindowFeature has to come before setContentView, or the framework throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);// remove title on this view
		setContentView(R.layout.help);

		Bundle extras = getIntent().getExtras();
		// The extra must be present: a missing bundle or a null string fails here or at the equals
		// check below.
		String sCalledFrom=extras.getString("HELP");
		Button buttonClose=(Button)findViewById(R.id.buttonClose);
		Button buttonBrowser=(Button)findViewById(R.id.buttonBrowser);
        layout=(LinearLayout)findViewById(R.id.layout);
		layout1=(LinearLayout)findViewById(R.id.layout1);
        webView=(WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
		
    	ADMOBLayout=(LinearLayout)findViewById(R.id.ADMOBLayout);
		// When the named package is installed the banner area is hidden; otherwise a banner AdView
		// is added and loaded with a request that registers the emulator and the listed devices as
		// test devices.
		Boolean NoAds=appInstalled("com.prank.lie.detector");
    	if (NoAds) ADMOBLayout.setVisibility(View.GONE);
    	else { 
        	adView = new AdView(this);
    	    // Set the adView
    	    adView.setAdSize(AdSize.BANNER);
    	     
    	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	    ADMOBLayout.addView(adView);
    	    // Initiate a generic request to load it with an ad
    	    AdRequest adRequest = new AdRequest.Builder()
    	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // SDK Emulator
        	    .addTestDevice("B5E00EFE467CB106A22F97D57AF51C16")  // nexus 5       	    
        	    .addTestDevice("BFFB195BC7B3DD416E85EEBBA611D895") // xperia z3 tablet
        	    
        	    .addTestDevice("5ADF2982F872F7AC3856B91B9FE9FD8D") // lg-h902
        	    .addTestDevice("152AB77F8958AD1541A25D2062687A7E") // zenfone 5

      	    .build();
    	    // Load the adView with the ad request.
    	    adView.loadAd(adRequest);
    	}
		
        if (!sCalledFrom.equals("Tuner")){
	        StringTokenizer stUrl=new StringTokenizer(sCalledFrom, " ");
	        boolean bReferenced=false;
	        while (stUrl.hasMoreTokens()) {
	        	String wURL=stUrl.nextToken();
	 			if (wURL.equals("[Reference]")) {
	 				bReferenced=true;
				} else
	 			 try {
					if (bReferenced) {
						int iStart=wURL.indexOf("=")+1;
	 					url=wURL.substring(iStart);
	 					break;
					}
					else {
						url=sCalledFrom;
						break;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					break;
				} catch (SecurityException e) {
					e.printStackTrace();
					break;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					break;
				}
	        }
        }
        else url="https://docs.example/site/help-screenshots/";

        startWebView(url);
		
        buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
        });
        // Hands url to an ACTION_VIEW intent; a failure is only logged, and the activity finishes
        // either way.
        buttonBrowser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} catch (Exception e){
					e.printStackTrace();
				}
				finish();
			}

        });        
	}
	private void startWebView(String url) {

        webView.setWebViewClient(new WebViewClient() {
	        ProgressDialog progressDialog;
	 
	        //If you will not use this method url links are opened in a new browser, not in the webview
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Loading the link in the same view and returning true keeps navigation inside
	            // this WebView.
	            view.loadUrl(url);
	            return true;
	        }
	 
	        //Show loader on url load
	        @Override
	        public void onLoadResource(WebView view, String url) {
	        	try {
	        		// The null check creates one dialog per page load, on its first resource,
	        		// instead of one per resource.
	        		if (progressDialog == null && !bNoLoading) {
	        			progressDialog = new ProgressDialog(Help.this);
	        			progressDialog.setMessage("Loading...");
	        			progressDialog.show();
					}
	        	} catch (Exception e) {
					e.printStackTrace();
	        	}
	        	}
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            try{
	                // If no dialog was created, the null dialog throws here, the catch logs it,
	                // and bNoLoading is left unchanged.
	                if (progressDialog.isShowing()) {
	                    progressDialog.dismiss();
	                    progressDialog = null;
	                }
	                bNoLoading=true;
	            }catch(Exception exception){
	                exception.printStackTrace();
	            }
	        }

	    });
	 
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.loadUrl(url);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	       super.onConfigurationChanged(newConfig);
	       // Reapplies the language setup through Avvio.context on every configuration change; the
	       // orientation branches do nothing.
	       SetLanguage.init(Avvio.context);
	       if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	        } 

	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        }
	}
	/**
	 * getPackageInfo throws NameNotFoundException for a package that isn't installed, which maps
	 * to false.
	 */
	private boolean appInstalled(String uri) {

	    PackageManager pm = getPackageManager();

	    boolean app_installed = false;

	    try {

	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

	        app_installed = true;

	    } catch (PackageManager.NameNotFoundException e) {

	        app_installed = false;

	    }

	    return app_installed;

	} 
	private AdView adView;

}
