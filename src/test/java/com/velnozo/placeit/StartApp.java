/*
 * Runs the app's launcher activity under Robolectric with native graphics on a 360 by 640 dp
 * screen and checks what it shows. The launcher class is read from AndroidManifest.xml rather than
 * named in the test, then asserted to be HomeActivity. Two tree walks gather texts: one collects
 * the visible, non-empty texts of the whole window, the other every TextView under the pager
 * regardless of visibility.
 */
package com.velnozo.placeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts the app as a device would: the manifest's launcher activity, on Robolectric. It writes a
 * picture of the first screen to target/start.png and prints the texts it shows.
 * Run it alone with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void startsTheLauncherActivity() throws Exception {
        // setup runs create, start and resume and makes the window visible, so the views are laid
        // out before they are drawn.
        Activity activity = Robolectric.buildActivity(launcherActivity().asSubclass(Activity.class)).setup().get();
        // Runs work posted to the main looper, so later UI changes are in place before the screen
        // is read.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size; a zero width or height makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Started " + activity.getClass().getName() + "; picture: " + file.getAbsolutePath());
        System.out.println("Texts shown: " + texts);
        // Reports, without asserting, any activity the launcher started on top of itself; peek
        // leaves it queued.
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("It opened on top: " + next.getComponent().getClassName());
        }

        assertEquals("com.velnozo.placeit.activity.HomeActivity", activity.getClass().getName());
        // containsAll ignores order and extra texts; these titles only need to appear somewhere
        // visible.
        assertTrue(texts.containsAll(java.util.Arrays.asList("My Things", "My Diary", "My Money")));
        List<String> allPages = new ArrayList<>();
        // This walk ignores visibility, so pages the pager has built but not shown are counted
        // too.
        collectAllTexts(activity.findViewById(R.id.viewPager), allPages);
        // Exactly three copies of this two-line text are required among the pager's views.
        assertEquals(3, java.util.Collections.frequency(allPages, "No entries yet\nRocket Start"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_btn).getVisibility());
    }

    private static Class<?> launcherActivity() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                // Only the first activity with a LAUNCHER category is used. The attribute is
                // looked up by its literal prefixed name because the default parser is not
                // namespace-aware.
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"))) {
                    String name = activity.getAttribute("android:name");
                    // A name starting with a dot is relative to the manifest package; for example,
                    // package "a.b" with ".Main" gives "a.b.Main".
                    return Class.forName(name.startsWith(".") ? manifest.getAttribute("package") + name : name);
                }
            }
        }
        throw new IllegalStateException("No launcher activity in the manifest");
    }

    private static void collectAllTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAllTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there for both
        // INVISIBLE and GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
