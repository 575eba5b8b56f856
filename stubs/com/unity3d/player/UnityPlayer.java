/*
 * Stand-in for the Unity engine's UnityPlayer (Unity is not served). UnitySendMessage prints each message as one line
 * and keeps it for whoever hosts the run (the host example, the tests).
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message sent so far, as "object.method payload". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Nothing reaches a GameObject here, unlike Unity.
     */
    public static void UnitySendMessage(String gameObject, String method, String payload) {
        String line = gameObject + "." + method + " " + payload;
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
