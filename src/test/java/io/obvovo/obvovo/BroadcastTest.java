/*
 * Sends system broadcasts to the application and checks what the receiver registered for them
 * posts. afterBroadcast first asserts that the first receiver matching the action is
 * ObvovoBroadcastListeners, so a test fails early if the broadcast is routed anywhere else, then
 * idles briefly and returns every notification posted so far.
 */
package io.obvovo.obvovo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import io.obvovo.obvovo.Utils.ObvovoBroadcastListeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadcasts the manifest's receiver answers: a new day and a change of network. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> afterBroadcast(String action) {
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(action)).get(0) instanceof ObvovoBroadcastListeners);
        app.sendBroadcast(new Intent(action));
        TestSupport.idle(100);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNewDayPostsTheDailyReminder() {
        List<Notification> posted = afterBroadcast(Intent.ACTION_DATE_CHANGED);
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("Obvovo App", reminder.extras.getString(Notification.EXTRA_TITLE));
        // The reminder text is picked from two messages, so either one is accepted.
        assertTrue(Arrays.asList("Do more to gain more!", "Daily Challenges awaits you!")
                .contains(reminder.extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(R.drawable.app_icon, reminder.getSmallIcon().getResId());
        assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void aNetworkChangeIsTakenQuietly() {
        assertEquals(0, afterBroadcast(ConnectivityManager.CONNECTIVITY_ACTION).size());
        // Neither a notification nor a log entry under the Crashlytics tag follows the network
        // change.
        assertEquals(0, ShadowLog.getLogsForTag("Crashlytics").size());
    }
}
