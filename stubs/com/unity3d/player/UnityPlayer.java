package com.unity3d.player;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here: a plain view for the activity
 * to show, the activity that made it, and UnitySendMessage, which records and prints what reaches
 * the game.
 */
public class UnityPlayer extends View {

    public static Activity currentActivity;
    /** Each message that reached the game, as {gameObject, method, message}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("Unity <- " + gameObject + "." + method + "(\"" + message + "\")");
    }
}
