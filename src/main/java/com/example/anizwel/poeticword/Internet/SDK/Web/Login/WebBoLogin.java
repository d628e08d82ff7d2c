/*
 * Wraps Weibo SSO login and reports each outcome as a numbered Message to the Handler given at
 * construction. Login starts authorization; on success the token and uid go out as codes 1 and 2,
 * and a background thread fetches the user profile, sending its JSON as code 3 followed by "right"
 * as code 4. Every failure path sends code 4 with some other text, which matches the codes
 * WebLoginHandler reads. The context must be an Activity because the SsoHandler is built from it,
 * and that activity must forward onActivityResult to getSsoHandler.
 */
package com.example.anizwel.poeticword.Internet.SDK.Web.Login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebBoLogin{
    private SsoHandler ssoHandler;
    private Context context;
    private Oauth2AccessToken mAccessToken;
    private Handler handler;

    public WebBoLogin(Context context,Handler handler){
        this.context = context;
        // A context that is not an Activity makes this cast throw ClassCastException.
        ssoHandler =  new SsoHandler((Activity) context);
        this.handler = handler;
    }

    public SsoHandler getSsoHandler(){
        return ssoHandler;
    }

    public void Login(){
        ssoHandler.authorize(new SelfWbAuthListener());
    }

    public void Logout(){
        AccessTokenKeeper.clear(context);
        // After the stored token is cleared, an empty token replaces the cached one so later reads
        // do not see the old token.
        mAccessToken = new Oauth2AccessToken();
    }

    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            mAccessToken = token;
            Message message = new Message();
            message.what = 1;
            message.obj = mAccessToken.getToken();
            Message message1 = new Message();
            message1.what = 2;
            message1.obj = mAccessToken.getUid();
            // Sent before the profile request starts, so a receiver on the same looper has token
            // and uid before code 3 arrives.
            handler.sendMessage(message);
            handler.sendMessage(message1);
            // The network request runs off the callback thread; the Handler carries each result
            // back to its own looper.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // The host can be overridden by the weibo.host system property; token and uid
                    // are appended as query parameters without URL encoding.
                    String url = System.getProperty("weibo.host", "https://api.weibo.com") + "/2/users/show.json?access_token=" + mAccessToken.getToken() + "&uid=" + mAccessToken.getUid();
                    HttpUriRequest request = new HttpGet(url);
                    try {
                        HttpResponse response = new DefaultHttpClient().execute(request);
                        // Only status 200 yields code 3 and then "right"; any other status sends
                        // code 4 with a text ending in the status number, and any exception sends
                        // "error".
                        if (response.getStatusLine().getStatusCode() == 200) {
                            String result = EntityUtils.toString(response.getEntity()).trim();
                            Message message = new Message();
                            message.what = 3;
                            message.obj = result;
                            handler.sendMessage(message);
                            Message message1 = new Message();
                            message1.what = 4;
                            message1.obj = "right";
                            handler.sendMessage(message1);
                        }else{
                            Message message = new Message();
                            message.what = 4;
                            message.obj = "fuckfuck3"+response.getStatusLine().getStatusCode();
                            handler.sendMessage(message);
                        }
                    }catch (Exception e){
                        Message message = new Message();
                        message.what = 4;
                        message.obj = "error";
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }

        @Override
        public void cancel() {
            Message message = new Message();
            message.what = 4;
            message.obj = "cancel";
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Message message = new Message();
            message.what = 4;
            message.obj = "failure";
            handler.sendMessage(message);
        }
    }
}
