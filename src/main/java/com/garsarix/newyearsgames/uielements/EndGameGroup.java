/*
 * Builds the panel shown when a round ends: the score with a drop shadow, the best score, ball and
 * task counts, a continue button, and icons to go home, share and restart. Construction also
 * stores the best score in player info and, when signed in, sends it through the native features.
 * The continue button either shows an ad or charges coins, depending on the continue type passed
 * in, and changeContinueType later switches it to a fixed 10-coin charge. Each listener calls into
 * the game instance's catch-toys screen, its main screen, the sound controller or the native
 * features.
 */
package com.garsarix.newyearsgames.uielements;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.newyearsgames.NYsGame;

public class EndGameGroup extends Group {
    /**
     * Actors are kept as fields so that changeContinueType can reach the continue button and its
     * label; the other fields are only set up in the constructor.
     */
    Image background;
    LRALabel yourScoreSh;
    LRALabel yourScore;
    LRALabel bestScore;
    LRALabel ballsCnt;
    LRALabel tasksCnt;

    Image continueGame;
    LRALabel continueGameLabel;

    Image goHome;
    Image share;
    Image restart;

    public EndGameGroup(final long score, final long balls, final int tasks, int continueType) {
        // The panel sits 10% up from the bottom of the screen and is 80% of its height tall; every
        // child below is placed in fractions of this group's own width and height.
        setBounds(0, NYsGame.height*0.1f, NYsGame.width, NYsGame.height*0.8f);

        background = new Image(NYsGame.appController.getObjectsAtlas().createPatch("info_background"));
        background.setSize(getWidth(), getHeight());
        addActor(background);

        // A yellow copy of the score, 3 units right and 3 down, is added before the red copy so it
        // is drawn underneath as a shadow.
        yourScoreSh = new LRALabel(score + "", NYsGame.appController.getYellowLabelStyle(), 0.5f, Touchable.disabled, Align.center, 3, getHeight()*0.8f - 3, getWidth(), getHeight()*0.1f);
        addActor(yourScoreSh);
        yourScore = new LRALabel(score + "", NYsGame.appController.getRedLabelStyle(), 0.5f, Touchable.disabled, Align.center, 0, getHeight()*0.8f, getWidth(), getHeight()*0.1f);
        addActor(yourScore);

        // Keeps the higher of the stored best and this score and writes it back every time, so the
        // stored best never drops.
        long bestScore = NYsGame.playerInfo.getBestScore();
        if(bestScore < score){
            bestScore = score;
        }
        NYsGame.playerInfo.setBestScore(bestScore);
        // The updated best is pushed to the native high score only when signed in; otherwise it is
        // kept only in player info.
        if (NYsGame.nativeFeatures.isSignedIn()) {
            NYsGame.nativeFeatures.updateHighScore(bestScore);
        }
        this.bestScore = new LRALabel(NYsGame.languagesManager.getString("best_score") + bestScore, NYsGame.appController.getRedLabelStyle(), 0.3f, Touchable.disabled, Align.center, 0, getHeight()*0.7f, getWidth(), getHeight()*0.05f);
        // Equality also holds when the score ties an earlier best, so with a stored 120 and a
        // score of 120 the new-best text replaces the best-score line.
        if(bestScore == score){
            this.bestScore.setText(NYsGame.languagesManager.getString("new_best_score"));
        }
        addActor(this.bestScore);

        ballsCnt = new LRALabel(NYsGame.languagesManager.getString("balls") + balls, NYsGame.appController.getRedLabelStyle(), 0.3f, Touchable.disabled, Align.center, 0, getHeight()*0.65f, getWidth(), getHeight()*0.05f);
        addActor(ballsCnt);

        tasksCnt = new LRALabel(NYsGame.languagesManager.getString("tasks") + tasks, NYsGame.appController.getRedLabelStyle(), 0.3f, Touchable.disabled, Align.center, 0, getHeight()*0.6f, getWidth(), getHeight()*0.05f);
        addActor(tasksCnt);

        continueGame = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_down"));
        // The x inset is taken from the group's width: with width 480, x = 446*0.15 + 21 = 87.9
        // and the button is 446*0.7 = 312.2 wide.
        continueGame.setBounds((getWidth() - 34 )*0.15f + 21, getHeight()*0.45f, (getWidth() - 34 )*0.7f, getHeight()*0.1f);
        addActor(continueGame);

        // The label spans the middle 60% of the width in the same band as the button and is added
        // after it, so it draws on top; wrapping keeps long localized text inside that band.
        continueGameLabel = new LRALabel("", NYsGame.appController.getYellowLabelStyle(), 0.2f, Touchable.disabled, Align.center, getWidth()*0.2f, getHeight()*0.45f, getWidth()*0.6f, getHeight()*0.1f);
        continueGameLabel.setWrap(true);
        addActor(continueGameLabel);

        // Type 1 is the ad option; any other value charges coins.
        if(continueType == 1){
            continueGameLabel.setText(NYsGame.languagesManager.getString("continue_after_ad"));
            continueGame.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    NYsGame.nativeFeatures.showAdEndGame(NYsGame.instance.catchToysGameScreen);
                }
            });
        } else {
            // The cost doubles with each step above 2: type 2 gives 10 coins, type 3 gives 20 and
            // type 4 gives 40. It is computed once and captured by the listener.
            final int cost = (int)(10 * Math.pow(2, continueType - 2));
            continueGameLabel.setText(NYsGame.languagesManager.getString("continue_after_pay") + " " + cost + " " + NYsGame.languagesManager.getString("coins"));
            continueGame.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Coins are checked before they are deducted, so the balance is not taken
                    // below zero. When coins are short, an InfoDialog is added to the game's stage
                    // instead.
                    if(NYsGame.playerInfo.getCoins() >= cost){
                        NYsGame.playerInfo.setCoins(NYsGame.playerInfo.getCoins() - cost);
                        NYsGame.instance.catchToysGameScreen.continueGame();
                    } else{
                        NYsGame.instance.stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("not_enough_coins")));
                    }
                }
            });
        }

        goHome = new Image(NYsGame.appController.getObjectsAtlas().findRegion("go_home"));
        // The height is the width scaled by the region's own height-to-width ratio, because a new
        // Image starts at its region's size; this keeps the icon undistorted. The x inset matches
        // the continue button.
        goHome.setBounds((getWidth() - 34 )*0.15f + 21, getHeight()*0.25f, getWidth()*0.2f, getWidth()*0.2f*goHome.getHeight()/goHome.getWidth());
        goHome.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.instance.setScreen(NYsGame.instance.mainScreen);
                // Leaving for the main screen swaps the game music for the menu music.
                NYsGame.soundController.stopGameSound();
                NYsGame.soundController.playMenuSound();
            }
        });
        addActor(goHome);

        share = new Image(NYsGame.appController.getObjectsAtlas().findRegion("share"));
        // With width 480 and an icon 96 wide, x = (480 - 34 - 96)*0.5 + 21 = 196, and this icon
        // sits below the other two.
        share.setBounds((getWidth() - 34 - getWidth()*0.2f)*0.5f + 21, getHeight()*0.1f, getWidth()*0.2f, getWidth()*0.2f*share.getHeight()/share.getWidth());
        share.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.nativeFeatures.shareWithFriends(true, score);
            }
        });
        addActor(share);

        restart = new Image(NYsGame.appController.getObjectsAtlas().findRegion("restart"));
        // Mirrors the home icon from the right edge: width 480 gives x = 467 - 156.1 = 310.9.
        restart.setBounds(getWidth() - 13 - (getWidth() - 34 )*0.35f, getHeight()*0.25f, getWidth()*0.2f, getWidth()*0.2f*restart.getHeight()/restart.getWidth());
        restart.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.instance.catchToysGameScreen.restartGame();
            }
        });
        addActor(restart);
    }

    /**
     * Replaces the continue action with a fixed 10-coin charge, the same as continue type 2.
     * clearListeners removes every listener on the button first, so the earlier ad or coin handler
     * no longer fires.
     */
    public void changeContinueType(){
        continueGameLabel.setText(NYsGame.languagesManager.getString("continue_after_pay") + " 10 " + NYsGame.languagesManager.getString("coins"));
        continueGame.clearListeners();
        continueGame.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(NYsGame.playerInfo.getCoins() >= 10){
                    NYsGame.playerInfo.setCoins(NYsGame.playerInfo.getCoins() - 10);
                    NYsGame.instance.catchToysGameScreen.continueGame();
                } else{
                    NYsGame.instance.stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("not_enough_coins")));
                }
            }
        });
    }
}
