package com.solmero.gamehelper.confing;

/**
 * 仿照R文件，简单配置属性
 */

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f050000;
    }
}
