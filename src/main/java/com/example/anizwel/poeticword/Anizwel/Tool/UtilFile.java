package com.example.anizwel.poeticword.Anizwel.Tool;

import java.io.File;

/**
 * File helpers.
 */
public class UtilFile {

    /**
     * Deletes the folder at path with everything in it.
     */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }
}
