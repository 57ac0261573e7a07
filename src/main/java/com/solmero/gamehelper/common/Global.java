/*
 * Stores one process-wide Context through initGlobal for Toast, which shows a short toast and logs
 * the same text. initGlobal must run first.
 */
package com.solmero.gamehelper.common;

import android.content.Context;
import android.widget.Toast;

public class Global {
    public static Context mContext;

    public static void initGlobal(Context mContext) {
        Global.mContext = mContext;
    }

    public static void Toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        LogUtil.d(msg);
    }
}
