/*
 * Builds the pause panel: the same score, best-score, ball and task display as the end-of-game
 * panel, plus home, resume and restart icons. Construction also stores the higher of the saved
 * best score and the current score in player info, but sends nothing to the native features.
 * Resume and restart call the catch-toys screen, and home switches to the main screen.
 */
package com.garsarix.newyearsgames.uielements;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.newyearsgames.NYsGame;

public class PauseGameGroup extends Group {
    Image background;
    LRALabel yourScoreSh;
    LRALabel yourScore;
    LRALabel bestScore;
    LRALabel ballsCnt;
    LRALabel tasksCnt;

    Image goHome;
    Image resume;
    Image restart;

    public PauseGameGroup(final long score, final long balls, final int tasks) {
        // Uses the same frame as the end panel: 10% up from the bottom and 80% of the screen
        // height.
        setBounds(0, NYsGame.height*0.1f, NYsGame.width, NYsGame.height*0.8f);

        background = new Image(NYsGame.appController.getObjectsAtlas().createPatch("info_background"));
        background.setSize(getWidth(), getHeight());
        addActor(background);

        // The yellow shadow copy sits 3 units right and 3 down and is added first, so the red
        // score draws over it.
        yourScoreSh = new LRALabel(score + "", NYsGame.appController.getYellowLabelStyle(), 0.5f, Touchable.disabled, Align.center, 3, getHeight()*0.8f - 3, getWidth(), getHeight()*0.1f);
        addActor(yourScoreSh);
        yourScore = new LRALabel(score + "", NYsGame.appController.getRedLabelStyle(), 0.5f, Touchable.disabled, Align.center, 0, getHeight()*0.8f, getWidth(), getHeight()*0.1f);
        addActor(yourScore);

        // The best score is written here while paused, so it is saved at pause time as well as at
        // the end of a round.
        long bestScore = NYsGame.playerInfo.getBestScore();
        if(bestScore < score){
            bestScore = score;
        }
        NYsGame.playerInfo.setBestScore(bestScore);
        // These rows are each 0.1 of the group's height tall and step down from 0.7 to 0.6 to 0.5.
        this.bestScore = new LRALabel(NYsGame.languagesManager.getString("best_score") + bestScore, NYsGame.appController.getRedLabelStyle(), 0.3f, Touchable.disabled, Align.center, 0, getHeight()*0.7f, getWidth(), getHeight()*0.1f);
        // A score equal to the stored best also shows the new-best text.
        if(bestScore == score){
            this.bestScore.setText(NYsGame.languagesManager.getString("new_best_score"));
        }
        addActor(this.bestScore);

        ballsCnt = new LRALabel(NYsGame.languagesManager.getString("balls") + balls, NYsGame.appController.getRedLabelStyle(), 0.3f, Touchable.disabled, Align.center, 0, getHeight()*0.6f, getWidth(), getHeight()*0.1f);
        addActor(ballsCnt);

        tasksCnt = new LRALabel(NYsGame.languagesManager.getString("tasks") + tasks, NYsGame.appController.getRedLabelStyle(), 0.3f, Touchable.disabled, Align.center, 0, getHeight()*0.5f, getWidth(), getHeight()*0.1f);
        addActor(tasksCnt);

        goHome = new Image(NYsGame.appController.getObjectsAtlas().findRegion("go_home"));
        goHome.setBounds((getWidth() - 34 )*0.15f + 21, getHeight()*0.25f, getWidth()*0.2f, getWidth()*0.2f*goHome.getHeight()/goHome.getWidth());
        goHome.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This only switches screens; unlike the end panel's home icon, it makes no sound
                // calls.
                NYsGame.instance.setScreen(NYsGame.instance.mainScreen);
            }
        });
        addActor(goHome);

        resume = new Image(NYsGame.appController.getObjectsAtlas().findRegion("resume"));
        // Resume takes the lower middle slot that the share icon holds on the end panel: with
        // width 480 and an icon 96 wide, x = 196.
        resume.setBounds((getWidth() - 34 - getWidth()*0.2f)*0.5f + 21, getHeight()*0.1f, getWidth()*0.2f, getWidth()*0.2f*resume.getHeight()/resume.getWidth());
        resume.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.instance.catchToysGameScreen.resumeGame();
            }
        });
        addActor(resume);

        restart = new Image(NYsGame.appController.getObjectsAtlas().findRegion("restart"));
        // Mirrors the home icon from the right edge, the same as on the end panel.
        restart.setBounds(getWidth() - 13 - (getWidth() - 34 )*0.35f, getHeight()*0.25f, getWidth()*0.2f, getWidth()*0.2f*restart.getHeight()/restart.getWidth());
        restart.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NYsGame.instance.catchToysGameScreen.restartGame();
            }
        });
        addActor(restart);
    }
}
