/*
 * Wraps one named SharedPreferences file with string and boolean get/put, remove and clear; every
 * write uses apply, so it is committed in the background while reads see the new value at once.
 */
package com.cy.yyjia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String DEFAULT_NAME = "spUtils";
    private final SharedPreferences sp;

    private SPUtils(Context context, String spName) {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SPUtils getInstance(Context context, String spName) {
        // Each call builds a new wrapper, but the platform hands back the same SharedPreferences
        // object for the same name, so wrappers on one name share state.
        return new SPUtils(context, spName);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
