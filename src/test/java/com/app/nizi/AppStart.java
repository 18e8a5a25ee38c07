package com.app.nizi;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): runs the app under Robolectric against the API stand-in until the
 * splash has finished and the startup requests are answered, then writes the screen to target/app-start.png
 * and prints the shown activity and the URL the main web view loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

    /**
     * Runs as a test only so that Robolectric can host the app; nothing is asserted, and the
     * output is the screenshot and the two printed lines.
     */
    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        // The page holder and its web view are made after the activity, so each is null-checked
        // before the shadow is asked for the loaded URL.
        runUntil(() -> top() == main && main.pageHolder != null && main.pageHolder.webView != null
                && shadowOf(main.pageHolder.webView).getLastLoadedUrl() != null);
        // The extra two seconds let the splash finish and the startup answers arrive, so the
        // screenshot shows the settled screen.
        run(java.time.Duration.ofSeconds(2));
        File png = new File("target/app-start.png");
        screenshot(png);
        System.out.println("Shown activity: " + top().getClass().getName());
        System.out.println("Main web view loaded: " + shadowOf(main.pageHolder.webView).getLastLoadedUrl());
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
