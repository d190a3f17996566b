/*
 * Launches MainActivity under Robolectric with native graphics and gives the background news sync
 * time to run. It then drains the main looper and draws the decor view into an ARGB_8888 bitmap
 * saved as a PNG. The printed line reports whether news id 1 reached the store.
 */
package jalreria.tabir_khab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app as Android does and writes a picture of its
 * main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity activity = AppTestSupport.launch().get();
        // Gives the news sync a moment to store what the feed serves.
        Thread.sleep(2000);
        // Idling the main looper runs the work posted to it, so the UI is up to date before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view must already have a size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png; news stored: " + MainActivity.contentStore.hasNews(1));
    }
}
