/*
 * Robolectric test that lays a CircleDisplayControl out at 200 by 100 and calls onDraw on a canvas
 * that records what is drawn. It compares that list with the expected draws for two sets of
 * options.
 */
package com.taldavio.networkspeedbooster;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleDisplayControlTest {

    /** Records what a view draws, one entry a call. */
    static class RecordingCanvas extends Canvas {
        List<String> drawn = new ArrayList<>();

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            drawn.add("circle " + radius);
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            drawn.add("arc " + sweep);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    }

    static List<String> draw(CircleDisplayControl circle) {
        RecordingCanvas canvas = new RecordingCanvas();
        // onDraw is protected, and being in the same package makes it callable here, with no
        // window or invalidate cycle.
        circle.onDraw(canvas);
        return canvas.drawn;
    }

    @Test
    public void drawsShareOfTotalAndOnlyWhatIsTurnedOn() {
        CircleDisplayControl circle = new CircleDisplayControl(RuntimeEnvironment.getApplication(), null);
        circle.layout(0, 0, 200, 100);
        circle.setFormatDigits(2);
        circle.setUnit("Kb/s");
        circle.setDrawText(true);
        circle.setDrawInnerCircle(true);
        circle.setValueWidthPercent(50f);
        circle.showValue(1, 4, false);
        // Radius min(100, 50) is 50; 1 out of 4 sweeps 90 degrees; the inner disc is 50 times (1 -
        // 0.5), which is 25; "%.2f %s" gives "1.00 Kb/s".
        assertEquals("[circle 50.0, arc 90.0, circle 25.0, 1.00 Kb/s]", draw(circle).toString());

        circle.setDrawText(false);
        circle.setDrawInnerCircle(false);
        // A total of 0 suppresses the arc even though the value is 3, and with text and the inner
        // disc off, only the outer circle is left.
        circle.showValue(3, 0, false);
        assertEquals("[circle 50.0]", draw(circle).toString());
    }
}
