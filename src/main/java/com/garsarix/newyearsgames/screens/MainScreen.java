/*
 * Builds the main menu on a fresh shared stage each time it is shown: a pulsing start prompt, and
 * menu icons laid over a flag banner. show disposes the previous stage, fills the new one, asks
 * the platform layer to check consent and routes input to the new stage. Tapping the prompt slides
 * the banner off both sides and starts the catch-toys game half a second later. The icons open
 * help, settings, the shop, a collections note or the leaderboard. Because show rebuilds
 * everything, returning to the same instance from another screen redraws the menu from scratch.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.uielements.InfoDialog;
import com.garsarix.newyearsgames.uielements.LRALabel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MainScreen implements Screen {

    /**
     * Kept as fields so moveMenu can animate the banner pieces that createMenuGroup builds.
     */
    Image arrowCoins, arrowLeaderboard, menuBack;
    Group catchToysGroup, menuGroup;

    public void show() {
        NYsGame.instance.logger.info("MainScreen show");
        // The stage of the screen shown before is replaced here, so it is disposed first.
        NYsGame.instance.stage.dispose();
        NYsGame.instance.stage = new Stage(new ScreenViewport()) {

            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) { // "back" or "escape" key pressed
                    // Unlike on the help screen, where the back keys return here, on this screen
                    // they exit the app.
                    Gdx.app.exit();
                }
                return super.keyDown(keyCode);
            }

        };

        // fillStage must run after the new stage is assigned, because every helper adds its actors
        // to NYsGame.instance.stage.
        fillStage();

        NYsGame.nativeFeatures.checkForConsent();

        Gdx.input.setInputProcessor(NYsGame.instance.stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    private void fillStage() {
        // Actors are added in draw order: the background, then the prompt, then the banner pieces
        // on top.
        NYsGame.instance.stage.addActor(NYsGame.instance.background.getMainScreenBackground());
        createCatchToysGroup();
        createMenuGroup();
    }

    private void createCatchToysGroup() {
        catchToysGroup = new Group();
        // The group's height comes from the width (0.2 of it), so it is 216 on a 1080-wide screen.
        // Its bottom is placed at 0.3 of the height.
        catchToysGroup.setBounds(0f, NYsGame.height*0.3f, NYsGame.width, NYsGame.width * 0.2f);
        // The red copy is added first and shifted 3 px right and down, so the yellow copy drawn
        // over it shows the red one as a shadow.
        LRALabel label = new LRALabel(NYsGame.languagesManager.getString("tap_to_start")
                , NYsGame.appController.getRedLabelStyle(), 0.5f, Touchable.disabled, Align.center,
                3f, -3f,
                catchToysGroup.getWidth(), catchToysGroup.getHeight());
        label.setWrap(true);
        catchToysGroup.addActor(label);
        LRALabel label1 = new LRALabel(NYsGame.languagesManager.getString("tap_to_start")
                , NYsGame.appController.getYellowLabelStyle(), 0.5f, Touchable.disabled, Align.center,
                0f, 0f,
                catchToysGroup.getWidth(), catchToysGroup.getHeight());
        label1.setWrap(true);
        catchToysGroup.addActor(label1);
        // A centred origin makes the pulse grow around the middle instead of the lower-left
        // corner. Each cycle takes 1.5 s, so 200 repeats pulse for 300 s and then stop.
        catchToysGroup.setOrigin(Align.center);
        catchToysGroup.addAction(repeat(200,
                sequence(
                        scaleTo(1.05f, 1.05f, 0.75f),
                        scaleTo(1f, 1f, 0.75f)
                )
        ));

        // Both labels are untouchable, so taps inside the group's bounds reach this listener.
        catchToysGroup.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                moveMenu();
                // The 0.5 s delay matches the length of the moveMenu animations, so the banner
                // finishes sliding before the screen changes.
                NYsGame.instance.stage.addAction(delay(0.5f, run(new Runnable() {
                    public void run() {
                        NYsGame.instance.catchToysGameScreen = new CatchToysGameScreen();
                        NYsGame.instance.setScreen(NYsGame.instance.catchToysGameScreen);
                    }
                })));
            }
        });

        NYsGame.instance.stage.addActor(catchToysGroup);
    }

    private void createMenuGroup() {
        // Defaults to true and is stored as false right after, so it is true only on the very
        // first menu build. When true, it hides both arrows.
        boolean firstMenuShow = NYsGame.appController.getGamePreferenses().getBoolean("FIRST_MENU_SHOW", true);
        NYsGame.appController.getGamePreferenses().putBoolean("FIRST_MENU_SHOW", false).flush();
        menuBack = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("flags_background"));
        // The banner background keeps its aspect at full width and is pinned to the top edge.
        menuBack.setSize(NYsGame.width, NYsGame.width * menuBack.getHeight() / menuBack.getWidth());
        menuBack.setPosition(0f, NYsGame.height - menuBack.getHeight());
        NYsGame.instance.stage.addActor(menuBack);

        menuGroup = new Group();
        Image image = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("flags_foreground"));

        // Ratio of the screen width to the width of the foreground art. The icon offsets below are
        // in art pixels and are multiplied by it.
        float scale = NYsGame.width / image.getWidth();
        image.setBounds(0f,0f,NYsGame.width, image.getHeight()*scale);
        // The size is read after setBounds, so the group takes the scaled size and sits flush with
        // the top of the screen.
        menuGroup.setBounds(0f, NYsGame.height - image.getHeight(), image.getWidth(),  image.getHeight());
        menuGroup.addActor(image);
        NYsGame.instance.stage.addActor(menuGroup);

        Image helpIcon = new Image(NYsGame.appController.getObjectsAtlas().findRegion("icon_help"));
        // Positions are measured from the group's right and top edges. For example, with scale 0.5
        // on a 1080-wide screen, the help icon's left edge is at 1080 - 1005*0.5 = 577.5.
        helpIcon.setBounds(menuGroup.getWidth()-1005* scale, menuGroup.getHeight()-185* scale,
                helpIcon.getWidth()* scale, helpIcon.getHeight()* scale);
        helpIcon.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Creates a new HelpScreen on each tap. Its back keys return to the stored
                // mainScreen instance.
                NYsGame.instance.setScreen(new HelpScreen());
            }
        });
        menuGroup.addActor(helpIcon);

        Image settingsIcon = new Image(NYsGame.appController.getObjectsAtlas().findRegion("icon_settings"));
        settingsIcon.setBounds(menuGroup.getWidth()-820* scale, menuGroup.getHeight()-310* scale,
                settingsIcon.getWidth()* scale, settingsIcon.getHeight()* scale);
        settingsIcon.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.instance.setScreen(new SettingsScreen());
            }
        });
        menuGroup.addActor(settingsIcon);

        Image collectionIcon = new Image(NYsGame.appController.getObjectsAtlas().findRegion("icon_collection"));
        collectionIcon.setBounds(menuGroup.getWidth()-610* scale, menuGroup.getHeight()-398* scale,
                collectionIcon.getWidth()* scale, collectionIcon.getHeight()* scale);
        collectionIcon.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.instance.stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("collections_info")));
            }
        });
        menuGroup.addActor(collectionIcon);

        Image leaderboardIcon = new Image(NYsGame.appController.getObjectsAtlas().findRegion("icon_leaderboard"));
        leaderboardIcon.setBounds(menuGroup.getWidth()-390* scale, menuGroup.getHeight()-450* scale,
                leaderboardIcon.getWidth()* scale, leaderboardIcon.getHeight()* scale);
        leaderboardIcon.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if(NYsGame.nativeFeatures.isSignedIn()) {
                    NYsGame.nativeFeatures.loadLeaderboard();
                } else {
                    NYsGame.nativeFeatures.onSignInClicked();
                }
            }
        });
        menuGroup.addActor(leaderboardIcon);
        arrowLeaderboard = new Image(NYsGame.appController.getObjectsAtlas().findRegion("arrow"));
        // The arrow sits over the icon's middle 60 percent and starts half an icon height above
        // the icon's top.
        arrowLeaderboard.setBounds(leaderboardIcon.getX()+leaderboardIcon.getWidth()*0.2f, leaderboardIcon.getTop()+leaderboardIcon.getHeight()*0.5f, leaderboardIcon.getWidth()*0.6f, NYsGame.height*0.1f);
        menuGroup.addActor(arrowLeaderboard);
        // Hidden when the player is already signed in or on the first menu build. Otherwise it
        // bobs 30 px up and back every second for as long as it exists.
        if(NYsGame.nativeFeatures.isSignedIn() || firstMenuShow) {
            arrowLeaderboard.setVisible(false);
        } else {
            arrowLeaderboard.addAction(forever(
                    sequence(
                            moveBy(0, 30f, 0.5f),
                            moveBy(0, -30f, 0.5f)
                    )
            ));
        }

        Image shopIcon = new Image(NYsGame.appController.getObjectsAtlas().findRegion("icon_shop"));
        shopIcon.setBounds(menuGroup.getWidth()-161f* scale, menuGroup.getHeight()-490f* scale, shopIcon.getWidth()* scale, shopIcon.getHeight()* scale);
        shopIcon.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Passes this instance to the shop screen, unlike the help and settings icons,
                // whose screens are built without it.
                NYsGame.instance.setScreen(new ShopScreen(MainScreen.this));
            }
        });
        menuGroup.addActor(shopIcon);
        arrowCoins = new Image(NYsGame.appController.getObjectsAtlas().findRegion("arrow"));
        arrowCoins.setBounds(shopIcon.getX()+shopIcon.getWidth()*0.2f, shopIcon.getTop()+shopIcon.getHeight()*0.5f, shopIcon.getWidth()*0.6f, NYsGame.height*0.1f);
        menuGroup.addActor(arrowCoins);
        boolean coinsFree = false;
        long nowTime = System.currentTimeMillis();
        // LAST_TIME_BONUS defaults to 0, so a player with no stored bonus time qualifies, while a
        // stored time later than now never does. The limit is one day in milliseconds, after which
        // the shop pays a bonus.
        if(nowTime > NYsGame.appController.getGamePreferenses().getLong("LAST_TIME_BONUS", 0)) {
            if(nowTime-NYsGame.appController.getGamePreferenses().getLong("LAST_TIME_BONUS", 0) > 86400000) {
                coinsFree = true;
            }
        }
        // With no stored ADS_AVAILABLE_TIME, the default is read just after nowTime, so
        // subtracting 1000 leaves it below nowTime unless a full second has passed in between. A
        // stored time qualifies once nowTime is at most one second before it. For example, a
        // stored time 5000 ms ahead gives 4000 ms ahead after the subtraction, so the arrow stays
        // hidden unless the daily bonus applies.
        if(coinsFree || NYsGame.appController.getGamePreferenses().getLong("ADS_AVAILABLE_TIME", System.currentTimeMillis())-1000 <= nowTime) {
            // Even when a bonus or an ad is available, the arrow stays hidden on the first menu
            // build.
            if(!firstMenuShow) {
                arrowCoins.addAction(forever(
                        sequence(
                                moveBy(0, 30f, 0.5f),
                                moveBy(0, -30f, 0.5f)
                        )
                ));
            } else {
                arrowCoins.setVisible(false);
            }
        } else {
            arrowCoins.setVisible(false);
        }
    }

    /**
     * Over 0.5 s, both banner parts grow to double size about their centres while sliding out. The
     * background moves left to x = minus its width, and the icon group moves right to x = screen
     * width. Called from the prompt's click listener before the delayed screen switch.
     */
    void moveMenu() {
        menuBack.setOrigin(Align.center);
        menuBack.addAction(parallel(
                scaleTo(2f, 2f, 0.5f),
                moveTo(-menuBack.getWidth(), menuBack.getY(), 0.5f)));
        menuGroup.setOrigin(Align.center);
        menuGroup.addAction(parallel(
                scaleTo(2f, 2f, 0.5f),
                moveTo(NYsGame.width, menuGroup.getY(), 0.5f)
        ));
    }

    public void render(float delta) {
        // clear with white color
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Stage actions, including the pulse, the arrows and the delayed screen switch, advance
        // only through this act call.
        NYsGame.instance.stage.act(Gdx.graphics.getDeltaTime());
        NYsGame.instance.stage.draw();
    }

    public void resize(int width, int height) {
        NYsGame.instance.logger.info("MainScreen resize");
    }

    public void pause() {
        NYsGame.instance.logger.info("MainScreen pause");
    }

    public void resume() {
        NYsGame.instance.logger.info("MainScreen resume");
    }

    /**
     * Nothing is released on hide. The next screen's show, such as HelpScreen.show, disposes this
     * stage.
     */
    public void hide() {
        NYsGame.instance.logger.info("MainScreen hide");
    }

    public void dispose() {
        NYsGame.instance.logger.info("MainScreen dispose");
    }
}
