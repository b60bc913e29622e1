/*
 * Builds and runs the coin shop screen: a title, the player's coin count with a coin icon beside
 * it, and two buttons. One button asks the native layer to show an ad for coins, and the other
 * pays a daily bonus. show() creates a fresh stage and every actor, and hide() disposes that stage
 * and stops the countdown, so each appearance of the screen needs show() before hide(). The ad
 * cooldown and the bonus streak are kept in game preferences under ADS_AVAILABLE_TIME, N_BONUS and
 * LAST_TIME_BONUS, so they last across visits. The public methods addAdsCoins, failShowAd and
 * failLoadAd each set a five-minute cooldown and restart the one-second countdown, which switches
 * isAdBtn and the ad button's text.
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
import com.garsarix.newyearsgames.uielements.InfoDialog;
import com.garsarix.newyearsgames.uielements.LRALabel;

import java.util.Timer;
import java.util.TimerTask;

public class ShopScreen implements Screen {

    /**
     * Recreated in every show() and disposed in hide(), and null before the first show(), so the
     * public coin methods below depend on show() having run.
     */
    Stage stage;

    LRALabel title;
    Image coinsImage;
    LRALabel coinsLabel;

    /**
     * May be null, and then Back goes to the main screen instead.
     */
    Screen previousScreen;
    LRALabel coinsForAds;
    Image btnCoinsForAds;
    /**
     * Highlight frame behind the ad button, 3 pixels larger on every side, visible only while an
     * ad can be requested.
     */
    Image newCoinForAds;
    Image newDayBonus;

    /**
     * A java.util.Timer with its own thread, replaced by each startTimer() call and cancelled by
     * hide() or when the cooldown ends.
     */
    Timer adsTimer;
    /**
     * True when a click should request an ad, and false during the cooldown, when a click shows
     * the wait dialog instead.
     */
    boolean isAdBtn;

    public ShopScreen(Screen previous) {
        //store previous screen. will return it when will click back button
        previousScreen = previous;
    }

    @Override
    public void show() {
        stage = new Stage(new ScreenViewport()) {
            @Override
            public boolean keyDown(int keyCode) {
                // Back on Android and Escape on desktop both leave the shop, and the key is still
                // passed on to the stage through super.
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    if (previousScreen != null) {
                        //if the previous screen was game
                        if (previousScreen.getClass().equals(CatchToysGameScreen.class)) {
                            //we know that opened shop from game (maybe will need to return it)
                            ((CatchToysGameScreen) previousScreen).fromShop = true;
                        }
                        NYsGame.instance.setScreen(previousScreen);
                    } else {
                        NYsGame.instance.setScreen(NYsGame.instance.mainScreen);
                    }
                }
                return super.keyDown(keyCode);
            }
        };

        //add background
        stage.addActor(NYsGame.instance.background.getMenuBackground());

        //add title
        title = new LRALabel(NYsGame.languagesManager.getString("coins_shop"),
                NYsGame.appController.getYellowLabelStyle(),
                0.5f, Touchable.disabled, Align.center, 0, NYsGame.height * 0.9f, NYsGame.width, NYsGame.height * 0.08f);
        stage.addActor(title);

        coinsLabel = new LRALabel("" + NYsGame.playerInfo.getCoins(),
                NYsGame.appController.getRedLabelStyle(), 0.35f,
                Touchable.disabled, Align.center, 0, NYsGame.height * 0.83f, NYsGame.width, NYsGame.height * 0.07f);
        stage.addActor(coinsLabel);

        //add coins image
        coinsImage = new Image(NYsGame.appController.getObjectsAtlas().findRegion("coin"));
        // Puts the icon just right of the centered amount: screen center, plus half the text's
        // minimum width, plus a 2% gap. The same formula is repeated wherever the amount changes
        // so the icon follows the text width.
        coinsImage.setBounds(NYsGame.width * 0.5f + coinsLabel.getMinWidth() * 0.5f + NYsGame.width * 0.02f,
                coinsLabel.getY() + NYsGame.height * 0.005f,
                NYsGame.height * 0.06f, NYsGame.height * 0.06f);
        stage.addActor(coinsImage);

        // Assumed available until the first timer tick, which the render thread runs right after
        // scheduling and which sets the real state from the stored cooldown.
        isAdBtn = true;
        createCoinsForAdsButton();
        // Reads the stored cooldown end, so a cooldown begun on an earlier visit keeps counting
        // here.
        startTimer();
        createDayBonus();


        Gdx.input.setInputProcessor(stage);
        // Catching BACK keeps Android from handling the key itself, so keyDown above can return to
        // the previous screen.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    private void createCoinsForAdsButton() {
        btnCoinsForAds = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
        btnCoinsForAds.setBounds(NYsGame.width * 0.05f, NYsGame.height * 0.7f,
                NYsGame.width * 0.9f, NYsGame.height * 0.1f);
        coinsForAds = new LRALabel(NYsGame.languagesManager.getString("coins_for_ads"),
                NYsGame.appController.getRedLabelStyle(), 0.25f,
                Touchable.disabled, Align.center,
                btnCoinsForAds.getX(), btnCoinsForAds.getY(),
                btnCoinsForAds.getWidth(), btnCoinsForAds.getHeight());
        newCoinForAds = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_down"));
        // Offsets of 3 grow the frame by 3 pixels on each side, so it shows as a border around the
        // button drawn over it.
        newCoinForAds.setBounds(NYsGame.width * 0.05f - 3, NYsGame.height * 0.7f - 3,
                NYsGame.width * 0.9f + 2 * 3, NYsGame.height * 0.1f + 2 * 3);
        // Actors draw in the order added, so the frame goes under the button and the label on top.
        // The label is not touchable, so taps reach the button.
        stage.addActor(newCoinForAds);
        stage.addActor(btnCoinsForAds);
        stage.addActor(coinsForAds);

        // Gives a pressed look by swapping the patch and the label colour. touchDown returns true
        // so that touchUp is delivered to restore them.
        btnCoinsForAds.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnCoinsForAds.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
                coinsForAds.setStyle(NYsGame.appController.getYellowLabelStyle());
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnCoinsForAds.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
                coinsForAds.setStyle(NYsGame.appController.getRedLabelStyle());
            }
        });

        // The click action depends on isAdBtn, which only the timer ticks change.
        btnCoinsForAds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isAdBtn) {
                    NYsGame.nativeFeatures.showAdForCoins(ShopScreen.this);
                } else {
                    //show that need to wait
                    stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("need_wait")));
                }
            }
        });
    }

    private void createDayBonus() {
        Image btnBack = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
        btnBack.setBounds(NYsGame.width * 0.05f, NYsGame.height * 0.58f,
                NYsGame.width * 0.9f, NYsGame.height * 0.1f);
        final LRALabel dayBonus = new LRALabel(NYsGame.languagesManager.getString("daily_bonus"),
                NYsGame.appController.getRedLabelStyle(), 0.25f,
                Touchable.disabled, Align.center,
                btnBack.getX(), btnBack.getY(),
                btnBack.getWidth(), btnBack.getHeight());
        newDayBonus = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_down"));
        newDayBonus.setBounds(NYsGame.width * 0.05f - 3, NYsGame.height * 0.58f - 3,
                NYsGame.width * 0.9f + 2 * 3, NYsGame.height * 0.1f + 2 * 3);
        stage.addActor(newDayBonus);
        stage.addActor(btnBack);
        stage.addActor(dayBonus);

        //check for visibility bonus
        long time = System.currentTimeMillis();
        // The default of 0 makes a player who never claimed see the highlight, since now minus 0
        // is far above one day.
        long prevTime = NYsGame.appController.getGamePreferenses().getLong("LAST_TIME_BONUS", 0);
        // The highlight is shown after a gap of more than one day, when a tap pays a bonus.
        if (time > prevTime) {
            if (time - prevTime > 86400000) {//1 day
                newDayBonus.setVisible(true);
            } else {
                newDayBonus.setVisible(false);
            }
        } else {
            // Also reached when the stored time is not earlier than now, for example after the
            // device clock was set back.
            newDayBonus.setVisible(false);
        }

        btnBack.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_down")));
                dayBonus.setStyle(NYsGame.appController.getYellowLabelStyle());
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnBack.setDrawable(new NinePatchDrawable(NYsGame.appController.getObjectsAtlas().createPatch("btn_up")));
                dayBonus.setStyle(NYsGame.appController.getRedLabelStyle());
            }
        });

        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The streak day whose bonus was last paid, from 1 to 5, or 0 before any claim.
                int nBonus = NYsGame.appController.getGamePreferenses().getInteger("N_BONUS", 0);
                long time = System.currentTimeMillis();
                long prevTime = NYsGame.appController.getGamePreferenses().getLong("LAST_TIME_BONUS", 0);
                if (time > prevTime) {
                    long dt = time - prevTime;
                    // More than two days since the last claim breaks the streak: it restarts at 1,
                    // pays 100 and promises 200 for tomorrow.
                    if (dt > 172800000) {//2 days
                        nBonus = 1;
                        NYsGame.playerInfo.setCoins(NYsGame.playerInfo.getCoins() + 100);
                        coinsLabel.setText("" + NYsGame.playerInfo.getCoins());
                        coinsImage.setX(NYsGame.width * 0.5f + coinsLabel.getMinWidth() * 0.5f + NYsGame.width * 0.02f);
                        stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("+100 " + NYsGame.languagesManager.getString("coins") + ". " +
                                NYsGame.languagesManager.getString("return_tomorrow") + "200 " + NYsGame.languagesManager.getString("coins") + ".")));
                    } else if (dt > 86400000) {//1 day
                        // A claim between one and two days later continues the streak, capped at
                        // 5. A stored 3 becomes 4 and pays 400, with 500 promised next. A stored 5
                        // stays 5 and pays 500.
                        nBonus++;
                        if (nBonus > 5) {
                            nBonus = 5;
                        }
                        NYsGame.playerInfo.setCoins(NYsGame.playerInfo.getCoins() + nBonus * 100);
                        coinsLabel.setText("" + NYsGame.playerInfo.getCoins());
                        coinsImage.setX(NYsGame.width * 0.5f + coinsLabel.getMinWidth() * 0.5f + NYsGame.width * 0.02f);
                        stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("+" + (nBonus * 100) + " " + NYsGame.languagesManager.getString("coins") + ". " +
                                NYsGame.languagesManager.getString("return_tomorrow") + (Math.min(5, nBonus + 1)) * 100 + " " + NYsGame.languagesManager.getString("coins") + ".")));
                    } else {
                        // Within a day nothing is paid, and the dialog names tomorrow's amount;
                        // for example, a stored 2 shows 300.
                        stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("return_tomorrow") + (Math.min(5, nBonus + 1)) * 100 + " " + NYsGame.languagesManager.getString("coins") + "."));
                    }

                    // The time is saved only when a bonus is paid, so a tap within a day keeps
                    // the one-day wait running from the last bonus.
                    NYsGame.appController.getGamePreferenses().putInteger("N_BONUS", nBonus).flush();
                    NYsGame.appController.getGamePreferenses().putLong("LAST_TIME_BONUS", dt > 86400000 ? time : prevTime).flush();
                } else {
                    // The stored time is not before now, so nothing is paid and neither preference
                    // is written.
                    stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("return_later") + (Math.min(5, nBonus + 1)) * 100 + " " + NYsGame.languagesManager.getString("coins") + "."));
                }

                // The highlight goes away after any tap, even one that paid nothing.
                newDayBonus.setVisible(false);
            }
        });
    }

    @Override
    public void render(float delta) {
        // Clears to white each frame before the stage draws over it.
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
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
        // show() rebuilds every actor on a new stage, so this one is disposed here. The countdown
        // is also stopped so it does not keep running off screen.
        stage.dispose();

        if (adsTimer != null) {
            adsTimer.cancel();
        }
    }

    @Override
    public void dispose() {
    }

    //________________________________________________________________________________________________________________

    public void addAdsCoins(int count) {
        // Credits the coins, refreshes the amount and the icon position, then stores a cooldown
        // end five minutes ahead and restarts the countdown so the button shows the wait at once.
        NYsGame.playerInfo.setCoins(NYsGame.playerInfo.getCoins() + count);
        coinsLabel.setText(NYsGame.playerInfo.getCoins() + "");
        coinsImage.setX(NYsGame.width * 0.5f + coinsLabel.getMinWidth() * 0.5f + NYsGame.width * 0.02f);

        NYsGame.appController.getGamePreferenses().putLong("ADS_AVAILABLE_TIME", System.currentTimeMillis() + 300000).flush();//5 min
        NYsGame.soundController.playCoin();
        startTimer();
    }

    private void startTimer() {
        // Defaults to now, so with no stored cooldown the first tick finds it over and enables the
        // button. The value is fixed for this timer, so a new cooldown needs a new startTimer()
        // call.
        final long adsAvailable = NYsGame.appController.getGamePreferenses().getLong("ADS_AVAILABLE_TIME", System.currentTimeMillis());

        if (adsTimer != null) {
            // The old timer is cancelled so only one countdown updates the label.
            adsTimer.cancel();
        }
        adsTimer = new Timer();
        // The first tick runs right away, then one follows every 1000 ms.
        adsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The actors and the flag belong to the render thread, so the tick's work runs there.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        // The cooldown counts as over once less than a second remains, so the text
                        // never reads 0 min 0 sec.
                        if (adsAvailable - 1000 > System.currentTimeMillis()) {
                            // Integer division drops partial seconds: 125000 ms left gives 125
                            // seconds, shown as 2 min 5 sec.
                            long seconds = (adsAvailable - currentTime) / 1000;
                            int min = (int) (seconds / 60);
                            int sec = ((int) seconds) - min * 60;

                            coinsForAds.setText(min + " " + NYsGame.languagesManager.getString("min") + " " + sec + " " + NYsGame.languagesManager.getString("sec"));
                            newCoinForAds.setVisible(false);
                            isAdBtn = false;

                        } else {
                            coinsForAds.setText(NYsGame.languagesManager.getString("coins_for_ads"));
                            newCoinForAds.setVisible(true);
                            // The timer stops itself once the button is available, and a later
                            // cooldown starts a new one.
                            adsTimer.cancel();
                            isAdBtn = true;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Reports that the ad could not be shown, but still gives 5 coins and applies the same
     * five-minute cooldown and refresh as a reward.
     */
    public void failShowAd() {
        stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("fail_show_ads")));
        NYsGame.playerInfo.setCoins(NYsGame.playerInfo.getCoins() + 5);
        coinsLabel.setText(NYsGame.playerInfo.getCoins() + "");
        coinsImage.setX(NYsGame.width * 0.5f + coinsLabel.getMinWidth() * 0.5f + NYsGame.width * 0.02f);

        NYsGame.appController.getGamePreferenses().putLong("ADS_AVAILABLE_TIME", System.currentTimeMillis() + 300000).flush();//5 min
        NYsGame.soundController.playCoin();
        startTimer();
    }

    /**
     * Only reports the load failure and starts the five-minute cooldown, with no coins given.
     */
    public void failLoadAd() {
        stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("fail_load_ads")));
        NYsGame.appController.getGamePreferenses().putLong("ADS_AVAILABLE_TIME",
                System.currentTimeMillis() + 300000).flush();//5 min
        startTimer();
    }
}
