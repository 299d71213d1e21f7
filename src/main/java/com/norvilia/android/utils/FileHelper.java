/*
 * One static helper; isFile is false for directories and missing paths, so those return false
 * without a delete attempt.
 */
package com.norvilia.android.utils;

import java.io.File;

public class FileHelper {

    /**
     * 删除文件，不存在时什么也不做
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
