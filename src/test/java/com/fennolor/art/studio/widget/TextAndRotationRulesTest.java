/*
 * Checks two widget rules. One is the angle RotationGestureDetector reports as a second finger
 * turns around the first. The other is how LetterSpacingTextView shows its text: lower-cased, with
 * narrowed no-break spaces between letters, while getText still returns the text as set.
 */
package com.fennolor.art.studio.widget;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextAndRotationRulesTest {

    /**
     * xy holds x, y pairs, one per pointer, with ids 0, 1 and so on; precision is 1 and every
     * other field 0.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The first finger stays at the origin while the second moves from (sx, sy) to (ex, ey), so
     * the angle follows the second finger's direction alone.
     */
    private static float turn(float sx, float sy, float ex, float ey) {
        RotationGestureDetector detector = new RotationGestureDetector(null);
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, sx, sy));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, ex, ey));
        return detector.getAngle();
    }

    @Test
    public void rotationIsStartAngleLessCurrentWrappedIntoHalfTurns() {
        // The second finger turns from 0 to 90 degrees around the first.
        assertEquals(-90f, turn(100, 0, 0, 100), 0.01f);
        // From 170 to -170 degrees: 340 wraps to -20.
        float c = (float) Math.cos(Math.toRadians(170)) * 100, s = (float) Math.sin(Math.toRadians(170)) * 100;
        // Negating y mirrors the point across the x axis, taking it from 170 to -170 degrees.
        assertEquals(-20f, turn(c, s, c, -s), 0.01f);
    }

    @Test
    public void letterSpacingLowerCasesAndNarrowsTheInsertedSpaces() throws Exception {
        LetterSpacingTextView view = new LetterSpacingTextView(RuntimeEnvironment.getApplication());
        view.setText("AbC");
        assertEquals("AbC", view.getText());
        // getText gives back the text as set, so the shown text is read by reflection from
        // TextView's private mText field.
        Field shown = TextView.class.getDeclaredField("mText");
        shown.setAccessible(true);
        SpannableString text = (SpannableString) shown.get(view);
        assertEquals("a\u00A0b\u00A0c", text.toString());
        // Each inserted space, here at index 1, carries a ScaleXSpan of 0.12 by default.
        assertEquals(0.12f, text.getSpans(1, 2, ScaleXSpan.class)[0].getScaleX(), 1e-6f);

        // Setting the spacing respaces the current text at once; the space at index 3 then scales
        // by 0.15.
        view.setLetterSpacing(0.5f);
        text = (SpannableString) shown.get(view);
        assertEquals(0.15f, text.getSpans(3, 4, ScaleXSpan.class)[0].getScaleX(), 1e-6f);
        // The letters themselves carry no span.
        assertEquals(0, text.getSpans(0, 1, ScaleXSpan.class).length);

        // Text given by a layout or a style is kept and spaced once.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "AbC").build();
        // The three-argument constructor also keeps the text as given.
        assertEquals("AbC", new LetterSpacingTextView(RuntimeEnvironment.getApplication(), attrs, 0).getText());
        view = new LetterSpacingTextView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("AbC", view.getText());
        // Through the two-argument constructor the shown text is spaced once, not twice.
        assertEquals("a\u00A0b\u00A0c", shown.get(view).toString());
    }
}
