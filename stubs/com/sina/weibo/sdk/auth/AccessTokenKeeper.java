// Stand-in for the Weibo SDK's AccessTokenKeeper: clear(Context) empties the SharedPreferences
// store "weibo_token" that keeps the Weibo token.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stored Weibo token.
 */
public class AccessTokenKeeper {
    private static final String PREFS = "weibo_token";

    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
