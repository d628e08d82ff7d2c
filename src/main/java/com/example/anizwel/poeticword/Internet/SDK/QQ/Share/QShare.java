/*
 * Shares content to QQ and Qzone through the Tencent SDK, and can save a bitmap to a file before
 * sharing it as a local image. Tapping the share button sends a fixed Qzone link share, and
 * shareWeb sends a fixed link to QQ. hasPermission checks write-storage access, then saveBitmap
 * picks external or data storage and builds the folder, and writeBitmap writes the file and passes
 * its path to shareImgToQQ. Every share call reports to the one shareListener, whose callbacks
 * show toasts, and onActivityResult forwards SDK results back to it, so mTencent must exist before
 * any share starts.
 */
package com.example.anizwel.poeticword.Internet.SDK.QQ.Share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.anizwel.poeticword.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class QShare extends Activity {
    public static final String TAG = "Sample=ShareActivity";
    private Tencent mTencent;  //Qzone
    private Context context;
    Button share;
    private LinearLayout bg;
    /**
     * Request code given to requestPermissions in hasPermission and matched in
     * onRequestPermissionsResult; both sides must use this value.
     */
    final int REQUEST_WRITE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qshare);
        // Runs before the click listener is set, so mTencent is ready for any share the user can
        // trigger.
        InitTencent();
        // Used by every toast in the listeners; it is assigned here, before any share can report
        // back.
        context = this;
        share = (Button)findViewById(R.id.share);
        bg = (LinearLayout)findViewById(R.id.bg);
        share.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToQZone();
                    }
                }
        );
    }


    //start Qzone
    private void InitTencent(){
        // Creates the SDK instance bound to this activity with the app id; every share call below
        // goes through it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned data to shareListener for any request; the code check below adds a
        // second route through handleResultData for the listed request and result codes.
        Tencent.onActivityResultData(requestCode, resultCode, data,shareListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104|| resultCode == 11103) {
                Tencent.handleResultData(data, shareListener);
            }
        }
        // Also passes the result to the instance itself when one exists.
        if (mTencent != null){
            mTencent.onActivityResult(requestCode,resultCode,data);
        }
    }

    //QQ空间分享
    private void shareToQZone() {
        // Fixed content with req_type 1; shareToQzone takes the images as a string list, while
        // shareWeb passes imageUrl as a single string.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "标题");
        params.putString("summary", "要分享的摘要");
        params.putString("targetUrl", "http://www.qq.com/news/1.html");
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add("http://img.example/love.jpg");
        params.putStringArrayList("imageUrl", imgUrlList);

        mTencent.shareToQzone(this, params, shareListener);
    }

    /**
     * Overrides only doComplete, so a non-empty JSON response shows "oncomplete3", then
     * "docomplete1" from the base call, then "docomplete2".
     */
    IUiListener shareListener = new ShareListener(){
        @Override
        protected void doComplete(JSONObject values) {
            super.doComplete(values);

            Toast.makeText(context, "docomplete2", Toast.LENGTH_LONG).show();
        }

    };




    /**
     * Public with a View parameter, the signature a layout onClick attribute needs; sends a fixed
     * web link to QQ through the shared listener.
     */
    public void shareWeb(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", "http://connect.qq.com/");
        bundle.putString("title", "加油红天使");
        bundle.putString("imageUrl", "http://img.example/love.jpg");
        bundle.putString("summary", "我看到我的成长，我看到那些琐碎里的温暖那些吵闹下的安静。那些成长那些纯真。");
        bundle.putString("appName", "文字波YOUR_QQ_APP_ID");
        mTencent.shareToQQ(QShare.this, bundle, shareListener);
    }

    private void shareImgToQQ(String str){    //分享图片到QQ
        final Bundle params = new Bundle();
        // req_type 5 with imageLocalUrl shares a file on the device rather than a link; str is the
        // path that writeBitmap has just written.
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", str);
        params.putString("appName","文字波");
        mTencent.shareToQQ(QShare.this, params, shareListener);
    }

    public void saveBitmap(Bitmap bm)   //获取bitmap,并保存
    {
        // The .png extension makes writeBitmap compress as PNG.
        String next="love.png";
        File dir;
        isHaveSDCard();
        // Falls back to the data directory when external storage is not mounted read-write.
        if(isHaveSDCard()){
            dir = Environment.getExternalStorageDirectory();
        }else{
            dir =  Environment.getDataDirectory();
        }
        // For a storage root R the folder is R/文字波/image, and the file becomes
        // R/文字波/image/love.png.
        File f = new File(dir.getPath()+"/文字波/image/");
        // Something at this path that is not a directory is deleted and replaced by directories;
        // the exists check below calls mkdirs again if the folder is still absent.
        if(!f.isDirectory()){
            f.delete();
            f.mkdirs();
        }
        if(!f.exists()){
            f.mkdirs();
        }
        Log.d(TAG, "文件路径为："+f.getPath());
        Log.d(TAG, "文件名称为："+f.getName());
        // Writing the file also starts the QQ image share, so saving and sharing happen in one
        // call.
        writeBitmap(f.getPath(),next,bm);
    }

    /**
     * An existing file of the same name is always replaced. The path is shared after the try
     * block, even if compressing failed; a file that cannot be opened shares nothing.
     */
    public void writeBitmap(String sd,String next,Bitmap bitmap)    //存储形式
    {
        File folder = new File(sd);
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        File file = new File(sd+"/"+next);
        // Deleting first lets createFile make a fresh empty file, since createFile refuses a path
        // that already exists.
        if(file.exists())
        {
            file.delete();
        }
        createFile(file.getPath());
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(file);
            // Compression format follows the file extension; other extensions write nothing
            if (next != null && !"".equals(next)) {
                // Example: "love.png" gives index 4 and extension "png", so PNG is used;
                // "photo.JPG" is lower-cased to "jpg" and compressed as JPEG at quality 75.
                int index = next.lastIndexOf(".");
                if (index != -1 && index + 1 < next.length()) {
                    String extension = next.substring(index + 1).toLowerCase();
                    if ("png".equals(extension)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else if ("jpg".equals(extension) || "jpeg".equals(extension)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    }
                }
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
            return;
        }finally {
            // Closes the stream whether or not compress ran; a close failure is only logged, and
            // the share still goes ahead.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        shareImgToQQ(file.getPath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A grant saves nothing by itself: hasPermission keeps no bitmap, so it must be called
            // again.
            case REQUEST_WRITE://权限code,对应上面的code
                // An empty grantResults, which the platform returns when the request is
                // interrupted, counts as a denial and shows "failure".
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context,"failure",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Returns true only when this call made a new empty file; it refuses an existing path or one
     * ending in the separator, and creates missing parent folders first. writeBitmap does not
     * check the result and opens the file either way.
     */
    public boolean createFile(String destFileName) {
        Log.d(TAG, "创建文件 " + destFileName);
        File file = new File(destFileName);
        if (file.exists()) {
            Log.d(TAG, "创建单个文件" + destFileName + "失败，目标文件已存在！");
            return false;
        }
        if (destFileName.endsWith(File.separator)) {
            Log.d(TAG, "创建单个文件" + destFileName + "失败，目标文件不能为目录！");
            return false;
        }
        // Callers here always pass a full path, so getParentFile has a folder to return.
        if (!file.getParentFile().exists()) {
            Log.d(TAG, "目标文件所在目录不存在，准备创建它！");
            if (!file.getParentFile().mkdirs()) {
                Log.d(TAG, "创建目标文件所在目录失败！");
                return false;
            }
        }
        try {
            // createNewFile returns false when a file of that name already exists by the time it
            // runs.
            if (file.createNewFile()) {
                Log.d(TAG, "创建单个文件" + destFileName + "成功！");
                return true;
            } else {
                Log.d(TAG, "创建单个文件" + destFileName + "失败！");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "创建单个文件" + destFileName + "失败！" + e.getMessage());
            return false;
        }
    }

    public boolean isHaveSDCard()
    {
        // True only for MEDIA_MOUNTED; a read-only mount or missing card gives false, so
        // saveBitmap uses the data directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Base listener for every share: onComplete separates a null response, an empty JSON object
     * and a JSON object with content, and only the last reaches doComplete, which subclasses
     * extend.
     */
    private class ShareListener implements IUiListener{

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Toast.makeText(context, "oncomplete1", Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Toast.makeText(context, "oncomplete2", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, "oncomplete3", Toast.LENGTH_LONG).show();
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values){
            Toast.makeText(context, "docomplete1", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "onerror", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "oncancel", Toast.LENGTH_LONG).show();
        }
    } //Qzone
    /**
     * Starts the save-and-share path: on API 23 and above it requests write-storage permission
     * when missing and returns without saving; with the permission, or below 23, it calls
     * saveBitmap directly.
     */
    public void hasPermission(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 23) {  //判读版本是否在6.0以上
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
            } else{
                saveBitmap(bitmap);
            }
        } else {
            saveBitmap(bitmap);
        }
    }
}
