/*
 * Stand-in for KJFrame's FileUtils, written for this project.
 */
package org.kymjs.kjframe.utils;

import android.os.Environment;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * 外部存储目录的路径
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
