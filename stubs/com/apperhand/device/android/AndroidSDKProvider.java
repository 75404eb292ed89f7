/*
 * Stand-in for the Apperhand SDK's entry point (not its code), written from this game's call:
 * starting the SDK does nothing here.
 */
package com.apperhand.device.android;

import android.app.Activity;

public class AndroidSDKProvider {
    public static void initSDK(Activity activity) {
    }
}
