/*
 * Profile screen that shows the saved background, head image and name, and lets a signed-in user
 * replace them. Tapping any of the three views first checks the login flag; when it is unset, a
 * menu starts a Weibo or QQ login instead, and that login is handled by loginHandler and
 * infoHandler much as on the Login screen, except that this screen stays open. For a signed-in
 * user, a new image passes through a chain of callbacks: gallery pick, UCrop crop, compression
 * into the "head" folder, a COS upload (handler to upHandler), then a server update (upHandler1),
 * and finally the image is shown. The field flag (1 background, 2 head) is shared by every step of
 * that chain, because it selects the file names and the target.
 */
package com.example.anizwel.poeticword.Anizwel.User_Info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.Compress.FileUtil;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilHead;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Internet.SDK.QQ.Login.QLogin;
import com.example.anizwel.poeticword.Internet.SDK.QQ.Login.QLoginHanlder;
import com.example.anizwel.poeticword.Internet.SDK.Web.Login.WebBoLogin;
import com.example.anizwel.poeticword.Internet.SDK.Web.Login.WebLoginHandler;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.tauth.Tencent;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Main_Activity extends Activity implements View.OnClickListener {
    private TextView name;
    private QMUIRadiusImageView head;
    private Context context;
    private ImageView bg;
    private Button clear;

    private ShareP shareP;
    private UtilImage utilImage;
    private UtilHead utilHead;
    private Dialog dialog;
    private QLogin qQlogin;
    private WebBoLogin webBoLogin;


    /**
     * Holds the three tappable views so that one loop can point all of them at this activity's
     * onClick.
     */
    private List<View> views;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        // Installs the Weibo SDK in the same way the Login screen does, so the Weibo login in the
        // menu can run from here.
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        context=this;
        // The order matters: View() creates shareP, utilImage and utilHead, which loadInfo uses
        // right away.
        chen();
        View();
        loadInfo();
    }
    /**
     * Shows nothing unless the login flag is set. Cached files in the "head" folder are used
     * first, and a download happens only when the file is missing.
     */
    private void loadInfo(){
        if(shareP.getBoolean("login")){
            name.setText(shareP.getString("name"));
            if(!shareP.getString("bg").equals("bg")){
                if(utilImage.getBitmap("head","bg.jpg")!=null){
                    bg.setImageBitmap(utilImage.getBitmap("head","bg.jpg"));
                    TTT.Toast(context,"a1");
                }else{
                    // Only "cos", the value upHandler1 writes after a background upload, triggers
                    // a download. Any other non-default value leaves the layout's default image.
                    if(shareP.getString("bg").equals("cos")){
                       TTT.Toast(context,"a2:"+shareP.getString("uid"));
                        utilHead.getBgByIdAndHandlerOfMe(context,shareP.getString("uid"),bgHandler);
                    }
                }
            }
            // The head image is always looked up, first as head.jpg in the "head" folder and
            // otherwise by download into headHandler.
            if(utilImage.getBitmap("head","head.jpg")!=null){
                head.setImageBitmap(utilImage.getBitmap("head","head.jpg"));
            }else {
                utilHead.getHeadByIdAndHandlerOfMe(context,shareP.getString("uid"),headHandler);
            }
        }
    }
    /**
     * A bitmap under what 1 is shown. A null bitmap and a what of 2 each show their own failure
     * toast, so the two cases can be told apart.
     */
    Handler bgHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Bitmap bitmap=(Bitmap) msg.obj;
               if(bitmap!=null){
                   TTT.Toast(context,"a3");
                   bg.setImageBitmap(bitmap);
               }else {
                   TTT.Toast(context,"背景下载失败1");
               }

            }else if(msg.what==2){
                TTT.Toast(context,"背景下载失败2");

            }
        }
    };
    private void chen(){
        // setStatusBarColor needs API 21. The layout flags let the content draw under the now
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    /**
     * Builds the helpers and wires every click. It must run before loadInfo, which reads the
     * fields set here.
     */
    private void View(){
        shareP=new ShareP(context);
        utilImage=new UtilImage();
        utilHead=new UtilHead();
        qQlogin=new QLogin(this,new QLoginHanlder(this,loginHandler));
        webBoLogin=new WebBoLogin(this,new WebLoginHandler(this,loginHandler));

        clear=findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wipes every ShareP entry, including the login flag and uid. The views already on
                // screen keep their content until the screen is loaded again.
                shareP.clear();
            }
        });
        views=new ArrayList<>();
        bg=findViewById(R.id.bg);
        views.add(bg);
        head=findViewById(R.id.head);
        views.add(head);
        name=findViewById(R.id.name);
        views.add(name);

        for(int i=0;i<views.size();i++){
            views.get(i).setOnClickListener(this);
        }


    }

    /**
     * 1 selects the background and 2 the head. openPhoto sets it, and onActivityResult, handler,
     * upHandler and upHandler1 read it later to pick file names and targets.
     */
    private int flag=1;
    /**
     * Returns false and shows the login menu when the login flag is unset. The login then finishes
     * on its own through loginHandler, so the tapped action is not retried and the user has to tap
     * again.
     */
    private boolean isLogin(){
        if(!shareP.getBoolean("login")){
            String[] items = {"微博", "QQ"};
            new QMUIDialog.MenuDialogBuilder(this)
                    .addItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Menu indexes follow the items array: 0 is Weibo and 1 is QQ.
                            if(which==1) { qQlogin.Login();}
                            if(which==0){ webBoLogin.Login();}
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }else {
            return  true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bg:
                if(isLogin())openPhoto(1);
                break;
            case R.id.head:
                if(isLogin())openPhoto(2);
                break;
            case R.id.name:
                // Request code 3 is the name change; its result arrives in the case 3 branch of
                // onActivityResult.
                if(isLogin())startActivityForResult(new Intent(this,ChangeName.class),3);
                break;

        }
    }
    private void openPhoto(int i){


        flag=i;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Uses the flag value as the request code, so a result with code 1 is a background pick
        // and code 2 a head pick.
        startActivityForResult(intent, i);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As on the Login screen, every result is also offered to the Weibo SSO handler when one
        // exists.
        if (webBoLogin.getSsoHandler() != null) {
            webBoLogin.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        // QQ login / app bar request codes
        if(requestCode==11101||requestCode==10102){
            Tencent.onActivityResultData(requestCode, resultCode, data, qQlogin.getLoginListener());
        }
         // If flag is neither 1 nor 2, name stays null. Exceptions from reading the temp file or
         // compressing end the chain with the failure toast, as a crop error does.
         if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP){
            Uri resultUri = UCrop.getOutput(data);
            try {
                String name=null;
                if(flag==1){
                    name="bg.jpg";
                }else if(flag==2){
                    name="head.jpg";
                }
                // Compression writes the file into the "head" folder under name and replies to
                // handler, which continues the upload chain.
                utilImage.compress(context, FileUtil.getTempFile(context, resultUri), "head",name,handler);
            }catch (Exception e){
                TTT.Toast(context,"失败了");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            TTT.Toast(context,"失败了");
        }

        // The cases are chosen by requestCode alone. A result that carries no data skips the crop.
        // Example: picking a background returns code 1, UCrop starts, the crop returns with
        // UCrop.REQUEST_CROP to the branch above, and flag 1 makes it head/bg.jpg.
        switch (requestCode) {
            case 1: //相册
                if (data != null) {
                    Uri inputUri = data.getData(); //获取uri路径
                    // Crops the picked background to 16:9 into loveubg.jpg under
                    // utilImage.getPath().
                    UCrop.of(inputUri, Uri.parse(utilImage.getPath()+"/loveubg.jpg"))
                            .withAspectRatio(16, 9)
                            .start(this);
                }
                break;
            case 2:
                if (data != null) {
                    Uri inputUri = data.getData(); //获取uri路径
                    // The head is cropped to a 1:1 square into loveuhead.jpg.
                    UCrop.of(inputUri, Uri.parse(utilImage.getPath()+"/loveuhead.jpg"))
                            .withAspectRatio(1, 1)
                            .start(this);
                }
                break;
            case 3:
                if(data!=null){
                    // ChangeName returns the new name in the "name" extra.
                    name.setText(data.getStringExtra("name"));
                    TTT.Toast(context,"改名成功");
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * A what of 1 means the compressed file is written. It is uploaded to the "bg" or "head"
     * folder under the name uid.jpg.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(flag==1){
                        // Uploads the compressed local file from the "head" folder, the one the
                        // compression step just wrote.
                        utilImage.cosUp(context,upHandler,utilImage.getPath("head","bg.jpg"),"bg",shareP.getString("uid")+".jpg");
                    }else if(flag==2){
                        utilImage.cosUp(context,upHandler,utilImage.getPath("head","head.jpg"),"head",shareP.getString("uid")+".jpg");
                    }
                    //cos上传
                    break;
                default:break;
            }
        }
    };
    Handler upHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // What 2 means the COS upload succeeded, so the server is told which image changed
                // for this uid. What 3 means the upload failed.
                case 2:
                    if(flag==1){
                        IUser.ChangeBg(shareP.getString("uid"),upHandler1);
                    }else if(flag==2){
                        IUser.ChangeHead(shareP.getString("uid"),upHandler1);
                    }
                    break;
                case 3:
                    TTT.Toast(context,"失败了");
                    break;
            }

        }
    };
    Handler upHandler1=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(flag==1){
                        TTT.Toast(context,"背景上传成功");
                        // Marking bg as "cos" is what lets a later loadInfo download the
                        // background when the cached file is gone.
                        shareP.putString("bg","cos");
                        // Shows the local compressed file directly instead of downloading it
                        // again.
                        bg.setImageBitmap(BitmapFactory.decodeFile(utilImage.getPath("head","bg.jpg")));
                    }else if(flag==2){
                        TTT.Toast(context,"头像上传成功");
                        // The head path leaves ShareP unchanged, because loadInfo always fetches
                        // the head by uid.
                        head.setImageBitmap(BitmapFactory.decodeFile(utilImage.getPath("head","head.jpg")));
                    }
                    break;
                case 2:
                    TTT.Toast(context,"失败了");
                    break;
            }

        }
    };
    Handler headHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Bitmap bitmap=(Bitmap) msg.obj;
                if(bitmap!=null){
                    head.setImageBitmap(bitmap);
                }else{
                    TTT.Toast(context,"头像下载失败1");

                }
            }else {TTT.Toast(context,"头像下载失败2"+msg.obj);}
        }
    };
    /**
     * Any missing key throws into the catch, which shows the failure toast; the login flag stays
     * unset.
     */
    Handler infoHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String re=(String) msg.obj;
            if(msg.what==1){
                try {
                    JSONObject jsonObject=new JSONObject(re);
                    String bg=jsonObject.getString("bg");
                    String type=jsonObject.getString("type");
                    String head=jsonObject.getString("head");
                    String name=jsonObject.getString("name");
                    shareP.putString("bg",bg);
                    shareP.putString("head",head);
                    shareP.putString("name",name);
                    // The qualifier is needed because the local String name hides the TextView
                    // field.
                    Main_Activity.this.name.setText(shareP.getString("name"));
                    // Unlike the Login screen, the images are fetched into handlers that display
                    // them, and the screen stays open.
                    if(!bg.equals("bg")){
                      // Load Bg
                        utilHead.getBgByIdAndHandlerOfMe(context,shareP.getString("uid"),bgHandler);
                    }
                    utilHead.getHeadByIdAndHandlerOfMe(context,shareP.getString("uid"),headHandler);
                    shareP.putBoolean("login",true);
                }
                catch (Exception e){
                    TTT.Toast(context,"失败了");
                }
            }
        }
    };



    /**
     * Uses the same what codes as the Login screen's handler but shows diagnostic toasts and never
     * closes the screen.
     */
    Handler loginHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String i=(String) msg.obj;
            switch (msg.what){
                case 1:
                    TTT.Toast(context,"badman");
                    break;
                case 2:
                    TTT.Toast(context,"uid:"+i);
                    //登录,取得id，查询信息
                    IUser.GetInfo(i,infoHandler);
                    break;
                case 3:
                    TTT.Toast(context,"yesornot:"+i);
                    if(i.equals("yes")){
                        // On "yes" the name shown is the one already in ShareP, and only the head
                        // image is fetched again.
                        name.setText(shareP.getString("name"));
                        TTT.Toast(context,"ss:"+shareP.getString("name")+i);

                        utilHead.getHeadByIdAndHandlerOfMe(context,shareP.getString("uid"),headHandler);
                        shareP.putBoolean("login",true);
                    }else if (i.equals("no")){

                    }
                    break;
                case 5:
                    TTT.Toast(context,"erro:"+i);
                    break;
            }
        }
    };


}
