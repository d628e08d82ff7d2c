package com.example.anizwel.poeticword.Anizwel.Internet;

import android.os.Handler;

/**
 * Delete requests to the app server; each replies "yes".
 */
public class IDel {

    /**
     * Removes every love of the post.
     */
    public static void MyLove(String uid, String wid, Handler handler) {
        Http.post("IDel/MyLove", handler, "uid", uid, "wid", wid);
    }

    /**
     * Removes the post.
     */
    public static void MyWenzi(String uid, String wid, Handler handler) {
        Http.post("IDel/MyWenzi", handler, "uid", uid, "wid", wid);
    }

    /**
     * Removes the reports of the post.
     */
    public static void BadWenzi(String uid, String wid, Handler handler) {
        Http.post("IDel/BadWenzi", handler, "uid", uid, "wid", wid);
    }

    /**
     * Removes the loves given by the uid and those of its posts.
     */
    public static void Love(String uid, Handler handler) {
        Http.post("IDel/Love", handler, "uid", uid);
    }

    /**
     * Removes all posts of the uid.
     */
    public static void Wenzi(String uid, Handler handler) {
        Http.post("IDel/Wenzi", handler, "uid", uid);
    }

    /**
     * Removes the user record.
     */
    public static void User(String uid, Handler handler) {
        Http.post("IDel/User", handler, "uid", uid);
    }
}
