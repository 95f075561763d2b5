/*
 * Stand-in for ShareSDK's ShareSDK class, written for this project.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Entry of the share SDK.
 */
public class ShareSDK {

    /**
     * Nothing to do: sharing is handed on to Android's own chooser (see OnekeyShare), which needs
     * no setup.
     */
    public static void initSDK(Context context) {
    }
}
