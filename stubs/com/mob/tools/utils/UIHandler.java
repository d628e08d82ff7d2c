// Stand-in for the Mob SDK's UIHandler: sendEmptyMessage runs the callback with that message on
// the main looper.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers an empty message to a callback on the main thread.
 */
public class UIHandler {

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
