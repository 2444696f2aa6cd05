/*
 * Gives file locations on shared storage through a lazily created instance. getImagePath returns
 * the external DCIM folder, creating it if missing.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static FileUtils fileUtils;

    public static FileUtils getInstance() {
        if (fileUtils == null) {
            fileUtils = new FileUtils();
        }
        return fileUtils;
    }

    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), "/DCIM");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File storageDir = null;

    /**
     * Returns the external root when it exists, without caching it; only the internal-files
     * fallback is stored in storageDir.
     */
    private static File getStorageDir(Context context) {
        if (storageDir == null) {
            File sdCardDir = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
            if (sdCardDir.exists()) return sdCardDir;
            storageDir = context.getFilesDir();
        }
        return storageDir;
    }


}
