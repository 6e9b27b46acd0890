/*
 * Draws a fixed-size sprite that starts centred on the bottom edge of the view and moves sideways
 * in 10-pixel steps when moveLeft or moveRight is called. Its position is the sprite's top-left
 * corner, which obstacles read for their collision checks, and setScreenWidth must be called
 * before moving right so the right-hand limit is known.
 */
package cn.midetix.luotuoxiangzi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BallView extends View {
    private Drawable ballDrawable;
    private float ballX;
    private float ballY;
    /**
     * Half the sprite's side: the sprite is drawn as a 150 by 150 square from ballX, ballY.
     */
    private int radius;
    private int screenWidth;

    public BallView(Context context) {
        super(context);
        init();
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ballX = 0;
        ballY = 0;
        radius = 75;
        ballDrawable = getResources().getDrawable(R.drawable.wzk);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = 1080, radius 75 gives ballX = 930 / 2 = 465, so the sprite is centred, and
        // ballY = h - 150, so it sits on the bottom edge.
        ballX = (w - radius * 2) / 2;
        ballY = h - radius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ballDrawable.setBounds((int) ballX, (int) ballY, (int) (ballX + radius * 2), (int) (ballY + radius * 2));
        ballDrawable.draw(canvas);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void moveLeft() {
        ballX -= 10;
        if (ballX < 0) {
            ballX = 0;
        }
        invalidate();
    }

    public void moveRight() {
        ballX += 10;
        // With a screen width of 1080 the limit is 1080 - 150 = 930, so the sprite's right edge
        // stops at the screen edge.
        if (ballX > screenWidth - radius * 2) {
            ballX = screenWidth - radius * 2;
        }
        invalidate();
    }

    public void resetPosition() {
        // Uses the screen width passed in rather than the view's own width, unlike onSizeChanged.
        ballX = (screenWidth - radius * 2) / 2;
        ballY = getHeight() - radius * 2;
        invalidate();
    }

    public float getBallX() {
        return ballX;
    }

    public float getBallY() {
        return ballY;
    }

}
