package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.anizwel.poeticword.Anizwel.Internet.Http;
import com.example.anizwel.poeticword.Anizwel.Tool.Compress.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Object storage client: downloads a stored file (storagePath like "head/<uid>.jpg") into a local
 * folder and uploads a local file, on a worker thread. Replies what 2 when done, what 3 on failure.
 */
public class Cos {
    private Handler handler;

    public Cos(Context context) {
    }

    public Cos(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * Downloads storagePath to localDir/name and replies to the constructor's handler.
     */
    public void load(String storagePath, String localDir, String name) {
        load(handler, storagePath, localDir, name);
    }

    /**
     * Downloads storagePath to localDir/name, creating localDir; what 2 obj = the local path.
     */
    public void load(final Handler h, final String storagePath, final String localDir, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = Http.body((HttpURLConnection) new URL(Http.host() + "cos/" + storagePath).openConnection());
                    File dir = new File(localDir);
                    dir.mkdirs();
                    // Pages that fetch the same file at once each write a copy and swap it in
                    // whole, so a reader never sees a half-written file.
                    File file = new File(dir, name);
                    File part = File.createTempFile(name, null, dir);
                    FileOutputStream out = new FileOutputStream(part);
                    out.write(bytes);
                    out.close();
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    Message.obtain(h, 2, file.getPath()).sendToTarget();
                } catch (Exception e) {
                    Message.obtain(h, 3, e.toString()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Uploads the file at localPath as storagePath; what 2 obj = storagePath.
     */
    public void up(final Handler h, final String localPath, final String storagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileInputStream in = new FileInputStream(localPath);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    FileUtil.copy(in, bytes);
                    in.close();
                    HttpURLConnection connection = (HttpURLConnection) new URL(Http.host() + "cos/" + storagePath).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(bytes.size());
                    OutputStream out = connection.getOutputStream();
                    bytes.writeTo(out);
                    out.close();
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code == 200) {
                        Message.obtain(h, 2, storagePath).sendToTarget();
                    } else {
                        Message.obtain(h, 3, "HTTP " + code).sendToTarget();
                    }
                } catch (Exception e) {
                    Message.obtain(h, 3, e.toString()).sendToTarget();
                }
            }
        }).start();
    }
}
