// Stand-in for the Weibo SDK's SsoHandler: authorize answers at once (posted to the main looper)
// with a token "wb-token-<uid>" for uid System.getProperty("weibo.uid", "5000001"); no network.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Signs the user in to Weibo.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String uid = System.getProperty("weibo.uid", "5000001");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken("wb-token-" + uid, uid));
            }
        });
    }

    /**
     * Sign-in answers without another activity, so no result ever waits here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
