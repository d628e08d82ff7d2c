package com.example.anizwel.poeticword.Anizwel.Internet;

import android.os.Handler;

/**
 * Report requests to the app server.
 */
public class IReport {

    /**
     * Reports the post (uid is its author); "yes".
     */
    public static void wenzi(String uid, String wid, Handler handler) {
        Http.post("IReport/wenzi", handler, "uid", uid, "wid", wid);
    }

    /**
     * The reported posts as a JSON array, or "no".
     */
    public static void getWenzi(Handler handler) {
        Http.post("IReport/getWenzi", handler);
    }

    /**
     * Marks the uid bad; "yes".
     */
    public static void people(String uid, Handler handler) {
        Http.post("IReport/people", handler, "uid", uid);
    }
}
