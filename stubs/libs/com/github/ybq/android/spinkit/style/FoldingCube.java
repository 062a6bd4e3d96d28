// Stand-in for Android-SpinKit (not served by any registry): a loading indicator drawable, four
// squares in a turned 2x2 grid that fold in and out one after another. It runs while visible.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class FoldingCube extends Drawable implements Animatable {
    private static final long CYCLE_MS = 2400;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScale = 1f;
    private int mAlpha = 255;
    private boolean mRunning;
    private long mStartTime;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
    };

    public FoldingCube() {
        mPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height()) * mScale;
        // Each square's side: the turned 2x2 grid spans its diagonal, 2 * side * sqrt(2).
        float side = (float) (size / (2 * Math.sqrt(2)));
        float t = mRunning ? ((SystemClock.uptimeMillis() - mStartTime) % CYCLE_MS) / (float) CYCLE_MS : 0.5f;
        int baseAlpha = Color.alpha(mPaint.getColor()) * mAlpha / 255;

        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(45);
        for (int i = 0; i < 4; i++) {
            // Each square runs the same fold a tenth of a cycle after the one before it.
            float phase = (t - i * 0.1f + 1f) % 1f;
            float shown = foldedOut(phase);
            if (shown > 0f) {
                canvas.save();
                canvas.rotate(90 * i);
                // The square sits in the top-left quarter and folds towards the grid's centre line.
                int saved = mPaint.getAlpha();
                mPaint.setAlpha((int) (baseAlpha * shown));
                canvas.drawRect(-side, -side * shown, 0, 0, mPaint);
                mPaint.setAlpha(saved);
                canvas.restore();
            }
        }
        canvas.restore();
    }

    /** 0 = folded away, 1 = fully out, for a point in one cycle. */
    private static float foldedOut(float phase) {
        if (phase < 0.1f) {
            return 0f;
        } else if (phase < 0.25f) {
            return (phase - 0.1f) / 0.15f;
        } else if (phase < 0.75f) {
            return 1f;
        } else if (phase < 0.9f) {
            return 1f - (phase - 0.75f) / 0.15f;
        }
        return 0f;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            scheduleSelf(mNextFrame, mStartTime + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mNextFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
