/*
 * One falling obstacle: it draws a bitmap recorded into a Picture near a random x, moves down by
 * its speed on each draw and schedules its next draw through the shared main-thread handler, so it
 * animates itself once laid out. On each frame it either passes the bottom, asking GameActivity to
 * add a point and remove it, or compares its position with the ball and ends the game on overlap.
 * Its context must be a GameActivity, since every frame casts to it.
 */
package cn.midetix.luotuoxiangzi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;

public class ObstacleView extends View {

    /**
     * Top of the drawing in pixels; starts at 0 and grows by obstacleSpeed each frame.
     */
    private int y = 0;
    /**
     * Collision half-range on each axis, the same 75 as the ball's radius.
     */
    private int radius = 75;
    private Picture obstaclePicture;
    private SVG obstacleSvg;
    private Handler handler;
    private int x;
    private int obstacleSize;
    private int obstacleSpeed;
    private int obstacleWidth;
    private int obstacleHeight;
    public ObstacleView(Context context, int x, int obstacleSize, Handler handler, int obstacleSpeed) {
        super(context);
        this.x = x;
        this.obstacleSize = obstacleSize;
        this.handler = handler;
        this.obstacleSpeed = obstacleSpeed;
        try {
            // The resource must yield a BitmapDrawable; any failure is only printed, leaving
            // obstaclePicture null, so the obstacle still falls and collides but draws nothing.
            Drawable drawable = ContextCompat.getDrawable(context, R.raw.shi);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                obstaclePicture = new Picture();
                obstaclePicture.beginRecording(bitmap.getWidth(), bitmap.getHeight())
                        .drawBitmap(bitmap, 0, 0, null);
                obstaclePicture.endRecording();
                calculateObstacleSize();
            } else {
                Log.e("ImageLoading", "Failed to load the PNG image");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Waiting for the first layout means getHeight is known before the first frame; removing
        // the listener at once keeps later layouts from starting a second loop.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startAnimation();
            }
        });
    }

    private void calculateObstacleSize() {
        obstacleWidth = obstacleSize;
        obstacleHeight = obstacleSize;
    }

    private boolean checkCollision(BallView ballView) {
        float ballX = ballView.getBallX();
        float ballY = ballView.getBallY();
        float obstacleX = x;
        float obstacleY = y + obstacleHeight / 2;
        float obstacleHalfWidth = obstacleWidth / 2;
        float obstacleHalfHeight = obstacleHeight / 2;
        float distanceX = Math.abs(ballX - obstacleX);
        float distanceY = Math.abs(ballY - obstacleY);
        float collisionRadius = 60;
        float totalWidth = obstacleHalfWidth + collisionRadius;
        if (distanceX > totalWidth) {
            return false;
        }
        float totalHeight = obstacleHalfHeight + collisionRadius;
        if (distanceY > totalHeight) {
            return false;
        }
        if (distanceX <= obstacleHalfWidth || distanceY <= obstacleHalfHeight) {
            return true;
        }
        float cornerDistanceX = distanceX - obstacleHalfWidth;
        float cornerDistanceY = distanceY - obstacleHalfHeight;
        float cornerDistanceSquared = (cornerDistanceX * cornerDistanceX) + (cornerDistanceY * cornerDistanceY);
        return cornerDistanceSquared <= (collisionRadius * collisionRadius);
    }

    private void startAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        y += obstacleSpeed;
        if (obstaclePicture != null) {
            canvas.save();
            canvas.translate(x - obstacleWidth / 2, y);
            // Example: speed 20 gives 20 × 0.1 × 0.05 = 0.1, a tenth of the bitmap's size, while
            // speed 40 gives 0.2, so harder modes draw larger obstacles.
            float scaleFactor = (float) (obstacleSpeed * 0.1f * 0.05);
            canvas.scale(scaleFactor, scaleFactor);
            canvas.drawPicture(obstaclePicture);
            canvas.restore();
        }
        // Once the top passes the view's height the obstacle counts as dodged, and startAnimation
        // is not called again, so its loop ends.
        if (y > getHeight()) {
            ((GameActivity) getContext()).increaseScore();
            ((GameActivity) getContext()).removeObstacleView(this);
        } else {
            BallView ballView = ((GameActivity) getContext()).getBallView();
            float deltaX = x - ballView.getBallX();
            // A hit needs both differences under 75, measured from the obstacle's x and top to the
            // ball's top-left corner; example: x 500 against ball x 465 gives 35, y 1800 against
            // 1770 gives 30, so the game ends.
            boolean isCollision = (deltaX == 0 && Math.abs(y - ballView.getBallY()) < radius)
                    | (Math.abs(x - ballView.getBallX()) < radius && Math.abs(y - ballView.getBallY()) < radius);
            if (isCollision) {
                ((GameActivity) getContext()).endGame();
            }
            startAnimation();
        }
    }

}
