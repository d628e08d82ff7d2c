package com.example.anizwel.poeticword.Anizwel.Internet;

import android.os.Handler;
import android.os.Message;

import com.example.anizwel.poeticword.Anizwel.Tool.Compress.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the app server: the base URL, and form POSTs run on a worker thread whose reply goes
 * to a Handler (what 1 obj = reply text, what 2 obj = error text).
 */
public class Http {

    /**
     * Base URL of the app server, always ending with "/".
     */
    public static String host() {
        return System.getProperty("poetic.server", "http://127.0.0.1:8080/");
    }

    /**
     * POSTs the name/value pairs in params to host() + method, e.g. "IUser/GetInfo".
     */
    public static void post(final String method, final Handler handler, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (int i = 0; i < params.length; i += 2) {
                        if (i > 0) {
                            body.append('&');
                        }
                        body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(host() + method).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    Message.obtain(handler, 1, new String(body(connection), "UTF-8")).sendToTarget();
                } catch (Exception e) {
                    Message.obtain(handler, 2, e.toString()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * The reply's bytes; any status but 200 throws. The connection is closed either way.
     */
    public static byte[] body(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileUtil.copy(in, bytes);
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
