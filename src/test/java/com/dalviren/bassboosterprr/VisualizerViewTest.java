/*
 * Renders VisualizerView into a 100x100 off-screen bitmap. It checks that nothing is drawn before
 * data arrives and that a constant waveform fills only the lower half.
 */
package com.dalviren.bassboosterprr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerViewTest {

    private static Bitmap draw(VisualizerView view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void fillsTheWaveformOnceItHasData() {
        VisualizerView view = new VisualizerView(RuntimeEnvironment.getApplication());
        // Measuring and laying out gives the view a 100x100 size, so its drawing scales to the
        // bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);

        Bitmap empty = draw(view);
        // Samples every tenth pixel in both directions, 100 points in all, and all must be
        // transparent.
        for(int x = 0; x < 100; x += 10)
            for(int y = 0; y < 100; y += 10)
                assertEquals(Color.TRANSPARENT, empty.getPixel(x, y));

        byte[] waveform = new byte[64];
        // All 64 samples have the same level, so the fill should be flat across the width.
        Arrays.fill(waveform, (byte) 64);
        view.updateVisualizer(waveform);
        Bitmap drawn = draw(view);

        // A level of 64 reaches half the height: filled below, empty above
        assertNotEquals(0, Color.alpha(drawn.getPixel(50, 75)));
        assertNotEquals(0, Color.alpha(drawn.getPixel(50, 95)));
        // A point in the upper half must stay untouched.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 25));
    }
}
