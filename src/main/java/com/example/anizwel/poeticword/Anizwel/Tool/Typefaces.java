package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from assets, each loaded once and then shared.
 */
public class Typefaces {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * asset is the file name under assets, e.g. "love.ttf".
     */
    public static Typeface get(Context context, String asset) {
        synchronized (cache) {
            Typeface typeface = cache.get(asset);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), asset);
                cache.put(asset, typeface);
            }
            return typeface;
        }
    }
}
