/*
 * Parses a vector XML resource once, at construction, into a list of named paths with fill
 * colours. It then draws them by scaling the viewport onto the drawable bounds. Only the vector's
 * size and viewport, and each path's name, pathData and fillColor, are read; other tags and
 * attributes are skipped, and groups add no transform. A path's colour is read on every draw, so a
 * change through findPath and setFillColor shows on the next draw. This class does not call
 * invalidateSelf, so the owning view has to be redrawn for the change to appear.
 */
package com.velnozo.placeit.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawable made from a flat {@code <vector>} resource whose paths keep their
 * {@code android:name}, so each path can be found and recoloured while the drawable is shown.
 */
public class VectorDrawableCompat extends Drawable {

    /**
     * One drawable path: a name for lookup, its geometry in viewport units, and a mutable ARGB
     * fill colour.
     */
    public static class VFullPath {
        /**
         * Null when the path has no android:name; findPath calls equals on the searched name, so
         * such paths are never matched.
         */
        final String name;
        final Path path;
        int fillColor;

        VFullPath(String name, Path path, int fillColor) {
            this.name = name;
            this.path = path;
            this.fillColor = fillColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }
    }

    private final List<VFullPath> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These defaults hold only if no vector tag is seen. Once one is read, a missing viewport
     * attribute falls back to the pixel width or height.
     */
    private float viewportWidth = 24, viewportHeight = 24;
    private int width, height;

    VectorDrawableCompat(Resources resources, int resId) {
        XmlResourceParser parser = resources.getXml(resId);
        try {
            // Walks every XML event once and acts only on start tags, so group nesting is ignored.
            // Paths are kept in document order, which is also the draw order.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("vector")) {
                    width = dimension(resources, parser, android.R.attr.width);
                    height = dimension(resources, parser, android.R.attr.height);
                    viewportWidth = parser.getAttributeFloatValue(ANDROID, "viewportWidth", width);
                    viewportHeight = parser.getAttributeFloatValue(ANDROID, "viewportHeight", height);
                } else if (parser.getName().equals("path")) {
                    // fillColor is resolved through Resources, so colour references resolve as
                    // well as literal colours. A path without one gets 0, a fully transparent
                    // fill.
                    TypedArray a = resources.obtainAttributes(parser, new int[]{android.R.attr.fillColor});
                    int color = a.getColor(0, 0);
                    a.recycle();
                    // The pathData string becomes an android Path in viewport units.
                    paths.add(new VFullPath(parser.getAttributeValue(ANDROID, "name"),
                            PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")), color));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and IO errors both surface as NotFoundException naming the resource id;
            // finally closes the parser either way.
            throw new Resources.NotFoundException("Not a vector: " + resId);
        } finally {
            parser.close();
        }
    }

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private static int dimension(Resources resources, XmlResourceParser parser, int attr) {
        TypedArray a = resources.obtainAttributes(parser, new int[]{attr});
        // Converts the dimension to whole pixels for the current display, or 0 if the attribute is
        // absent.
        int size = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return size;
    }

    /**
     * Linear scan that returns the first path with that name, or null when none matches. The
     * returned object is the one in the list, so colour changes made through it reach draw.
     */
    VFullPath findPath(String name) {
        for (VFullPath path : paths) {
            if (name.equals(path.name)) {
                return path;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Maps viewport units onto the bounds; a 24-unit viewport in 48-pixel bounds scales by 2.
        // Width and height scale separately, so the aspect ratio follows the bounds.
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        for (VFullPath path : paths) {
            // One Paint is reused, and each path sets its own colour before it is drawn.
            paint.setColor(path.fillColor);
            canvas.drawPath(path.path, paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the paths may leave parts of the bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
