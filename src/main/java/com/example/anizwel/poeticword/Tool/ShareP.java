package com.example.anizwel.poeticword.Tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. new ShareP(context) and new ShareP(context, "user") open the same
 * store, so values written through one are read through the other.
 */
public class ShareP {
    private SharedPreferences sp;

    public ShareP(Context context) {
        this(context, "user");
    }

    public ShareP(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * A missing key gives null.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives false.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * A missing key gives 0.
     */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * Removes every value, which also signs the user out.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
