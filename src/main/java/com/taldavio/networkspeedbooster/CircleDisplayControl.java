/*
 * Draws a value as a wedge over a light grey disc that fits the view's shorter side, optionally
 * covered by a white inner disc and labelled with the value and its unit. The setters store style
 * options in fields and call invalidate so the next onDraw uses them. showValue stores the total
 * and then either sets the value at once or starts an animator that writes value and redraws on
 * every frame. onDraw reads these shared fields each time it runs, so the latest value and
 * settings are what appear.
 */
package com.taldavio.networkspeedbooster;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a value as an arc over a circle, sweeping its share of a total, with the value and its
 * unit as text on an inner disc.
 */
public class CircleDisplayControl extends View {

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF circleBox = new RectF();

    private int animDuration;
    private boolean drawText, drawInnerCircle;
    private int formatDigits;
    private String unit = "";
    /**
     * Share of the radius, in percent, left visible around the inner disc; at 50 the inner disc's
     * radius is half the outer one.
     */
    private float valueWidthPercent = 50f;
    /**
     * value is the amount currently drawn, changed step by step while animating; total is the
     * amount for a full turn, and a total of zero or less hides the wedge.
     */
    private float value, total;

    public CircleDisplayControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.LTGRAY);
        innerPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAnimDuration(int ms) {
        animDuration = ms;
    }

    public void setTextSize(float size) {
        // Scales by scaledDensity, so a size of 14 on a screen with scaledDensity 2 becomes a 28
        // px text size.
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setDrawText(boolean enabled) {
        drawText = enabled;
        invalidate();
    }

    public void setDrawInnerCircle(boolean enabled) {
        drawInnerCircle = enabled;
        invalidate();
    }

    public void setFormatDigits(int digits) {
        formatDigits = digits;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setValueWidthPercent(float percent) {
        valueWidthPercent = percent;
        invalidate();
    }

    /**
     * Shows toShow as its share of total; animated, the value grows to it over the set duration.
     */
    public void showValue(float toShow, float total, boolean animated) {
        this.total = total;
        if (!animated) {
            value = toShow;
            invalidate();
            return;
        }
        // The animation runs from the value now shown, not from zero, so a second call grows or
        // shrinks from the previous result.
        ValueAnimator animator = ValueAnimator.ofFloat(value, toShow);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 by 100 view gives a centre of (100, 50) and a radius of 50, so the circle fits the
        // shorter side.
        float x = getWidth() / 2f, y = getHeight() / 2f;
        float radius = Math.min(x, y);
        circleBox.set(x - radius, y - radius, x + radius, y + radius);

        canvas.drawCircle(x, y, radius, circlePaint);
        // Skips the arc when total is zero or less, which keeps the division below off a zero
        // total.
        if (total > 0) {
            // Starts at 270 degrees, the top of the circle, and sweeps clockwise through the
            // value's share of 360: a value of 1 out of 4 sweeps 90 degrees.
            canvas.drawArc(circleBox, 270, 360 * value / total, true, arcPaint);
        }
        if (drawInnerCircle) {
            // With a radius of 50 and 50 percent, the inner disc has a radius of 25.
            canvas.drawCircle(x, y, radius * (1 - valueWidthPercent / 100), innerPaint);
        }
        if (drawText) {
            // Builds a pattern such as "%.2f %s", which turns 1 into "1.00 Kb/s"; without an
            // explicit locale, the decimal sign follows the default locale.
            String text = String.format("%." + formatDigits + "f %s", value, unit);
            // ascent is negative, so taking away half of ascent plus descent lowers the baseline
            // until the text is centred on y.
            canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
