package com.example.anizwel.poeticword.Anizwel.Tool.Compress;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies for pictures: a picked or cropped Uri into the cache, and a file into a folder.
 */
public class FileUtil {

    /**
     * Copies what uri points at (a file:// or content:// Uri, or a bare path as the crop
     * destinations are given) into a new file in the cache folder.
     */
    public static File getTempFile(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("temp", ".jpg", context.getCacheDir());
        InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try {
            copy(in, new FileOutputStream(file));
        } finally {
            in.close();
        }
        return file;
    }

    /**
     * Copies file to dir/name; dir is a full folder path and is made when missing. A failed copy
     * is only printed.
     */
    public static void saveFile(File file, String dir, String name) {
        try {
            new File(dir).mkdirs();
            InputStream in = new FileInputStream(file);
            try {
                copy(in, new FileOutputStream(new File(dir, name)));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in to out, then closes out.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
