/*
 * Stand-in for the Pontiflex sign-up SDK's factory (not Pontiflex's code), written from this game's
 * calls. The sign-up service is not here, so no one is ever registered; the SDK's screens are one
 * plain activity that closes at once, and there is no stored registration to clear.
 */
package com.pontiflex.mobile.webview.sdk;

import android.app.Application;
import android.content.Intent;

public class AdManagerFactory {
    public static IAdManager createInstance(final Application application) {
        return new IAdManager() {
            public void setRegistrationMode(RegistrationMode mode) {
            }

            public void setRegistrationInterval(int intervalInLaunches) {
            }

            public boolean hasValidRegistrationData() {
                return false;
            }

            public void startRegistrationActivity() {
                start(SdkScreenActivity.REGISTRATION);
            }

            public void startMultiOfferActivity() {
                start(SdkScreenActivity.MULTI_OFFER);
            }

            public void clearRegistrationStorage() {
            }

            private void start(String screen) {
                application.startActivity(new Intent(application, SdkScreenActivity.class)
                        .putExtra(SdkScreenActivity.EXTRA_SCREEN, screen)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }
}
