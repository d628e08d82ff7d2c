// Stand-in for the QQ SDK's Tencent: login answers at once (posted to the main looper) with
// {"ret":0,"openid":System.getProperty("qq.openid","QQ10001"),"access_token":"qq-token",
// "expires_in":"7776000"}; shares answer {"ret":0}; keeps the session the app sets. No network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in and sharing for one app id.
 */
public class Tencent {
    private String openId;
    private String accessToken;
    private long expiresAt;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("openid", System.getProperty("qq.openid", "QQ10001"));
            json.put("access_token", "qq-token");
            json.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        answer(listener, json);
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    /**
     * expiresIn is in seconds from now.
     */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public QQToken getQQToken() {
        return new QQToken(openId, accessToken);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, ok());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, ok());
    }

    /**
     * Requests answer without another activity, so no result ever waits here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static JSONObject ok() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    private static void answer(final IUiListener listener, final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(json);
            }
        });
    }
}
