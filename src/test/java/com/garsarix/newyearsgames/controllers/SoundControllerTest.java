/*
 * Checks, on the one running game that GameDriver shares across tests, that menu and game music
 * switch with the screens, the pause and the end of a round, and follow the music switch, and that
 * crash sounds move a counter only while sounds are on. Each test restarts the game first, and
 * every music check reads the playing state on the game's thread through onGl.
 */
package com.garsarix.newyearsgames.controllers;

import com.badlogic.gdx.Input;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.screens.CatchToysGameScreen;
import org.junit.Test;

import static com.garsarix.newyearsgames.screens.GameDriver.*;
import static org.junit.Assert.*;

public class SoundControllerTest {

    static boolean menuPlays() {
        return NYsGame.soundController.menuSound.isPlaying();
    }

    static boolean gamePlays() {
        return NYsGame.soundController.gameSound.isPlaying();
    }

    @Test
    public void musicSwitchesBetweenMenuAndGameAndFollowsPause() {
        restart();
        // Music may start a little after the menu shows, so this polls for up to two seconds
        // instead of asserting at once.
        waitFor(SoundControllerTest::menuPlays, 2);
        CatchToysGameScreen game = startRound();
        assertFalse(onGl(SoundControllerTest::menuPlays));
        waitFor(SoundControllerTest::gamePlays, 5);
        // The first ESCAPE opens the pause, which should stop the game music; the second closes it
        // and the music is expected to play again.
        key(Input.Keys.ESCAPE);
        assertFalse(onGl(SoundControllerTest::gamePlays));
        key(Input.Keys.ESCAPE);
        assertTrue(onGl(SoundControllerTest::gamePlays));
        endRound(game);
        assertFalse(onGl(SoundControllerTest::gamePlays));
        tap(region("go_home"));
        assertTrue(onGl(() -> menuPlays() && !gamePlays()));
        onGl(() -> NYsGame.soundController.setMusicOn(false));
        assertFalse(onGl(SoundControllerTest::menuPlays));
        onGl(() -> NYsGame.soundController.setMusicOn(true));
        assertTrue(onGl(SoundControllerTest::menuPlays));
    }

    @Test
    public void crashSoundsPlayInTurnOnlyWhileSoundsAreOn() {
        restart();
        onGl(() -> {
            SoundController sounds = NYsGame.soundController;
            sounds.setSoundsOn(false);
            sounds.playCrash();
            assertEquals(0, sounds.crashN);
            sounds.setSoundsOn(true);
            for (int played = 1; played <= 6; played++) {
                sounds.playCrash();
                // crashN is expected to cycle through five values: 1 to 4 after the first four
                // crashes, 0 after the fifth and 1 again after the sixth, as played % 5 traces.
                assertEquals(played % 5, sounds.crashN);
            }
        });
    }
}
