/*
 * Collects the parts of a Weibo login sent as numbered messages and, once all are present, stores
 * the user locally, then checks or registers the uid with the app's server and reports the outcome
 * to myHandler. Codes 1 and 2 carry token and uid, code 3 carries profile JSON that getInfo parses
 * into name and avatar URL, and code 6 carries the avatar bitmap. Result runs on code 4 "right"
 * and on code 6 but proceeds only when all needed fields are set, so whichever arrives last
 * triggers it. The is flag limits the server check to one run per instance.
 */
package com.example.anizwel.poeticword.Internet.SDK.Web.Login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Tool.Load;
import com.example.anizwel.poeticword.Tool.ShareP;

import org.json.JSONObject;

public class WebLoginHandler extends Handler{
    private ShareP shareP;
    private Context context;
    private Handler myHandler;
    /**
     * One shared field, reassigned for every reply sent to myHandler.
     */
    private Message message;
    /**
     * Each stays null until its message arrives; Result requires all of them except info and
     * result.
     */
    private String token=null,id=null,headuri=null,info=null,result=null,name=null;
    private Bitmap head=null;
    private boolean is = true;
    public WebLoginHandler(Context c,Handler h){
        context = c;
        myHandler = h;
        // Profile values are written to the "user" store through this.
        shareP = new ShareP(context,"user");
    }

    public Handler getHandler(){
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                token = (String) msg.obj;
                break;
            case 2:
                id = (String) msg.obj;
                break;
            case 3:
                info = (String) msg.obj;
                getInfo(info);
                break;
            case 4:
                result = (String) msg.obj;
                // Only "right" triggers Result. Other texts such as "cancel", "failure" or "error"
                // go on to myHandler as code 5.
                if (result.equals("right")) {
                    Result();
                } else {
                    message = new Message();
                    message.what = 5;
                    message.obj = result;
                    myHandler.sendMessage(message);
                }
                break;
            // On this handler code 5 carries a name, while on myHandler code 5 carries an error
            // text; the two handlers number their messages separately.
            case 5:
                name = (String) msg.obj;
                break;
            case 6:
                head = (Bitmap) msg.obj;
                Result();
                break;
            case 7:
                headuri = (String) msg.obj;
                break;
            default:
                break;
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                String s = (String)msg.obj;
            }
        }
    };

    /**
     * If code 4 "right" arrives while head is still null, this does nothing, and the later code 6
     * completes the set and starts the chain.
     */
    private void Result(){
        if(is && token!=null && id!=null && name!=null && head!=null && headuri!=null) {
            // Stored before the server check, so these values stay saved even when the uid proves
            // bad or registration fails.
            shareP.putString("head", headuri);
            shareP.putString("uid", id);
            shareP.putString("type", "weibo");
            shareP.putString("name", name);
            // Chain: IsUidBad "yes" sends myHandler code 1 "bad"; otherwise IsUidExit "yes" sends
            // code 2 with the uid; otherwise Register sends code 3 "yes" or "no". Any reply whose
            // what is not 1 goes to myHandler as code 5 with the reply text.
            IUser.IsUidBad(id, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String s = (String) msg.obj;
                    if (msg.what == 1) {
                        if (s.equals("yes")) {
                            message = new Message();
                            message.what = 1;
                            message.obj = "bad";
                            myHandler.sendMessage(message);
                        } else {
                            IUser.IsUidExit(id, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    String s = (String) msg.obj;
                                    if (msg.what == 1) {
                                        if (s.equals("yes")) {
                                            message = new Message();
                                            message.what = 2;
                                            message.obj = id;
                                            myHandler.sendMessage(message);
                                        } else {
                                            IUser.Register(id, name, headuri, "weibo", new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    String s = (String) msg.obj;
                                                    if (msg.what == 1) {
                                                        if (s.equals("yes")) {
                                                            message = new Message();
                                                            message.what = 3;
                                                            message.obj = "yes";
                                                            // Written only after a new registration succeeds.
                                                            shareP.putString("bg", "bg");
                                                            myHandler.sendMessage(message);
                                                        } else {
                                                            message = new Message();
                                                            message.what = 3;
                                                            message.obj = "no";
                                                            myHandler.sendMessage(message);
                                                        }
                                                    } else {
                                                        message = new Message();
                                                        message.what = 5;
                                                        message.obj = s;
                                                        myHandler.sendMessage(message);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        message = new Message();
                                        message.what = 5;
                                        message.obj = s;
                                        myHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    } else {
                        message = new Message();
                        message.what = 5;
                        message.obj = s;
                        myHandler.sendMessage(message);
                    }
                }
            });
            is = false;
        }
    }

    /**
     * Reads screen_name and avatar_large. A parse error or missing key sends code 4 "error", which
     * handleMessage passes to myHandler as code 5.
     */
    private void getInfo(String s){   //获取信息成功事件
        try {
            JSONObject jsonObject = new JSONObject(s);
            name = jsonObject.getString("screen_name");
            headuri = jsonObject.getString("avatar_large");
            Message message = new Message();
            message.what = 5;
            message.obj = name;
            Message message1 = new Message();
            message1.what = 7;
            message1.obj = headuri;
            // Avatar URL is sent as code 7 before the name as code 5; both fields are already
            // assigned above, so Result's check does not depend on these messages.
            getHandler().sendMessage(message1);
            getHandler().sendMessage(message);
            // Load receives the avatar URL and this handler; a code 6 message with a bitmap is
            // what fills head and calls Result.
            new Load(context, headuri, getHandler());
        }catch(Exception e){
            Message message1 = new Message();
            message1.what = 4;
            message1.obj = "error";
            getHandler().sendMessage(message1);
        }
    }
}
