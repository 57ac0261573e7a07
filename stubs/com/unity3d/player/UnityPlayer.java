/*
 * Stand-in for the Unity engine (not rebuilt here). It only records and prints what
 * UnitySendMessage was sent, so ReflectUtil's calls can be seen.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as {gameObject, method, message}. */
    public static final List<String[]> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(new String[]{gameObject, method, message});
        System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
    }
}
