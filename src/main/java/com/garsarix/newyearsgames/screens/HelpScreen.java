/*
 * Builds the help menu on the game's shared stage: a title and three full-width buttons that send
 * mail, open the privacy policy or lay the rules panel over the screen. show replaces
 * NYsGame.instance.stage first, and the three button helpers then add their actors to that new
 * stage. Each button is an image with a centred label over it. A capture listener swaps the
 * pressed and released looks, and a click listener performs the action. Back or Escape returns to
 * the stored main screen, whose own show disposes this stage and builds a new one.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.uielements.LRALabel;
import com.garsarix.newyearsgames.uielements.Rules;

public class HelpScreen implements Screen {

    /**
     * Rebuilt on every show. It spans the full width with its bottom at 0.9 of the screen height
     * and a height of 0.08 of it, so on a 1920-pixel-high screen it sits at y 1728 and is 153.6
     * tall.
     */
    LRALabel title;

    @Override
    public void show() {
        // The stage lives on NYsGame.instance and the create*Button helpers add to it, so it must
        // be replaced before they run. The replaced stage is disposed.
        NYsGame.instance.stage.dispose();
        NYsGame.instance.stage = new Stage(new ScreenViewport()) {

            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) { // "back" or "escape" key pressed
                    NYsGame.instance.setScreen(NYsGame.instance.mainScreen);
                }
                return super.keyDown(keyCode);
            }

        };
        // Added first so it draws under the title and the buttons.
        NYsGame.instance.stage.addActor(NYsGame.instance.background.getMenuBackground());

        title = new LRALabel(NYsGame.languagesManager.getString("help"),
                NYsGame.appController.getYellowLabelStyle(), 0.5f, Touchable.disabled, Align.center,
                0, NYsGame.height*0.9f, NYsGame.width, NYsGame.height*0.08f);
        NYsGame.instance.stage.addActor(title);

        // The three buttons share a width of 0.8 and a height of 0.12 of the screen, and their y
        // values step down by 0.17 of the height (0.68, 0.51, 0.34), which leaves a 0.05 gap
        // between them.
        createMailButton();
        createPrivacyPolicyButton();
        createRulesButton();
        Gdx.input.setInputProcessor(NYsGame.instance.stage);
        // Catching the Android back key stops the system from handling it, so keyDown
        // above receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Draws the button from the "btn_up" patch stretched to its bounds. The label gets the same
     * bounds and Touchable.disabled, so touches pass through it to the image beneath.
     */
    private void createMailButton() {
        final Image btnBack = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
        btnBack.setBounds(NYsGame.width*0.1f,NYsGame.height*0.68f,NYsGame.width*0.8f,NYsGame.height*0.12f);
        NYsGame.instance.stage.addActor(btnBack);
        final LRALabel mailLabel = new LRALabel(NYsGame.languagesManager.getString("mail_to_developers")
                ,NYsGame.appController.getRedLabelStyle(),0.22f,Touchable.disabled,Align.center,
                btnBack.getX(),btnBack.getY(),btnBack.getWidth(),btnBack.getHeight());
        NYsGame.instance.stage.addActor(mailLabel);

        // Only changes the look. Returning true from touchDown makes the stage send the matching
        // touchUp to this listener, so the released patch and the red style come back even if the
        // finger slides off the button.
        btnBack.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
                mailLabel.setStyle(NYsGame.appController.getYellowLabelStyle());
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
                mailLabel.setStyle(NYsGame.appController.getRedLabelStyle());
            }
        });

        // ClickListener calls clicked only when the touch is released over the image. Dragging off
        // the button cancels the mail action, while the look still resets through the capture
        // listener.
        btnBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.nativeFeatures.sendEmail();
            }
        });
    }

    /**
     * Built the same way as the mail button but 0.17 of the screen height lower; only the label
     * text and the click action differ.
     */
    private void createPrivacyPolicyButton() {
        final Image btnBack = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
        btnBack.setBounds(NYsGame.width*0.1f,NYsGame.height*0.51f,NYsGame.width*0.8f,NYsGame.height*0.12f);
        NYsGame.instance.stage.addActor(btnBack);
        final LRALabel ppLabel = new LRALabel(NYsGame.languagesManager.getString("privacy_policy")
                ,NYsGame.appController.getRedLabelStyle(),0.22f,Touchable.disabled,Align.center,
                btnBack.getX(),btnBack.getY(),btnBack.getWidth(),btnBack.getHeight());
        NYsGame.instance.stage.addActor(ppLabel);

        btnBack.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
                ppLabel.setStyle(NYsGame.appController.getYellowLabelStyle());
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
                ppLabel.setStyle(NYsGame.appController.getRedLabelStyle());
            }
        });

        btnBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.nativeFeatures.openPrivacyPolicy();
            }
        });
    }

    /**
     * The lowest of the three buttons, at 0.34 of the height. Its action stays inside the game
     * instead of calling the platform layer.
     */
    private void createRulesButton() {
        final Image btnBack = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
        btnBack.setBounds(NYsGame.width*0.1f,NYsGame.height*0.34f,NYsGame.width*0.8f,NYsGame.height*0.12f);
        NYsGame.instance.stage.addActor(btnBack);
        final LRALabel rulesLabel = new LRALabel(NYsGame.languagesManager.getString("rules")
                ,NYsGame.appController.getRedLabelStyle(),0.22f,Touchable.disabled,Align.center,
                btnBack.getX(),btnBack.getY(),btnBack.getWidth(),btnBack.getHeight());
        NYsGame.instance.stage.addActor(rulesLabel);

        btnBack.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
                rulesLabel.setStyle(NYsGame.appController.getYellowLabelStyle());
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
                rulesLabel.setStyle(NYsGame.appController.getRedLabelStyle());
            }
        });

        btnBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A fresh Rules actor is added on every click and is drawn above every actor
                // already on the stage.
                NYsGame.instance.stage.addActor(new Rules(false));
            }
        });
    }

    @Override
    public void render(float delta) {
        // clear with white color
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Acts and draws whatever is on NYsGame.instance.stage, so a Rules overlay added by a
        // click is animated and drawn here with no extra bookkeeping.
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

    /**
     * Nothing is released here. The stage stays on NYsGame.instance until the next screen's show
     * disposes it, as MainScreen.show does.
     */
    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
