/*
 * Gathers the login data QLogin posts and, once everything is present, checks and registers the
 * user through IUser, reporting the outcome to myHandler. The fields name, head, headUri, openId
 * and result fill in as codes 0 to 4 arrive. The chain asks IsUidBad, then IsUidExit, then
 * Register, each step started from the previous step's handler. Replies to myHandler are 1 "bad"
 * for a flagged uid, 2 with the openid for a known user, 3 "yes" or "no" after registering, and 5
 * with the status string for any failure.
 */
package com.example.anizwel.poeticword.Internet.SDK.QQ.Login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Tool.ShareP;

/**
 * 功能：QQ登录后用户的注册
 */
public class QLoginHanlder extends Handler {
    private Context context;
    private Handler myHandler;

    /**
     * Shared by every reply path; each path makes a new Message before sending, so an earlier send
     * is never altered.
     */
    private Message message;
    private String result = null;
    private String name = null;
    private String headUri = null;
    private String openId = null;
    private Bitmap head = null;
    private ShareP shareP;

    private boolean is=true;
    public QLoginHanlder(Context context, Handler handler) {
        this.context = context;
        this.myHandler = handler;
        shareP = new ShareP(context,"user");
    }
    /**
     * Collects codes 0 to 3 from QLogin and tries Result() after each one. Code 4 stores the
     * status and never triggers the check; any status but "right" goes on to myHandler as code 5.
     */
    @Override
    public void handleMessage(Message msg) {
        // Traced with QLogin's order: code 3 arrives before 4 "right", so the check it triggers
        // fails. Then 4 sets result, and 2, 1 and 0 follow, so the check triggered by 0 is the one
        // that passes.
        switch (msg.what) {
            case 0:
                name=(String)msg.obj;
                Result();
                break;
            case 1:
                head=(Bitmap)msg.obj;
                Result();
                break;
            case 2:
                headUri=(String)msg.obj;
                Result();
                break;
            case 3:
                openId=(String)msg.obj;
                Result();
                break;
            case 4:
                // A status other than "right" also stays in result, so later codes 0 to 3 fail the
                // check.
                result=(String)msg.obj;
                if(!result.equals("right")){
                    message = new Message();
                    message.what = 5;
                    message.obj = result;
                    myHandler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }
    // 所有登录信息都到齐后，只执行一次检查与注册
    private void Result(){
        if(is){
            if (result != null && result.equals("right") && name != null && head != null && headUri != null && openId != null) {
                // The profile is written to the "user" ShareP store before the server checks run,
                // so it stays stored whatever IsUidBad or Register return.
                shareP.putString("head", headUri);
                shareP.putString("uid", openId);
                shareP.putString("type", "qq");
                shareP.putString("name", name);
                IUser.IsUidBad(openId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String result=(String)msg.obj;
                        // Each nested handler treats what 1 as a reply string. Any other what is
                        // passed on as code 5 with that string.
                        if(msg.what==1) {
                            // A "yes" marks the uid as bad: code 1 "bad" is sent, and no existence
                            // check or registration follows.
                            if (result.equals("yes")) {
                                message = new Message();
                                message.what = 1;
                                message.obj = "bad";
                                myHandler.sendMessage(message);
                            } else {
                                IUser.IsUidExit(openId, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        String result = (String) msg.obj;
                                        if (msg.what == 1) {
                                            // A known uid gets code 2 with openId and is not
                                            // registered again.
                                            if (result.equals("yes")) {
                                                message = new Message();
                                                message.what = 2;
                                                message.obj = openId;
                                                myHandler.sendMessage(message);
                                            } else {
                                                // A new uid is registered with its name, avatar URL
                                                // and type "qq".
                                                IUser.Register(openId, name, headUri, "qq", new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        String result=(String)msg.obj;
                                                        if(msg.what==1) {
                                                            if (result.equals("yes")) {
                                                                message = new Message();
                                                                message.what = 3;
                                                                message.obj = "yes";
                                                                myHandler.sendMessage(message);

                                                                // Written only after a successful registration; both
                                                                // the key and the value are "bg".
                                                                shareP.putString("bg","bg");

                                                            } else {
                                                                message = new Message();
                                                                message.what = 3;
                                                                message.obj = "no";
                                                                myHandler.sendMessage(message);
                                                            }
                                                        }
                                                        else{
                                                            message = new Message();
                                                            message.what = 5;
                                                            message.obj = result;
                                                            myHandler.sendMessage(message);
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            message = new Message();
                                            message.what = 5;
                                            message.obj = result;
                                            myHandler.sendMessage(message);
                                        }
                                    }
                                });
                            }
                        }
                        else {
                            message = new Message();
                            message.what = 5;
                            message.obj = result;
                            myHandler.sendMessage(message);
                        }
                    }
                });
                // Cleared right after IsUidBad is called, so no later call to Result enters this
                // block and the chain starts at most once.
                is=false;
            }
        }
    }
}
