/*
 * Stand-in for the game SDK shell (an ad SDK, not rebuilt here). It only records and prints
 * the calls that ReflectUtil.callSDKMethod makes.
 */
package com.kuaiyouxi.gamepad.sdk.shell.assist;

import java.util.ArrayList;
import java.util.List;

public class SDKAssist {
    /** Names of the methods called, in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void showVideoAd() {
        calls.add("showVideoAd");
        System.out.println("[SDK] showVideoAd()");
    }
}
