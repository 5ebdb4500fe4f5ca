package com.cy.yyjia.mobilegameh5.sdk28;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cy.yyjia.TestSupport;

import platformserver.PlatformServer;

/**
 * The start: runs the app under Robolectric against the platform server stand-in, prints the texts of
 * the first screen (every window, bottom to top) and writes a picture of it to target/launch.png.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        PlatformServer server = TestSupport.server();
        try {
            // setup runs create, start and resume, so the activity window and any dialog it shows
            // exist before the windows are read.
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // windows in the order they stack: the activity first, then dialogs
            List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
            windows.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
            // The first window after the sort, the activity's, sets the picture's size.
            View base = windows.get(0);
            Bitmap screen = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            for (View root : windows) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                System.out.println("== window " + lp.getTitle());
                print(root);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // The dim is painted before the window itself, so it darkens only what lies
                    // beneath; dimAmount 0.6 gives alpha 153.
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                // placed as the window manager places it: by the window's gravity
                Rect at = new Rect();
                // For a centred 600 by 400 dialog on a 1080 by 1920 screen, this gives left 240
                // and top 760.
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(),
                        new Rect(0, 0, screen.getWidth(), screen.getHeight()), lp.x, lp.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                root.draw(canvas);
                canvas.restore();
            }
            File png = new File("target", "launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen picture: " + png.getAbsolutePath());
        } finally {
            // The server stops even when drawing or writing throws.
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, in child order, so the lines follow the layout.
     */
    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text wins over the hint; an empty EditText prints its hint in brackets, which tells
            // fields apart from labels.
            if (tv.getText().length() > 0) {
                System.out.println("  " + tv.getText());
            } else if (tv.getHint() != null) {
                System.out.println("  [" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
