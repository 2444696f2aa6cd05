/*
 * Measures and empties the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. Sizes are summed recursively over all files and formatted in
 * 1024-based units. Clearing removes the contents but keeps both top-level directories.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理：内部缓存目录和外部缓存目录
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的内容，目录本身保留
    private static void deleteDir(File dir) {
        // A null directory covers getExternalCacheDir returning none, and listFiles returns null
        // on an I/O error; in either case the walk ends without error.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a directory that is not
            // empty.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    /**
     * A directory adds the sum of its contents and a file adds its length, while a null or
     * unreadable folder counts as 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    // 格式化为 KB/MB/GB，不足1KB显示0KB
    private static String getFormatSize(double size) {
        // Example: 1536 bytes is 1.5 KB and gives "1.50KB", 5,242,880 bytes gives "5.00MB", and
        // 1023 bytes gives "0KB". Each unit is rounded half-up to two decimals.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
