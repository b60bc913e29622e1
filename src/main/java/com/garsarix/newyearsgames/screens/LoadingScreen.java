/*
 * Shows a splash image while the asset manager loads the atlases and sounds queued in show, then
 * sets up the shared game services and moves to the main menu. render drives the loading by
 * calling update on each frame. On the first frame that update reports completion, render creates
 * the player info, fonts, label styles and language setting and hands the loaded atlases and
 * sounds to their controllers. It then swaps the splash for the loading background and schedules
 * the switch to MainScreen 2.2 seconds later. hide frees the two splash textures.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.newyearsgames.LanguagesManager;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.PlayerInfo;
import com.garsarix.newyearsgames.controllers.FontsController;
import com.garsarix.newyearsgames.controllers.SoundController;
import com.garsarix.newyearsgames.objects.Background;

import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

public class LoadingScreen implements Screen {

    /**
     * Splash images built straight from textures, so they can be shown before any atlas has
     * loaded.
     */
    Image background, title;
    /**
     * Set once loading completes, so the setup in render runs a single time even though update
     * keeps returning true on later frames.
     */
    boolean delayAnimation;
    /**
     * Held so hide can dispose them, since the Image actors do not dispose their textures.
     */
    Texture backgroundTexture, titleTexture;

    public void show() {
        NYsGame.instance.logger.info("LoadingScreen show");
        NYsGame.instance.stage = new Stage(new ScreenViewport()) {

            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) { // "back" or "escape" key pressed
                    // On this screen both back keys leave the app instead of switching screens.
                    Gdx.app.exit();
                }
                return super.keyDown(keyCode);
            }
        };

        delayAnimation = false;

        backgroundTexture = new Texture(Gdx.files.internal("textures/base.png"));
        background = new Image(backgroundTexture);
        background.setBounds(0,0, NYsGame.width, NYsGame.height);
        NYsGame.instance.stage.addActor(background);

        titleTexture = new Texture(Gdx.files.internal("textures/title.png"));
        title = new Image(titleTexture);
        // Scales the title to full width and keeps its aspect, then centres it vertically. For
        // example, a 1000x400 texture on a 720-wide screen becomes 720x288.
        title.setSize(NYsGame.width, NYsGame.width * title.getHeight() / title.getWidth());
        title.setPosition(0f, (NYsGame.height - title.getHeight())*0.5f);
        NYsGame.instance.stage.addActor(title);

        // Screens 1024 pixels wide or more use the full-size background atlas and narrower ones
        // the small atlas. render must fetch with the same path that was queued here.
        if(NYsGame.width >= 1024) {
            NYsGame.assetManager.load("texture_packs/backgrounds.pack", TextureAtlas.class);
        } else {
            NYsGame.assetManager.load("texture_packs/backgrounds_small.pack", TextureAtlas.class);
        }
        NYsGame.assetManager.load("texture_packs/objects.pack", TextureAtlas.class);

        NYsGame.soundController = new SoundController();
        NYsGame.soundController.loadSoundsToAssets(NYsGame.assetManager);

        Gdx.input.setInputProcessor(NYsGame.instance.stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    public void render(float delta) {
        // clear with white color
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        NYsGame.instance.stage.act(Gdx.graphics.getDeltaTime());
        NYsGame.instance.stage.draw();

        // wait until they are finished loading
        if (NYsGame.assetManager.update() && !delayAnimation) {

            NYsGame.playerInfo = new PlayerInfo();
            NYsGame.instance.setFontsController(new FontsController());
            NYsGame.appController.setLabelStyles();

            NYsGame.languagesManager = LanguagesManager.getInstance();
            if(NYsGame.appController.getGamePreferenses().contains("LANGUAGE")) {
                NYsGame.languagesManager.setLanguage(NYsGame.appController.getGamePreferenses().getString("LANGUAGE"));
            } else {
                // The key is absent in this branch, so getString returns the default: the first
                // two characters of the system locale, so "fr_FR" gives "fr". If setLanguage
                // rejects that code, English is used. Either way the choice is stored, so later
                // launches take the first branch.
                if (!NYsGame.languagesManager.setLanguage(NYsGame.appController.getGamePreferenses().getString("LANGUAGE", Locale.getDefault().toString().substring(0, 2)))) {
                    NYsGame.languagesManager.setLanguage("en"); // default
                    NYsGame.appController.getGamePreferenses().putString("LANGUAGE", "en").flush();
                } else {
                    NYsGame.appController.getGamePreferenses().putString("LANGUAGE", Locale.getDefault().toString().substring(0, 2)).flush();
                }
            }

            if(NYsGame.width >= 1024) {
                NYsGame.appController.setBackgroundAtlas(NYsGame.assetManager.get("texture_packs/backgrounds.pack", TextureAtlas.class));
            } else {
                NYsGame.appController.setBackgroundAtlas(NYsGame.assetManager.get("texture_packs/backgrounds_small.pack", TextureAtlas.class));
            }
            NYsGame.appController.setObjectsAtlas(NYsGame.assetManager.get("texture_packs/objects.pack", TextureAtlas.class));
            NYsGame.soundController.setSounds(NYsGame.assetManager);

            // Set before the delayed switch is queued, so later frames do not queue it again.
            delayAnimation = true;
            NYsGame.instance.background = new Background();
            background.remove();
            title.remove();
            NYsGame.instance.stage.addActor(NYsGame.instance.background.setLoadingBackground());

            // The delay counts stage time, which advances only through the act call at the top of
            // render.
            NYsGame.instance.stage.addAction(delay(2.2f, run(new Runnable() {
                public void run() {
                    NYsGame.instance.mainScreen = new MainScreen();
                    NYsGame.soundController.playMenuSound();
                    NYsGame.instance.setScreen(NYsGame.instance.mainScreen);
                }
            })));
        }
    }

    public void resize(int width, int height) {
        NYsGame.instance.logger.info("LoadingScreen resize");
    }

    public void pause() {
        NYsGame.instance.logger.info("LoadingScreen pause");
    }

    public void resume() {
        NYsGame.instance.logger.info("LoadingScreen resume");
    }

    public void hide() {
        NYsGame.instance.logger.info("LoadingScreen hide");
        // The splash images were removed from the stage in render, so their textures can be freed
        // here. The stage itself is left for MainScreen.show to dispose.
        backgroundTexture.dispose();
        titleTexture.dispose();
    }

    public void dispose() {
        NYsGame.instance.logger.info("LoadingScreen dispose");
    }
}
