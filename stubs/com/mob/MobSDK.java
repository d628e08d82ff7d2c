// Stand-in for the Mob SDK's MobSDK: init(Context) keeps the application context, getContext()
// hands it back (null before init).
package com.mob;

import android.content.Context;

/**
 * Holds the application context given at start-up.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
