/*
 * Strings in one private preferences file; instances hold no state, so all of them share the same
 * values.
 */
package com.pelbedex.statusdownloader.service;

import android.content.Context;

public class SharedPreference {
    private static final String PREFS_NAME = "statusdownloader";

    public void save(Context context, String key, String value) {
        // apply writes to disk in the background, and getValue sees the value at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Null when the key is unset.
     */
    public String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
