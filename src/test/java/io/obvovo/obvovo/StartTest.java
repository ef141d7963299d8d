/*
 * Robolectric test of a first launch with nothing stored. CoreUIActivity shows its splash, then
 * starts the welcome pages within about three seconds of looper time, and shows the signup form
 * once those return RESULT_OK. The result is delivered by hand because Robolectric only records
 * started activities.
 */
package io.obvovo.obvovo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Activities.WelcomeActivityObvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, the welcome pages on a first run, then the signup form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesFromSplashThroughWelcomeToSignup() throws Exception {
        CoreUIActivity core = Robolectric.buildActivity(CoreUIActivity.class).setup().get();
        TestSupport.idle(300);
        // no quote stored yet: the splash shows its fallback text and author
        assertNotNull(TestSupport.withText(core, core.getString(R.string.canvas_tech)));
        // 300 plus 2700 ms of simulated time is all the test allows before the welcome intent must
        // have been started.
        TestSupport.idle(2700);
        Intent welcome = shadowOf(core).getNextStartedActivity();
        assertEquals(WelcomeActivityObvovo.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivityObvovo pages = Robolectric.buildActivity(WelcomeActivityObvovo.class, welcome).setup().get();
        // Six taps on Next reach the last page, where the button text reads "Done".
        for (int i = 0; i < 6; i++) {
            TestSupport.withText(pages, "Next").performClick();
            TestSupport.idle(100);
        }
        assertNotNull(TestSupport.withText(pages, "Done"));
        pages.findViewById(R.id.continuebtn).performClick();
        assertTrue(pages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pages).getResultCode());

        // Hands the welcome result to core as the system would on return, which must replace the
        // splash with the signup form.
        shadowOf(core).receiveResult(welcome, Activity.RESULT_OK, null);
        TestSupport.idle(300);
        assertEquals("signup", core.getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag());
        assertNotNull(core.findViewById(R.id.firstName));
    }
}
