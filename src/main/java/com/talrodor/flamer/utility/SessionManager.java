/*
 * Reads a boolean first-screen flag from the private "session" preferences file, which is false
 * until some code stores the key as true.
 */
package com.talrodor.flamer.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String PREF_NAME = "session";
    private static final String IS_FIRST_SCREEN = "isFirstScreen";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstScreen() {
        return pref.getBoolean(IS_FIRST_SCREEN, false);
    }
}
