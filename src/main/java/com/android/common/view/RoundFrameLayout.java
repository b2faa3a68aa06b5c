/*
 * Clips this layout and its children to a rounded rectangle covering the whole view. On API 28 and
 * later it clips the canvas to a path. Older versions draw into an offscreen layer and mask it
 * with the same path. Both ways rely on bounds being updated in onSizeChanged before drawing.
 */
package com.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tool.keypad.locker.lockscreen.R;

/**
 * A frame layout that rounds its corners. roundRadius gives the corner radius (default 0), and
 * roundClip turns clipping on or off (default on).
 */
public class RoundFrameLayout extends FrameLayout {
    /**
     * Corner radius in pixels, read from roundRadius and changeable later through setRadius.
     */
    private float radius;
    /**
     * View rectangle from (0,0) to (width,height), empty until the first size change.
     */
    private final RectF bounds;
    /**
     * Reused for every frame; buildRoundPath resets it before refilling it.
     */
    private final Path clipPath;
    private final boolean clipEnabled;
    private final Paint maskPaint;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
        radius = array.getDimension(R.styleable.RoundFrameLayout_roundRadius, 0);
        clipEnabled = array.getBoolean(R.styleable.RoundFrameLayout_roundClip, true);
        array.recycle();

        clipPath = new Path();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        // DST_IN keeps the already drawn pixels only where the path is painted, so everything
        // outside the rounded corners becomes transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private void dispatchDrawLayered(Canvas canvas) {
        // The offscreen layer limits the DST_IN mask to this view's own pixels rather than to
        // whatever is already on the canvas below.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(buildRoundPath(), maskPaint);
        canvas.restore();
    }

    private void dispatchDrawClipped(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildRoundPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private void drawLayered(Canvas canvas) {
        if (!clipEnabled) {
            super.draw(canvas);
            return;
        }
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(buildRoundPath(), maskPaint);
        canvas.restore();
    }

    private void drawClipped(Canvas canvas) {
        if (!clipEnabled) {
            super.draw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(buildRoundPath());
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * When clipping is on, children are clipped here and again in draw, because super.draw calls
     * dispatchDraw inside the clip or layer already set up there.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!clipEnabled) {
            super.dispatchDraw(canvas);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dispatchDrawClipped(canvas);
        } else {
            dispatchDrawLayered(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawClipped(canvas);
        } else {
            drawLayered(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All of the drawing code reads these bounds, so a 200x100 view with radius 16 is clipped
        // to a 200x100 rectangle with 16px corners.
        bounds.set(0, 0, w, h);
    }

    private Path buildRoundPath() {
        // Without the reset, each frame would add another rounded rectangle to the same path.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        return clipPath;
    }

    public void setRadius(float r) {
        radius = r;
        // postInvalidate schedules a redraw and can be called from threads other than the UI
        // thread.
        postInvalidate();
    }
}
