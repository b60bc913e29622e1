/*
 * Checks a round's task panel: the order of task types, what each type counts, the progress bar
 * width and what completing a task adds to the score. The tests drive TaskController directly on
 * the game's thread: task() sets a task number and calls taskCompleted so the next task is set up,
 * and catchBalls passes ball styles with a score as if those balls were caught. Rounds come from
 * quietRound, so no random balls reach the box while a test counts.
 */
package com.garsarix.newyearsgames.controllers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.garsarix.newyearsgames.objects.ChristmasBall.BALL_TYPE;
import com.garsarix.newyearsgames.screens.CatchToysGameScreen;
import org.junit.Test;

import static com.garsarix.newyearsgames.screens.GameDriver.*;
import static org.junit.Assert.*;

public class TaskControllerTest {

    /**
     * Full width of the progress bar that the asserts expect: 414 for the 480-pixel-wide window.
     */
    static final float BAR = 480 - 66;

    CatchToysGameScreen game;
    TaskController tasks;

    void round() {
        game = quietRound();
        tasks = tasks(game);
    }

    /** Starts the task of that number, as the game does after a completed one. */
    void task(int number, TaskController.TASK_TYPE type) {
        onGl(() -> {
            tasks.taskNumber = number;
            game.taskCompleted(0);
            // Set after taskCompleted so that the type it picked is replaced by the one the test
            // needs.
            if (type != null) tasks.currentType = type;
        });
    }

    void catchBalls(long score, int... styles) {
        onGl(() -> {
            for (int style : styles) tasks.addBallToList(style, score);
        });
    }

    float bar() {
        return onGl(() -> tasks.taskProgress.getWidth());
    }

    @Test
    public void catchingTenBallsCompletesTheFirstTaskAndTheNextAppears() {
        round();
        assertNotNull(label("Catch 10 balls"));
        // Each SIMPLE ball is placed over the box and caught; the tenth meets the first target of
        // 10.
        for (int i = 0; i < 10; i++) drop(game, BALL_TYPE.SIMPLE, 0, true);
        assertEquals(1, (int) onGl(() -> tasks.taskNumber));
        assertNotNull(label("Score 50 points"));
        assertNotNull(label("20"));
    }

    @Test
    public void tasksCycleThroughTheirTypes() {
        round();
        TaskController.TASK_TYPE n = TaskController.TASK_TYPE.CATCH_N_BALLS, s = TaskController.TASK_TYPE.SCORE_M, l = TaskController.TASK_TYPE.CATCH_L_TYPE_BALLS;
        // Tasks 0 to 8 and 10 to 12 are expected to repeat n, s, l; task 9, marked null, is
        // expected to be a freeze or a sequence task.
        TaskController.TASK_TYPE[] order = {n, s, l, n, s, l, n, s, l, null, n, s, l};
        for (int i = 0; i < order.length; i++) {
            task(i, null);
            TaskController.TASK_TYPE type = onGl(() -> tasks.currentType);
            if (order[i] == null) {
                assertTrue(type == TaskController.TASK_TYPE.FROZE_S || type == TaskController.TASK_TYPE.CATCH_SEQUENCE);
            } else {
                assertEquals("task " + i, order[i], type);
            }
        }
    }

    @Test
    public void ballCountTaskShowsProgressAndRaisesItsTarget() {
        round();
        catchBalls(0, 0, 1, 2, 3, 4);
        // Five of the target's ten balls give half the bar, whatever their styles.
        assertEquals(BAR * 0.5f, bar(), 0.01);
        catchBalls(0, 0, 1, 2, 3, 4);
        assertEquals(1, (int) onGl(() -> tasks.taskNumber));
        long target = onGl(() -> tasks.catchNTarget);
        // After a completion the count target is expected to be raised to between 11 and 20, the
        // bar to start at 0 and the list of caught balls to be cleared.
        assertTrue(target >= 11 && target <= 20);
        assertEquals(10, (long) onGl(() -> score(game)));
        assertEquals(0, bar(), 0);
        assertTrue(onGl(() -> tasks.balls.isEmpty()));
    }

    @Test
    public void scoreTaskCountsPointsSinceItStarted() {
        round();
        onGl(() -> game.taskCompleted(120));
        task(1, null);
        catchBalls(150, 0);
        // With the target of 50, both asserts fit points counted from 120: 150 gives 30 of 50, a
        // bar of 0.6, and 170 gives 50, which completes the task.
        assertEquals(BAR * 0.6f, bar(), 0.01);
        catchBalls(170, 0);
        assertEquals(2, (int) onGl(() -> tasks.taskNumber));
        assertEquals(100, (long) onGl(() -> tasks.scoreTarget));
        assertEquals(145, (long) onGl(() -> score(game)));
    }

    @Test
    public void typeAndFreezeTasksCountOnlyTheirBalls() {
        round();
        task(2, null);
        onGl(() -> {
            tasks.lTypeBall = 3;
        });
        catchBalls(0, 3, 1, 3, 8);
        // Only the two balls of style 3 count among 3, 1, 3, 8: 2 of a target of 5.
        assertEquals(BAR * 2 / 5, bar(), 0.01);
        catchBalls(0, 3, 3, 3);
        assertEquals(3, (int) onGl(() -> tasks.taskNumber));
        assertEquals(50, (long) onGl(() -> score(game)));
        long target = onGl(() -> tasks.lTypeTarget);
        assertTrue(target == 5 || target == 6);

        task(9, TaskController.TASK_TYPE.FROZE_S);
        catchBalls(0, 11, 0, 12);
        // Among 11, 0, 12 only the ball of style 11 counts, a third of the bar; two more of style
        // 11 complete the task.
        assertEquals(BAR / 3, bar(), 0.01);
        catchBalls(0, 11, 11);
        assertEquals(10, (int) onGl(() -> tasks.taskNumber));
        assertEquals(125, (long) onGl(() -> score(game)));
    }

    @Test
    public void sequenceTaskNeedsThreeBallsInARowAndTheNextTaskStartsEmpty() {
        round();
        task(9, TaskController.TASK_TYPE.CATCH_SEQUENCE);
        onGl(() -> {
            tasks.sequenceFirst = 1;
            tasks.sequenceSecond = 2;
            tasks.sequenceThird = 3;
        });
        catchBalls(0, 1);
        // Each ball of the sequence fills a third of the bar; a ball out of order, here 5, sets it
        // back to 0 and the run has to start again from the first ball.
        assertEquals(BAR * .33f, bar(), 0.01);
        catchBalls(0, 2);
        assertEquals(BAR * .66f, bar(), 0.01);
        catchBalls(0, 5);
        assertEquals(0, bar(), 0);
        catchBalls(0, 1, 2);
        assertEquals(BAR * .66f, bar(), 0.01);
        catchBalls(0, 3);
        assertEquals(10, (int) onGl(() -> tasks.taskNumber));
        assertEquals(100, (long) onGl(() -> score(game)));
        // The bar is expected to stay attached to the panel and to be empty when the next task
        // starts.
        Group task = onGl(() -> tasks.taskProgress.getParent());
        assertNotNull(task);
        assertEquals(0, bar(), 0);
    }
}
