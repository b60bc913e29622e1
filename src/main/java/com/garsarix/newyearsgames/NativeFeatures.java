/*
 * Platform-side services the shared game code calls through the static NYsGame.nativeFeatures:
 * accounts and leaderboards, screen-bound ads, consent and privacy, feedback and sharing.
 */
package com.garsarix.newyearsgames;

import com.badlogic.gdx.Screen;

public interface NativeFeatures {

    boolean isSignedIn();

    void onSignInClicked();

    void onSignOutClicked();

    void loadLeaderboard();

    void updateHighScore(long highScore);

    void showAdInGame(Screen screen);
    void showAdEndGame(Screen screen);
    void showAdForCoins(Screen screen);

    void checkForConsent();

    void openPrivacyPolicy();

    String getAppVersion();

    void sendEmail();

    void review();

    void shareWithFriends(boolean isAllowed, long bestScore);


}
