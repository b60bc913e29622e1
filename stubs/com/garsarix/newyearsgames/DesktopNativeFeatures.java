/*
 * Stand-in for the platform's NativeFeatures (sign-in, leaderboard, ads, consent, mail, privacy
 * policy, review and share) on the desktop, where none of those services exists. It keeps a
 * signed-in flag and the high score sent to the leaderboard, counts every ad as watched, and logs
 * what the real platform would open or send.
 */
package com.garsarix.newyearsgames;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.garsarix.newyearsgames.screens.CatchToysGameScreen;
import com.garsarix.newyearsgames.screens.ShopScreen;

public class DesktopNativeFeatures implements NativeFeatures {

    /** Coins that one watched ad in the shop pays. */
    static final int AD_COINS = 10;

    boolean signedIn;
    long leaderboardScore;

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void onSignInClicked() {
        signedIn = true;
        log("signed in");
    }

    @Override
    public void onSignOutClicked() {
        signedIn = false;
        log("signed out");
    }

    @Override
    public void loadLeaderboard() {
        log("leaderboard: high score " + leaderboardScore);
    }

    @Override
    public void updateHighScore(long highScore) {
        leaderboardScore = highScore;
        log("leaderboard updated: " + highScore);
    }

    @Override
    public void showAdInGame(Screen screen) {
        log("in-game ad shown");
    }

    @Override
    public void showAdEndGame(Screen screen) {
        log("end-game ad watched");
        ((CatchToysGameScreen) screen).continueGame();
    }

    @Override
    public void showAdForCoins(Screen screen) {
        log("coins ad watched");
        ((ShopScreen) screen).addAdsCoins(AD_COINS);
    }

    @Override
    public void checkForConsent() {
        log("ad consent checked");
    }

    @Override
    public void openPrivacyPolicy() {
        log("would open the privacy policy");
    }

    @Override
    public String getAppVersion() {
        return "1.0";
    }

    @Override
    public void sendEmail() {
        log("would open a mail to the developers");
    }

    @Override
    public void review() {
        log("would open the store page for a review");
    }

    @Override
    public void shareWithFriends(boolean isAllowed, long bestScore) {
        log("would share the score " + bestScore);
    }

    void log(String message) {
        Gdx.app.log("NativeFeatures", message);
    }
}
