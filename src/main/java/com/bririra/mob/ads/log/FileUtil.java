/*
 * File system helpers that create directories, resolve paths in the app's external files area or
 * the external storage root, copy a file into a directory, and compare paths by prefix. The
 * external files helpers ask the Context first and build the Android/data/<package>/files path by
 * hand when it returns null. copyFileToDirectory calls ensureDirectory before copying. It returns
 * the new path after a copy and the source path whenever it skips or fails the copy, so the result
 * is the path to read from either way.
 */
package com.bririra.mob.ads.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * 判断指定路径的文件夹是否存在,如果不存在就创建
     */
    public static File ensureDirectory(File directory) {
        // Failure to create the directory is only logged and the same File is returned, so callers
        // cannot assume it exists afterwards.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.w("FileUtil", "Unable to create the directory:" + directory.getPath());
            }
        }
        return directory;
    }

    /**
     * 获取应用外部存储 files 目录的路径
     */
    public static String getExternalFilesDirPath(Context context) {
        File directory = context.getExternalFilesDir(null);
        // getExternalFilesDir can return null when shared storage is unavailable. The hand-built
        // path follows its usual location, but nothing here creates that directory.
        if (directory == null) {
            String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Android"
                                                                       + File.separator + "data"
                                                                       + File.separator
                                                                       + context.getPackageName()
                                                                       + File.separator + "files";
            directory = new File(dirPath);
        }
        return directory.getAbsolutePath();
    }

    public static String getExternalFilesDirPathFor(Context context, String dirName) {
        // A null or empty name falls back to the plain files directory instead of adding an empty
        // segment.
        if (TextUtils.isEmpty(dirName)) {
            return getExternalFilesDirPath(context);
        }
        File directory = context.getExternalFilesDir(dirName);
        if (null == directory) {
            String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Android"
                                                                       + File.separator + "data"
                                                                       + File.separator
                                                                       + context.getPackageName()
                                                                       + File.separator + "files"
                                                                       + File.separator + dirName;
            directory = new File(dirPath);
        }
        return directory.getAbsolutePath();
    }

    public static String getExternalStorageDirPath(String dirName) {
        // A null or empty name returns the storage root itself.
        if (TextUtils.isEmpty(dirName)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return new File(Environment.getExternalStorageDirectory() + File.separator + dirName).getAbsolutePath();
    }

    /**
     * 将指定路径的源文件拷贝到目的路径文件夹
     */
    public static String copyFileToDirectory(String srcFilePath, File desDirectory) {
        ensureDirectory(desDirectory);
        // This is a plain string prefix test, so a source anywhere under the target directory is
        // returned unchanged without copying.
        if (srcFilePath.startsWith(desDirectory.getAbsolutePath())) {
            //源文件已在文件夹下，不拷贝
            return srcFilePath;
        }

        File srcFile = new File(srcFilePath);
        // Missing files and directories are not copied, and the source path is returned as is.
        if (!srcFile.isFile() || !srcFile.exists()) {
            //源文件无效，不拷贝
            return srcFilePath;
        }

        String desFilePath;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            desFilePath = new File(desDirectory, srcFile.getName()).getAbsolutePath();
            in = new BufferedInputStream(new FileInputStream(srcFile));
            // Appending is off, so an existing file with the same name in the target is truncated
            // and overwritten.
            out = new BufferedOutputStream(new FileOutputStream(desFilePath, false));
            // Uses a 1 MiB buffer, and each write passes on only the inLength bytes actually read.
            int length = 1024 * 1024;
            byte[] buffer = new byte[length];
            int inLength = 0;
            while ((inLength = in.read(buffer)) != -1) {
                out.write(buffer, 0, inLength);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return srcFilePath;
        } finally {
            // Output is closed before input. Each close has its own try, so an exception from one
            // still lets the other run.
            if (null != out) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return desFilePath;
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageAvailable() {
        // True only for mounted, non-removable storage, so a mounted removable card gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !Environment.isExternalStorageRemovable();
    }

    /**
     * 判断一个文件夹是否是呗一个文件夹的子文件夹
     * @param parent 父文件夹
     * @param child 子文件夹
     */
    public static boolean isParentOf(File parent, File child) {
        if (null == parent || null == child) {
            return false;
        }
        // Compares path strings only. Equal paths give true, and /data/app counts as a parent of
        // /data/app2 as well.
        return child.getAbsolutePath().startsWith(parent.getAbsolutePath());
    }

    /**
     * Returns whichever directory lies inside the other, which is dir2 when the paths are equal.
     * Returns null when neither contains the other or either argument is null.
     */
    public static File getInnerDirectory(File dir1, File dir2) {
        if (FileUtil.isParentOf(dir1, dir2)) {
            return dir2;
        } else if (FileUtil.isParentOf(dir2, dir1)) {
            return dir1;
        } else {
            return null;
        }
    }
}
