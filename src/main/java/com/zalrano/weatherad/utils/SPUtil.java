/*
 * Stores and reads values in the private "weatherad" SharedPreferences file, picking the typed
 * accessor from the runtime type of the value on put, or of the default on get. Booleans and
 * Integers keep their type, and everything else is stored as its String.valueOf text, so a key
 * must be read back with a default of the same kind it was written with.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the app; get returns the type of the default value. */
public class SPUtil {
    private static final String FILE_NAME = "weatherad";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // For example, put(ctx, "THEME", 2) stores an int, put(ctx, "X", 5L) stores the string
        // "5", and a null value stores the string "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following get already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        // If the stored value has a different type from the default, SharedPreferences throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        }
        return prefs.getString(key, String.valueOf(defaultValue));
    }
}
