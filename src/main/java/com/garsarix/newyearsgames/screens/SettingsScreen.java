/*
 * Builds the settings menu on a new scene2d stage each time the screen is shown. The menu has a
 * title, a two-option language selector, three toggle images for music, sounds and vibration,
 * three push buttons for sharing, reviewing and signing out, and an app-version line. show() reads
 * the stored language and then calls the create methods in a fixed order. Each create method keeps
 * its caption label in a field, so the language listeners can rewrite every caption in place.
 * Toggles and the language choice update the live controllers and write the new value to the game
 * preferences, flushing at once.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.uielements.LRALabel;

public class SettingsScreen implements Screen{
	
	/**
	 * Each caption label is kept in a field rather than a local so that both language listeners
	 * can call setText on it after a switch.
	 */
	LRALabel title;
	/**
	 * True when the stored LANGUAGE is "en" or absent. Both radio listeners test it so that
	 * clicking the option that is already selected does nothing, and set it when the choice
	 * changes.
	 */
	boolean isEn;
	
	LRALabel language;
	LRALabel musicOnLabel;
	LRALabel soundsOnLabel;
	LRALabel vibrationOnLabel;
	LRALabel shareLabel;
	LRALabel reviewLabel;
	LRALabel signOutLabel;
	LRALabel appVersion;

	@Override
	public void show() {
		// A new stage is built on every show(), so all actors and listeners below are recreated
		// each time this screen is entered. The replaced stage is disposed.
		NYsGame.instance.stage.dispose();
		// The stage lives on the shared game instance, so render() and the input processor set
		// below both use this object until the next show() replaces it.
		NYsGame.instance.stage = new Stage(new ScreenViewport()){
			
			// Back / Escape returns to the main menu
			@Override
			public boolean keyDown(int keyCode) {
				if(keyCode == Keys.BACK || keyCode == Keys.ESCAPE){
					NYsGame.instance.setScreen(NYsGame.instance.mainScreen);
				}
				// The key is still passed on to the base Stage so that actors with keyboard focus
				// receive it as usual.
				return super.keyDown(keyCode);
			}
		}
		;
		// Added first because scene2d draws children in insertion order, so the background stays
		// beneath every control added after it.
		NYsGame.instance.stage.addActor(NYsGame.instance.background.getMenuBackground());
		
		title = new LRALabel(NYsGame.languagesManager.getString("settings"),
				NYsGame.appController.getYellowLabelStyle(), 0.5f, Touchable.disabled, Align.center,0, NYsGame.height*0.9f, NYsGame.width, NYsGame.height*0.08f);
		NYsGame.instance.stage.addActor(title);
		
		
		// The default "en" makes a missing key count as English. Any stored value other than "en",
		// not just "ru", selects the Russian radio.
		isEn = NYsGame.appController.getGamePreferenses().getString("LANGUAGE", "en").equals("en");
		NYsGame.instance.logger.info(isEn + " "+NYsGame.appController.getGamePreferenses().getString("LANGUAGE", "en"));
		// The group spans 10% to 90% of the width and 75% to 90% of the height. For example, on an
		// 800×1280 screen it is 640×192 at (80, 960).
		createLanguageGroup(NYsGame.width*0.1f, NYsGame.height*0.75f, NYsGame.width*0.8f, NYsGame.height*0.15f);

		// The language listeners reference musicOnLabel and the other labels assigned by the calls
		// below. This works because clicks can only arrive after show() has returned and every
		// field is set.
		createMusicOn();
		createSoundsOn();
		createVibrationOn();
		
		createShareButton();
		createReviewButton();
		createSignOutButton();
		appVersion = new LRALabel(NYsGame.languagesManager.getString("app_version")+": "+NYsGame.nativeFeatures.getAppVersion(),
				NYsGame.appController.getYellowLabelStyle(), 0.3f, Touchable.disabled, Align.center,0, NYsGame.height*0.06f, NYsGame.width, NYsGame.height*0.02f);
		NYsGame.instance.stage.addActor(appVersion);
		
		// Set only after every actor is added, so the stage receives touches and the overridden
		// keyDown from the first frame.
		Gdx.input.setInputProcessor(NYsGame.instance.stage);

		// Catching BACK stops the platform's default back handling, so the key reaches keyDown
		// above instead.
		Gdx.input.setCatchKey(Keys.BACK, true);

	}
	
	private void createLanguageGroup(float x, float y, float width, float height){
		
		// Child positions below are relative to the group's origin, not to the screen.
		final Group group = new Group();
		group.setBounds(x, y, width, height);
		
		language = new LRALabel(NYsGame.languagesManager.getString("language"),
				NYsGame.appController.getYellowLabelStyle(), 0.3f, Touchable.disabled, Align.center,0, group.getHeight()*0.4f, group.getWidth(), group.getHeight()*0.5f);

		group.addActor(language);

		// Both radios start in the Russian-selected state; the block below swaps the two drawables
		// when English is stored.
		final Image checkRu = new Image(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_on"));
		final Image checkEn = new Image(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_off"));
		if(isEn){
			checkRu.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_off")));
			checkEn.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_on")));
		}
		// The radio height is 30% of the group height and the width keeps the region's aspect
		// ratio. With a 192-pixel group and a 64×64 region the radio becomes 57.6×57.6.
		checkRu.setSize(group.getHeight()*0.3f * checkRu.getWidth() / checkRu.getHeight(), group.getHeight()*0.3f);
		// The English radio copies the Russian one's size so the two match exactly.
		checkEn.setSize(checkRu.getWidth(), checkRu.getHeight());
		checkRu.setPosition(0, group.getHeight()*0.1f);
		// The English option begins at the group's horizontal middle and the Russian one at its
		// left edge, both lifted 10% of the group height.
		checkEn.setPosition(group.getWidth()*0.5f, group.getHeight()*0.1f);
		
		group.addActor(checkRu);
		group.addActor(checkEn);

		// Each name starts 2.5% of the group width to the right of its radio and shares the
		// radio's y and height.
		LRALabel ruLabel = new LRALabel("Русский", NYsGame.appController.getYellowLabelStyle(), 0.25f, Touchable.disabled, Align.left, checkRu.getRight()+group.getWidth()*0.025f, checkRu.getY(),group.getWidth()-checkRu.getWidth()-group.getWidth()*0.2f, checkRu.getHeight());
		LRALabel enLabel = new LRALabel("English", NYsGame.appController.getYellowLabelStyle(), 0.25f, Touchable.disabled, Align.left, checkEn.getRight()+group.getWidth()*0.025f, checkEn.getY(),group.getWidth()-checkEn.getWidth()-group.getWidth()*0.2f, checkEn.getHeight());
		group.addActor(ruLabel);
		group.addActor(enLabel);

		// The order matters here. The new language is persisted and handed to languagesManager
		// before any getString call, so every caption below is re-read in the new language. The
		// radio drawables are swapped first, which gives immediate feedback.
		checkRu.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(isEn){
					isEn = false;
					checkRu.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_on")));
					checkEn.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_off")));
					NYsGame.appController.getGamePreferenses().putString("LANGUAGE", "ru").flush();
					NYsGame.languagesManager.setLanguage("ru");
					title.setText(NYsGame.languagesManager.getString("settings"));
					language.setText(NYsGame.languagesManager.getString("language"));
					musicOnLabel.setText(NYsGame.languagesManager.getString("music"));
					soundsOnLabel.setText(NYsGame.languagesManager.getString("sounds"));
					vibrationOnLabel.setText(NYsGame.languagesManager.getString("vibration"));
					shareLabel.setText(NYsGame.languagesManager.getString("share_with_friends"));
					reviewLabel.setText(NYsGame.languagesManager.getString("review"));
					signOutLabel.setText(NYsGame.languagesManager.getString("Log out Google Play Games"));
					appVersion.setText(NYsGame.languagesManager.getString("app_version")+": "+NYsGame.nativeFeatures.getAppVersion());
				}
			}
			
		});

		// Mirrors the Russian listener with "en". It runs only when Russian is currently selected.
		checkEn.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!isEn){
					isEn = true;
					checkRu.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_off")));
					checkEn.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("radio_btn_on")));
					NYsGame.appController.getGamePreferenses().putString("LANGUAGE", "en").flush();
					NYsGame.languagesManager.setLanguage("en");
					title.setText(NYsGame.languagesManager.getString("settings"));
					language.setText(NYsGame.languagesManager.getString("language"));
					musicOnLabel.setText(NYsGame.languagesManager.getString("music"));
					soundsOnLabel.setText(NYsGame.languagesManager.getString("sounds"));
					vibrationOnLabel.setText(NYsGame.languagesManager.getString("vibration"));
					shareLabel.setText(NYsGame.languagesManager.getString("share_with_friends"));

					reviewLabel.setText(NYsGame.languagesManager.getString("review"));
					signOutLabel.setText(NYsGame.languagesManager.getString("Log out Google Play Games"));
					appVersion.setText(NYsGame.languagesManager.getString("app_version")+": "+NYsGame.nativeFeatures.getAppVersion());
				}
			}
			
		});
		
		NYsGame.instance.stage.addActor(group);
		
	}
	
	/**
	 * The initial checkbox drawable comes from the sound controller's current state rather than
	 * from preferences.
	 */
	private void createMusicOn(){
	
		Image misicOnImage;
		if(NYsGame.soundController.isMusicOn())
			misicOnImage = new Image(NYsGame.appController.getObjectsAtlas().findRegion("check_box_on"));
		else
			misicOnImage = new Image(NYsGame.appController.getObjectsAtlas().findRegion("check_box_off"));
		// The three toggle rows sit at 68%, 61% and 54% of the height and are each 6% tall,
		// leaving a 1% gap. The width follows the region's aspect ratio.
		misicOnImage.setBounds(
				NYsGame.width*0.1f, NYsGame.height*0.68f, NYsGame.height*0.06f*misicOnImage.getWidth()/misicOnImage.getHeight(), NYsGame.height*0.06f);
		NYsGame.instance.stage.addActor(misicOnImage);
		
		misicOnImage.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// After toggling, both the saved preference and the drawable are taken from what
				// the controller reports back. The image and the stored value therefore always
				// match the controller, even if the setter adjusts the value.
				NYsGame.soundController.setMusicOn(!NYsGame.soundController.isMusicOn());
				NYsGame.appController.getGamePreferenses().putBoolean("IS_MUSIC_ON", NYsGame.soundController.isMusicOn()).flush();
				misicOnImage.setDrawable(new TextureRegionDrawable(NYsGame.soundController.isMusicOn() ? NYsGame.appController.getObjectsAtlas().findRegion("check_box_on") : NYsGame.appController.getObjectsAtlas().findRegion("check_box_off")));
			}
			
		});
		// The label begins 2% of the width right of the checkbox. Its width is the screen width
		// minus the checkbox's right edge minus 4%, so it ends 2% short of the screen's right
		// edge.
		musicOnLabel = new LRALabel(NYsGame.languagesManager.getString("music"),NYsGame.appController.getYellowLabelStyle(), 0.25f, Touchable.disabled,Align.left,misicOnImage.getRight()+NYsGame.width*0.02f, misicOnImage.getY(),NYsGame.width-misicOnImage.getRight()-NYsGame.width*0.04f, misicOnImage.getHeight());
		NYsGame.instance.stage.addActor(musicOnLabel);
	}

	private void createSoundsOn(){
		
		Image soundsOnImage;
		if(NYsGame.soundController.isSoundsOn())
			soundsOnImage = new Image(NYsGame.appController.getObjectsAtlas().findRegion("check_box_on"));
		else
			soundsOnImage = new Image(NYsGame.appController.getObjectsAtlas().findRegion("check_box_off"));
		soundsOnImage.setBounds(
				NYsGame.width*0.1f, NYsGame.height*0.61f, NYsGame.height*0.06f*soundsOnImage.getWidth()/soundsOnImage.getHeight(), NYsGame.height*0.06f);
		NYsGame.instance.stage.addActor(soundsOnImage);
		
		
		
		soundsOnImage.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Same toggle, persist and redraw pattern as music, stored under IS_SOUNDS_ON.
				NYsGame.soundController.setSoundsOn(!NYsGame.soundController.isSoundsOn());
				NYsGame.appController.getGamePreferenses().putBoolean("IS_SOUNDS_ON", NYsGame.soundController.isSoundsOn()).flush();
				soundsOnImage.setDrawable(new TextureRegionDrawable(NYsGame.soundController.isSoundsOn() ? NYsGame.appController.getObjectsAtlas().findRegion("check_box_on") : NYsGame.appController.getObjectsAtlas().findRegion("check_box_off")));
				
			}
			
		});
		soundsOnLabel = new LRALabel(NYsGame.languagesManager.getString("sounds"),NYsGame.appController.getYellowLabelStyle(), 0.25f, Touchable.disabled,Align.left,soundsOnImage.getRight()+NYsGame.width*0.02f, soundsOnImage.getY(),NYsGame.width-soundsOnImage.getRight()-NYsGame.width*0.04f, soundsOnImage.getHeight());
		NYsGame.instance.stage.addActor(soundsOnLabel);
		
	}
	
	private void createVibrationOn(){
		
		Image vibrationOnImage;
		if(NYsGame.soundController.isVibrationOn())
			vibrationOnImage = new Image(NYsGame.appController.getObjectsAtlas().findRegion("check_box_on"));
		else
			vibrationOnImage = new Image(NYsGame.appController.getObjectsAtlas().findRegion("check_box_off"));
		vibrationOnImage.setBounds(
				NYsGame.width*0.1f, NYsGame.height*0.54f, NYsGame.height*0.06f*vibrationOnImage.getWidth()/vibrationOnImage.getHeight(), NYsGame.height*0.06f);
		NYsGame.instance.stage.addActor(vibrationOnImage);
		
		
		
		vibrationOnImage.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Same pattern again, stored under IS_VIBRATION_ON.
				NYsGame.soundController.setVibrationOn(!NYsGame.soundController.isVibrationOn());
				NYsGame.appController.getGamePreferenses().putBoolean("IS_VIBRATION_ON", NYsGame.soundController.isVibrationOn()).flush();
				vibrationOnImage.setDrawable(new TextureRegionDrawable(NYsGame.soundController.isVibrationOn() ? NYsGame.appController.getObjectsAtlas().findRegion("check_box_on") : NYsGame.appController.getObjectsAtlas().findRegion("check_box_off")));
				
			}
			
		});
		
		vibrationOnLabel = new LRALabel(NYsGame.languagesManager.getString("vibration"),NYsGame.appController.getYellowLabelStyle(), 0.25f, Touchable.disabled,Align.left,vibrationOnImage.getRight()+NYsGame.width*0.02f, vibrationOnImage.getY(),NYsGame.width-vibrationOnImage.getRight()-NYsGame.width*0.04f, vibrationOnImage.getHeight());
		NYsGame.instance.stage.addActor(vibrationOnLabel);
		
	}
	
	
	/**
	 * The three buttons are 80% wide and 12% tall at 40%, 26% and 12% of the height, leaving 2%
	 * gaps. The nine-patch stretches to those bounds without distorting its border.
	 */
	private void createShareButton(){
		
		final Image btnBack = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
		btnBack.setBounds(
				NYsGame.width * 0.1f, NYsGame.height * 0.4f, NYsGame.width*0.8f, NYsGame.height*0.12f);
		NYsGame.instance.stage.addActor(btnBack);
		
		shareLabel = new LRALabel(NYsGame.languagesManager.getString("share_with_friends"),NYsGame.appController.getRedLabelStyle(), 0.25f, Touchable.disabled,Align.center,btnBack.getX(), btnBack.getY(),btnBack.getWidth(), btnBack.getHeight());
		NYsGame.instance.stage.addActor(shareLabel);
		// The capture listener gives press feedback. touchDown returns true so that the image
		// receives the matching touchUp, which restores the up patch and red text even when the
		// finger slides off.
		btnBack.addCaptureListener(new InputListener(){
			
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
				shareLabel.setStyle(NYsGame.appController.getYellowLabelStyle());
				return true;
			}
			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
				shareLabel.setStyle(NYsGame.appController.getRedLabelStyle());
			}
		});

		// ClickListener fires clicked only when the press is released over the image, so dragging
		// off cancels the share while the visuals still reset.
		btnBack.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Passes the player's best score to the native share call.
				NYsGame.nativeFeatures.shareWithFriends(false, NYsGame.playerInfo.getBestScore());
			}
			
		});
	}

	private void createReviewButton(){
		
		final Image btnBack = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
		btnBack.setBounds(
				NYsGame.width * 0.1f, NYsGame.height * 0.26f, NYsGame.width*0.8f, NYsGame.height*0.12f);
		NYsGame.instance.stage.addActor(btnBack);
		
		reviewLabel = new LRALabel(NYsGame.languagesManager.getString("review"),NYsGame.appController.getRedLabelStyle(), 0.25f, Touchable.disabled,Align.center,btnBack.getX(), btnBack.getY(),btnBack.getWidth(), btnBack.getHeight());
		NYsGame.instance.stage.addActor(reviewLabel);
		// Same press feedback as the share button, applied to the review caption.
		btnBack.addCaptureListener(new InputListener(){
			
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
				reviewLabel.setStyle(NYsGame.appController.getYellowLabelStyle());
				return true;
			}
			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
				reviewLabel.setStyle(NYsGame.appController.getRedLabelStyle());
			}
		});

		btnBack.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The native layer opens the review flow; nothing on this screen changes
				// afterwards.
				NYsGame.nativeFeatures.review();
			}
			
		});
	}
	
	/**
	 * Package-private, unlike the other create methods.
	 */
	void createSignOutButton(){
		
		
		final Image btnBack = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
		btnBack.setBounds(
				NYsGame.width * 0.1f, NYsGame.height * 0.12f, NYsGame.width*0.8f, NYsGame.height*0.12f);
	
		NYsGame.instance.stage.addActor(btnBack);
		
		signOutLabel = new LRALabel(NYsGame.languagesManager.getString("Log out Google Play Games"),NYsGame.appController.getRedLabelStyle(), 0.25f, Touchable.disabled,Align.center,btnBack.getX(), btnBack.getY(),btnBack.getWidth(), btnBack.getHeight());
		NYsGame.instance.stage.addActor(signOutLabel);
		btnBack.addCaptureListener(new InputListener(){
			
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
				signOutLabel.setStyle(NYsGame.appController.getYellowLabelStyle());
				return true;
			}
			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
				signOutLabel.setStyle(NYsGame.appController.getRedLabelStyle());
			}

		});

		btnBack.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Sign-out is delegated to the native layer. The button stays visible until the
				// next show() rebuilds the screen and rechecks isSignedIn().
				NYsGame.nativeFeatures.onSignOutClicked();
			}
			
		});
		// The sign-out button is only shown to signed-in players
		if(!NYsGame.nativeFeatures.isSignedIn()){
			// scene2d's hit test skips invisible actors, so hiding the image also stops it from
			// receiving clicks.
			btnBack.setVisible(false);
			signOutLabel.setVisible(false);
		}
	}

	

	@Override
	public void render(float delta) {
		// The screen is cleared to white each frame before the stage draws; the background actor
		// then covers it.
		Gdx.gl.glClearColor( 1, 1, 1, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		// Actions advance by the frame time read from Gdx.graphics rather than the delta
		// parameter.
		NYsGame.instance.stage.act(Gdx.graphics.getDeltaTime());
		NYsGame.instance.stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		
	}



}
