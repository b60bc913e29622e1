/*
 * Entry point and shared hub of the game. The constructor creates the common AssetManager and
 * stores the platform services before the framework starts. create() then records this listener as
 * the static instance, the screen size and the preferences-backed AppController, and opens a
 * LoadingScreen. The static fields let other classes reach these objects through NYsGame.
 * AppController's preferences must be set before anything builds a PlayerInfo or SoundController,
 * because both read those preferences in their constructors.
 */
package com.garsarix.newyearsgames;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Logger;
import com.garsarix.newyearsgames.controllers.AppController;
import com.garsarix.newyearsgames.controllers.FontsController;
import com.garsarix.newyearsgames.controllers.SoundController;
import com.garsarix.newyearsgames.objects.Background;
import com.garsarix.newyearsgames.screens.CatchToysGameScreen;
import com.garsarix.newyearsgames.screens.LoadingScreen;
import com.garsarix.newyearsgames.screens.MainScreen;

public class NYsGame extends Game {

	public static NYsGame instance;
	public static int width, height;

	public static AssetManager assetManager;

	public static AppController appController;

	public static SoundController soundController;

	public static PlayerInfo playerInfo;

	public static NativeFeatures nativeFeatures;

	public static LanguagesManager languagesManager;

	FontsController fontsController;

	public MainScreen mainScreen;
	public Background background;
	public Stage stage;
	public CatchToysGameScreen catchToysGameScreen;

	public Logger logger = new Logger("GARSARIX");

	public NYsGame(NativeFeatures nativeFeatures){
		logger.setLevel(Logger.DEBUG);
		// Created in the constructor rather than in create(), so it already exists when the
		// loading screen queues its files.
		assetManager = new AssetManager();
		NYsGame.nativeFeatures = nativeFeatures;
	}


	@Override
	public void create () {
		// Cast of the listener the platform is running; AppController.setLabelStyles and dispose()
		// reach the fonts and logger through this field.
		instance = (NYsGame)Gdx.app.getApplicationListener();

		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();

		appController = new AppController();
		// Everything persisted by PlayerInfo and SoundController lives in this one preferences
		// store.
		appController.setGamePreferenses(Gdx.app.getPreferences("LRA_NEW_YEARS_GAMES"));
		setScreen(new LoadingScreen());
	}

	@Override
	public void render () {
		// Game.render only draws an active screen, so while none is set the frame is cleared to
		// white instead.
		if(getScreen() != null){
			super.render();
		} else {
			Gdx.gl.glClearColor(1, 1, 1, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
	}

	@Override
	public void dispose () {
		// Disposing the asset manager unloads everything it loaded and stops its loader thread. The
		// stage is only disposed if one was assigned.
		instance.logger.info("NYsGame dispose");
		assetManager.dispose();
		if(stage != null){
			stage.clear();
			stage.dispose();
		}
	}

	public void setFontsController(FontsController fontsController){
		this.fontsController = fontsController;
	}

	public FontsController getFontsController(){
		return fontsController;
	}
}
