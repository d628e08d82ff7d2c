// Stand-in for the QQ SDK's UserInfo: getUserInfo answers at once (posted to the main looper) with
// the profile {"ret":0,"nickname","figureurl","figureurl_qq_2"}; the nickname is
// System.getProperty("qq.nickname", "QQ用户"), the pictures are the app server's "avatar/qq.jpg".
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in QQ user's profile.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        String avatar = System.getProperty("poetic.server", "http://127.0.0.1:8080/") + "avatar/qq.jpg";
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("nickname", System.getProperty("qq.nickname", "QQ用户"));
            json.put("figureurl", avatar);
            json.put("figureurl_qq_2", avatar);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(json);
            }
        });
    }
}
