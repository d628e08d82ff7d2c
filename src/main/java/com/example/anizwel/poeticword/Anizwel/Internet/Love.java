package com.example.anizwel.poeticword.Anizwel.Internet;

import android.os.Handler;

/**
 * Like requests: uid is the reader, ouid and wid name the post. Replies "yes" or "no".
 */
public class Love {

    /**
     * "yes" when uid loves the post.
     */
    public static void isLove(String uid, String ouid, String wid, Handler handler) {
        Http.post("Love/isLove", handler, "uid", uid, "ouid", ouid, "wid", wid);
    }

    /**
     * Adds the love; "yes".
     */
    public static void Love(String uid, String ouid, String wid, Handler handler) {
        Http.post("Love/Love", handler, "uid", uid, "ouid", ouid, "wid", wid);
    }

    /**
     * Removes the love; "yes".
     */
    public static void delLove(String uid, String ouid, String wid, Handler handler) {
        Http.post("Love/delLove", handler, "uid", uid, "ouid", ouid, "wid", wid);
    }
}
