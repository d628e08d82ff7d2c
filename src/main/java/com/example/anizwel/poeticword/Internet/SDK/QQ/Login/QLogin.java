/*
 * Runs a QQ login through the Tencent SDK and reports each result to the caller's Handler as
 * Message codes. Login() needs the constructor's context to be an Activity. When the SDK reports
 * success, loginListener saves the access token and openid on the Tencent instance, then
 * updateUserInfo asks for the profile. Code 3 carries the openid, 2 the avatar URL, 1 the avatar
 * bitmap, 0 the nickname, and 4 a status string of "right", "error" or "cancel". Profile messages
 * are sent from a new thread, and the Handler delivers them on its own looper thread.
 */
package com.example.anizwel.poeticword.Internet.SDK.QQ.Login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.anizwel.poeticword.Tool.Util;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QLogin {
    private Context context;
    private Handler handler;

    private Tencent mTencent;
    private String mAppid;
    private UserInfo mInfo;

    /**
     * Creates the SDK instance at once, so Login and Logout can use mTencent right after
     * construction.
     */
    public QLogin(Context context,Handler handler){
        this.context=context;
        this.handler=handler;
        InitTencent();
    }

    public void Logout(){
        mTencent.logout(context);
    }
    public void Login() {
        // The cast throws ClassCastException if the constructor was given a context that is not an
        // Activity.
        Activity activity=(Activity)context;
        mTencent.login(activity, "all", loginListener);
    }
    /**
     * The only LoginListener instance. Its doComplete override runs token setup and then the
     * profile request, but only after a non-null, non-empty login reply.
     */
    IUiListener loginListener = new LoginListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };
    private void InitTencent(){
        // mAppid starts null, so the constructor's call takes this branch and sets both fields.
        if (TextUtils.isEmpty(mAppid)) {
            mAppid = "YOUR_QQ_APP_ID";
            mTencent = Tencent.createInstance(mAppid, context);
        } else if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, context);
        }
    }
    /**
     * The cast always succeeds, since loginListener holds an anonymous subclass of LoginListener.
     */
    public LoginListener getLoginListener() {
        return (LoginListener) loginListener;
    }
    private void updateUserInfo() {
        // Without a valid session nothing is requested and no message is sent.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    Message message =new Message();
                    message.what=4;
                    message.obj="error";
                    handler.sendMessage(message);
                }

                @Override
                public void onComplete(final Object response) {
                    // Util.getbitmap runs on this new thread instead of the callback's thread; the
                    // results reach the caller only through Handler messages.
                    new Thread(){
                        @Override
                        public void run() {
                            JSONObject json = (JSONObject)response;
                            String qheadPic=null;
                            String qname=null;
                            Bitmap headPic=null;

                            // The presence test is on "figureurl", but the reads use
                            // "figureurl_qq_2" and "nickname"; if either is missing, the catch
                            // sends code 4 "error" and returns. Without "figureurl", no message is
                            // sent.
                            if(json.has("figureurl")){
                                try {
                                    headPic=Util.getbitmap(json.getString("figureurl_qq_2"));
                                    qheadPic=json.getString("figureurl_qq_2");
                                    qname=json.getString("nickname");
                                }catch (JSONException e) {
                                    Message message =new Message();
                                    message.what=4;
                                    message.obj="error";
                                    handler.sendMessage(message);
                                    return;
                                }
                                Message head=new Message();
                                Message url=new Message();
                                Message name=new Message();
                                name.what=0;
                                name.obj=qname;
                                head.obj=headPic;
                                head.what=1;
                                url.obj=qheadPic;
                                url.what=2;
                                // Sent in the order 2, 1, 0, then code 4 "right".
                                handler.sendMessage(url);
                                handler.sendMessage(head);
                                handler.sendMessage(name);
                                Message message =new Message();
                                message.what=4;
                                message.obj="right";
                                handler.sendMessage(message);
                            }
                        }
                    }.start();
                }
                @Override
                public void onCancel() {
                    Message message =new Message();
                    message.what=4;
                    message.obj="cancel";
                    handler.sendMessage(message);
                }
            };
            mInfo = new UserInfo(context, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }
    /**
     * A missing key makes getString throw, and the catch turns that into code 4 "error". If all
     * keys are present but any is empty, nothing is sent. On success, code 3 with the openid goes
     * out before 4 "right".
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);

                Message message =new Message();
                message.what=3;
                message.obj=openId;
                handler.sendMessage(message);

                message =new Message();
                message.what=4;
                message.obj="right";
                handler.sendMessage(message);

            }
        } catch (Exception e) {
            Message message =new Message();
            message.what=4;
            message.obj="error";
            handler.sendMessage(message);
        }
    }
    /**
     * Turns SDK callbacks into code-4 messages: errors and cancels both report "error", and only a
     * non-null, non-empty JSON reply reaches doComplete.
     */
    public class LoginListener  implements IUiListener {
        /**
         * Private, so only QLogin's own code can create one, as the loginListener field does.
         */
        private LoginListener() {
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Message message =new Message();
                message.what=4;
                message.obj="error";
                handler.sendMessage(message);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Message message =new Message();
                message.what=4;
                message.obj="error";
                handler.sendMessage(message);
                return;
            }
            doComplete((JSONObject)response);
        }

        /**
         * Does nothing by default; loginListener overrides it.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Message message =new Message();
            message.what=4;
            message.obj="error";
            handler.sendMessage(message);
        }

        @Override
        public void onCancel() {
            Message message =new Message();
            message.what=4;
            message.obj="error";
            handler.sendMessage(message);
        }
    }
}
