/*
 * Plays looping background music and one-shot effects, each gated by the user's music or sound
 * toggle. The constructor reads three toggles from preferences, defaulting to on, so
 * AppController's preferences must be set first. Loading takes two steps: loadSoundsToAssets
 * queues the files, and after the AssetManager finishes, setSounds fetches them into fields. Until
 * setSounds runs, the play methods do nothing thanks to their null checks. Crash effects rotate
 * through five clips in turn.
 */
package com.garsarix.newyearsgames.controllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.garsarix.newyearsgames.NYsGame;

import java.util.HashMap;

public class SoundController {

    Music menuSound;
    Music gameSound;

    Sound coinSound;
    Sound tapSound;
    Sound tickSound;
    Sound taskCompletedSound;

    /**
     * Keys 0 to 4 map to crash0.mp3 through crash4.mp3.
     */
    HashMap<Integer, Sound> crashSounds;

    boolean isMusicOn;
    boolean isSoundsOn;
    /**
     * The setters change these in memory only; nothing here writes them back to preferences.
     */
    boolean isVibrationOn;

    /**
     * Index of the next crash clip to play, kept between 0 and 4.
     */
    int crashN = 0;

    public SoundController(){

        isMusicOn = NYsGame.appController.getGamePreferenses().getBoolean("IS_MUSIC_ON", true);
        isSoundsOn = NYsGame.appController.getGamePreferenses().getBoolean("IS_SOUNDS_ON", true);
        isVibrationOn = NYsGame.appController.getGamePreferenses().getBoolean("IS_VIBRATION_ON", true);
    }

    public void setMusicOn(boolean isMusicOn) {
        this.isMusicOn = isMusicOn;

        // Switching music on starts the menu track, not the game track; switching off stops only
        // the menu track.
        if(isMusicOn){
            playMenuSound();
        } else {
            stopMenuSound();
        }
    }

    public boolean isMusicOn() {
        return isMusicOn;
    }

    public void setSoundsOn(boolean isSoundsOn) {
        this.isSoundsOn = isSoundsOn;
    }

    public boolean isSoundsOn() {
        return isSoundsOn;
    }

    public void setVibrationOn(boolean isVibrationOn) {
        this.isVibrationOn = isVibrationOn;
    }

    public boolean isVibrationOn() {
        return isVibrationOn;
    }

    public void loadSoundsToAssets(AssetManager assetManager){
        assetManager.load("sounds/back_music0.mp3", Music.class);
        assetManager.load("sounds/back_music1.mp3", Music.class);

        assetManager.load("sounds/coin.mp3", Sound.class);
        assetManager.load("sounds/tap.mp3", Sound.class);
        assetManager.load("sounds/tick.mp3", Sound.class);
        assetManager.load("sounds/task_completed.mp3", Sound.class);

        // The count of 5 must match the loop in setSounds and the wrap in playCrash.
        for(int i = 0; i < 5; i++){
            assetManager.load("sounds/crash"+i+".mp3", Sound.class);
        }
    }

    public void setSounds(AssetManager assetManager){
        menuSound = assetManager.get("sounds/back_music0.mp3", Music.class);
        gameSound = assetManager.get("sounds/back_music1.mp3", Music.class);

        coinSound = assetManager.get("sounds/coin.mp3", Sound.class);
        tapSound = assetManager.get("sounds/tap.mp3", Sound.class);
        tickSound = assetManager.get("sounds/tick.mp3", Sound.class);
        taskCompletedSound = assetManager.get("sounds/task_completed.mp3", Sound.class);

        crashSounds = new HashMap<>();
        for(int i = 0; i < 5; i++){
            crashSounds.put(i, assetManager.get("sounds/crash"+i+".mp3", Sound.class));
        }
    }

    public void playMenuSound(){
        if(isMusicOn && menuSound != null){
            menuSound.play();
            menuSound.setLooping(true);
        }
    }

    public void stopMenuSound(){
        if(menuSound != null){
            menuSound.stop();
        }
    }

    public void playGameSound(){
        if(isMusicOn && gameSound != null){
            gameSound.play();
            gameSound.setLooping(true);
        }
    }

    public void stopGameSound(){
        if(gameSound != null){
            gameSound.stop();
        }
    }

    public void pauseGameSound(){
        if(gameSound != null){
            gameSound.pause();
        }
    }

    /**
     * Music.play resumes a paused stream from where it stopped, so this continues the track after
     * pauseGameSound.
     */
    public void resumeGameSound(){
        if(isMusicOn && gameSound != null){
            gameSound.play();
        }
    }

    public void playCoin(){
        if(isSoundsOn && coinSound != null){
            coinSound.play();
        }
    }

    public void playCrash(){
        if(isSoundsOn && crashSounds != null){
            // Example: with crashN at 4, crash4 plays and crashN becomes 5, which the check below
            // resets to 0.
            crashSounds.get(crashN++).play();
        }

        // crashN only increases inside the sounds-on branch, so this reset keeps it in range even
        // when sounds are off.
        if(crashN == 5){
            crashN = 0;
        }
    }
    public void playTap(){
        if(isSoundsOn && tapSound != null){
            tapSound.play();
        }
    }

    public void playTick(){
        if(isSoundsOn && tickSound != null){
            tickSound.play();
        }
    }

    public void playTaskCompleted(){
        if(isSoundsOn && taskCompletedSound != null){
            taskCompletedSound.play();
        }
    }

}
