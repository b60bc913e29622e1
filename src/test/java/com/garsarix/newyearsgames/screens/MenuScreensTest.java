/*
 * Drives the help, settings and shop screens through GameDriver taps and key presses, then checks
 * the stored preferences, the player's coins and the messages logged by the desktop
 * NativeFeatures. Each test calls restart first, optionally presetting preferences, and reads game
 * state through onGl. The shop tests depend on the rules they assert: a new player holds 100
 * coins, a watched ad pays 10, a failed ad pays 5, and an ad starts a cooldown of 300000 ms. Daily
 * bonuses pay 100 coins times the streak.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.uielements.Rules;
import org.junit.Test;

import static com.garsarix.newyearsgames.screens.GameDriver.*;
import static org.junit.Assert.*;

public class MenuScreensTest {

    /**
     * Every preference read and written by these tests goes through this one object.
     */
    static Preferences preferences() {
        return NYsGame.appController.getGamePreferenses();
    }

    static ShopScreen openShop() {
        tap(region("icon_shop"));
        // The tap alone does not return the screen, so it is read back and cast; callers that
        // touch shop fields rely on this cast succeeding.
        return onGl(() -> (ShopScreen) NYsGame.instance.getScreen());
    }

    static long coins() {
        return onGl(() -> NYsGame.playerInfo.getCoins());
    }

    /** The text of the dialog shown last, closed with its OK button. */
    static String closeDialog() {
        // The dialog is read as the last child of the stage root, and its child 1 as the message
        // label. It must be read before tapping OK, which closes it.
        String text = onGl(() -> {
            Group dialog = (Group) ((Stage) Gdx.input.getInputProcessor()).getRoot().getChildren().peek();
            return ((Label) dialog.getChild(1)).getText().toString();
        });
        tap(label("OK"));
        return text;
    }

    @Test
    public void helpMailsTheDevelopersOpensThePolicyAndShowsTheRules() {
        restart();
        tap(region("icon_help"));
        tap(label("Mail to the developers"));
        assertTrue(logged("would open a mail to the developers"));
        tap(label("Privacy policy"));
        assertTrue(logged("would open the privacy policy"));
        tap(label("Rules"));
        tap(label("Cancel"));
        // Both Cancel and finishing the pages with Next, Next, OK must leave no Rules actor
        // behind.
        assertNull(find(Rules.class, rules -> true));
        tap(label("Rules"));
        tap(label("Next"));
        tap(label("Next"));
        tap(label("OK"));
        assertNull(find(Rules.class, rules -> true));
        key(Input.Keys.ESCAPE);
        assertTrue(onGl(() -> NYsGame.instance.getScreen() instanceof MainScreen));
    }

    @Test
    public void settingsSwitchLanguageAndStoreTheToggles() {
        restart();
        tap(region("icon_settings"));
        assertNotNull(label("App version: 1.0"));
        assertFalse(label("Log out Google Play Games").isVisible());
        // The radio button that is off is the other language, so the first tap switches to Russian
        // and the second switches back.
        tap(region("radio_btn_off"));
        assertNotNull(label("Настройки"));
        assertNotNull(label("Музыка"));
        assertNotNull(label("Версия: 1.0"));
        assertEquals("ru", onGl(() -> preferences().getString("LANGUAGE")));
        tap(region("radio_btn_off"));
        assertNotNull(label("Settings"));
        assertEquals("en", onGl(() -> preferences().getString("LANGUAGE")));

        // After each tap the tapped box shows as off, so the next check_box_on match is the
        // following toggle: music, then sounds, then vibration. The getBoolean default of true
        // makes a missing key fail the check.
        tap(region("check_box_on"));
        assertFalse(onGl(() -> preferences().getBoolean("IS_MUSIC_ON", true) || NYsGame.soundController.isMusicOn()));
        tap(region("check_box_on"));
        assertFalse(onGl(() -> preferences().getBoolean("IS_SOUNDS_ON", true)));
        tap(region("check_box_on"));
        assertFalse(onGl(() -> preferences().getBoolean("IS_VIBRATION_ON", true)));
        tap(label("Share with friends"));
        // A new player's best score is 0, so the shared score is logged as 0.
        assertTrue(logged("would share the score 0"));
        tap(label("Rate the game"));
        assertTrue(logged("would open the store page"));

        // Reloading through LoadingScreen checks that the three toggles are read back from the
        // preferences.
        onGl(() -> NYsGame.instance.setScreen(new LoadingScreen()));
        waitFor(() -> NYsGame.instance.getScreen() instanceof MainScreen, 10);
        assertFalse(onGl(() -> NYsGame.soundController.isMusicOn() || NYsGame.soundController.isSoundsOn() || NYsGame.soundController.isVibrationOn()));
        // The logout button is hidden while signed out, so the test signs in first.
        NYsGame.nativeFeatures.onSignInClicked();
        tap(region("icon_settings"));
        tap(label("Log out Google Play Games"));
        assertFalse(NYsGame.nativeFeatures.isSignedIn());
    }

    @Test
    public void shopPaysForAnAdThenCountsDownTheCooldown() {
        restart();
        ShopScreen shop = openShop();
        assertNotNull(label("100"));
        tap(label("Coins for watching an ad"));
        assertEquals(110, coins());
        assertNotNull(label("110"));
        long available = onGl(() -> preferences().getLong("ADS_AVAILABLE_TIME", 0));
        // The cooldown is 300000 ms, or five minutes, from the moment of the ad. A 2000 ms
        // tolerance covers the time spent between the tap and this read.
        assertEquals(System.currentTimeMillis() + 300000, available, 2000);
        // Once a second has passed, the label counts down inside the fifth minute, for example "4
        // min 59 sec".
        waitFor(() -> shop.coinsForAds.getText().toString().matches("4 min \\d+ sec"), 3);
        tap(shop.coinsForAds);
        assertEquals(string("need_wait"), closeDialog());
        assertEquals(110, coins());
    }

    @Test
    public void aFailedAdPaysFiveCoinsAndAFailedLoadNothingBothWithTheCooldown() {
        // The cooldown ends 500 ms after restart, so the ad button appears soon after the shop
        // opens.
        restart(preferences -> preferences.putBoolean("FIRST_MENU_SHOW", false).putLong("ADS_AVAILABLE_TIME", System.currentTimeMillis() + 500));
        ShopScreen shop = openShop();
        waitFor(() -> shop.isAdBtn && shop.newCoinForAds.isVisible(), 3);
        onGl(shop::failShowAd);
        assertEquals(string("fail_show_ads"), closeDialog());
        // A failed show pays 5 coins: 100 becomes 105.
        assertEquals(105, coins());
        waitFor(() -> !shop.isAdBtn, 3);
        // Clearing the cooldown lets the failed load be checked on its own. The load pays nothing
        // but must still push the next ad about five minutes ahead.
        onGl(() -> preferences().putLong("ADS_AVAILABLE_TIME", 0).flush());
        onGl(shop::failLoadAd);
        assertEquals(string("fail_load_ads"), closeDialog());
        assertEquals(105, coins());
        assertTrue(onGl(() -> preferences().getLong("ADS_AVAILABLE_TIME", 0)) > System.currentTimeMillis() + 290000);
    }

    @Test
    public void dailyBonusPaysHundredThenAsksToComeBackTomorrow() {
        restart();
        openShop();
        assertTrue(onGl(() -> ((ShopScreen) NYsGame.instance.getScreen()).newDayBonus.isVisible()));
        tap(label("Daily bonus"));
        assertEquals("+100 coins. Come back tomorrow for 200 coins.", closeDialog());
        assertEquals(200, coins());
        // The paid bonus starts a streak of 1. A second tap on the same day leaves both the coins
        // and LAST_TIME_BONUS unchanged.
        assertEquals(1, (int) onGl(() -> preferences().getInteger("N_BONUS", 0)));
        long paid = onGl(() -> preferences().getLong("LAST_TIME_BONUS", 0));
        tap(label("Daily bonus"));
        assertEquals("Come back tomorrow for 200 coins.", closeDialog());
        assertEquals(200, coins());
        assertEquals(paid, (long) onGl(() -> preferences().getLong("LAST_TIME_BONUS", 0)));
    }

    @Test
    public void dailyBonusStreakGrowsToFiveHundredAndResetsAfterTwoDays() {
        long now = System.currentTimeMillis();
        long[][] cases = {
                // {gap in hours, streak before, streak after, coins paid}
                {36, 3, 4, 400}, {36, 5, 5, 500}, {72, 4, 1, 100}};
        for (long[] c : cases) {
            restart(preferences -> preferences.putBoolean("FIRST_MENU_SHOW", false)
                    .putLong("LAST_TIME_BONUS", now - c[0] * 3600000).putInteger("N_BONUS", (int) c[1]));
            openShop();
            tap(label("Daily bonus"));
            closeDialog();
            // Every run starts from 100 coins, so 400 paid gives 500.
            assertEquals(100 + c[3], coins());
            assertEquals(c[2], (long) onGl(() -> preferences().getInteger("N_BONUS", 0)));
        }
        // A bonus time one hour in the future pays nothing. With a streak of 2, the message names
        // the next payment of 300.
        restart(preferences -> preferences.putBoolean("FIRST_MENU_SHOW", false).putLong("LAST_TIME_BONUS", now + 3600000).putInteger("N_BONUS", 2));
        openShop();
        tap(label("Daily bonus"));
        assertEquals("Come back later for 300 coins.", closeDialog());
        assertEquals(100, coins());
    }
}
