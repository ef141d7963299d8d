/*
 * Runs the app as if launched from the home screen under Robolectric's native graphics, then
 * reports and saves whatever screen it ends on. After the first activity idles for three seconds,
 * an activity it started, if any, is built from that intent and becomes the one reported. When it
 * starts its own server, it points AppConstants.serverUrl at it and stops it in the finally block
 * whether or not the launch succeeded.
 */
package io.obvovo.obvovo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;
import server.QuizServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: `mvn -q test -Dtest=AppLauncher`. It builds the real App and
 * CoreUIActivity from the launcher intent, lets the splash pass, prints the texts of the screen that shows then
 * and writes it to target/screen.png. Without -Dquiz.server it starts the quiz server stand-in on a free port.
 * Surefire does not pick this class up by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        HttpServer server = null;
        if (System.getProperty("quiz.server") == null) {
            // Port 0 lets the system choose a free port; the real one is read back from the
            // server's address to build the URL.
            server = QuizServer.start(0, new File("stubs/server"));
            AppConstants.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), CoreUIActivity.class);
            Activity shown = Robolectric.buildActivity(CoreUIActivity.class, launcher).setup().get();
            TestSupport.idle(3000);
            // The splash may hand over by starting another activity; Robolectric records that
            // intent instead of running it, so the activity is built here by hand from the
            // component's class name.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(type, next).setup().get();
                TestSupport.idle(500);
            }
            System.out.println("Screen: " + shown.getClass().getSimpleName());
            for (String text : TestSupport.texts(shown)) System.out.println("  " + text);
            View decor = shown.getWindow().getDecorView();
            // A window that was never laid out has a width or height of 0, which
            // Bitmap.createBitmap rejects, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getPath());
        } finally {
            // A delay of 0 stops the server at once, so no server thread outlives the run even
            // when the launch threw.
            if (server != null) server.stop(0);
        }
    }
}
