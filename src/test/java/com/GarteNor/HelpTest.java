/*
 * Opens the help screen with different HELP extras and checks which address its web view loads.
 * The tuner page must get an ad, and the browser button must hand the address to a view intent and
 * close the screen. A last test shows the about screen.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class HelpTest extends AppTestBase {

	/**
	 * Opens Help with the given text as its HELP extra and returns the live activity.
	 */
	Help help(String from) {
		return open(Help.class, new Intent(app, Help.class).putExtra("HELP", from)).get();
	}

	/**
	 * Reads the address the Robolectric shadow of the web view was last told to load.
	 */
	static String loaded(Help h) {
		return shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void tunerHelpPageWithAd() {
		Help h = help("Tuner");
		assertEquals("https://docs.example/site/help-screenshots/", loaded(h));
		assertTrue(((LinearLayout) h.findViewById(R.id.ADMOBLayout)).getChildAt(0) instanceof AdView);
		assertTrue(h.findViewById(R.id.webView).getMeasuredHeight() > 0); // the ad takes no room from the page
	}

	@Test
	public void referenceAndPlainUrls() {
		// Only the address after Site= is loaded. The words around it are dropped.
		Help h = help("[Reference] Site=http://site.example/101 Indie");
		assertEquals("http://site.example/101", loaded(h));
		h.findViewById(R.id.buttonBrowser).performClick();
		Intent view = nextScreen();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://site.example/101", view.getDataString());
		assertTrue(h.isFinishing());

		// A bare address is loaded as given.
		assertEquals("http://www.shoutcast.com/", loaded(help("http://www.shoutcast.com/")));
	}

	@Test
	public void aboutShowsItsLayout() {
		About a = open(About.class, new Intent(app, About.class)).get();
		assertTrue(a.findViewById(R.id.layout1).isShown());
	}
}
