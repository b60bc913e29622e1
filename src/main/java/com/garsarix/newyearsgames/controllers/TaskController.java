/*
 * Tracks a rotating series of goals for the toy-catching screen and builds the on-screen widget
 * that shows the current goal. getTask picks the task type from taskNumber and records the start
 * score when needed. It then creates a fresh group with a background, a label, ball images and a
 * progress bar. Each caught ball is passed to addBallToList, which appends it to the shared list
 * and runs the checker for the current type. A checker either resizes the progress bar or, on
 * completion, bumps taskNumber, raises or rerolls the target, clears the list and reports a reward
 * to the screen. getTask has to run before the first addBallToList, because the checkers resize
 * the bar that it creates.
 */
package com.garsarix.newyearsgames.controllers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.screens.CatchToysGameScreen;
import com.garsarix.newyearsgames.uielements.LRALabel;

import java.util.ArrayList;
import java.util.Random;

public class TaskController {

    /**
     * Count of completed tasks; getTask reads it to choose the next task type, and it only grows
     * until clearTasks resets it.
     */
    public int taskNumber = 0;
    /**
     * The five kinds of goal; currentType holds one of them and addBallToList dispatches on it.
     */
    public enum TASK_TYPE {CATCH_N_BALLS, SCORE_M,CATCH_L_TYPE_BALLS,FROZE_S,CATCH_SEQUENCE}
    /**
     * Ball ids caught since the last completed task or since clearTasks; each checker reads it and
     * clears it on success, so counts restart for the next task.
     */
    ArrayList<Integer> balls = new ArrayList<>();

    TASK_TYPE currentType = TASK_TYPE.CATCH_N_BALLS;

    /**
     * Exact number of catches needed for CATCH_N_BALLS; it grows by 1 to 10 after each success.
     */
    long catchNTarget = 10;

    /**
     * Points needed above startScore for SCORE_M; raised by 50 after each success.
     */
    long scoreTarget = 50;

    /**
     * Catches of id lTypeBall needed for CATCH_L_TYPE_BALLS; after each success it rises by 0 or
     * 1.
     */
    long lTypeTarget = 5;
    int lTypeBall = 0;

    /**
     * Catches of id 11 needed for FROZE_S; after each success it rises by 0 or 1.
     */
    long frozeTarget = 3;

    Random rnd = new Random();
    /**
     * Three ids from 0 to 9 that must be caught back to back for CATCH_SEQUENCE; they are rerolled
     * after each success and in clearTasks.
     */
    int sequenceFirst = rnd.nextInt(10);
    int sequenceSecond = rnd.nextInt(10);
    int sequenceThird = rnd.nextInt(10);

    /**
     * Restores the initial counter, type and targets and rolls a new sequence. taskProgress,
     * taskWidth and startScore keep their values, so getTask has to run again to rebuild the
     * widget and its bar.
     */
    public void clearTasks(){
        taskNumber = 0;

        balls.clear();
        balls = new ArrayList<>();

        currentType = TASK_TYPE.CATCH_N_BALLS;

        catchNTarget = 10;

        scoreTarget = 50;

        lTypeTarget = 5;
        lTypeBall = 0;

        frozeTarget = 3;

        sequenceFirst = rnd.nextInt(10);
        sequenceSecond = rnd.nextInt(10);
        sequenceThird = rnd.nextInt(10);
    }

    /**
     * Records a caught ball id and checks the active task against it; score is the player's total,
     * and only SCORE_M reads it.
     */
    public void addBallToList(int ball,long score){
        balls.add(ball);
        switch (currentType){
            case CATCH_N_BALLS:
                checkNBalls();
                break;
            case SCORE_M:
                checkScoreM(score);
                break;
            case CATCH_L_TYPE_BALLS:
                checkLTBalls();
                break;
            case FROZE_S:
                checkFrozeS();
                break;
            case CATCH_SEQUENCE:
                checkSequence();

        }

    }

    /**
     * Completion needs the size to equal the target exactly, and the list is cleared at that
     * point, so the count cannot pass the target.
     */
    private void checkNBalls(){
        if(balls.size() == catchNTarget){
            taskNumber++;
            // Example: a target of 10 becomes a value from 11 to 20.
            catchNTarget = catchNTarget + 1 + rnd.nextInt(10);
            balls.clear();
            // The reward only reaches the screen when the active screen is exactly
            // CatchToysGameScreen, not a subclass.
            if(NYsGame.instance.getScreen().getClass().equals(CatchToysGameScreen.class)) {
                ((CatchToysGameScreen) NYsGame.instance.getScreen()).taskCompleted(10);
            }
        }else{
            // Example: 4 caught of 10 gives a bar 0.4 of taskWidth.
            taskProgress.setWidth(taskWidth * ((float)balls.size()/(float) catchNTarget));
        }
    }
    /**
     * Player score at the moment the SCORE_M task was shown; getTask sets it, and progress is
     * measured from it.
     */
    long startScore;
    private void checkScoreM(long score){
        // Example: with startScore 120 and target 50, a score of 170 completes the task.
        if(score - startScore >= scoreTarget){
            taskNumber++;
            scoreTarget+=50;
            balls.clear();
            if(NYsGame.instance.getScreen().getClass().equals(CatchToysGameScreen.class)) {
                ((CatchToysGameScreen) NYsGame.instance.getScreen()).taskCompleted(25);
            }
        }else {
            // Example: 30 points gained of 50 fills 0.6 of the bar.
            taskProgress.setWidth(taskWidth * Math.min(1,(float)(score - startScore)/(float)scoreTarget));
        }

    }

    /**
     * Counts every list entry equal to lTypeBall, with the Integer unboxed for ==, so other ids
     * caught in between do not reset progress.
     */
    private void checkLTBalls(){

        int catched = 0;
        for(Integer ballNumber : balls){
            if(ballNumber == lTypeBall) catched++;
        }
        if(catched>=lTypeTarget){
            taskNumber++;
            // A new id from 0 to 9 is drawn, and getTask uses it to pick the ball image.
            lTypeTarget+=rnd.nextInt(2);
            lTypeBall = rnd.nextInt(10);
            balls.clear();
            if(NYsGame.instance.getScreen().getClass().equals(CatchToysGameScreen.class)) {
                ((CatchToysGameScreen) NYsGame.instance.getScreen()).taskCompleted(50);
            }
        }else {
            taskProgress.setWidth(taskWidth * ((float) catched / (float) lTypeTarget));
        }


    }

    /**
     * Same counting as checkLTBalls but fixed at id 11, with a reward of 75 instead of 50.
     */
    private void checkFrozeS(){

        int catched = 0;
        for(Integer ballNumber : balls){
            if(ballNumber == 11) catched++;
        }
        if(catched>=frozeTarget){
            taskNumber++;
            frozeTarget+=rnd.nextInt(2);
            balls.clear();
            if(NYsGame.instance.getScreen().getClass().equals(CatchToysGameScreen.class)) {
                ((CatchToysGameScreen) NYsGame.instance.getScreen()).taskCompleted(75);
            }
        }else {
            taskProgress.setWidth(taskWidth * ((float) catched / (float) frozeTarget));
        }

    }

    /**
     * Only the tail of the list is checked, and the list keeps growing until the three ids arrive
     * in order; earlier entries are ignored.
     */
    private void checkSequence(){
        int sz = balls.size();
        if(sz > 2){
            // Example: with sequence 3, 7, 1, a list ending in 3, 7, 1 completes the task.
            if(balls.get(sz - 3) == sequenceFirst
            && balls.get(sz - 2) == sequenceSecond
            && balls.get(sz - 1) == sequenceThird){
                taskNumber++;
                sequenceFirst = rnd.nextInt(10);
                sequenceSecond = rnd.nextInt(10);
                sequenceThird = rnd.nextInt(10);
                balls.clear();
                if(NYsGame.instance.getScreen().getClass().equals(CatchToysGameScreen.class)) {
                    ((CatchToysGameScreen) NYsGame.instance.getScreen()).taskCompleted(100);
                }
            }else {
                // Partial progress: a tail of 3, 7 shows two thirds, a tail of 3 shows one third,
                // and anything else empties the bar.
                if (balls.get(sz - 2) == sequenceFirst
                        && balls.get(sz - 1) == sequenceSecond) {
                    taskProgress.setWidth(taskWidth * .66f);
                } else if (balls.get(sz - 1) == sequenceFirst) {
                    taskProgress.setWidth(taskWidth * .33f);
                } else {
                    taskProgress.setWidth(0);
                }
            }
        }else{
            // With one catch the bar is set only on a match; a first catch that does not match
            // leaves the width as it is.
            if(sz == 1){
                if(balls.get(0) == sequenceFirst){
                    taskProgress.setWidth(taskWidth * .33f);
                }
            }else if(sz == 2){
                // Two catches count only if they start the sequence from the head of the list.
                if(balls.get(0) == sequenceFirst&&
                   balls.get(1) == sequenceSecond ){
                    taskProgress.setWidth(taskWidth * .66f);
                }else{
                    taskProgress.setWidth(0);
                }
            }
        }

    }

    /**
     * Usable bar length, which is the group width minus 66 (6*11); getTask sets it.
     */
    private float taskWidth;
    /**
     * Progress bar of the widget last built by getTask; the checkers resize it.
     */
    Image taskProgress;
    /**
     * Chooses the next task type from taskNumber and builds a group of the given size that shows
     * it; currentScore is stored as startScore when the task is SCORE_M.
     */
    public Group getTask(float width, float height,long currentScore){

        taskWidth = width - 6*11;

        // The first seven tasks cycle through N balls, score and ball type: taskNumber 5 gives
        // 5%3=2, which is CATCH_L_TYPE_BALLS. From 7 on a four-step cycle runs: 7%4=3 gives
        // SCORE_M.
        if(taskNumber<7){
            switch (taskNumber % 3){
                case 0:
                    currentType = TASK_TYPE.CATCH_N_BALLS;
                    break;
                case 1:
                    currentType = TASK_TYPE.SCORE_M;
                    startScore = currentScore;
                    break;
                case 2:
                    currentType = TASK_TYPE.CATCH_L_TYPE_BALLS;
                    break;

            }
        }else {
            switch (taskNumber % 4) {
                case 0:
                    currentType = TASK_TYPE.CATCH_L_TYPE_BALLS;
                    break;
                case 1:
                    // nextInt can be negative, and odd negatives give -1 here, so even values pick
                    // FROZE_S and odd ones pick CATCH_SEQUENCE.
                    if(rnd.nextInt() % 2 == 0) {
                        currentType = TASK_TYPE.FROZE_S;
                    }else{
                        currentType = TASK_TYPE.CATCH_SEQUENCE;
                    }
                    break;
                case 2:
                    currentType = TASK_TYPE.CATCH_N_BALLS;
                    break;
                case 3:
                    currentType = TASK_TYPE.SCORE_M;
                    startScore = currentScore;
                    break;

            }
        }

        Group result = new Group();
        result.setSize(width , height);

        Image bg;

        // Detaches the previous bar from its old group so it stops drawing; the new bar takes over
        // the updates.
        if(taskProgress != null){
            taskProgress.remove();
        }

        // A plain white region that each case below tints to match its label.
        taskProgress = new Image(NYsGame.appController.getObjectsAtlas().findRegion("white"));

        switch (currentType){
            case CATCH_N_BALLS:
                bg = new Image(NYsGame.appController.getObjectsAtlas().createPatch("bt3"));
                bg.setBounds(0, 0, result.getWidth(), result.getHeight());
                result.addActor(bg);
                String objectsString = NYsGame.languagesManager.getString("balls_s");
                // The last digit picks the word form, so 21 uses balls_s1 just like 1, and 22 to
                // 24 use balls_s2; 11 to 14 keep balls_s.
                if(catchNTarget % 10 == 1 && catchNTarget % 100 / 10 != 1){
                    objectsString = NYsGame.languagesManager.getString("balls_s1");
                }else if((catchNTarget % 10 == 2||catchNTarget % 10 == 3||catchNTarget % 10 == 4) && catchNTarget % 100 / 10 != 1){
                    objectsString = NYsGame.languagesManager.getString("balls_s2");
                }
                // The label takes the upper three quarters of the background, starting at y equal
                // to 25% of its height.
                Label catchNLabel = new LRALabel(
                        NYsGame.languagesManager.getString("catch") + " " + catchNTarget + " " +objectsString,
                        NYsGame.appController.getYellowLabelStyle(),
                        .3f,
                        Touchable.disabled,
                        Align.center,
                        0,bg.getHeight()*.25f,width,bg.getHeight()*.75f);
                result.addActor(catchNLabel);

                taskProgress.setColor(Color.YELLOW);
                break;
            case SCORE_M:
                bg = new Image(NYsGame.appController.getObjectsAtlas().createPatch("bt2"));
                bg.setBounds(0, 0, result.getWidth(), result.getHeight());
                result.addActor(bg);
                Label scoreMLabel = new LRALabel(
                        NYsGame.languagesManager.getString("score") + " " + scoreTarget + " " + NYsGame.languagesManager.getString("points"),
                        NYsGame.appController.getSkyLabelStyle(),
                        .3f,
                        Touchable.disabled,
                        Align.center,
                        0,bg.getHeight()*.25f,width,bg.getHeight()*.75f);
                result.addActor(scoreMLabel);
                taskProgress.setColor(Color.SKY);
                break;
            case CATCH_L_TYPE_BALLS:
                float spaceForImage = .60f;

                bg = new Image(NYsGame.appController.getObjectsAtlas().createPatch("bt4"));
                bg.setBounds(0, 0, result.getWidth(), result.getHeight());
                result.addActor(bg);
                // The label is right-aligned in the left 60% of the width, so the ball image sits
                // right after the text.
                float lTypeLabelW = width*.6f;
                Label lTypeLabel = new LRALabel(
                        NYsGame.languagesManager.getString("catch") + " " + lTypeTarget + " ",
                        NYsGame.appController.getFirebrickLabelStyle(),
                        .3f,
                        Touchable.disabled,
                        Align.right,
                        0,bg.getHeight()*.25f,lTypeLabelW,bg.getHeight()*.75f);
                result.addActor(lTypeLabel);
                Image ball = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball" + (lTypeBall%10)));
                // The image height is 60% of the group height with its aspect ratio kept, centred
                // in the upper 75% band; for a height of 100 the image is 60 tall at y = 25 + (75
                // - 60) * 0.5 = 32.5.
                ball.setSize((ball.getWidth()/ball.getHeight())*result.getHeight()*spaceForImage,result.getHeight()*spaceForImage);
                ball.setPosition(lTypeLabelW,result.getHeight()*.25f + ((result.getHeight()*.75f - ball.getHeight())*.5f));
                result.addActor(ball);
                taskProgress.setColor(Color.FIREBRICK);
                break;
            case FROZE_S:
                spaceForImage = .6f;

                bg = new Image(NYsGame.appController.getObjectsAtlas().createPatch("bt1"));
                bg.setBounds(0, 0, result.getWidth(), result.getHeight());
                result.addActor(bg);
                lTypeLabelW = width*.6f;
                Label frozeLabel = new LRALabel(
                        NYsGame.languagesManager.getString("catch") + " " + frozeTarget + " ",
                        NYsGame.appController.getYellowLabelStyle(),
                        .3f,
                        Touchable.disabled,
                        Align.right,
                        0,bg.getHeight()*.25f,lTypeLabelW,bg.getHeight()*.75f);
                result.addActor(frozeLabel);
                Image froze = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_froze"));
                froze.setSize((froze.getWidth()/froze.getHeight())*result.getHeight()*spaceForImage,result.getHeight()*spaceForImage);
                froze.setPosition(lTypeLabelW,result.getHeight()*.25f + ((result.getHeight()*.75f - froze.getHeight())*.5f));
                result.addActor(froze);
                taskProgress.setColor(Color.YELLOW);
                break;
            case CATCH_SEQUENCE:
                spaceForImage = .6f;

                bg = new Image(NYsGame.appController.getObjectsAtlas().createPatch("bt4"));
                bg.setBounds(0, 0, result.getWidth(), result.getHeight());
                result.addActor(bg);
                // The label gets half the width here, leaving room for three images.
                lTypeLabelW = width*.5f;
                Label sequenceLabel = new LRALabel(
                        NYsGame.languagesManager.getString("catch") + " ",
                        NYsGame.appController.getFirebrickLabelStyle(),
                        .3f,
                        Touchable.disabled,
                        Align.right,
                        0,bg.getHeight()*.25f,lTypeLabelW,bg.getHeight()*.75f);
                result.addActor(sequenceLabel);
                Image first = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball" + sequenceFirst));
                first.setSize((first.getWidth()/first.getHeight())*result.getHeight()*spaceForImage,result.getHeight()*spaceForImage);
                first.setPosition(lTypeLabelW,result.getHeight()*.25f + ((result.getHeight()*.75f - first.getHeight())*.5f));
                result.addActor(first);
                Image second = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball" + sequenceSecond));
                second.setSize((second.getWidth()/second.getHeight())*result.getHeight()*spaceForImage,result.getHeight()*spaceForImage);
                // The images are placed side by side, each offset by a multiple of its own width.
                second.setPosition(lTypeLabelW + second.getWidth(),result.getHeight()*.25f + ((result.getHeight()*.75f - second.getHeight())*.5f));
                result.addActor(second);
                Image third = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball" + sequenceThird));
                third.setSize((third.getWidth()/third.getHeight())*result.getHeight()*spaceForImage,result.getHeight()*spaceForImage);
                third.setPosition(lTypeLabelW + (third.getWidth()*2),result.getHeight()*.25f + ((result.getHeight()*.75f - third.getHeight())*.5f));
                result.addActor(third);

                taskProgress.setColor(Color.FIREBRICK);
                break;
            default:
                bg = new Image(NYsGame.appController.getObjectsAtlas().createPatch("bt4"));
                break;
        }

        // The bar starts empty and 6 high, 30 in from the left and flush with the top of the
        // background; the checkers only change its width.
        taskProgress.setSize(0,6);
        taskProgress.setPosition(bg.getX()+30,bg.getTop() - taskProgress.getHeight());
        result.addActor(taskProgress);

        return result;
    }



}
