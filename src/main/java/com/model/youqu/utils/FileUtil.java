/*
 * Gives the app three directories under its internal files directory: image, gif and cache. init
 * creates them up front. The path getters only build File objects, so they depend on init, or on
 * an explicit mkdirs, having run first. copyGifFileToDest streams a file from assets/gif into the
 * gif directory.
 */
package com.model.youqu.utils;

import android.content.Context;

import com.model.youqu.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用文件目录：image（图片缓存）、gif（感谢表情）、cache（语音等）
 */
public class FileUtil {

    private static File getDir(String name) {
        // Needs MainApplication.getContext() to be non-null, so none of these helpers can run
        // before the application context exists.
        return new File(MainApplication.getContext().getFilesDir(), name);
    }

    /**
     * mkdirs returns false both on failure and when the directory already exists. The result is
     * ignored, so calling init repeatedly is harmless.
     */
    public static void init() {
        getImageCacheFilePath().mkdirs();
        getGifImageFilePath().mkdirs();
        getDir("cache").mkdirs();
    }

    public static File getImageCacheFilePath() {
        return getDir("image");
    }

    public static File getGifImageFilePath() {
        return getDir("gif");
    }

    /**
     * Only builds the path; it does not create the cache directory, so writing to it relies on
     * init having run.
     */
    public static String getCacheFilePath(String fileName) {
        return new File(getDir("cache"), fileName).getAbsolutePath();
    }

    /**
     * 把assets/gif下的表情复制到gif目录
     */
    public static void copyGifFileToDest(Context context, String fileName) {
        File dir = getGifImageFilePath();
        // Created here as well, so a copy works even if init was never called.
        dir.mkdirs();
        try {
            InputStream in = context.getAssets().open("gif/" + fileName);
            // An existing file of the same name is truncated and overwritten.
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream. Only len bytes are written, so a 10000-byte asset
            // goes out as chunks of 4096, 4096 and 1808.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
