/*
 * Runs as a test: it stores a login when -Dlogin is set, launches through Harness, then renders
 * the screen started next with native graphics into a 720×1280 PNG under target.
 */
package com.obvolio.company.project;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): stand-in server, LaunchActivity, first screen. Prints the screen's name and
 * writes target/<name>.png. -Dlogin=<phone> starts with that user's login stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("login") != null) Harness.login(System.getProperty("login"));
        Harness.launch();
        Activity screen = Harness.next();
        String name = screen.getClass().getSimpleName();
        View decor = screen.getWindow().getDecorView();
        // Measuring and laying out with exact sizes gives the decor view the bitmap's size, so the
        // draw fills the whole image.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent, and the white behind the views keeps the PNG
        // opaque where they draw nothing.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        // The target directory must already exist, or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name);
    }
}
