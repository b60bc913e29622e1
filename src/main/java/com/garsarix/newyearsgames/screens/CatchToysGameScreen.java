/*
 * Runs a catching game on a shared libGDX stage: toys fall from the top into the left or right
 * half, and the player moves a box to catch them. show() builds the layers in draw order
 * (background, balls, UI, box). Unless the first-play rules are pending, it also starts two
 * timers: ballFalling() spawns and recycles balls, and startCatching() polls every 0.1 s for balls
 * that reach the box and updates score and remaining attempts. The fields score, crash, speed,
 * skipNum, typeChances and the ball list are shared by these timer tasks and by the pause, end,
 * continue and restart methods, which stop and start the same timers. When attempts run out,
 * stopGame() shows the end panel, after which continueGame() or restartGame() resumes play.
 */
package com.garsarix.newyearsgames.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.controllers.TaskController;
import com.garsarix.newyearsgames.objects.CardBoardBox;
import com.garsarix.newyearsgames.objects.ChristmasBall;
import com.garsarix.newyearsgames.uielements.EndGameGroup;
import com.garsarix.newyearsgames.uielements.InfoDialog;
import com.garsarix.newyearsgames.uielements.LRALabel;
import com.garsarix.newyearsgames.uielements.PauseGameGroup;
import com.garsarix.newyearsgames.uielements.Rules;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class CatchToysGameScreen implements Screen {
    /**
     * When true, show() skips all setup and only reattaches input to the existing stage, so the
     * current round is kept as it was.
     */
    public boolean fromShop;
    CardBoardBox cardboardBox;
    Image plusOne;
    LRALabel scoreLabel, scoreLabelSh, crashLabel, crashLabelSh, countdown;

    Group taskGroup, uiLayer, countdownGroup, cardboardBoxLayer, ballLayer;
    PauseGameGroup pauseGameGroup;
    EndGameGroup endGameGroup;
    TaskController taskController;
    /**
     * Timer.stop() and start() suspend and resume the scheduled tasks, which is how pause, end and
     * continue halt and restart gameplay without rescheduling anything.
     */
    Timer ballCreator, fallingTimer, frozeTimer;
    boolean isRulesShown;
    /**
     * ballsCreated drives the difficulty thresholds and the left/right spawn side; ballsCatched is
     * only reported to the pause and end panels.
     */
    long ballsCreated, ballsCatched;
    Random random;
    long score;
    /**
     * Remaining attempts start at 3. Each missed ball other than PLUS_ATTEMPT removes one, and a
     * caught PLUS_ATTEMPT or continueGame() adds one; reaching 0 ends the round.
     */
    int crash;
    /**
     * Passed to each new ball's falling() and to changeSpeed(). setSpeed() derives it from
     * ballsCreated, except during a freeze, when it is held at 4.
     */
    float speed;
    /**
     * The creator task runs every 0.4 s but only spawns once skip has counted up to skipNum, so a
     * ball appears every (skipNum + 1) * 0.4 s; for example, skipNum 4 gives 2.0 s and skipNum 0
     * gives 0.4 s.
     */
    int skipNum;
    /**
     * Starts equal to skipNum so the first tick of the spawner creates a ball at once.
     */
    int skip;
    /**
     * Balls created since the last freeze ball and since the last extra-attempt ball;
     * generateBallType() allows those types only after more than 25 and more than 50 respectively.
     */
    int countFromFrozen, countFromPlusOne;
    /**
     * Pool reused by the spawner. Only caught balls are returned here; missed ones are removed
     * from the stage by their own actions.
     */
    Queue<ChristmasBall> christmasBallQueue;
    /**
     * Balls still in flight, in spawn order. The catch task drops a ball once it reaches the box
     * line, and freeze, pause and stop walk this list to act on every active ball.
     */
    List<ChristmasBall> fallingBallsList;
    /**
     * Percent bounds that generateBallType() checks in order for MONEY, FROSE_TIME, PLUS_ATTEMPT
     * and IMPROVED. All zeros means only SIMPLE balls until updateTypeChances() raises them.
     */
    int[] typeChances = new int[]{0, 0, 0, 0};
    /**
     * True while a freeze is active; it blocks setSpeed() on spawn and prevents another freeze
     * ball from being generated.
     */
    private boolean frozeTime;
    /**
     * Counts end panels shown this round plus failed ad loads while the end panel is up; it is
     * passed to EndGameGroup and reset on show and restart.
     */
    int endGameCnt;

    @Override
    public void show() {
        // With fromShop set, the whole setup is skipped and the existing stage and round are kept;
        // only the input setup at the end runs.
        if (!fromShop) {
            NYsGame.instance.logger.info("CatchToysGameScreen show");
            // The menu's stage is replaced here, so it is disposed first.
            NYsGame.instance.stage.dispose();
            // keyDown leaves for the main screen while the end panel or the rules are up.
            // Otherwise it toggles pause, choosing by whether pauseGameGroup is set.
            NYsGame.instance.stage = new Stage(new ScreenViewport()) {
                @Override
                public boolean keyDown(int keyCode) {
                    // Escape on desktop acts like Back.
                    if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE){
                        if (endGameGroup != null || isRulesShown){
                            NYsGame.instance.setScreen(NYsGame.instance.mainScreen);
                            NYsGame.soundController.stopGameSound();
                            NYsGame.soundController.playMenuSound();
                        } else {
                            if (pauseGameGroup != null) {
                                resumeGame();
                            } else {
                                pauseGame();
                            }
                        }
                    }
                    // The key is still passed on so stage actors can react to it too.
                    return super.keyDown(keyCode);
                }
            };
            fromShop = false;
            frozeTime = false;
            random = new Random();

            // Actors are added in draw order, so falling balls are drawn behind the HUD and the
            // box.
            NYsGame.instance.stage.addActor(NYsGame.instance.background.getGameScreenBackground());

            // 3.5 only lasts until the first spawn: the spawner calls setSpeed() for each new
            // ball, which gives 3.1 for the first ten balls.
            speed = 3.5f;
            skipNum = 4;
            skip = skipNum;
            countFromFrozen = 0;
            countFromPlusOne = 0;
            ballsCreated = 0;
            ballsCatched = 0;
            ballLayer = new Group();
            ballLayer.setBounds(0, 0, NYsGame.width, NYsGame.height);
            NYsGame.instance.stage.addActor(ballLayer);
            christmasBallQueue = new LinkedBlockingQueue<>();
            fallingBallsList = new ArrayList<>();
            score = 0;
            crash = 3;

            uiLayer = new Group();
            uiLayer.setBounds(0, 0, NYsGame.width, NYsGame.height);
            NYsGame.instance.stage.addActor(uiLayer);

            fillUI();

            cardboardBoxLayer = new Group();
            cardboardBoxLayer.setBounds(0, 0, NYsGame.width, NYsGame.height);
            NYsGame.instance.stage.addActor(cardboardBoxLayer);
            // The box starts at 35% of the width and 7% of the height, and is 35% wide and 10%
            // tall; its y is both the balls' fall target and the base of the catch line.
            cardboardBox = new CardBoardBox(NYsGame.width * 0.35f, NYsGame.height * 0.07f, NYsGame.width * 0.35f, NYsGame.height * 0.1f);
            cardboardBoxLayer.addActor(cardboardBox);

            taskController = new TaskController();
            // The first task is built from score 0 and named TASK so that taskCompleted() can find
            // and replace it.
            Group task = taskController.getTask(taskGroup.getWidth(), taskGroup.getHeight(), score);
            task.setName("TASK");
            taskGroup.addActor(task);

            NYsGame.soundController.stopMenuSound();
            // On first play, the rules are shown with the gameplay UI hidden and no timers
            // started; startGame() later reveals the UI, clears the flag and starts play.
            if (NYsGame.appController.getGamePreferenses().getBoolean("IS_FIRST_TIME_PLAY", true)) {
                isRulesShown = true;
                scoreLabel.setVisible(false);
                scoreLabelSh.setVisible(false);
                crashLabel.setVisible(false);
                crashLabelSh.setVisible(false);
                plusOne.setVisible(false);
                cardboardBox.setVisible(false);
                taskGroup.setVisible(false);
                NYsGame.instance.stage.addActor(new Rules(true));
            } else {
                isRulesShown = false;
                ballFalling();
                startCatching();
            }
            endGameCnt = 0;
        }
        // Runs on every show, including the fromShop path, so the stage receives input again;
        // catching Back keeps Android from handling that key itself.
        Gdx.input.setInputProcessor(NYsGame.instance.stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Counterpart of the first-play branch in show(): it undoes the hiding, stores that the rules
     * were seen, and starts the countdown, spawner and catch timers.
     */
    public void startGame(){
        isRulesShown = false;
        scoreLabel.setVisible(true);
        scoreLabelSh.setVisible(true);
        crashLabel.setVisible(true);
        crashLabelSh.setVisible(true);
        plusOne.setVisible(true);
        cardboardBox.setVisible(true);
        taskGroup.setVisible(true);
        NYsGame.appController.getGamePreferenses().putBoolean("IS_FIRST_TIME_PLAY", false).flush();
        ballFalling();
        startCatching();
    }

    /**
     * Builds the HUD in uiLayer: a task strip in the top tenth, with score on the right and
     * attempts on the left of the band below it, plus a full-size countdown. Each label has a copy
     * in the other color, added first and shifted 3 px right and down, as a shadow.
     */
    private void fillUI() {
        taskGroup = new Group();
        taskGroup.setBounds(0, uiLayer.getHeight() * 0.9f, uiLayer.getWidth(), uiLayer.getHeight() * 0.1f);
        uiLayer.addActor(taskGroup);

        scoreLabelSh = new LRALabel(String.valueOf(score), NYsGame.appController.getYellowLabelStyle(), 0.5f, Touchable.disabled, Align.bottomRight,
                3, uiLayer.getHeight() * 0.8f - 3, uiLayer.getWidth() * 0.95f, uiLayer.getHeight() * 0.1f);
        uiLayer.addActor(scoreLabelSh);
        scoreLabel = new LRALabel(String.valueOf(score), NYsGame.appController.getRedLabelStyle(), 0.5f, Touchable.disabled, Align.bottomRight,
                0, uiLayer.getHeight() * 0.8f, uiLayer.getWidth() * 0.95f, uiLayer.getHeight() * 0.1f);
        uiLayer.addActor(scoreLabel);
        plusOne = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_plus_one"));
        // Height is 10% of the layer and width keeps the region's aspect ratio; for example, a
        // 100x50 region at height 108 gets width 216. The attempt labels are placed from its right
        // edge.
        plusOne.setBounds(uiLayer.getWidth() * 0.05f, uiLayer.getHeight() * 0.8f, uiLayer.getHeight() * 0.1f * plusOne.getWidth() / plusOne.getHeight(), uiLayer.getHeight() * 0.1f);
        uiLayer.addActor(plusOne);
        crashLabelSh = new LRALabel("X" + crash, NYsGame.appController.getRedLabelStyle(), 0.5f, Touchable.disabled, Align.bottomLeft,
                plusOne.getRight() + 3, uiLayer.getHeight() * 0.8f - 3, uiLayer.getWidth() * 0.5f, uiLayer.getHeight() * 0.1f);
        uiLayer.addActor(crashLabelSh);
        crashLabel = new LRALabel("X" + crash, NYsGame.appController.getYellowLabelStyle(), 0.5f, Touchable.disabled, Align.bottomLeft,
                plusOne.getRight(), uiLayer.getHeight() * 0.8f, uiLayer.getWidth() * 0.5f, uiLayer.getHeight() * 0.1f);
        uiLayer.addActor(crashLabel);

        countdown = new LRALabel("3", NYsGame.appController.getRedLabelStyle(), 2.5f, Touchable.disabled, Align.center, 0, 0, uiLayer.getWidth(), uiLayer.getHeight());
        countdownGroup = new Group();
        countdownGroup.setBounds(0, 0, uiLayer.getWidth(), uiLayer.getHeight());
        // Origin at the center so the scale pulses grow from the middle of the screen.
        countdownGroup.setOrigin(Align.center);
        countdownGroup.addActor(countdown);
        uiLayer.addActor(countdownGroup);
    }

    /**
     * Shows 3, 2, 1 with a tick each, scaling to 1.3 over one second and snapping back before the
     * next digit, then fades out and starts the game music. The sequence takes about 3.1 s, just
     * under the spawner's 3.5 s delay; clearActions drops any earlier sequence still running.
     */
    void startCountdown() {
        countdown.setText("3");
        countdownGroup.clearActions();
        countdownGroup.addAction(
                Actions.sequence(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                NYsGame.soundController.playTick();
                            }
                        }),
                        Actions.scaleTo(1.3f, 1.3f, 1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                countdown.setText("2");
                                NYsGame.soundController.playTick();
                            }
                        }),
                        Actions.scaleTo(1f, 1f),
                        Actions.scaleTo(1.3f, 1.3f, 1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                countdown.setText("1");
                                NYsGame.soundController.playTick();
                            }
                        }),
                        Actions.scaleTo(1f, 1f),
                        Actions.scaleTo(1.3f, 1.3f, 1f),
                        Actions.fadeOut(0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                NYsGame.soundController.playGameSound();
                            }
                        })));
    }

    /**
     * Starts the countdown and a repeating spawner that first fires after 3.5 s, then every 0.4 s
     * until stopped; each firing either spawns one ball or advances skip.
     */
    private void ballFalling() {
        startCountdown();
        ballCreator = new Timer();
        ballCreator.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                if (skip >= skipNum) {
                    skip = 0;
                    ballsCreated++;

                    // Runs after ballsCreated is incremented, so the thresholds in
                    // updateTypeChances() and setSpeed() see the number of the ball being made.
                    updateTypeChances();
                    ChristmasBall ball;
                    // Reuses a caught ball from the pool when one is there; otherwise makes a new
                    // one sized at 10% of the screen height.
                    if (christmasBallQueue.isEmpty()) {
                        ball = new ChristmasBall(NYsGame.height * 0.1f, NYsGame.height * 0.1f);
                    } else {
                        ball = christmasBallQueue.poll();
                    }
                    // The style is in the range 0 to 4.
                    ball.setBallStyle(random.nextInt(100) % 5);
                    ball.setBallType(generateBallType());
                    // Even ball numbers land in the left half and odd ones in the right, with the
                    // whole ball inside that half; for example, width 1000 and ball width 100 give
                    // x in 0..399 or 500..899. y starts one ball height above the top edge.
                    ball.setPosition(ballsCreated % 2 == 0 ? random.nextInt((int) (NYsGame.width * 0.5f - ball.getWidth()))
                                    : (NYsGame.width * 0.5f) + random.nextInt((int) (NYsGame.width * 0.5f - ball.getWidth())),
                            NYsGame.height + ball.getHeight());
                    // The box's y is given as the fall target, and the current speed is passed
                    // along as is.
                    ball.falling(cardboardBox.getY(), speed);
                    ballLayer.addActor(ball);
                    fallingBallsList.add(ball);
                } else {
                    skip++;
                }
            }
        }, 3.5f, 0.4f);
    }

    /**
     * Chances change only at the exact spawn counts 10, 25, 50 and 100 and stay until the next
     * one; each value is passed once because the counter rises by one per spawn.
     */
    void updateTypeChances() {
        if (ballsCreated == 10) {
            typeChances = new int[]{0, 0, 0, 10};
        } else if (ballsCreated == 25) {
            typeChances = new int[]{0, 1, 1, 20};
        } else if (ballsCreated == 50) {
            typeChances = new int[]{0, 1, 2, 40};
        } else if (ballsCreated == 100) {
            typeChances = new int[]{5, 6, 7, 60};
        }

        // Skipped during a freeze so the values set on catching the freeze ball are not
        // overwritten until frozeTimer ends it.
        if(!frozeTime) setSpeed();
    }

    /**
     * Maps ballsCreated to a speed and spawn throttle in steps; for example, 30 balls gives speed
     * 2.2 and skipNum 2, one spawn per 1.2 s. From 100 on, skipNum is 0 and only speed keeps
     * changing.
     */
    void setSpeed() {
        if (ballsCreated < 10) {
            speed = 3.1f;
            skipNum = 4;
        } else if (ballsCreated < 25) {
            speed = 2.6f;
            skipNum = 3;
        } else if (ballsCreated < 50) {
            speed = 2.2f;
            skipNum = 2;
        } else if (ballsCreated < 100) {
            speed = 1.75f;
            skipNum = 1;
        } else if (ballsCreated < 500) {
            speed = 1.5f;
            skipNum = 0;
        } else if (ballsCreated < 1000) {
            speed = 1.25f;
            skipNum = 0;
        } else {
            speed = 1.0f;
            skipNum = 0;
        }
    }

    /**
     * Draws tmpRand from 0.00 to 100.00 in steps of 0.01 and tests the typeChances bounds in
     * order, so they act as cumulative limits, not separate odds. A failed counter or freeze
     * condition falls through to the next test: with {0, 1, 2, 40}, tmpRand 0.5 gives FROSE_TIME
     * only if countFromFrozen exceeds 25, else PLUS_ATTEMPT if countFromPlusOne exceeds 50, else
     * IMPROVED. Every branch updates both counters.
     */
    ChristmasBall.BALL_TYPE generateBallType() {
        float tmpRand = random.nextInt(10001) / 100f;
        if (tmpRand < typeChances[0]) {
            countFromFrozen++;
            countFromPlusOne++;
            return ChristmasBall.BALL_TYPE.MONEY;
        }
        if (tmpRand < typeChances[1] && countFromFrozen > 25 && !frozeTime) {
            countFromFrozen = 0;
            countFromPlusOne++;
            return ChristmasBall.BALL_TYPE.FROSE_TIME;
        }
        if (tmpRand < typeChances[2] && countFromPlusOne > 50) {
            countFromFrozen++;
            countFromPlusOne = 0;
            return ChristmasBall.BALL_TYPE.PLUS_ATTEMPT;
        }
        if (tmpRand < typeChances[3]) {
            countFromFrozen++;
            countFromPlusOne++;
            return ChristmasBall.BALL_TYPE.IMPROVED;
        }
        countFromFrozen++;
        countFromPlusOne++;
        return ChristmasBall.BALL_TYPE.SIMPLE;
    }

    /**
     * Polls every 0.1 s after a 1 s delay. A ball arrives once its y is at or below the box's y
     * plus 70% of the box height, and it then leaves fallingBallsList whether caught or missed.
     */
    private void startCatching() {
        fallingTimer = new Timer();
        fallingTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                Iterator<ChristmasBall> iterator = fallingBallsList.iterator();
                while (iterator.hasNext()) {
                    ChristmasBall ball = iterator.next();
                    if (ball.getY() <= cardboardBox.getY() + cardboardBox.getHeight() * 0.7f) {
                        iterator.remove();
                        // The catch is judged on the ball's horizontal center only.
                        if (cardboardBox.isCatching(ball.getX() + ball.getWidth() * 0.5f)) {
                            ballsCatched++;
                            ball.remove();
                            ball.stopFalling();
                            // The caught ball is stopped, taken off the stage and pooled for the
                            // spawner.
                            christmasBallQueue.add(ball);

                            if (ball.getBallType().equals(ChristmasBall.BALL_TYPE.SIMPLE)) {
                                score += 1;
                            } else if (ball.getBallType().equals(ChristmasBall.BALL_TYPE.IMPROVED)) {
                                score += 5;
                            } else if (ball.getBallType().equals(ChristmasBall.BALL_TYPE.PLUS_ATTEMPT)) {
                                crash++;
                                crashLabel.setText("X" + crash);
                                crashLabelSh.setText("X" + crash);
                            } else if (ball.getBallType().equals(ChristmasBall.BALL_TYPE.FROSE_TIME)) {
                                // A freeze sets speed 4 and one spawn per 1.2 s, applies that
                                // speed to balls already falling, and schedules a single run 10 s
                                // later. That run clears frozeTime and reapplies setSpeed() for
                                // the current ballsCreated.
                                speed = 4;
                                skipNum = 2;
                                frozeTime = true;

                                for (ChristmasBall ball1 : fallingBallsList) {
                                    ball1.changeSpeed(speed);
                                }
                                NYsGame.instance.background.animateFrosty();
                                frozeTimer = new Timer();
                                frozeTimer.scheduleTask(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        frozeTime = false;
                                        setSpeed();
                                        for (ChristmasBall ball : fallingBallsList) {
                                            ball.changeSpeed(speed);
                                        }
                                    }
                                }, 10);
                            } else if (ball.getBallType().equals(ChristmasBall.BALL_TYPE.MONEY)) {
                                score += 10;
                                NYsGame.playerInfo.setCoins(NYsGame.playerInfo.getCoins() + 1);
                                NYsGame.soundController.playCoin();
                            }
                            // The score labels refresh after every catch, even when the ball type
                            // leaves the score unchanged.
                            scoreLabel.setText(String.valueOf(score));
                            scoreLabelSh.setText(String.valueOf(score));
                            // Every caught ball is reported to the task controller with its style
                            // and the updated score.
                            taskController.addBallToList(ball.getBallStyle(), score);
                            // Caught balls don't stop the scan; only a missed ball ends this tick
                            continue;
                        } else if (ball.getBallType().equals(ChristmasBall.BALL_TYPE.PLUS_ATTEMPT)) {
                            // A missed extra-attempt ball costs nothing; it fades, is removed from
                            // the stage and is not pooled.
                            ball.addAction(Actions.sequence(
                                    Actions.delay(0.2f, Actions.fadeOut(0.5f)),
                                    Actions.removeActor()));
                        } else {
                            if(NYsGame.soundController.isVibrationOn()) Gdx.input.vibrate(200);
                            NYsGame.soundController.playCrash();
                            // A missed ball shows its crash state, stays 5 s, fades over 1 s and
                            // is removed; it is not returned to the pool.
                            ball.crash();
                            ball.addAction(Actions.sequence(
                                    Actions.delay(5, Actions.fadeOut(1)),
                                    Actions.removeActor()
                            ));
                            crash--;
                            crashLabel.setText("X" + crash);
                            crashLabelSh.setText("X" + crash);
                            // At zero, stopGame() halts this timer, so the loop's break is the
                            // last step of play.
                            if (crash <= 0) {
                                stopGame();
                            }
                        }
                        break;
                    }
                }
            }
        }, 1, 0.1f);
    }

    /**
     * Stops all three timers rather than cancelling them, which keeps their tasks for
     * continueGame() to start again. Balls in flight leave the stage and the list without being
     * pooled, and the box stops taking touches.
     */
    private void stopGame() {
        NYsGame.soundController.pauseGameSound();
        ballCreator.stop();
        fallingTimer.stop();
        if (frozeTimer != null) frozeTimer.stop();

        Iterator<ChristmasBall> iterator = fallingBallsList.iterator();
        while (iterator.hasNext()) {
            ChristmasBall ball = iterator.next();
            iterator.remove();
            ball.remove();
            ball.stopFalling();
        }
        cardboardBox.setTouchable(Touchable.disabled);
        taskGroup.setVisible(false);
        scoreLabel.setVisible(false);
        scoreLabelSh.setVisible(false);
        crashLabel.setVisible(false);
        crashLabelSh.setVisible(false);
        plusOne.setVisible(false);

        endGameCnt++;
        // endGameCnt is increased before the panel is built, so the first end of a round passes 1.
        endGameGroup = new EndGameGroup(score, ballsCatched, taskController.taskNumber, endGameCnt);
        NYsGame.instance.stage.addActor(endGameGroup);
    }

    /**
     * Resets round state and rebuilds the HUD and timers from scratch; ballFalling() and
     * startCatching() create new Timer objects that replace the stopped ones.
     */
    public void restartGame() {
        NYsGame.soundController.playGameSound();
        // Removes every actor. The layer groups are then re-added in the same order as in show(),
        // and cardboardBoxLayer still holds the box. The end or pause panel goes with them.
        NYsGame.instance.stage.clear();
        endGameGroup = null;
        pauseGameGroup = null;

        NYsGame.instance.stage.addActor(NYsGame.instance.background.getGameScreenBackground());
        // Balls still on the layer, such as missed balls fading out, are dropped along with the
        // old pool.
        ballLayer.clear();
        NYsGame.instance.stage.addActor(ballLayer);
        christmasBallQueue = new LinkedBlockingQueue<>();
        fallingBallsList = new ArrayList<>();

        speed = 3.5f;
        skipNum = 4;
        skip = skipNum;
        ballsCreated = 0;
        ballsCatched = 0;
        score = 0;
        crash = 3;
        typeChances = new int[]{0, 0, 0, 0};
        // A freeze cut off by the pause or the end of the round does not carry into the new one.
        frozeTime = false;

        // fillUI() creates new labels and a new countdown group, so the countdown that faded out
        // last round starts visible again.
        uiLayer.clear();
        NYsGame.instance.stage.addActor(uiLayer);
        fillUI();

        NYsGame.instance.stage.addActor(cardboardBoxLayer);
        // Task progress is cleared before the new first task is built from score 0.
        taskController.clearTasks();
        Group task = taskController.getTask(taskGroup.getWidth(), taskGroup.getHeight(), score);
        task.setName("TASK");
        taskGroup.addActor(task);

        ballFalling();
        startCatching();
        // The box returns to its starting x and takes touches again, since stopGame() or
        // pauseGame() disabled them.
        cardboardBox.setX(NYsGame.width * 0.35f);
        cardboardBox.setTouchable(Touchable.enabled);
        endGameCnt = 0;
    }

    /**
     * Resumes after the end panel with one extra attempt, crash going from 0 to 1. The timers
     * stopped in stopGame() start again; fallingBallsList is empty by then, so no per-ball resume
     * is needed.
     */
    public void continueGame() {
        NYsGame.soundController.playGameSound();
        endGameGroup.remove();
        endGameGroup = null;
        cardboardBox.setTouchable(Touchable.enabled);
        taskGroup.setVisible(true);
        scoreLabel.setVisible(true);
        scoreLabelSh.setVisible(true);
        crash++;
        crashLabel.setText("X" + crash);
        crashLabelSh.setText("X" + crash);
        crashLabel.setVisible(true);
        crashLabelSh.setVisible(true);
        plusOne.setVisible(true);
        if (frozeTimer != null) frozeTimer.start();
        ballCreator.start();
        fallingTimer.start();
    }

    /**
     * Timers stop with their tasks kept, each falling ball pauses in place, and the pause panel is
     * shown; keyDown uses pauseGameGroup being set to call resumeGame() next.
     */
    public void pauseGame() {
        NYsGame.soundController.pauseGameSound();
        cardboardBox.setTouchable(Touchable.disabled);
        ballCreator.stop();
        fallingTimer.stop();
        if (frozeTimer != null) frozeTimer.stop();
        for (ChristmasBall ball : fallingBallsList) {
            ball.pauseFalling();
        }
        pauseGameGroup = new PauseGameGroup(score, ballsCatched, taskController.taskNumber);
        NYsGame.instance.stage.addActor(pauseGameGroup);
    }

    /**
     * Reverse of pauseGame(); it needs pauseGameGroup to be set, which keyDown checks before
     * calling it.
     */
    public void resumeGame() {
        NYsGame.soundController.resumeGameSound();
        pauseGameGroup.remove();
        pauseGameGroup = null;
        cardboardBox.setTouchable(Touchable.enabled);
        ballCreator.start();
        fallingTimer.start();
        if (frozeTimer != null) frozeTimer.start();
        for (ChristmasBall ball : fallingBallsList) {
            ball.resumeFalling();
        }
    }

    /**
     * Adds the task reward, then swaps the current TASK actor for a new task built from the new
     * score; findActor relies on every task being named TASK when it is added.
     */
    public void taskCompleted(int points) {
        score += points;
        scoreLabel.setText(String.valueOf(score));
        scoreLabelSh.setText(String.valueOf(score));
        taskGroup.findActor("TASK").remove();
        NYsGame.soundController.playTaskCompleted();

        Group task = taskController.getTask(taskGroup.getWidth(), taskGroup.getHeight(), score);
        task.setName("TASK");
        taskGroup.addActor(task);
    }

    /**
     * While the end panel is up, it also increases endGameCnt and asks the panel to change its
     * continue option.
     */
    public void failLoadAd(){
        NYsGame.instance.stage.addActor(new InfoDialog(NYsGame.languagesManager.getString("fail_load_ads")));
        if(endGameGroup != null) {
            endGameCnt++;
            endGameGroup.changeContinueType();
        }
    }

    @Override
    public void render(float delta) {
        // Clears to white each frame, then advances and draws the shared stage; the frame delta is
        // read from Gdx.graphics rather than from the parameter.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        NYsGame.instance.stage.act(Gdx.graphics.getDeltaTime());
        NYsGame.instance.stage.draw();
    }

    /**
     * This and the lifecycle callbacks below only log; gameplay pausing goes through pauseGame().
     */
    @Override
    public void resize(int width, int height) {
        NYsGame.instance.logger.info("CatchToysGameScreen resize");
    }

    @Override
    public void pause() {
        NYsGame.instance.logger.info("CatchToysGameScreen pause");
    }

    @Override
    public void resume() {
        NYsGame.instance.logger.info("CatchToysGameScreen resume");
    }

    @Override
    public void hide() {
        NYsGame.instance.logger.info("CatchToysGameScreen hide");
    }

    @Override
    public void dispose() {
        NYsGame.instance.logger.info("CatchToysGameScreen dispose");
    }
}
