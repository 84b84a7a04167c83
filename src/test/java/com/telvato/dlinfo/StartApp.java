/*
 * Launches the home screen under Robolectric with native graphics, so the decor view really draws
 * into a bitmap. It waits for the image in view nine to load before drawing.
 */
package com.telvato.dlinfo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (README): the server stand-in, then HomeActivity as the launcher opens it
 * under Robolectric. It saves a picture of the home screen to target/home.png and prints the
 * screen's texts. Its name keeps it out of `mvn test`; run it with `mvn -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The mode comes from the -Dmode system property and defaults to "db".
        startServer("--mode", System.getProperty("mode", "db"));
        HomeActivity home = launchHome();
        View screen = home.getWindow().getDecorView();
        // Without this wait the picture would be taken before the image is loaded.
        waitFor(() -> ((ImageView) home.findViewById(R.id.nine)).getDrawable() != null);

        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + file.getAbsolutePath());
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // isShown also skips texts inside hidden parents.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Walks the tree depth first, in child order, so the texts print in layout order.
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
