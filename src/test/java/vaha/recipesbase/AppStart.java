/*
 * Starts the app under Robolectric, prints every visible text on the main screen and saves a PNG
 * of it. It is run by hand rather than asserted. The qualifiers give a 360 × 640 dp xhdpi screen,
 * which is 720 × 1280 px at density 2, and native graphics make the drawing real.
 */
package vaha.recipesbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vaha.recipesbase.activities.MainActivity;

/**
 * Starts the app under Robolectric: the real RecipesApp, StartActivity with the host's part done
 * (see Host), then the main screen it opens. Prints the texts on the screen and writes
 * target/app-start.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = Host.start().get();
        // Twenty rounds of idling the main looper, with 10 ms pauses, give background work time to
        // post its results before the screen is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("=== " + main.getClass().getSimpleName() + ": " + main.getSupportActionBar().getTitle());
        printTexts(main.getWindow().getDecorView(), "");
        File png = new File("target/app-start.png");
        save(main, png);
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and indents two spaces per level. An invisible view is
     * skipped together with its whole subtree.
     */
    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view. createBitmap throws if either size is 0, so
        // this needs a view that has been measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
