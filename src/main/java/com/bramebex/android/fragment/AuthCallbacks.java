/*
 * Calls a host implements for fragments: swapping fragments, starting new-user settings or the
 * main screen, and handling login, Facebook, Google, email and forgot-password clicks.
 */
package com.bramebex.android.fragment;

import android.support.v4.app.Fragment;

import com.bramebex.android.api.model.MeetPreferences;

public interface AuthCallbacks {
    void replaceFragment(Fragment fragment);

    void startNewUserSettings(MeetPreferences preferences);

    void startMain();

    void onLoginClicked();

    void onFbStartClicked();

    void onGoogleStartClicked();

    void onEmailStartClicked();

    void onForgotPasswordClicked();
}
