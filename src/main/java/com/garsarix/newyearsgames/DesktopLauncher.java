package com.garsarix.newyearsgames;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a portrait desktop window, with the desktop stand-in for the platform
 * features.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(new NYsGame(new DesktopNativeFeatures()), configuration());
	}

	public static Lwjgl3ApplicationConfiguration configuration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("New Year's Games");
		config.setWindowedMode(480, 800);
		config.setResizable(false);
		config.setForegroundFPS(60);
		return config;
	}
}
