/*
 * Wraps one private SharedPreferences file named app_preferences. Every put or clear commits with
 * apply, so code in the process reads the new value at once while the disk write finishes later.
 */
package com.v2s.v2s_dynamic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: domain and branding, login and session keys.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The framework keeps one SharedPreferences per name, so each wrapper sees the same values.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /**
     * Returns null when the key was never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        // A flag that was never stored reads as false.
        return preferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        // Storing null through the SharedPreferences editor removes the key, after which
        // getString(key) falls back to its default.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        // Removes every key in the file, not just the session values.
        preferences.edit().clear().apply();
    }
}
