/*
 * Runs one round: touches on the left or right half of the layout steer the ball, a timer adds a
 * falling obstacle every 500 ms, and each obstacle reports back through increaseScore,
 * removeObstacleView and endGame as it leaves the bottom or hits the ball. Background music loops
 * for the round and, together with spawning and the round clock, waits while the activity is
 * paused. endGame turns the unpaused elapsed time into half-second units and hands it, with the
 * chosen speed, to ResultActivity.
 */
package cn.midetix.luotuoxiangzi;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends AppCompatActivity {
    private BallView ballView;
    private FrameLayout gameLayout;
    private TextView scoreTextView;
    private Random random;
    private int score = 0;
    /**
     * Side length passed to every obstacle, which also shifts its drawing left by half of it.
     */
    private int obstacleSize = 10;
    private Timer obstacleTimer;
    private Handler handler;
    /**
     * Pixels an obstacle falls per frame; replaced in onCreate by the value MainActivity put in
     * the intent, or 20 when that extra is absent.
     */
    private int obstacleSpeed = 20;
    private MediaPlayer mediaPlayer;
    /**
     * Start of the timed round; onResume pushes it later by each paused stretch.
     */
    private long startTimeMillis;
    private boolean paused;
    private long pausedAtMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        setContentView(R.layout.activity_game);
        gameLayout = findViewById(R.id.gameLayout);
        ballView = findViewById(R.id.ballView);
        obstacleSpeed = getIntent().getIntExtra("obstacleSpeed", 20);
        scoreTextView = findViewById(R.id.scoreTextView);
        random = new Random();
        startTimeMillis = System.currentTimeMillis();
        ballView.setScreenWidth(getScreenWidth());
        handler = new Handler(Looper.getMainLooper());
        gameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event, including moves and the lift, steps the ball once; returning
                // true keeps the rest of the gesture coming to this listener.
                int x = (int)event.getX();
                if (x < getScreenWidth() / 2) {
                    ballView.moveLeft();
                } else {
                    ballView.moveRight();
                }
                return true;
            }
        });
        mediaPlayer = MediaPlayer.create(this, R.raw.bg);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        // The timer is still null at this point, so only the score is reset.
        resetGame();
        obstacleTimer = new Timer();
        // TimerTask runs on the timer's own thread, so each spawn is handed to the UI thread,
        // where views may be created and added.
        obstacleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        generateObstacle();
                    }
                });
            }
        }, 0, 500);
    }

    private void resetGame() {
        if (obstacleTimer != null) {
            obstacleTimer.cancel();
            obstacleTimer.purge();
        }
        score = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        score = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the game is out of sight the music, obstacle spawning and survival time all wait.
        paused = true;
        pausedAtMillis = System.currentTimeMillis();
        mediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // Example: paused at 10,000 ms and resumed at 13,000 ms moves the start 3,000 ms
            // later, so the paused time does not count towards survival.
            startTimeMillis += System.currentTimeMillis() - pausedAtMillis;
            mediaPlayer.start();
        }
    }

    private void generateObstacle() {
        if (gameLayout != null && !paused) {
            // Spawn x is uniform over 0 up to, but not including, the screen width.
            int obstacleX = random.nextInt(getScreenWidth());
            ObstacleView obstacleView = new ObstacleView(this, obstacleX, obstacleSize, handler, obstacleSpeed);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gameLayout.post(new Runnable() {
                @Override
                public void run() {
                    gameLayout.addView(obstacleView, layoutParams);
                }
            });
        }
    }

    public void increaseScore() {
        score++;
        handler.post(new Runnable() {
            @Override
            public void run() {
                scoreTextView.setText("得分：" + score);
            }
        });
    }

    public void removeObstacleView(ObstacleView obstacleView) {
        if (obstacleView != null) {
            // Posting defers the removal until after the obstacle's current onDraw, which is where
            // this method is called from.
            obstacleView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) obstacleView.getParent();
                    if (parent != null) {
                        parent.removeView(obstacleView);
                    }
                }
            });
        }
    }

    public BallView getBallView() {
        return ballView;
    }

    public void endGame() {
        if (obstacleTimer != null) {
            obstacleTimer.cancel();
            obstacleTimer.purge();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                gameLayout.removeAllViews();
            }
        });
        // Example: 12,345 ms of unpaused play gives 24; this count, not the obstacle score, goes
        // into the score extra.
        long endTimeMillis = System.currentTimeMillis();
        long timeSpent = endTimeMillis - startTimeMillis;
        int survivalTime = (int) (timeSpent / 500);
        Intent resultIntent = new Intent(this, ResultActivity.class);
        resultIntent.putExtra("score", survivalTime);
        resultIntent.putExtra("mode", obstacleSpeed);
        startActivity(resultIntent);
        // Closing this screen means going back from the result does not return to the ended round.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (obstacleTimer != null) {
            obstacleTimer.cancel();
            obstacleTimer.purge();
        }
        gameLayout.removeAllViews();
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
