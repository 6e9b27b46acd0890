/*
 * Robolectric tests drive GameActivity through taps, its obstacle timer, scoring, collision and
 * lifecycle, then check the result screen it opens. Each test starts the activity with an
 * obstacleSpeed extra through start, then feeds it input or draws obstacles onto stub canvases.
 * Work posted to the main looper runs only when idle is called, so most steps pair a sleep or a
 * draw with idle. The music field is the one piece of state shared across a test: the @Before hook
 * fills it when the activity creates its player.
 */
package cn.midetix.luotuoxiangzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Set by the create listener, so after start it holds the player the activity built.
     */
    private MediaPlayer music;

    @Before
    public void describeTheMusicToTheHost() {
        // Robolectric decodes no sound: the host is told how long R.raw.bg plays.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://cn.midetix.luotuoxiangzi/" + R.raw.bg),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registered before start runs, so the player made during activity creation is the one
        // captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
    }

    @Test
    public void tapsMoveTheBallAndStopAtTheEdges() {
        GameActivity game = start(20).get();
        FrameLayout layout = game.findViewById(R.id.gameLayout);
        BallView ball = game.getBallView();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        float x = ball.getBallX();

        // A tap at x 1 moves the ball 10 pixels left, and one at width - 1 moves it back to where
        // it began.
        touch(layout, 1);
        assertEquals(x - 10, ball.getBallX(), 0);
        touch(layout, width - 1);
        assertEquals(x, ball.getBallX(), 0);
        // Width taps of 10 pixels each cover the screen many times over, so the ball must end at
        // its bound.
        for (int i = 0; i < width; i++) {
            touch(layout, 1);
        }
        assertEquals(0, ball.getBallX(), 0);
        for (int i = 0; i < width; i++) {
            touch(layout, width - 1);
        }
        // The right bound is width - 150; a 480-pixel screen, for example, stops the ball at 330.
        assertEquals(width - 150, ball.getBallX(), 0);
    }

    @Test
    public void theTimerAddsObstaclesAndEachFrameMovesOneDown() throws InterruptedException {
        GameActivity game = start(30).get();
        FrameLayout layout = game.findViewById(R.id.gameLayout);
        // Two timer-made obstacles show the timer keeps adding them, not just once.
        List<ObstacleView> obstacles = waitForObstacles(layout, 2);

        FrameRecorder frame = new FrameRecorder();
        obstacles.get(0).draw(frame);
        obstacles.get(0).draw(frame);
        // The drop is cumulative: at speed 30 the first frame translates by 30 and the second by
        // 60.
        assertEquals(List.of(30f, 60f), frame.drops);
        // Scale is speed times 0.005, so 0.15 at speed 30.
        assertEquals(30 * 0.005f, frame.scale, 1e-6);
        assertEquals(1000, frame.pictureWidth);
    }

    @Test
    public void anObstacleThatPassesTheBottomScoresOnceAndLeaves() {
        GameActivity game = start(20).get();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // The obstacle goes on the half of the screen away from the ball, so it can fall past
        // without a hit.
        int awayFromBall = game.getBallView().getBallX() > width / 2 ? 0 : width - 1;
        ObstacleView obstacle = addObstacle(game, awayFromBall, 20);

        // The obstacle was given a main-looper Handler, so idle after each frame runs what that
        // frame posted; 60 frames bound the loop if it never leaves.
        for (int frame = 0; frame < 60 && obstacle.getParent() != null; frame++) {
            obstacle.draw(new Canvas());
            idle();
        }
        assertNull(obstacle.getParent());
        assertEquals("得分：1", ((TextView) game.findViewById(R.id.scoreTextView)).getText().toString());
    }

    @Test
    public void anObstacleOnTheBallEndsTheGameAndShowsTheResult() throws InterruptedException {
        long before = System.currentTimeMillis();
        ActivityController<GameActivity> controller = start(35);
        GameActivity game = controller.get();
        FrameLayout layout = game.findViewById(R.id.gameLayout);
        Thread.sleep(1100);
        // A second out of sight adds nothing to the survival time.
        controller.pause();
        Thread.sleep(1000);
        controller.resume();
        ObstacleView obstacle = addObstacle(game, (int) game.getBallView().getBallX(), 35);

        Intent result = null;
        for (int frame = 0; frame < 60 && result == null; frame++) {
            obstacle.draw(new Canvas());
            result = shadowOf(game).getNextStartedActivity();
        }
        // Paused time is taken off before counting half-second steps: 2300 ms elapsed gives (2300
        // - 1000) / 500 = 2, so the score must then be exactly 2.
        long ticks = (System.currentTimeMillis() - before - 1000) / 500;
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The mode extra carries the speed the game was started with.
        assertEquals(35, result.getIntExtra("mode", 0));
        int score = result.getIntExtra("score", -1);
        // The 1100 ms played before the pause account for the lower bound of 2.
        assertTrue("score " + score, score >= 2 && score <= ticks);
        assertTrue(game.isFinishing());
        // A finishing game must also have stopped its timer.
        assertNoMoreObstacles(layout);

        // Building ResultActivity from the same intent checks that the score shown matches the one
        // passed.
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("得分：" + score, ((TextView) shown.findViewById(R.id.scoreTextView)).getText().toString());
    }

    @Test
    public void theResultShowsZeroWithoutAScore() {
        // With no score extra the result screen falls back to 0.
        Intent noScore = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, noScore).setup().get();
        assertEquals("得分：0", ((TextView) shown.findViewById(R.id.scoreTextView)).getText().toString());
    }

    @Test
    public void theMusicLoopsPausesWithTheGameAndIsReleasedOnDestroyWithTheTimer() throws InterruptedException {
        ActivityController<GameActivity> controller = start(20);
        FrameLayout layout = controller.get().findViewById(R.id.gameLayout);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        assertTrue(music.isLooping());

        // Pausing both pauses the music and stops the timer from adding obstacles.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());
        assertNoMoreObstacles(layout);
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        // The ball and the score are children too: this waits for two more obstacles.
        waitForObstacles(layout, layout.getChildCount());

        // Destroy leaves the player in END, the state after release, and stops the timer for good.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertNoMoreObstacles(layout);
    }

    private static ActivityController<GameActivity> start(int speed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("obstacleSpeed", speed);
        // setup runs create, start and resume, so the timer and music are live when this returns.
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    private static void touch(FrameLayout layout, int x) {
        // A single ACTION_DOWN at height 10; only x differs between taps.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
    }

    /** Adds an obstacle as GameActivity.generateObstacle does, at a chosen x. */
    private static ObstacleView addObstacle(GameActivity game, int x, int speed) {
        // Start height 10 and the given speed; x is chosen by the caller.
        ObstacleView obstacle = new ObstacleView(game, x, 10, new Handler(Looper.getMainLooper()), speed);
        ((FrameLayout) game.findViewById(R.id.gameLayout)).addView(obstacle, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets the add and anything it posts take effect before the test draws.
        idle();
        return obstacle;
    }

    private static List<ObstacleView> waitForObstacles(FrameLayout layout, int count) throws InterruptedException {
        List<ObstacleView> obstacles = new ArrayList<>();
        // Polls up to 100 times at 50 ms, about five seconds; the list is rebuilt each pass so it
        // holds only current obstacles.
        for (int wait = 0; wait < 100 && obstacles.size() < count; wait++) {
            Thread.sleep(50);
            idle();
            obstacles.clear();
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ObstacleView) {
                    obstacles.add((ObstacleView) layout.getChildAt(i));
                }
            }
        }
        assertTrue(obstacles.size() >= count);
        return obstacles;
    }

    /**
     * Counts children, waits 700 ms with posted work run on both sides, and fails if anything was
     * added in between.
     */
    private static void assertNoMoreObstacles(FrameLayout layout) throws InterruptedException {
        idle();
        int children = layout.getChildCount();
        Thread.sleep(700);
        idle();
        assertEquals(children, layout.getChildCount());
    }

    /**
     * Runs every task due on the main looper, including timer and frame callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A canvas that keeps what an obstacle's frame does with it. */
    private static class FrameRecorder extends Canvas {
        /**
         * dy of every translate, in call order.
         */
        final List<Float> drops = new ArrayList<>();
        /**
         * sx of the latest scale call.
         */
        float scale;
        int pictureWidth;

        @Override
        public void translate(float dx, float dy) {
            drops.add(dy);
        }

        @Override
        public void scale(float sx, float sy) {
            scale = sx;
        }

        @Override
        public void drawPicture(Picture picture) {
            pictureWidth = picture.getWidth();
        }
    }
}
