/*
 * Holds the chat server address strings and preference key names, and wraps one private
 * SharedPreferences file named by PREFERENCES_BASE. Each getter falls back to the given default,
 * or to false, null or -1, when the context is null or the key is absent. storeLoginCredentials
 * saves the logged-in flag and username, deletes any stored password, and commits.
 */
package com.welvelix.soham.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Constants {

	public static final String DOMAIN = "203.0.113.10";

	public static final String SERVER = "203.0.113.10";

	public static final String SUFFIX_CHAT = "@203.0.113.10";

	/**
	 * Differs from SUFFIX_CHAT only by the conference subdomain before the same server address.
	 */
	public static final String SUFFIX_CHAT_GROUP = "@conference.203.0.113.10";

	public static final String PREFERENCES_BASE = "chat";

	public static final String PREFERENCE_LOGGED_IN = "preferences_logged_in";

	public static String PREFERENCE_USERNAME = "preferences_username";

	public static String PREFERENCE_PASSWORD = "preferences_password";

	public static final String PREFERENCE_SETUP_SINGLE = "preferences_setup_single";
	
	public static final String PREFERENCE_SETUP_GROUP = "preferences_setup_group";
	
	public static final String PREFERENCE_SINGLE_FRIEND = "preferences_single_friend";
	
	public static final String PREFERENCE_GROUP_ROOMNAME = "preferences_group_roomname";

	/**
	 * Every helper below reads this one file; a null context yields null instead of an exception.
	 */
	public static SharedPreferences getPrefs(Context context) {
		return context != null ? context.getSharedPreferences(PREFERENCES_BASE, Context.MODE_PRIVATE) : null;
	}
	
	public static SharedPreferences.Editor getPrefEdit(Context context) {
		// Each call returns a new editor, so changes take effect only after the caller commits or
		// applies that editor.
		return context != null ? getPrefs(context).edit() : null;
	}
	
	public static boolean getBoolean(Context context, String preference) {
		return context != null ? getPrefs(context).getBoolean(preference, false) : false;
	}
	
	public static boolean getBoolean(Context context, String preference, boolean defaultValue) {
		return context != null ? getPrefs(context).getBoolean(preference, defaultValue) : defaultValue;
	}

	public static String getString(Context context, String preference) {
		return context != null ? getPrefs(context).getString(preference, null) : null;
	}
	
	public static String getString(Context context, String preference, String defaultValue) {
		return context != null ? getPrefs(context).getString(preference, defaultValue) : defaultValue;
	}
	
	/**
	 * Since -1 is the fallback, a stored -1 looks the same as a missing key.
	 */
	public static int getInt(Context context, String preference) {
		return context != null ? getPrefs(context).getInt(preference, -1) : -1;
	}
	
	public static int getInt(Context context, String preference, int defaultValue) {
		return context != null ? getPrefs(context).getInt(preference, defaultValue) : defaultValue;
	}
	
	public static void storeLoginCredentials(Context context, boolean loggedIn, String username, String password) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor prefEdit = prefs.edit();
		prefEdit.putBoolean(Constants.PREFERENCE_LOGGED_IN, loggedIn);
		prefEdit.putString(PREFERENCE_USERNAME, username);
		// Only the flag and the username are kept; a password saved earlier under this key is
		// removed.
		prefEdit.remove(PREFERENCE_PASSWORD);
		// commit writes synchronously, so the values are in place before this method returns.
		prefEdit.commit();
	}
}
