package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;

import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures on disk and in storage. Local files sit in folders under one app folder on external
 * storage (getPath()); storage paths are "head/<uid>.jpg", "bg/<uid>.jpg" and "image/<uid>_<wid>.jpg".
 * Everything is static; calling it through an instance works too.
 */
public class UtilImage {

    /**
     * The app folder, made when missing.
     */
    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "PoeticWord");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * A folder under the app folder, made when missing; callers pass either its name or the path
     * that getPath(name) gave.
     */
    public static String getPath(String folder) {
        File dir = folder.startsWith(getPath()) ? new File(folder) : new File(getPath() + "/" + folder);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getPath(String folder, String name) {
        return getPath(folder) + "/" + name;
    }

    /**
     * The picture folder/name, or null when it is missing or unreadable.
     */
    public static Bitmap getBitmap(String folder, String name) {
        return BitmapFactory.decodeFile(getPath(folder, name));
    }

    /**
     * Writes the bitmap as a JPEG to folder/name; false when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String folder, String name) {
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(getPath(folder, name));
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static File BitmapToFile(Bitmap bitmap, String folder, String name) {
        saveBitmap(bitmap, folder, name);
        return new File(getPath(folder, name));
    }

    /**
     * Saves a picture the user keeps and lets the gallery see it. The bitmap is left usable
     * (not recycled), so the caller can still show it.
     */
    public static boolean SaveBitmapAndNoShut(Context context, Bitmap bitmap, String folder, String name) {
        if (!saveBitmap(bitmap, folder, name)) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(getPath(folder, name)))));
        return true;
    }

    /**
     * Draws the view on white into a bitmap; a ScrollView is drawn with its whole content, not
     * only the part on screen. null when the view has no size yet.
     */
    public static Bitmap createBitmap(View view) {
        int height = view.getHeight();
        if (view instanceof ScrollView) {
            height = ((ScrollView) view).getChildAt(0).getHeight();
        }
        if (view.getWidth() == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Puts the picture in the gallery and offers it to the apps that take an image.
     */
    public static void shareImg(Context context, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * On a worker thread, writes file as a JPEG of at most 1080 pixels a side to folder/name,
     * then sends the handler what 1; what 0 when it could not be read or written.
     */
    public static void compress(Context context, final File file, final String folder, final String name,
                                final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1080) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                Message msg = new Message();
                msg.what = 0;
                if (bitmap != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(getPath(folder, name));
                        try {
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                                msg.what = 1;
                            }
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Storage path of a user's head picture.
     */
    public static String getHeadPath(String uid) {
        return "head/" + getHeadName(uid);
    }

    /**
     * Local name of a user's head picture.
     */
    public static String getHeadName(String uid) {
        return uid + ".jpg";
    }

    /**
     * Storage path of a user's background.
     */
    public static String getBgPath(String uid) {
        return "bg/" + uid + ".jpg";
    }

    /**
     * Name of a post's picture, both in storage folder "image" and locally.
     */
    public static String getImageName(String uid, String wid) {
        return uid + "_" + wid + ".jpg";
    }

    /**
     * Storage path of a post's picture; W_Write uploads it to folder "image" as getImageName.
     */
    public static String getImagePath(String uid, String wid) {
        return "image/" + getImageName(uid, wid);
    }

    /**
     * Downloads storagePath to localDir/name (localDir a full path, e.g. getPath("head")); the
     * handler gets what 2 when written, 3 on failure.
     */
    public static void cosLoad(Context context, Handler handler, String storagePath, String localDir, String name) {
        new Cos(context).load(handler, storagePath, localDir, name);
    }

    public static void cosLoad(Cos cos, Handler handler, String storagePath, String localDir, String name) {
        cos.load(handler, storagePath, localDir, name);
    }

    /**
     * As above, and the what 2 message carries oWenZi in obj, so the handler knows whose picture
     * arrived.
     */
    public static void cosLoad(Cos cos, final OWenZi oWenZi, final Handler handler, String storagePath,
                               String localDir, String name) {
        cos.load(new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message reply = new Message();
                if (msg.what == 2) {
                    reply.what = 2;
                    reply.obj = oWenZi;
                } else {
                    reply.what = 3;
                }
                handler.sendMessage(reply);
            }
        }, storagePath, localDir, name);
    }

    /**
     * Uploads the file at localPath to storage as folder/name; the handler gets what 2 when
     * uploaded, 3 on failure.
     */
    public static void cosUp(Context context, Handler handler, String localPath, String folder, String name) {
        new Cos(context).up(handler, localPath, folder + "/" + name);
    }
}
