/*
 * Reads and writes files for the app: asset reads with optional XOR decoding into text or JSON,
 * copying an asset into the app's shared_prefs directory, plain file and asset copies, finding a
 * channel marker in the installed APK, and reading streams as UTF-8 text. Most methods catch their
 * own I/O errors, log them and fall back to null, an empty string or doing nothing, so callers
 * must check results instead of catching exceptions. readAssetsFile depends on Decrypt, and
 * copyFileToSP depends on copyFileFromAsset.
 */
package com.solmero.gamehelper.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 文件工具类，主要是读写
 */
public class FileUtil {

    /**
     * Read by Decrypt; while it is true, every readAssetsFile result is XOR-decoded before being
     * turned into text.
     */
    private final static boolean isXOR = true;

    /**
     * 读取 assets 目录下文件的内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public static String readAssetsFile(Context context, String filePath) {
        // Stays null when the asset cannot be opened or read, so callers get null for a missing
        // asset.
        String content = null;
        ByteArrayOutputStream baos = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filePath);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;

            // Reads 1024 bytes at a time until read returns -1 at end of stream, collecting the
            // whole file first because Decrypt works on the complete array.
            while (true) {
                length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }

                baos.write(buffer, 0, length);
            }

            //XOR还原数据
            byte[] xorDecryptBytes = Decrypt(baos.toByteArray());

            content = new String(xorDecryptBytes, "UTF-8");

        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            // Both streams are closed in finally so they are released on failure too; a failure
            // while closing is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }

        }
        return content;
    }

    /**
     * 读取Assets 文件到JSON
     */
    public static JSONObject readAssetsFileToJSON(Context context, String filePath) {
        JSONObject jsonObject = null;
        try {
            // A null or non-JSON read throws inside the try, so the caller gets null instead of an
            // exception.
            String json = readAssetsFile(context, filePath);
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 使用XOR异或解密
     * @param bytes
     * @return
     */
    static byte[] Decrypt(byte[] bytes) {
        // The XOR is applied in place, so the caller's array is changed as well as returned;
        // applying the same XOR twice gives back the original bytes.
        if (isXOR) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= 0x167;
            }
            return bytes;
        } else {
            return bytes;
        }
    }

    public static void copyFileToSP(Context context, String fileName) {
        String android_package_name = context.getPackageName();
        // The target sits in the app's own shared_prefs directory, which is created first when it
        // is missing.
        String dir = "/data/data/" + android_package_name + "/shared_prefs/";
        File dirFile = new File(dir);
        if (!dirFile.exists() || dirFile.isFile()) {
            boolean success = dirFile.mkdirs();
            LogUtil.d("Make directory result: " + success);
        }
        String newFilePath = dir + android_package_name + ".v2.playerprefs.xml";
        File file = new File(newFilePath);
        // An existing file is never overwritten, so the asset is copied only when the prefs file
        // is absent.
        if (file.exists() && file.isFile()) {
            return;
        }
        // copyFileFromAsset logs its own errors and does not throw, so the log line below is
        // written even when the copy failed.
        copyFileFromAsset(context, fileName, newFilePath);
        LogUtil.d("Copy file: " + fileName + " to \n" + newFilePath);
    }

    public static void copyFile(String oldFilePath, String newFilePath) {
        // Errors are printed and swallowed; the target may then be partly written or absent, and
        // the caller gets no signal.
        try (InputStream fis = new FileInputStream(new File(oldFilePath));
             FileOutputStream fos = new FileOutputStream(newFilePath)) {
            int byteReadCount;
            byte[] buffer = new byte[1024];
            while ((byteReadCount = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, byteReadCount);
            }
            fos.flush();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public static void copyFileFromAsset(Context context, String assetFilePath, String newFilePath) {
        // FileOutputStream truncates any existing file at newFilePath; errors are logged and not
        // thrown.
        try (InputStream is = context.getAssets().open(assetFilePath);
             FileOutputStream fos = new FileOutputStream(newFilePath)) {
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }

    public static String getChannelName(Context context) {
        String channel = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        // Scans every entry of the installed APK. An entry such as META-INF/cztchannel_abc yields
        // "abc", the last match in enumeration order wins, and the result stays empty when nothing
        // matches or the APK cannot be read.
        try (ZipFile zipFile = new ZipFile(sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                int index = entryName.indexOf(CHANNEL_PREFIX);
                if (entryName.startsWith(CHANNEL_PREFIX) && entryName.length() > index) {
                    channel = entryName.replace(CHANNEL_PREFIX, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    private static final String CHANNEL_PREFIX = "META-INF/cztchannel_";

    public static String readFile(String filename){
        try {
            // A missing or unreadable file is logged and null is returned.
            return readFileToString(new FileInputStream(filename));
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readFileToString(InputStream is) throws IOException {
        // A read error still reaches the caller, but only after the stream is closed in finally.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            return new String(baos.toByteArray(), "UTF-8");
        } finally {
            is.close();
        }
    }

}
