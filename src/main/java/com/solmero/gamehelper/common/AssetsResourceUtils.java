/*
 * Loads files from the app's assets through the Context's AssetManager. It can decode a file into
 * a Bitmap or read it as text through FileUtil.readFileToString.
 */
package com.solmero.gamehelper.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetsResourceUtils {

    /**
     * 获取assets文件夹内的图片
     * @param context
     * @param fileName
     */
    public static Bitmap getAssetsBitmap(Context context, String fileName) {
        // A missing or unreadable asset is logged and null is returned. Null also comes back when
        // the bytes are not a decodable image, and try-with-resources closes the stream either
        // way.
        Bitmap image = null;
        AssetManager am = context.getAssets();
        try (InputStream is = am.open(fileName)) {
            image = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            LogUtil.e("[-] !!! Assets File Not Found : " + fileName);
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 获取assets文件夹内的文件为String
     * @param context
     * @param fileName
     */
    public static String getAssetsToString(Context context, String fileName) throws Exception {
        AssetManager am = context.getAssets();
        // Unlike getAssetsBitmap, an open failure is thrown to the caller here, and
        // readFileToString closes the stream.
        InputStream is = am.open(fileName);
        return FileUtil.readFileToString(is);
    }
}
