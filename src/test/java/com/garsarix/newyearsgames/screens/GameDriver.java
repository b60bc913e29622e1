package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.garsarix.newyearsgames.DesktopLauncher;
import com.garsarix.newyearsgames.DesktopNativeFeatures;
import com.garsarix.newyearsgames.LanguagesManager;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.controllers.TaskController;
import com.garsarix.newyearsgames.objects.ChristmasBall;
import com.garsarix.newyearsgames.objects.ChristmasBall.BALL_TYPE;
import com.garsarix.newyearsgames.uielements.EndGameGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Runs the game once for all tests, as the desktop launcher joins it, with its preferences in
 * target/test-prefs, and drives it as a player does: touches and keys go to the stage that holds
 * the input, and work runs on the game's thread.
 */
public final class GameDriver {

    /** What the game logged, such as the platform stand-in's messages. */
    public static final List<String> log = new ArrayList<>();

    private static boolean started;

    private GameDriver() {
    }

    private static synchronized void start() {
        if (started) return;
        started = true;
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration();
        config.setPreferencesConfig("target/test-prefs/", Files.FileType.Local);
        File[] old = new File("target/test-prefs").listFiles();
        if (old != null) for (File file : old) file.delete();
        Thread thread = new Thread(() -> new Lwjgl3Application(new NYsGame(new DesktopNativeFeatures()), config), "game");
        thread.setDaemon(true);
        thread.start();
        waitFor(() -> NYsGame.instance != null && NYsGame.instance.getScreen() instanceof MainScreen, 60);
        onGl(() -> Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
            @Override
            public void log(String tag, String message) {
                synchronized (log) {
                    log.add(tag + ": " + message);
                }
                super.log(tag, message);
            }
        }));
    }

    /**
     * Starts over as a fresh run would: the round in play is stopped, the preferences are cleared
     * and set up, and the loading screen runs again until the main menu shows.
     */
    public static void restart(Consumer<Preferences> setup) {
        start();
        onGl(() -> {
            if (NYsGame.instance.getScreen() instanceof CatchToysGameScreen) {
                CatchToysGameScreen game = (CatchToysGameScreen) NYsGame.instance.getScreen();
                for (Timer timer : new Timer[]{game.ballCreator, game.fallingTimer, game.frozeTimer}) {
                    if (timer != null) timer.stop();
                }
            }
            NYsGame.soundController.stopGameSound();
            NYsGame.soundController.stopMenuSound();
            Preferences preferences = NYsGame.appController.getGamePreferenses();
            preferences.clear();
            setup.accept(preferences);
            preferences.flush();
            NYsGame.instance.setScreen(new LoadingScreen());
        });
        waitFor(() -> NYsGame.instance.getScreen() instanceof MainScreen, 10);
        synchronized (log) {
            log.clear();
        }
    }

    /** A run after the first, with the rules already seen and the hint arrows allowed. */
    public static void restart() {
        restart(preferences -> preferences.putBoolean("IS_FIRST_TIME_PLAY", false).putBoolean("FIRST_MENU_SHOW", false));
    }

    /** Taps "tap to start" and waits for the new round's screen. */
    public static CatchToysGameScreen startRound() {
        tap(label(string("tap_to_start")));
        waitFor(() -> NYsGame.instance.getScreen() instanceof CatchToysGameScreen, 5);
        return (CatchToysGameScreen) NYsGame.instance.getScreen();
    }

    /** A round with no balls but those the test drops. */
    public static CatchToysGameScreen quietRound() {
        restart();
        CatchToysGameScreen game = startRound();
        onGl(() -> game.ballCreator.stop());
        return game;
    }

    /** Puts a ball at the catch line, over the box or beside it, and waits until it is judged. */
    public static ChristmasBall drop(CatchToysGameScreen game, BALL_TYPE type, int style, boolean intoBox) {
        ChristmasBall ball = onGl(() -> {
            ChristmasBall b = new ChristmasBall(NYsGame.height * 0.1f, NYsGame.height * 0.1f);
            b.setBallStyle(style);
            b.setBallType(type);
            b.setPosition(intoBox ? game.cardboardBox.getX() + (game.cardboardBox.getWidth() - b.getWidth()) / 2 : 0, game.cardboardBox.getY());
            game.ballLayer.addActor(b);
            game.fallingBallsList.add(b);
            return b;
        });
        waitFor(() -> !game.fallingBallsList.contains(ball), 3);
        return ball;
    }

    public static EndGameGroup endRound(CatchToysGameScreen game) {
        onGl(() -> {
            game.ballCreator.stop();
            game.crash = 1;
        });
        drop(game, BALL_TYPE.SIMPLE, 0, false);
        return onGl(() -> game.endGameGroup);
    }

    public static TaskController tasks(CatchToysGameScreen game) {
        return game.taskController;
    }

    public static long score(CatchToysGameScreen game) {
        return game.score;
    }

    public static <T> T onGl(Callable<T> work) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    public static void onGl(Runnable work) {
        onGl(() -> {
            work.run();
            return null;
        });
    }

    /** Waits, checking on the game's thread, until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onGl(condition::getAsBoolean)) return;
            sleep(0.05);
        }
        throw new AssertionError("condition not reached in " + seconds + " s");
    }

    public static void sleep(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A touch down and up at the middle of the actor, on the stage that takes the input. */
    public static void tap(Actor actor) {
        onGl(() -> {
            Stage stage = (Stage) Gdx.input.getInputProcessor();
            Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
            stage.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        });
    }

    public static void key(int keyCode) {
        onGl(() -> {
            Stage stage = (Stage) Gdx.input.getInputProcessor();
            stage.keyDown(keyCode);
            stage.keyUp(keyCode);
        });
    }

    /** Drags with the real mouse pointer, in window pixels, as a player drags. */
    public static void drag(float fromX, float fromY, float toX, float toY) {
        int[] window = onGl(() -> {
            Lwjgl3Graphics graphics = (Lwjgl3Graphics) Gdx.graphics;
            return new int[]{graphics.getWindow().getPositionX(), graphics.getWindow().getPositionY()};
        });
        xdotool("mousemove", "--sync", "" + (window[0] + (int) fromX), "" + (window[1] + (int) fromY), "mousedown", "1");
        sleep(0.1);
        for (int step = 1; step <= 5; step++) {
            xdotool("mousemove", "--sync", "" + (window[0] + (int) (fromX + (toX - fromX) * step / 5)), "" + (window[1] + (int) (fromY + (toY - fromY) * step / 5)));
            sleep(0.05);
        }
        xdotool("mouseup", "1");
        sleep(0.1);
    }

    private static void xdotool(String... args) {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        try {
            new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String string(String key) {
        return LanguagesManager.getInstance().getString(key);
    }

    /** The first actor of that type on the input stage that passes the test, or null. */
    public static <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        return onGl(() -> find(stageRoot(), type, test));
    }

    private static Group stageRoot() {
        return ((Stage) Gdx.input.getInputProcessor()).getRoot();
    }

    private static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor) && test.test(type.cast(actor))) return type.cast(actor);
            if (actor instanceof Group) {
                T found = find((Group) actor, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The label showing exactly this text; fails when there is none. */
    public static Label label(String text) {
        Label label = find(Label.class, l -> l.getText().toString().equals(text));
        if (label == null) throw new AssertionError("no label \"" + text + "\"");
        return label;
    }

    /** The image drawn from this atlas region; fails when there is none. */
    public static Image region(String name) {
        Image image = find(Image.class, i -> i.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) i.getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion
                && ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) i.getDrawable()).getRegion()).name.equals(name));
        if (image == null) throw new AssertionError("no image of \"" + name + "\"");
        return image;
    }

    public static boolean logged(String text) {
        synchronized (log) {
            return log.stream().anyMatch(line -> line.contains(text));
        }
    }
}
