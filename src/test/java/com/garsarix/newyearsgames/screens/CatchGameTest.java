/*
 * Plays rounds of the catching game through GameDriver and checks what the player sees together
 * with the state of the round: the rules shown at the first play, falling balls caught by dragging
 * the box, points and effects of each ball type, misses and attempts, speed and type chances that
 * rise with the count of balls, the pause, and the end panel with its best score, sharing and
 * continues paid with coins or after an ad. Most tests use quietRound, which stops the ball timer
 * so only balls placed by drop fall. Values are read and set on the game's thread through onGl.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.objects.ChristmasBall;
import com.garsarix.newyearsgames.objects.ChristmasBall.BALL_TYPE;
import com.garsarix.newyearsgames.uielements.EndGameGroup;
import com.garsarix.newyearsgames.uielements.InfoDialog;
import com.garsarix.newyearsgames.uielements.Rules;
import org.junit.Test;

import static com.garsarix.newyearsgames.screens.GameDriver.*;
import static org.junit.Assert.*;

public class CatchGameTest {

    @Test
    public void rulesShowOnTheFirstPlayAndPlayStartsTheRound() {
        // The preferences are cleared and IS_FIRST_TIME_PLAY is left unset, which makes this the
        // first play, so the rules have to show before the box does.
        restart(preferences -> preferences.putBoolean("FIRST_MENU_SHOW", false));
        CatchToysGameScreen game = startRound();
        assertNotNull(find(Rules.class, rules -> true));
        assertFalse(onGl(() -> game.cardboardBox.isVisible()));
        // Next, Back, Next, Next goes forward and back between pages; Play is expected on the
        // third page.
        tap(label("Next"));
        tap(label("Back"));
        tap(label("Next"));
        tap(label("Next"));
        tap(label("Play"));
        assertNull(find(Rules.class, rules -> true));
        assertTrue(onGl(() -> game.cardboardBox.isVisible() && game.ballCreator != null));
        // The default of true makes this fail if the flag was never written, so it shows that Play
        // stored false.
        assertFalse(onGl(() -> NYsGame.appController.getGamePreferenses().getBoolean("IS_FIRST_TIME_PLAY", true)));

        restart(preferences -> preferences.putBoolean("FIRST_MENU_SHOW", false));
        // The preferences are cleared again, so the rules show once more and Skip is expected to
        // start the round as well.
        CatchToysGameScreen skipped = startRound();
        tap(label("Skip"));
        assertTrue(onGl(() -> !skipped.isRulesShown && skipped.cardboardBox.isVisible()));

        // With FIRST_MENU_SHOW also left unset, ESCAPE on the round screen is expected to return
        // to the main menu.
        restart(preferences -> { });
        startRound();
        key(Input.Keys.ESCAPE);
        assertTrue(onGl(() -> NYsGame.instance.getScreen() instanceof MainScreen));
    }

    @Test
    public void ballsFallAndTheDraggedBoxCatchesThem() {
        restart();
        CatchToysGameScreen game = startRound();
        assertNotNull(label("3"));
        waitFor(() -> !game.fallingBallsList.isEmpty(), 6);
        ChristmasBall ball = onGl(() -> game.fallingBallsList.get(0));
        // Points for the real pointer: x is the centre of the box; y flips the stage's upward axis
        // into window pixels using NYsGame.height; the target x is the centre of the ball, so the
        // drag moves the box sideways under the ball.
        float[] at = onGl(() -> new float[]{game.cardboardBox.getX() + game.cardboardBox.getWidth() / 2,
                NYsGame.height - game.cardboardBox.getY() - game.cardboardBox.getHeight() / 2, ball.getX() + ball.getWidth() / 2});
        drag(at[0], at[1], at[2], at[1]);
        // The ball leaves the list whether it is caught or missed; the asserts below tell which.
        waitFor(() -> !game.fallingBallsList.contains(ball), 6);
        assertEquals(1, (long) onGl(() -> game.score));
        assertEquals(1, (long) onGl(() -> game.ballsCatched));
        assertEquals("1", onGl(() -> game.scoreLabel.getText().toString()));
    }

    @Test
    public void caughtBallsScoreByType() {
        CatchToysGameScreen game = quietRound();
        drop(game, BALL_TYPE.SIMPLE, 0, true);
        assertEquals(1, (long) onGl(() -> game.score));
        drop(game, BALL_TYPE.IMPROVED, 0, true);
        // Expected points per type: SIMPLE 1, IMPROVED 5, MONEY 10, which also adds a coin to the
        // 100 a fresh run holds; PLUS_ATTEMPT adds no points but raises the attempts from 3 to 4.
        assertEquals(6, (long) onGl(() -> game.score));
        drop(game, BALL_TYPE.MONEY, 0, true);
        assertEquals(16, (long) onGl(() -> game.score));
        assertEquals(101, (long) onGl(() -> NYsGame.playerInfo.getCoins()));
        drop(game, BALL_TYPE.PLUS_ATTEMPT, 0, true);
        assertEquals(4, (int) onGl(() -> game.crash));
        assertEquals("X4", onGl(() -> game.crashLabel.getText().toString()));
        assertEquals(16, (long) onGl(() -> game.score));
    }

    @Test
    public void aFreezeBallSlowsTheGameForTenSecondsAndBlocksAnotherFreeze() {
        CatchToysGameScreen game = quietRound();
        drop(game, BALL_TYPE.FROSE_TIME, 0, true);
        // While frozen, speed is 4 and skipNum is 2, and updateTypeChances at 10 balls keeps them,
        // where a round that is not frozen gets 2.6 and 3.
        assertEquals(4f, onGl(() -> game.speed), 0);
        assertEquals(2, (int) onGl(() -> game.skipNum));
        onGl(() -> {
            game.ballsCreated = 10;
            game.updateTypeChances();
            assertEquals(4f, game.speed, 0);
            game.typeChances = new int[]{0, 101, 0, 0};
            game.countFromFrozen = 26;
            // The same chances with countFromFrozen at 26 give FROSE_TIME in
            // ballTypesFollowTheirChancesAndGuards, so SIMPLE here shows that a second freeze is
            // not drawn during a freeze.
            assertEquals(BALL_TYPE.SIMPLE, game.generateBallType());
        });
        sleep(9);
        // The freeze lasts about ten seconds, after which the values for 10 balls return.
        waitFor(() -> game.speed == 2.6f && game.skipNum == 3, 3);
    }

    @Test
    public void aFreezeAfterAPauseGivesAFallingBallTheFreezeTimeForWhatIsLeftOfItsFall() {
        restart();
        CatchToysGameScreen game = startRound();
        waitFor(() -> !game.fallingBallsList.isEmpty(), 6);
        ChristmasBall ball = onGl(() -> game.fallingBallsList.get(0));
        float top = onGl(() -> NYsGame.height + ball.getHeight());
        float bottom = onGl(() -> game.cardboardBox.getY());
        sleep(1);
        key(Input.Keys.ESCAPE);
        key(Input.Keys.ESCAPE);
        onGl(() -> game.ballCreator.stop());
        drop(game, BALL_TYPE.FROSE_TIME, 0, true);
        onGl(() -> {
            MoveToAction fall = (MoveToAction) ball.getActions().first();
            // The time left of the fall is expected to be 4 s times the part of the path still
            // ahead: a ball halfway between the top, NYsGame.height plus its height, and the top
            // of the box should have about 2 s left.
            assertEquals(4 * (ball.getY() - bottom) / (top - bottom), fall.getDuration() - fall.getTime(), 0.1f);
        });
    }

    @Test
    public void missesCostAttemptsUntilTheEndPanel() {
        CatchToysGameScreen game = quietRound();
        // A missed ball should show its broken image for its style, here br_ch_ball3, and cost one
        // of the three attempts.
        ChristmasBall missed = drop(game, BALL_TYPE.SIMPLE, 3, false);
        assertEquals(2, (int) onGl(() -> game.crash));
        assertEquals("br_ch_ball3", onGl(() -> ((AtlasRegion) ((TextureRegionDrawable) ((Image) missed.getChildren().first()).getDrawable()).getRegion()).name));
        drop(game, BALL_TYPE.PLUS_ATTEMPT, 0, false);
        // A missed PLUS_ATTEMPT ball costs nothing.
        assertEquals(2, (int) onGl(() -> game.crash));
        drop(game, BALL_TYPE.SIMPLE, 0, false);
        assertNull(onGl(() -> game.endGameGroup));
        // The third miss takes the attempts to 0, which opens the end panel and makes the box stop
        // taking touches.
        drop(game, BALL_TYPE.SIMPLE, 0, false);
        assertEquals(0, (int) onGl(() -> game.crash));
        assertNotNull(onGl(() -> game.endGameGroup));
        assertFalse(onGl(() -> game.cardboardBox.isTouchable()));
    }

    @Test
    public void speedAndBallChancesRiseWithTheCountOfBalls() {
        CatchToysGameScreen game = quietRound();
        long[] counts = {10, 25, 50, 100, 500, 1000};
        float[] speeds = {2.6f, 2.2f, 1.75f, 1.5f, 1.25f, 1f};
        int[] skips = {3, 2, 1, 0, 0, 0};
        // Each row holds the four chances expected at that count; from 100 balls on, speed,
        // skipNum and chances no longer change.
        int[][] chances = {{0, 0, 0, 10}, {0, 1, 1, 20}, {0, 1, 2, 40}, {5, 6, 7, 60}, {5, 6, 7, 60}, {5, 6, 7, 60}};
        onGl(() -> {
            for (int i = 0; i < counts.length; i++) {
                game.ballsCreated = counts[i];
                game.updateTypeChances();
                assertEquals(speeds[i], game.speed, 0);
                assertEquals(skips[i], game.skipNum);
                assertArrayEquals(chances[i], game.typeChances);
            }
        });
    }

    @Test
    public void ballTypesFollowTheirChancesAndGuards() {
        CatchToysGameScreen game = quietRound();
        onGl(() -> {
            // A chance of 101 always wins. Index 0 gives MONEY and index 3 gives IMPROVED; indexes
            // 1 and 2 give FROSE_TIME and PLUS_ATTEMPT only when countFromFrozen or
            // countFromPlusOne allows it (26 and 51 do, 0 does not), and the draw right after each
            // gives SIMPLE, so drawing one blocks the next.
            game.typeChances = new int[]{0, 0, 0, 0};
            assertEquals(BALL_TYPE.SIMPLE, game.generateBallType());
            game.typeChances = new int[]{101, 0, 0, 0};
            assertEquals(BALL_TYPE.MONEY, game.generateBallType());
            game.typeChances = new int[]{0, 0, 0, 101};
            assertEquals(BALL_TYPE.IMPROVED, game.generateBallType());
            game.typeChances = new int[]{0, 101, 101, 0};
            game.countFromFrozen = 26;
            game.countFromPlusOne = 0;
            assertEquals(BALL_TYPE.FROSE_TIME, game.generateBallType());
            assertEquals(BALL_TYPE.SIMPLE, game.generateBallType());
            game.countFromPlusOne = 51;
            assertEquals(BALL_TYPE.PLUS_ATTEMPT, game.generateBallType());
            assertEquals(BALL_TYPE.SIMPLE, game.generateBallType());
        });
    }

    @Test
    public void backPausesAndResumesTheRound() {
        CatchToysGameScreen game = quietRound();
        // BACK opens the pause, ESCAPE closes it, and the box only takes touches while the pause
        // is closed.
        key(Input.Keys.BACK);
        assertNotNull(onGl(() -> game.pauseGameGroup));
        assertFalse(onGl(() -> game.cardboardBox.isTouchable()));
        key(Input.Keys.ESCAPE);
        assertNull(onGl(() -> game.pauseGameGroup));
        assertTrue(onGl(() -> game.cardboardBox.isTouchable()));
        key(Input.Keys.ESCAPE);
        tap(region("resume"));
        assertNull(onGl(() -> game.pauseGameGroup));
        drop(game, BALL_TYPE.SIMPLE, 0, true);
        assertEquals(1, (long) onGl(() -> game.score));
        key(Input.Keys.ESCAPE);
        tap(region("go_home"));
        assertTrue(onGl(() -> NYsGame.instance.getScreen() instanceof MainScreen));
    }

    @Test
    public void aRestartedRoundPausesOnTheFirstBackAndSpeedsUpAfterAFreeze() {
        CatchToysGameScreen game = quietRound();
        drop(game, BALL_TYPE.FROSE_TIME, 0, true);
        key(Input.Keys.ESCAPE);
        // After a restart the score is back to 0, the first ESCAPE opens the pause again, and 10
        // balls give 2.6 instead of the frozen speed of 4, so the freeze ended with the round.
        tap(region("restart"));
        assertEquals(0, (long) onGl(() -> game.score));
        key(Input.Keys.ESCAPE);
        assertNotNull(onGl(() -> game.pauseGameGroup));
        onGl(() -> {
            game.ballsCreated = 10;
            game.updateTypeChances();
            assertEquals(2.6f, game.speed, 0);
        });
    }

    @Test
    public void endPanelSavesTheBestAndContinuesAfterAnAdThenForCoins() {
        CatchToysGameScreen game = quietRound();
        // Signing in lets the leaderboard update be logged; the finally block signs out so that
        // later tests start signed out.
        NYsGame.nativeFeatures.onSignInClicked();
        try {
            drop(game, BALL_TYPE.MONEY, 0, true);
            EndGameGroup end = endRound(game);
            assertNotNull(end);
            // The MONEY ball gives a score of 10, which becomes the best score and is sent to the
            // leaderboard.
            assertEquals(10, (long) onGl(() -> NYsGame.playerInfo.getBestScore()));
            assertNotNull(label(string("new_best_score")));
            assertTrue(logged("leaderboard updated: 10"));
            tap(region("share"));
            assertTrue(logged("would share the score 10"));

            tap(label(string("continue_after_ad")));
            assertNull(onGl(() -> game.endGameGroup));
            // Continuing after the ad closes the panel with one attempt.
            assertEquals(1, (int) onGl(() -> game.crash));

            endRound(game);
            tap(label("Continue for 10 coins"));
            assertNull(onGl(() -> game.endGameGroup));
            // The first paid continue costs 10 coins: 100 plus 1 from the MONEY ball, less 10,
            // leaves 91.
            assertEquals(91, (long) onGl(() -> NYsGame.playerInfo.getCoins()));

            endRound(game);
            onGl(() -> NYsGame.playerInfo.setCoins(19));
            // The next continue costs 20; with only 19 coins a dialog shows and the panel stays
            // open.
            tap(label("Continue for 20 coins"));
            assertNotNull(find(InfoDialog.class, dialog -> true));
            assertNotNull(label(string("not_enough_coins")));
            assertNotNull(onGl(() -> game.endGameGroup));
            tap(label("OK"));

            tap(region("restart"));
            assertNull(onGl(() -> game.endGameGroup));
            // Restarting from the panel resets the attempts to 3 and the score to 0, and the best
            // score of 10 stays.
            assertEquals(3, (int) onGl(() -> game.crash));
            assertEquals(0, (long) onGl(() -> game.score));
            endRound(game);
            assertNotNull(label("Best score: 10"));
            tap(region("go_home"));
            assertTrue(onGl(() -> NYsGame.instance.getScreen() instanceof MainScreen));
            // Back on the menu, the menu music is expected to play again.
            waitFor(() -> NYsGame.assetManager.get("sounds/back_music0.mp3", Music.class).isPlaying(), 2);
        } finally {
            NYsGame.nativeFeatures.onSignOutClicked();
        }
    }

    @Test
    public void aFailedEndAdSwitchesTheContinueToTenCoins() {
        CatchToysGameScreen game = quietRound();
        endRound(game);
        // When the ad fails to load, a message is expected and the continue is offered for 10
        // coins straight away, which leaves 90 of 100; the next end then asks 20.
        onGl(() -> game.failLoadAd());
        assertNotNull(label(string("fail_load_ads")));
        tap(label("OK"));
        tap(label("Continue for 10 coins"));
        assertNull(onGl(() -> game.endGameGroup));
        assertEquals(90, (long) onGl(() -> NYsGame.playerInfo.getCoins()));
        endRound(game);
        assertNotNull(label("Continue for 20 coins"));
    }
}
