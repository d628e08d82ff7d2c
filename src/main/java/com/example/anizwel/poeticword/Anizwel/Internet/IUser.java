package com.example.anizwel.poeticword.Anizwel.Internet;

import android.os.Handler;

/**
 * User requests to the app server. Each replies to the Handler with what 1 and the reply text
 * ("yes"/"no", a JSON object, or a value), or what 2 and an error text.
 */
public class IUser {

    /**
     * "yes" when the uid is banned.
     */
    public static void IsUidBad(String uid, Handler handler) {
        Http.post("IUser/IsUidBad", handler, "uid", uid);
    }

    /**
     * "yes" when the uid is registered.
     */
    public static void IsUidExit(String uid, Handler handler) {
        Http.post("IUser/IsUidExit", handler, "uid", uid);
    }

    /**
     * Registers a new user; "yes", or "no" when the uid is taken.
     */
    public static void Register(String uid, String name, String head, String type, Handler handler) {
        Http.post("IUser/Register", handler, "uid", uid, "name", name, "head", head, "type", type);
    }

    /**
     * {"bg","head","name","type"}, or "no".
     */
    public static void GetInfo(String uid, Handler handler) {
        Http.post("IUser/GetInfo", handler, "uid", uid);
    }

    /**
     * {"head","type"}, or "no".
     */
    public static void GetHead(String uid, Handler handler) {
        Http.post("IUser/GetHead", handler, "uid", uid);
    }

    /**
     * The bg value ("bg" or "cos"), or "no".
     */
    public static void GetBg(String uid, Handler handler) {
        Http.post("IUser/GetBg", handler, "uid", uid);
    }

    /**
     * Marks the background as uploaded ("cos"); "yes" or "no".
     */
    public static void ChangeBg(String uid, Handler handler) {
        Http.post("IUser/ChangeBg", handler, "uid", uid);
    }

    /**
     * Marks the head as uploaded ("cos"); "yes" or "no".
     */
    public static void ChangeHead(String uid, Handler handler) {
        Http.post("IUser/ChangeHead", handler, "uid", uid);
    }

    /**
     * Stores the verified phone number; "yes" or "no".
     */
    public static void PostPhone(String uid, String phone, Handler handler) {
        Http.post("IUser/PostPhone", handler, "uid", uid, "phone", phone);
    }

    /**
     * Changes the user's name; "yes" or "no".
     */
    public static void ChangeName(String uid, String name, Handler handler) {
        Http.post("IUser/ChangeName", handler, "uid", uid, "name", name);
    }
}
