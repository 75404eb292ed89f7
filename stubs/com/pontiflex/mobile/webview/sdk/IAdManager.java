/*
 * Stand-in for the Pontiflex sign-up SDK's manager interface (not Pontiflex's code), written from
 * this game's calls.
 */
package com.pontiflex.mobile.webview.sdk;

public interface IAdManager {
    enum RegistrationMode {
        RegistrationAdHoc, RegistrationAfterIntervalInLaunches, RegistrationAtLaunch
    }

    void setRegistrationMode(RegistrationMode mode);

    void setRegistrationInterval(int intervalInLaunches);

    boolean hasValidRegistrationData();

    void startRegistrationActivity();

    void startMultiOfferActivity();

    void clearRegistrationStorage();
}
