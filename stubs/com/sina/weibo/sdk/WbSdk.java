// Stand-in for the Weibo SDK's WbSdk: install(Context, AuthInfo) keeps the app's sign-in settings.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Entry point of the Weibo SDK; records the AuthInfo the app installs.
 */
public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
