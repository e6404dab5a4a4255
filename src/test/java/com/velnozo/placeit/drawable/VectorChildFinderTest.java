/*
 * Draws a vector drawable with real pixels to check VectorChildFinder. Built for a drawable and an
 * ImageView, the finder returns the paths named path1 to path9 and null for path10. A fill colour
 * set on one path then changes only that path's pixels in the image the view shows.
 */
package com.velnozo.placeit.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.velnozo.placeit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric rasterise for real, which the getPixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VectorChildFinderTest {

    @Test
    public void recoloursOnlyTheNamedPathOfTheShownVector() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        VectorChildFinder finder = new VectorChildFinder(context, R.drawable.ic_spent_color, view);
        for (int n = 1; n <= 9; n++) {
            assertNotNull(finder.findPathByName("path" + n));
        }
        assertNull(finder.findPathByName("path10"));

        // Draws the drawable the view holds, not one loaded again, so the colour change must reach
        // what the view displays.
        finder.findPathByName("path1").setFillColor(0xFF0000FF);
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 90, 90);
        view.getDrawable().draw(new Canvas(bitmap));
        // path1 is the top band of the nine; the middle of the icon is another path.
        assertEquals(0xFF0000FF, bitmap.getPixel(45, 4));
        // The centre pixel keeps its own colour, showing that the edit stayed on path1.
        assertEquals(0xFFFF7816, bitmap.getPixel(45, 45));
    }
}
