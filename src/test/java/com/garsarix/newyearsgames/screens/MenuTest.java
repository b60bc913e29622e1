/*
 * Checks the start-up path and the main menu: asset and font loading, music, the choice of
 * language, string lookup, navigation to each screen, hint arrows, quitting, the leaderboard and
 * persisted player data. Each test restarts the game through GameDriver, sometimes with a
 * preference edit, and inspects NYsGame's static controllers through onGl. The signed-in flag and
 * the default locale are shared across tests, so the tests that change them put them back.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.uielements.InfoDialog;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Locale;

import static com.garsarix.newyearsgames.screens.GameDriver.*;
import static org.junit.Assert.*;

public class MenuTest {

    @Test
    public void startLoadsEverythingAndOpensTheMainMenuWithMusic() {
        // The empty edit presets nothing, so this run shows the menu for the first time.
        restart(preferences -> { });
        onGl(() -> {
            assertTrue(NYsGame.instance.getScreen() instanceof MainScreen);
            assertNotNull(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball9"));
            assertNotNull(NYsGame.appController.getBackgroundAtlas().findRegion("flags_foreground"));
            assertSame(NYsGame.instance.getFontsController().TangakFont, NYsGame.appController.getRedLabelStyle().font);
            assertTrue(NYsGame.soundController.isMusicOn());
        });
        assertNotNull(label("Tap to start"));
        // Music may start only after the menu appears, so the test polls for it rather than
        // asserting at once.
        waitFor(() -> NYsGame.assetManager.get("sounds/back_music0.mp3", com.badlogic.gdx.audio.Music.class).isPlaying(), 2);
    }

    @Test
    public void languageAtFirstStartPrefersTheStoredOneThenTheLocaleThenEnglish() {
        // The default locale is shared by the whole JVM, so the finally block restores it for the
        // tests that follow.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru", "RU"));
            // A stored "en" wins over the Russian locale.
            restart(preferences -> preferences.putString("LANGUAGE", "en"));
            assertNotNull(label("Tap to start"));

            // With nothing stored, the Russian locale picks Russian and saves "ru". An unsupported
            // locale such as German falls back to English and saves "en".
            restart(preferences -> { });
            assertNotNull(label("Нажми, чтобы начать"));
            assertEquals("ru", onGl(() -> NYsGame.appController.getGamePreferenses().getString("LANGUAGE")));

            Locale.setDefault(new Locale("de", "DE"));
            restart(preferences -> { });
            assertNotNull(label("Tap to start"));
            assertEquals("en", onGl(() -> NYsGame.appController.getGamePreferenses().getString("LANGUAGE")));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void stringsFallBackToTheKeyAndAnUnknownLanguageKeepsTheCurrentOne() {
        restart();
        onGl(() -> {
            // An unknown language is refused, and the English strings stay in use.
            assertFalse(NYsGame.languagesManager.setLanguage("de"));
            assertEquals("Tap to start", NYsGame.languagesManager.getString("tap_to_start"));
            // A key that has no entry comes back as itself.
            assertEquals("+100 coins. ", NYsGame.languagesManager.getString("+100 coins. "));
            assertEquals("Best score: ", NYsGame.languagesManager.getString("best_score"));
        });
    }

    @Test
    public void mainMenuOpensEachScreen() {
        restart();
        tap(region("icon_help"));
        assertTrue(onGl(() -> NYsGame.instance.getScreen() instanceof HelpScreen));
        // ESCAPE and BACK both lead back to the menu; the test uses each at least once.
        key(Input.Keys.ESCAPE);
        tap(region("icon_settings"));
        assertTrue(onGl(() -> NYsGame.instance.getScreen() instanceof SettingsScreen));
        key(Input.Keys.BACK);
        tap(region("icon_shop"));
        assertTrue(onGl(() -> NYsGame.instance.getScreen() instanceof ShopScreen));
        key(Input.Keys.ESCAPE);
        // The collection icon opens an InfoDialog rather than a new screen.
        tap(region("icon_collection"));
        assertNotNull(find(InfoDialog.class, dialog -> true));
        assertNotNull(label(string("collections_info")));
        tap(label("OK"));
        startRound();
    }

    @Test
    public void hintArrowsShowFromTheSecondMenuWhenABonusOrAnAdIsWaiting() {
        restart(preferences -> { });
        // The hint arrows stay hidden on the very first menu and appear from the second menu on.
        assertFalse(onGl(() -> NYsGame.instance.mainScreen.arrowCoins.isVisible() || NYsGame.instance.mainScreen.arrowLeaderboard.isVisible()));

        restart(preferences -> preferences.putBoolean("FIRST_MENU_SHOW", false));
        assertTrue(onGl(() -> NYsGame.instance.mainScreen.arrowCoins.isVisible() && NYsGame.instance.mainScreen.arrowLeaderboard.isVisible()));

        long now = System.currentTimeMillis();
        // The bonus was paid 23 hours ago (82800000 ms) and the ad cooldown has 200 seconds left,
        // so nothing is waiting and the coins arrow stays hidden.
        restart(preferences -> preferences.putBoolean("FIRST_MENU_SHOW", false)
                .putLong("LAST_TIME_BONUS", now - 82800000L).putLong("ADS_AVAILABLE_TIME", now + 200000));
        assertFalse(onGl(() -> NYsGame.instance.mainScreen.arrowCoins.isVisible()));
    }

    @Test
    public void backQuitsTheGameFromTheMenu() {
        restart();
        Application app = Gdx.app;
        boolean[] exited = {false};
        // The proxy records a call to exit instead of ending the JVM and forwards every other call
        // to the real application.
        Application watched = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("exit")) {
                        exited[0] = true;
                        return null;
                    }
                    return method.invoke(app, args);
                });
        onGl(() -> {
            // Gdx.app is swapped only around the key press and restored in finally, so later tests
            // see the real application.
            Gdx.app = watched;
            try {
                ((com.badlogic.gdx.scenes.scene2d.Stage) Gdx.input.getInputProcessor()).keyDown(Input.Keys.BACK);
            } finally {
                Gdx.app = app;
            }
        });
        assertTrue(exited[0]);
    }

    @Test
    public void leaderboardIconSignsInThenShowsTheLeaderboard() {
        restart();
        assertFalse(NYsGame.nativeFeatures.isSignedIn());
        // While signed out, the first tap only signs in; the second tap loads the leaderboard.
        tap(region("icon_leaderboard"));
        assertTrue(NYsGame.nativeFeatures.isSignedIn());
        tap(region("icon_leaderboard"));
        assertTrue(logged("leaderboard: high score"));
        // The signed-in flag lives on the shared nativeFeatures object, so it is cleared here for
        // the other tests.
        NYsGame.nativeFeatures.onSignOutClicked();
    }

    @Test
    public void newPlayerHasHundredCoinsAndCoinsAndBestScorePersistAcrossRuns() {
        restart();
        onGl(() -> {
            assertEquals(100, NYsGame.playerInfo.getCoins());
            assertEquals(0, NYsGame.playerInfo.getBestScore());
            NYsGame.playerInfo.setCoins(130);
            NYsGame.playerInfo.setBestScore(42);
            NYsGame.instance.setScreen(new LoadingScreen());
        });
        // The wait also requires 130 coins, so the check runs only after the reload has read the
        // stored values back.
        waitFor(() -> NYsGame.instance.getScreen() instanceof MainScreen && NYsGame.playerInfo.getCoins() == 130, 10);
        assertEquals(42, (long) onGl(() -> NYsGame.playerInfo.getBestScore()));
    }
}
