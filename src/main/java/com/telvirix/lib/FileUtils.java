/*
 * Reads app assets and reads, writes, measures and deletes files by path for Lua callers. The
 * instance methods use the Context to reach assets and the app's directories, and the static ones
 * work on plain paths. Errors are printed and become an empty string, zero or false instead of
 * being thrown. The delete methods also print a status line for each file and directory they
 * handle.
 */
package com.telvirix.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private Context _context;

    public FileUtils(Context context) {
        _context = context;
    }

    /**
     * Reads the whole asset in a single read sized by available() and decodes it as UTF-8. Any
     * failure, such as a missing asset, gives the empty string.
     */
    public String getStringFromAsset(String fileName) {
        String str = "";

        try {
            InputStream inputStream = _context.getApplicationContext().getAssets().open(fileName);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            str = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public String getFilesDirPath() {
        return _context.getFilesDir().getPath();
    }

    /**
     * getExternalFilesDir(null) returns null when shared storage is unavailable, and getPath then
     * throws NullPointerException.
     */
    public String getExternalFilesDirPath() {
        return _context.getExternalFilesDir(null).getPath();
    }

    /**
     * Gives 0 both for a missing file and for an empty one. The long length is cast to int, so
     * files of 2^31 bytes or more do not come out as their true size.
     */
    public static int fileSize(String path) {
        File file = new File(path);
        if (file.exists()) {
            return (int) file.length();
        }
        return 0;
    }

    /**
     * Replaces any existing file of that name. The directory must already exist, or the
     * FileNotFoundException is printed. getBytes uses the platform default charset.
     */
    public static void writeToFile(String path, String fileName, String content) {

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(new File(path, fileName));
            fos.write(content.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file is released even when the write fails.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The buffer is sized from the file length before opening. A missing file has length 0, so
     * after the printed exception the result is an empty string. The bytes are decoded with the
     * platform default charset.
     */
    public static String readFromFile(String path, String fileName) {
        File file = new File(path, fileName);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (fis != null)
                fis.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new String(bytes);
    }

    /**
     * A missing path prints a message and returns false, a regular file goes to deleteFile, and
     * anything else goes to deleteDirectory.
     */
    public static boolean delete(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            System.out.println("\u9352\u72bb\u6ace\u93c2\u56e6\u6b22\u6fb6\u8fab\u89e6:" + fileName
                    + "\u6d93\u5d85\u74e8\u9366\ue7d2\u7d12");
            return false;
        } else {
            if (file.isFile())
                return deleteFile(fileName);
            else
                return deleteDirectory(fileName);
        }
    }

    /**
     * 删除单个文件
     *
     * @param fileName 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String fileName) {
        // Returns false, after printing a message, when the path is missing, is a directory, or
        // File.delete fails.
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("\u9352\u72bb\u6ace\u9357\u66da\u91dc\u93c2\u56e6\u6b22" + fileName
                        + "\u93b4\u612c\u59db\u951b\ufffd");
                return true;
            } else {
                System.out.println("\u9352\u72bb\u6ace\u9357\u66da\u91dc\u93c2\u56e6\u6b22" + fileName
                        + "\u6fb6\u8fab\u89e6\u951b\ufffd");
                return false;
            }
        } else {
            System.out.println("\u9352\u72bb\u6ace\u9357\u66da\u91dc\u93c2\u56e6\u6b22\u6fb6\u8fab\u89e6\u951b\ufffd" + fileName
                    + "\u6d93\u5d85\u74e8\u9366\ue7d2\u7d12");
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param dir 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("\u9352\u72bb\u6ace\u9429\ue1bc\u7d8d\u6fb6\u8fab\u89e6\u951b\ufffd" + dir
                    + "\u6d93\u5d85\u74e8\u9366\ue7d2\u7d12");
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error; the directory is then left untouched and false
        // is returned.
        if (files == null)
            return false;
        // Recursion depth follows the directory nesting. The first failure stops the loop and
        // leaves the remaining entries and this directory in place. Entries that are neither files
        // nor directories are skipped, and they then keep the final delete from succeeding because
        // the directory is not empty.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            System.out.println("\u9352\u72bb\u6ace\u9429\ue1bc\u7d8d\u6fb6\u8fab\u89e6\u951b\ufffd");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            System.out.println("\u9352\u72bb\u6ace\u9429\ue1bc\u7d8d" + dir + "\u93b4\u612c\u59db\u951b\ufffd");
            return true;
        } else {
            return false;
        }
    }
}
