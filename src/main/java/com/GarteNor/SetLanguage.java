package com.GarteNor;

import java.util.Locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * App language chosen in Options, kept in the default preferences under "Language".
 */
public class SetLanguage {
	private static final String	PREF_LANGUAGE	= "Language";

	// Re-applies the saved language; does nothing if none was chosen.
	public static void init(Context context) {
		// Empty means no language was chosen, and the system language stays.
		String code = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LANGUAGE, "");
		if ( !code.equals("") )
			apply(context, code);
	}

	// Saves the language code (e.g. "en", "it") and applies it.
	public static void set(Context context, String code) {
		// commit() stores the code before it is applied.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LANGUAGE, code).commit();
		apply(context, code);
	}

	private static void apply(Context context, String code) {
		// Language only, no country: "it" gives Italian.
		Locale locale = new Locale(code);
		// The default locale also changes formatting in the whole process.
		Locale.setDefault(locale);
		update(context.getResources(), locale);
		// The application's resources too, if the caller passed another context.
		Context app = context.getApplicationContext();
		if ( app != null && app.getResources() != context.getResources() )
			update(app.getResources(), locale);
	}

	private static void update(Resources res, Locale locale) {
		// A copy, so the live configuration only changes through updateConfiguration.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
