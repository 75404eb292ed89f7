/*
 * Stand-in for the Pontiflex sign-up SDK's registration and multi-offer screens (not Pontiflex's
 * code): one plain activity, told by an extra which screen it stands for, that closes at once, so
 * that the activity that opened it resumes.
 */
package com.pontiflex.mobile.webview.sdk;

import android.app.Activity;
import android.os.Bundle;

public class SdkScreenActivity extends Activity {
    public static final String EXTRA_SCREEN = "screen";
    public static final String REGISTRATION = "registration";
    public static final String MULTI_OFFER = "multiOffer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
