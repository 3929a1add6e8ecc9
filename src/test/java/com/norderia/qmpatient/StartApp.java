/*
 * Runs as a JUnit test only to drive the app. Each launch builds SplashActivity, polls until it
 * starts another activity, and builds that activity from the started intent. It then lets the
 * screen settle, prints its shown texts and renders its decor view into a PNG. Both launches run
 * in one test, so whatever the first leaves behind is seen by the second.
 */
package com.norderia.qmpatient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test): launches SplashActivity against the stand-in server,
 * follows it to the screen it opens, prints that screen's visible texts and saves it as a PNG under
 * target/. It launches twice: the first launch ends on the guide, the next one on the home screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends JobTest {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + server().baseUrl());
        launch("first-launch");
        launch("next-launch");
    }

    private void launch(String name) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The intent is kept in an array because a lambda can capture only effectively final
        // locals; the condition stores it and stops the polling once it is non-null.
        idleUntil("the screen the splash opens", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The class comes from the intent's component, so whichever screen the splash picks is
        // built, with that same intent.
        Class<? extends Activity> screenClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, next[0]).setup().get();
        // Fifty rounds of idling, each followed by a 20 ms sleep, take at least a second of wall
        // time. This lets background work post its results to the main thread before the screen is
        // read.
        for (int i = 0; i < 50; i++) {
            idleUntil("the screen", () -> true);
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + ": " + screenClass.getSimpleName() + "\n" + texts);
        // NATIVE graphics mode makes draw produce real pixels; at xhdpi, 2 px per dp, the
        // configured 360×640 dp screen gives a bitmap of about 720×1280.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist for the
        // stream to open.
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not shown skips its whole subtree; the rest is walked depth first, one
        // line per non-empty TextView.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
