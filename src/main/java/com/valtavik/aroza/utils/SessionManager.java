/*
 * Wraps the app's default SharedPreferences. getStringItem returns the string stored under a key,
 * or null when the key was never set or has been removed.
 */
package com.valtavik.aroza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionManager {
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getStringItem(String key) {
        return preferences.getString(key, null);
    }
}
