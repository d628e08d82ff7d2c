/*
 * Sign-in screen that offers QQ and Weibo login and closes once a user's profile is stored
 * locally. Each button starts its SDK login; the SDK result comes back through onActivityResult,
 * which passes it to the Weibo SSO handler or the Tencent callback and shows a loading dialog.
 * Both login helpers post to loginHandler. A uid (what 2) is saved in ShareP and sent to
 * IUser.GetInfo, whose reply in infoHandler stores bg, head and name, starts the image downloads,
 * sets the login flag and finishes. infoHandler and the "yes" branch read the uid back from ShareP
 * rather than from the message.
 */
package com.example.anizwel.poeticword.Anizwel.User_Info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.Bar;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilDialog;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilHead;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Internet.SDK.QQ.Login.QLogin;
import com.example.anizwel.poeticword.Internet.SDK.QQ.Login.QLoginHanlder;
import com.example.anizwel.poeticword.Internet.SDK.Web.Login.WebBoLogin;
import com.example.anizwel.poeticword.Internet.SDK.Web.Login.WebLoginHandler;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class Login extends Activity {
    private QLogin qQlogin;
    private WebBoLogin webBoLogin;
    private Context context;
    private ShareP shareP;
    /**
     * Created on the first activity result and then reused; it is dismissed only in onDestroy, so
     * it stays up until the screen closes.
     */
    private QMUITipDialog dialog=null;

    private LinearLayout qq,weibo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Installs the Weibo SDK with the app key, redirect URL and requested scope list before
        // the Weibo login helper is built a few lines below.
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        Bar.setImmersiveStatusBar(this,true);
        shareP=new ShareP(this);
        context=this;
        // Both helpers wrap the same loginHandler, so QQ and Weibo outcomes go through one switch.
        qQlogin=new QLogin(this,new QLoginHanlder(this,loginHandler));
        webBoLogin=new WebBoLogin(this,new WebLoginHandler(this,loginHandler));

        qq=findViewById(R.id.qq);
        weibo=findViewById(R.id.weibo);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qQlogin.Login();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webBoLogin.Login();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whenever the Weibo helper holds an SSO handler, every result is handed to it, whatever
        // its request code.
        if (webBoLogin.getSsoHandler() != null) {
            webBoLogin.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            if(dialog==null){
                dialog= UtilDialog.loading(context);
            }
            // The isShowing check keeps show from being called twice when both branches run for
            // the same result.
            if(!dialog.isShowing())dialog.show();
        }
        // QQ login / app bar request codes
        if(requestCode==11101||requestCode==10102){
            // Hands the QQ result to the listener that the QQ login helper exposes.
            Tencent.onActivityResultData(requestCode, resultCode, data, qQlogin.getLoginListener());
            if(dialog==null){
                dialog= UtilDialog.loading(context);
            }
            if(!dialog.isShowing())dialog.show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A what of 1 shows the failure toast and closes the screen. A what of 2 carries the uid in
     * obj. A what of 3 carries "yes" or "no" in obj, and obj must not be null there. A what of 5
     * is a failed sign-in: the failure toast shows and the screen stays open.
     */
    Handler loginHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The cast runs for every message, so obj must be a String or null whatever the what
            // value is.
            String i=(String) msg.obj;
            switch (msg.what){
                case 1:
                    TTT.Bad(context);
                    finish();
                    break;
                case 2:
                    TTT.Suc(context);
                    // The profile reply goes to infoHandler. The uid is stored so infoHandler and
                    // case 3 can read it later from ShareP.
                    IUser.GetInfo(i,infoHandler);
                    shareP.putString("uid",i);
                    break;
                case 3:
                    if(i.equals("yes")){
                        // On "yes" only the head is fetched; the name and background already in
                        // ShareP are kept as they are.
                        UtilHead.getHeadByIdAndHandlerOfMe(context,shareP.getString("uid"),headHandler);
                        shareP.putBoolean("login",true);
                        TTT.Suc(context);
                        finish();

                    }else if (i.equals("no")){

                    }
                    break;
                case 5:
                    TTT.Fail(context);
                    break;
            }
        }
    };
    /**
     * Expects what 1 with a JSON string holding bg, head and name. A missing key throws into the
     * catch, which shows the failure toast; login stays unset and the screen stays open.
     */
    Handler infoHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String re=(String) msg.obj;
            if(msg.what==1){
                try {
                    JSONObject jsonObject=new JSONObject(re);
                    String bg=jsonObject.getString("bg");
                    String head=jsonObject.getString("head");
                    String name=jsonObject.getString("name");
                    shareP.putString("bg",bg);
                    shareP.putString("head",head);
                    shareP.putString("name",name);
                    // A stored bg equal to "bg" means there is no custom background. Any other
                    // value downloads it into the "head" folder as bg.jpg, the same file
                    // Main_Activity.loadInfo looks for.
                    if(!bg.equals("bg")){
                        // The download's reply is ignored, and finish below runs without waiting
                        // for it.
                        UtilImage.cosLoad(context, new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                if(msg.what==2){

                                }
                            }
                        },UtilImage.getBgPath(shareP.getString("uid")),UtilImage.getPath("head"),"bg.jpg");
                    }
                    UtilHead.getHeadByIdAndHandlerOfMe(context,shareP.getString("uid"),headHandler);
                    shareP.putBoolean("login",true);
                    // Finishes while the head and background downloads may still be running.
                    finish();
                }
                catch (Exception e){
                    TTT.Fail(context);
                }
            }
        }
    };
    /**
     * Receives the head bitmap under what 1; this screen does not display it.
     */
    Handler headHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Bitmap bitmap=(Bitmap) msg.obj;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so it does not outlive the activity's window.
        if(dialog!=null)dialog.dismiss();
        super.onDestroy();
    }
}
