/*
 * Appends text lines to log files in one fixed directory and deletes files or whole directory
 * trees. Each init method picks a fixed file name and passes the text to writeTxtToFile.
 * writeTxtToFile first calls makeFilePath, which calls makeRootDirectory to create the directory
 * and then creates the file, and after that it appends the line. Every method except initDataEnd
 * is static synchronized and so shares the class lock, and initDataEnd still writes through the
 * synchronized writeTxtToFile.
 */
package com.selviro.lixunbra.utils;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

public class FileWriteUtils {

    public static void initDataEnd(String str) {
        writeTxtToFile(str, "/sdcard/lixun/", "deal.txt");
    }

    public synchronized static void initGPS(String str) {
        writeTxtToFile(str, "/sdcard/lixun/", "Gps数据.txt");
    }

    public synchronized static void initWrite(String str) {
        writeTxtToFile(str, "/sdcard/lixun/", "Write.txt");
    }

    public synchronized static void initDebugWrite(String str) {
        // Adds a separator and the current date's toString to the end of the text before the line
        // is written.
        writeTxtToFile(str + "时间" + new Date().toString(), "/sdcard/lixun/", "DebugWrite.txt");
    }

    public synchronized static void initData(String str) {
        writeTxtToFile(str, "/sdcard/lixun/", "start.txt");
    }

    public synchronized static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件
        makeFilePath(filePath, fileName);

        // The path is built by plain string joining, so filePath must end with a separator, as the
        // callers' fixed directory does.
        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            // This second check covers the case where makeFilePath could not create the file.
            // mkdirs creates every missing parent level, while makeRootDirectory creates only one
            // level.
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes file content through to the device on each write.
            // Try-with-resources closes the file even if the write throws.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                // Seeking to the current length makes each call append after the existing text
                // rather than overwrite it.
                raf.seek(file.length());
                raf.write(strContent.getBytes());
            }
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * 生成文件
     */
    public synchronized static File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 生成文件夹
     */
    public synchronized static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path level and gives no error when the parent is
                // missing.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    public synchronized static void del() {
        DeleteFile(new File("/sdcard/slsvn/"));
    }

    public synchronized static void del(String url) {

        DeleteFile(new File(url));
    }

    // 删除文件或文件夹
    public synchronized static void DeleteFile(File file) {
        if (!file.exists()) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }

                for (File childFile : childFiles) {
                    DeleteFile(childFile);
                }
                file.delete();
            }
        }
    }

}
