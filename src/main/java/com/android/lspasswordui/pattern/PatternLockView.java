/*
 * Draws a 3x3 pattern grid, turns a touch stroke into a comma-separated string of dot numbers, and
 * checks it in one of three modes: unlock, confirming the old pattern before a reset, or
 * draw-twice setup that saves the new pattern to LockScreenSettings. setIsLockScreen or
 * restartLock must run first, because they inflate the child layout and build the style, paints
 * and dot array that onSizeChanged and onDraw read. onSizeChanged places the dots once.
 * onTouchEvent adds each hit dot to selectedPoints, and when the finger lifts with a listener set,
 * it calls verifyPassword or showMessage. Results go to the PasswordCallback, and touch input
 * stays blocked until clearPattern runs, which the error shake does when it ends.
 */
package com.android.lspasswordui.pattern;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.VibratorHelper;
import app.password.LayoutIds;
import password.PasswordCallback;
import app.password.StringIds;
import app.password.ViewIds;
import app.theme.BaseTheme;
import lockscreen.LockScreenSettings;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends LinearLayout implements View.OnClickListener {

    /**
     * True from an ACTION_DOWN that lands on a dot until ACTION_UP; hit dots are added to the
     * selection only while it is set.
     */
    private boolean isDrawing = false;
    /**
     * Set once the dots are placed, so later size changes keep the first layout.
     */
    private boolean gridReady = false;
    /**
     * Recomputed on every touch event; when true, onDraw adds a segment from the last selected dot
     * to touchX/touchY.
     */
    private boolean showTailLine = false;

    /**
     * Radius of the filled circle behind each touched dot and the arrow size, taken from the
     * style's horizontal padding.
     */
    private int circleSize;
    /**
     * Half the dot cell size, set in onSizeChanged; it is also the hit-test radius.
     */
    private int dotRadius;

    private Point[][] dots;
    private float touchX, touchY;
    private Paint fillPaint;
    /**
     * Grid cell of the last hit, or -1 for both after clearPattern; findHitPoint uses it to fill
     * in a dot that a stroke skips over.
     */
    private int lastRow, lastColumn;
    private Paint linePaint;
    private List<Point> selectedPoints = new ArrayList<>();
    /**
     * Cleared as soon as a finished pattern is evaluated, so touches are ignored until
     * clearPattern runs.
     */
    private boolean acceptInput = true;

    // style
    private BaseTheme style;
    private Drawable selectedDrawable;
    private Drawable defaultDrawable;

    // flags
    private boolean drawArrow;
    private boolean isLockScreen;
    private boolean isResetting;

    // values
    private ColorFilter colorFilter;
    private TextView messageView;

    // extras
    private String firstPassword;
    private PasswordCallback listener;
    /**
     * Both settings are read once, when the view is built; later changes need a new view.
     */
    private final boolean hideDrawing = LockScreenSettings.getInstance().isHidePatternDrawPathEnable();
    private final boolean hapticFeedback = LockScreenSettings.getInstance().isVibrateWhenInputPasswordEnable();

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A LinearLayout is a ViewGroup, which skips onDraw by default; without this call the grid
        // would never be painted.
        setWillNotDraw(false);
    }

    private void shakeMessage() {
        // Alternating 20-pixel offsets make the message jitter left and right over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(messageView, "translationX", 0, -20, 0, 20, 0, -20, 0, 20, 0, -20, 0, 20, 0, -20, 0, 20, 0, -20, 0, 20, 0, -20, 0, 20, 0);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the dots and re-enables input only once the shake finishes, so the error
                // stays visible for the whole animation.
                clearPattern();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Every successful branch returns, so any mismatch falls through to the wrong-pattern message
     * at the end. In setup mode the first drawing is stored in firstPassword, and the second must
     * equal it: "1,2,3,6" then "1,2,3,6" saves, while "1,2,3,6" then "1,2,3,5" shows the error and
     * keeps the first drawing for another try.
     */
    private void verifyPassword() {
        String curPass = getPassword();
        if (isLockScreen) {
            if (curPass.equals(LockScreenSettings.getInstance().getUnlockPasswordCopy())) {
                if (listener != null)
                    listener.onVerifyUnlock();
                return;
            }
        } else if (isResetting) {
            if (curPass.equals(LockScreenSettings.getInstance().getUnlockPasswordCopy())) {
                // Old pattern confirmed, so reset mode ends and the next drawings run the setup
                // branches.
                isResetting = false;
                messageView.setTextColor(Color.WHITE);
                messageView.setText(getResources().getString(StringIds.DRAW_PATTERN));
                if (listener != null)
                    listener.onVerifyUnlock();
                clearPattern();
                return;
            }
        } else if (TextUtils.isEmpty(firstPassword)) {
            firstPassword = curPass;
            clearPattern();
            messageView.setText(getResources().getString(StringIds.DRAW_PATTERN_AGAIN));
            messageView.setTextColor(Color.WHITE);
            if (listener != null)
                listener.onFirstPasswordEntered();
            return;
        } else if (firstPassword.equals(curPass)) {
            // Saves the pattern, turns password unlock on and sets the pin-or-pattern flag to
            // false; no clearPattern follows here, so input is left blocked.
            LockScreenSettings.getInstance().setUnlockPassword(curPass);
            LockScreenSettings.getInstance().setPasswordUnlock(true);
            LockScreenSettings.getInstance().setPinOrPattern(false);
            Toast.makeText(getContext(), getResources().getString(StringIds.PATTERN_SAVED), Toast.LENGTH_SHORT).show();
            if (listener != null)
                listener.onPasswordSaved();
            return;
        }
        showMessage(StringIds.WRONG_PATTERN);
    }

    /**
     * Fills a triangle pointing from a toward b, with its tip dotRadius short of b's center. (dx,
     * dy) is the unit direction, h is the distance from a to the triangle's base, and e (c times
     * tan 45°, so c) is the half-width of the base along the perpendicular. Example: a at (0,0), b
     * at (100,0), c 10 and dotRadius 20 give h 70, tip (80,0) and base corners (70,10) and
     * (70,-10).
     */
    private void drawArrow(Canvas canvas, Paint paint, Point a, Point b, float c) {
        double distance = PatternGeometry.distance(a.centerX(), a.centerY(), b.centerX(), b.centerY());
        float dx = (float) ((b.centerX() - a.centerX()) / distance);
        float dy = (float) ((b.centerY() - a.centerY()) / distance);
        float d = (float) Math.tan(Math.PI / 4);
        float h = (float) (distance - c - dotRadius);
        float e = d * c;
        float i = e * dx;
        float j = e * dy;
        float k = h * dx;
        float l = h * dy;
        float m = a.centerX(), n = a.centerY() + (h + c) * dy,
                o = a.centerX() + k - j, p = a.centerY() + l + i,
                q = a.centerX() + k + j, r = a.centerY() + l - i;
        Path path = new Path();
        path.moveTo(m + dx * (h + c), n);
        path.lineTo(o, p);
        path.lineTo(q, r);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawLineSegment(Point a, Point b, Canvas canvas, Paint paint) {
        // With the hidden-path setting on, no connecting lines are drawn at all.
        if (!hideDrawing)
            canvas.drawLine(a.centerX(), a.centerY(), b.centerX(), b.centerY(), paint);
    }

    /**
     * Paints the lines and optional arrows between consecutive selected dots first, then every
     * dot's drawable on top of them.
     */
    private void drawPattern(Canvas canvas) {

        if (selectedPoints.size() > 0) {
            Point a = selectedPoints.get(0);
            // showMessage marks every selected dot invalid at once, so the first dot's state
            // stands for all: the style's background color after showMessage, and the text color
            // otherwise.
            if (a.state == Point.STATE_INVALID) {
                fillPaint.setColor(style.getBackgroundColor());
                linePaint.setColor(style.getBackgroundColor());
            } else {
                fillPaint.setColor(style.getTextColor());
                linePaint.setColor(style.getTextColor());
            }
            for (int i = 1; i < selectedPoints.size(); i++) {
                Point b = selectedPoints.get(i);
                drawLineSegment(a, b, canvas, linePaint);
                if (drawArrow && !hideDrawing)
                    drawArrow(canvas, fillPaint, a, b, circleSize);
                a = b;
            }
            // The tail point is a square centered on the finger with index -1, so the segment ends
            // at the touch position.
            if (showTailLine)
                drawLineSegment(a, new Point(touchX - circleSize, touchY - circleSize, circleSize * 2, -1), canvas, linePaint);
        }
        for (Point[] pointArray : dots) {
            for (Point a : pointArray) {
                Drawable drawable;
                // Selected and invalid dots reuse one drawable, so its color filter is set for
                // each dot; the selected case clears a filter left over from an invalid dot.
                if (!hideDrawing)
                    switch (a.state) {
                        case Point.STATE_SELECTED:
                            drawable = selectedDrawable;
                            drawable.setColorFilter(null);
                            break;
                        case Point.STATE_INVALID:
                            drawable = selectedDrawable;
                            drawable.setColorFilter(colorFilter);
                            break;
                        default:
                            drawable = defaultDrawable;
                            break;
                    }
                else {
                    drawable = defaultDrawable;
                }
                // Selected and invalid dots get a filled circle of radius circleSize behind the
                // drawable.
                if (a.state != Point.STATE_DEFAULT && !hideDrawing) {
                    fillPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(a.centerX(), a.centerY(), circleSize, fillPaint);
                }
                drawable.setBounds((int) a.left, (int) a.top, (int) a.right, (int) a.bottom);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Builds the 3x3 dot array, whose entries stay null until onSizeChanged, the style chosen by
     * PatternStyleFactory, its two dot drawables and filter, and both paints.
     */
    private void initPaints() {
        dots = (Point[][]) Array.newInstance(Point.class, 3, 3);
        style = PatternStyleFactory.createStyle();
        selectedDrawable = style.getSecondaryDrawable(getContext());
        defaultDrawable = style.getPrimaryDrawable(getContext());
        colorFilter = style.createGrayscaleFilter();
        circleSize = style.getHorizontalPadding(getContext());
        fillPaint = new Paint();
        fillPaint.setColor(style.getTextColor());
        // Integer division: a circleSize of 20 gives a stroke width of 2.
        fillPaint.setStrokeWidth(circleSize / 8);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setColor(style.getTextColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(style.getVerticalPadding(getContext()));
    }

    private void initViews() {
        // Clears earlier children so repeated mode changes don't stack a second copy of the
        // layout.
        removeAllViews();
        LinearLayout.inflate(getContext(), LayoutIds.PATTERN_LOCK, this);
        messageView = findViewById(ViewIds.MESSAGE);
        // Prompt by mode: unlock on the lock screen, the old pattern while resetting, otherwise a
        // new pattern.
        messageView.setText(isLockScreen ? StringIds.DRAW_UNLOCK_PATTERN : isResetting ? StringIds.DRAW_OLD_PATTERN : StringIds.DRAW_PATTERN);
        TextView forgotView = findViewById(ViewIds.FORGOT);
        forgotView.setOnClickListener(this);
        if (!isLockScreen) {
            // INVISIBLE keeps the link's space in the layout, unlike GONE.
            forgotView.setVisibility(View.INVISIBLE);
        }
        findViewById(ViewIds.CANCEL).setOnClickListener(this);
    }

    /**
     * Joins the selected dot numbers in drawing order, e.g. dots 1, 5, 9 give "1,5,9".
     * deleteCharAt(0) drops the leading comma, so the selection must not be empty; onTouchEvent
     * calls this only with 4 to 9 dots.
     */
    private String getPassword() {
        StringBuilder builder = new StringBuilder();
        for (Point point : selectedPoints) {
            builder.append(",").append(point.index);
        }
        return builder.deleteCharAt(0).toString();
    }

    /**
     * Returns the dot whose circle contains (x, y), or null. When the new dot is two cells from
     * the last hit along a row, column or diagonal, it returns the dot in between and records that
     * as the last hit. Example: last hit (0,0) and hit (0,2) return (0,1); the next event still
     * over (0,2) then returns (0,2), so the skipped dot is added before the far one.
     */
    private Point findHitPoint(float x, float y) {
        for (int row = 0; row < dots.length; row++) {
            for (int i = 0; i < dots[row].length; i++) {
                if (PatternGeometry.isInsideCircle(dots[row][i].centerX(), dots[row][i].centerY(), dotRadius, x, y)) {
                    if (lastRow >= 0 && lastColumn >= 0 && ((Math.abs(lastRow - row) == 2 && (Math.abs(lastColumn - i) % 2 == 0)) || (Math.abs(lastColumn - i) == 2 && (Math.abs(lastRow - row) % 2 == 0)))) {
                        lastRow = (lastRow + row) / 2;
                        lastColumn = (lastColumn + i) / 2;
                    } else {
                        lastRow = row;
                        lastColumn = i;
                    }
                    return dots[lastRow][lastColumn];
                }
            }
        }
        return null;
    }

    private boolean isUnselected(Point point) {
        // contains uses RectF equality, which compares coordinates; grid dots all have distinct
        // rectangles, so this matches by position.
        return !selectedPoints.contains(point);
    }

    private void vibrate() {
        if (hapticFeedback)
            VibratorHelper.getInstance().vibrateShort();
    }

    /**
     * Shows the error text in the style's background color, marks the current dots invalid for
     * onDraw and starts the shake, whose end clears the pattern.
     */
    public void showMessage(int message) {
        messageView.setTextColor(style.getBackgroundColor());
        messageView.setText(message);
        for (Point point : selectedPoints) {
            point.state = Point.STATE_INVALID;
        }
        shakeMessage();
        postInvalidate();
    }

    public void restoreMessage() {
        messageView.setText(isLockScreen ? StringIds.DRAW_UNLOCK_PATTERN : isResetting ? StringIds.DRAW_OLD_PATTERN : StringIds.DRAW_PATTERN);
        messageView.setTextColor(Color.WHITE);
        clearPattern();
    }

    /**
     * The only place that re-enables input. Setting lastRow and lastColumn to -1 keeps
     * findHitPoint from filling in a skipped dot on the next stroke's first hit.
     */
    public void clearPattern() {
        for (Point point : selectedPoints) {
            point.state = Point.STATE_DEFAULT;
        }
        selectedPoints.clear();
        acceptInput = true;
        lastRow = -1;
        lastColumn = -1;
        postInvalidate();
    }

    /**
     * Returns to new-pattern entry; on the first call no layout is inflated yet, so it does the
     * full setup.
     */
    public void restartLock() {
        isResetting = false;
        if (messageView == null) {
            initViews();
            initPaints();
        } else {
            messageView.setTextColor(Color.WHITE);
            messageView.setText(StringIds.DRAW_PATTERN);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.FORGOT) {
            if (listener != null)
                listener.onForgotPassword();
        } else if (id == ViewIds.CANCEL) {
            if (listener != null)
                listener.onCancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPattern(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Dots are placed only once, from the first non-zero size; this needs the style and dots
        // from initPaints.
        if (w == 0 || h == 0 || gridReady)
            return;
        // Each cell is 70/360 of the width. Example: width 720 gives dotRadius 70; unelevated,
        // xPadding is (720 - 420) / 4 = 75, the same gap at both sides and between the columns;
        // elevated, hPadding 52 shrinks it to 49.
        dotRadius = (w * 70 / 360) / 2;
        int hPadding = style.isElevated() ? (dotRadius * 3) / 4 : 0;
        int xPadding = (w - (dotRadius * 3 * 2) - hPadding * 2) / 4;
        // Centers a width-sized square vertically, e.g. 720 x 1000 puts the first row at 140 + 75
        // = 215 when unelevated.
        int topPadding = (h - w) / 2 + xPadding;
        // Dots are numbered 1 to 9 row by row; these numbers make up the password string.
        int index = 1;
        for (int row = 0; row < dots.length; row++) {
            float y = topPadding + (dotRadius * 2 + xPadding) * row;
            for (int i = 0; i < dots[row].length; i++) {
                float x = hPadding + xPadding + (dotRadius * 2 + xPadding) * i;
                dots[row][i] = new Point(x, y, dotRadius * 2, index);
                index++;
            }
        }
        gridReady = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture while a result is being shown.
        if (!acceptInput)
            return false;
        Point tmp = null;
        // Reset on every event; the cases below set it again only while the finger is off any new
        // dot.
        showTailLine = false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent views such as scroll containers from taking over the stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Each new touch starts a fresh pattern.
                clearPattern();
                tmp = findHitPoint(x, y);
                if (tmp != null)
                    isDrawing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) {
                    tmp = findHitPoint(x, y);
                    if (tmp == null) {
                        showTailLine = true;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // isDrawing goes false before the check below, so a dot under the lifting finger
                // is not added.
                tmp = findHitPoint(x, y);
                isDrawing = false;
                break;
        }
        if (isDrawing && tmp != null) {
            if (isUnselected(tmp)) {
                tmp.state = Point.STATE_SELECTED;
                selectedPoints.add(tmp);
                vibrate();
            } else {
                // The finger is over a dot already in the pattern, so only the tail line follows
                // it.
                showTailLine = true;
                touchX = x;
                touchY = y;
            }
        }
        // Runs once the stroke ends; for events of a touch that began off the dots the selection
        // is empty and nothing else happens.
        if (!isDrawing && listener != null) {
            if (selectedPoints.isEmpty())
                return true;
            acceptInput = false;
            // Patterns of fewer than 4 dots are rejected; dots can't repeat, so 9 is the most the
            // grid allows.
            if (selectedPoints.size() >= 4 && selectedPoints.size() <= 9) {
                verifyPassword();
            } else {
                showMessage(StringIds.PATTERN_TOO_SHORT);
            }
        }
        postInvalidate();
        return true;
    }

    public void setDrawArrow(boolean drawArrow) {
        this.drawArrow = drawArrow;
    }

    public void setIsLockScreen(boolean lockScreen) {
        this.isLockScreen = lockScreen;
        // Outside the lock screen, a stored unlock password means the old pattern must be
        // confirmed before a new one is set.
        this.isResetting = !lockScreen && !TextUtils.isEmpty(LockScreenSettings.getInstance().getUnlockPassword());
        initViews();
        initPaints();
    }

    public void setListener(PasswordCallback listener) {
        this.listener = listener;
    }

}
