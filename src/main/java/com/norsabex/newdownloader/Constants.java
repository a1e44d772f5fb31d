/*
 * Holds app-wide constants for theme modes, request codes and content kinds, plus two helpers. One
 * switches the default locale and an activity's resource configuration; the other reads the server
 * base URL from the default shared preferences.
 */
package com.norsabex.newdownloader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

public class Constants {

	public static final String USER_CLIENT = "Chrome/87.0.4280.66 Safari/14.0";

	/**
	 * Stored as the int preference "theme"; MainActivity maps each value to an AppCompatDelegate
	 * night mode, and any other stored value leaves the mode unchanged.
	 */
	public static final int THEME_DAY = 0;
	public static final int THEME_NIGHT = 1;
	public static final int THEME_AUTO = 2;

	public static final int REQUEST_CODE = 1;
	public static final int PERMISSION_REQUEST_CODE = 1;
	public static final int RELOAD_CODE = 1;
	public static final int DELETE_CODE = 2;

	public static final int INSTA_TV = 1;
	public static final int INSTA_PUB = 2;

	/**
	 * Sets both the JVM default locale and the given activity's resource configuration, so
	 * formatting and string lookups both follow languageCode.
	 */
	public static void setLocale(Activity activity, String languageCode)
	{
		Locale locale = new Locale(languageCode);
		Locale.setDefault(locale);
		Resources resources = activity.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * The site Reloader and Web talk to, ending in "/". The "site" preference points them at
	 * another server.
	 */
	public static String site(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("site", "https://www.instagram.com/");
	}
	
}
