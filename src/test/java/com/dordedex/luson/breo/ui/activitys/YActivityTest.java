/*
 * Draws YActivity's round progress bar onto a 100 by 100 bitmap and reads back the arcs recorded
 * by Robolectric's shadow canvas.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * YActivity, which nothing in the app opens: its round progress bar stands at 25 of 100.
 */
public class YActivityTest extends AppTestCase {

    @Test
    public void progressRingIsAQuarterFull() {
        View ring = Robolectric.buildActivity(YActivity.class).setup().get().findViewById(R.id.roundProgressBar2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The first arc drawn covers the whole circle and the second the progress: 25 / 100 × 360
        // = 90 degrees.
        assertEquals(360f, drawn.getDrawnArc(0).sweepAngle, 0f);
        assertEquals(90f, drawn.getDrawnArc(1).sweepAngle, 0f);
    }
}
