package com.example.anizwel.poeticword.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Downloads a picture on a new thread as soon as it is built, then sends the handler what 6 with
 * the Bitmap in obj (null when the download failed).
 */
public class Load {

    public Load(Context context, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Util.getbitmap(url);
                Message msg = new Message();
                msg.what = 6;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
