/*
 * Robolectric tests that drive the Settings screen of CoreUIActivity. Each test builds the
 * activity already past signup, opens Settings from the bottom bar and taps one of its six grid
 * tiles or the premium button. It then checks the fragment tag, toast, dialog, database rows or
 * started activity that results. home() writes the profile preferences and then calls start(),
 * which sets the static CoreUIActivity.currentFragmentTag before building, so the order of those
 * steps matters. home, start, open and shownTag are package-visible because SignupTest reuses
 * them.
 */
package io.obvovo.obvovo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Activities.Locked;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.QuestionDatabase;
import io.obvovo.obvovo.fragments.SubjectsFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Settings screen: its tiles and the premium button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The home screen of a user who has signed up (the subjects screen sends others to the signup form). */
    static CoreUIActivity home() {
        // apply() writes the preferences before the activity is built, so its first read sees a
        // signed-up user. Without these three strings the same start() lands on the "signup" tag,
        // as SignupTest.newUser asserts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.usernamePref, "Abebe").putString(AppConstants.userEmailPref, "a@b.et")
                .putString(AppConstants.userPhonePref, "0911234567").apply();
        return start();
    }

    static CoreUIActivity start() {
        // currentFragmentTag is a static field shared by every CoreUIActivity, so it is set before
        // building. "chsub" is the tag the assertions later expect for the subjects screen.
        CoreUIActivity.currentFragmentTag = "chsub";
        // setup() runs the whole create, start, resume and visible sequence in one call; per
        // TestSupport.home, the GOTOHOME extra skips the splash.
        CoreUIActivity core = Robolectric.buildActivity(CoreUIActivity.class,
                new Intent().putExtra("GOTOHOME", true)).setup().get();
        // Runs 300 ms of posted main-looper work so fragment transactions queued during setup are
        // committed before callers read the shown tag.
        TestSupport.idle(300);
        return core;
    }

    /** Opens Settings from the bottom bar and taps the tile at position, or none when -1. */
    static void open(final CoreUIActivity core, int position) throws Exception {
        core.findViewById(R.id.navigation_other).performClick();
        TestSupport.idle(300);
        final GridView grid = core.findViewById(R.id.mainGrid);
        // Waits on wall time, up to five seconds, until all six tiles exist; failing here also
        // guarantees that getChildAt(position) below is non-null for positions 0 to 5.
        assertTrue(TestSupport.idleUntil(5000, () -> grid.getChildCount() == 6));
        // A position of -1 only opens Settings, as the upgrade and recreation tests need. The row
        // id passed is simply the position.
        if (position >= 0) grid.performItemClick(grid.getChildAt(position), position, position);
        TestSupport.idle(300);
    }

    /**
     * Reads the tag of whatever fragment fills playWithFragment; an empty container makes this
     * throw NullPointerException.
     */
    static String shownTag(CoreUIActivity core) {
        return core.getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag();
    }

    @Test
    public void leaderBoardShowsItsNotice() throws Exception {
        CoreUIActivity core = home();
        open(core, 1);
        assertNotNull(TestSupport.withText(core, "This functionality is not yet active."));
        // Tile 1 only shows a notice: the tag stays "more", so no other screen replaced Settings.
        assertEquals("more", shownTag(core));
    }

    @Test
    public void nightModeRestartsAtHomeDarkAndBack() throws Exception {
        CoreUIActivity core = home();
        // Before any toggle, the theme resolves primaryBGColor to the light surface colour.
        assertEquals(core.getColor(R.color.lightSurface), primaryBG(core));
        // Two passes switch night mode on, then off. Each tap on tile 3 finishes the activity and
        // starts a fresh CoreUIActivity, which the test builds itself from the recorded intent
        // because Robolectric does not launch it.
        for (String state : new String[]{"Activated", "Deactivated"}) {
            open(core, 3);
            assertEquals("Night Mode is " + state + "!", ShadowToast.getTextOfLatestToast());
            assertTrue(core.isFinishing());
            Intent restart = shadowOf(core).getNextStartedActivity();
            assertEquals(CoreUIActivity.class.getName(), restart.getComponent().getClassName());
            // core is replaced, so the second pass opens Settings on the restarted instance, whose
            // theme already reflects the first toggle.
            core = Robolectric.buildActivity(CoreUIActivity.class, restart).setup().get();
            TestSupport.idle(300);
            assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.playWithFragment) instanceof SubjectsFragment);
            assertEquals("chsub", shownTag(core));
            // "Activated" expects darkSurface and "Deactivated" expects lightSurface, showing that
            // the restart applied the stored mode to the theme.
            assertEquals(core.getColor(state.equals("Activated") ? R.color.darkSurface : R.color.lightSurface), primaryBG(core));
        }
    }

    /**
     * Resolves the attribute through the activity's current theme, following references because of
     * the true flag. It returns data, which for a colour is the ARGB int that getColor gives.
     */
    private static int primaryBG(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.primaryBGColor, value, true);
        return value.data;
    }

    @Test
    public void clearProgressAsksThenMarksEveryQuestionUnanswered() throws Exception {
        // Seeds two questions of subject 1 straight into the database the app reads; the last
        // argument is the grade string.
        QuestionDatabase db = new QuestionDatabase(RuntimeEnvironment.getApplication());
        db.insertQuestion(1, 2010, 1, 1, "<p>1. q</p>", "a", "b", "c", "d", 0, 60, 1, "TWELVE_SCIENCE");
        db.insertQuestion(2, 2010, 2, 1, "<p>2. q</p>", "a", "b", "c", "d", 1, 60, 1, "TWELVE_SCIENCE");
        ContentValues answered = new ContentValues();
        answered.put("isAnswered", 1);
        answered.put("attemptedBefore", 1);
        // The where clause "1" matches every row, so both questions become answered and attempted
        // and countAnswered(1) starts at 2.
        db.updateRows("Questions", answered, "1");
        assertEquals(2, db.countAnswered(1));

        CoreUIActivity core = home();
        open(core, 4);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("this will clear all your progress", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // In this dialog the positive button is the refusal, so pressing it must leave both
        // questions answered.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "No"
        TestSupport.idle(300);
        assertEquals(2, db.countAnswered(1));

        open(core, 4);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button carries "Yes"; pressing it must reset the rows.
        assertEquals("Yes", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(300);
        assertEquals(0, db.countAnswered(1));
        // Besides the count, this checks that the attemptedBefore flag was cleared too, not only
        // isAnswered.
        assertEquals(-1, db.queryIntValue("Questions", "ID", "attemptedBefore = 1"));
        assertNotNull(TestSupport.withText(core, "Your progress has been reseted."));
    }

    @Test
    public void creditOpensAboutPageFollowingDarkMode() throws Exception {
        CoreUIActivity core = home();
        open(core, 5);
        // Tile 5 swaps in the "aboutus" fragment. Its WebView gets HTML through
        // loadDataWithBaseURL, which the shadow records for inspection.
        assertEquals("aboutus", shownTag(core));
        WebView page = core.findViewById(R.id.textMain);
        // With dark mode off, the page's CSS carries the dark text colour #333333.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("color:#333333;"));

        // Only the preference changes, with no restart. Reopening the tile must rebuild the page
        // with the light text colour #f3f4f5, so the mode is read each time the page loads.
        PreferenceManager.getDefaultSharedPreferences(core).edit().putBoolean(AppConstants.darkModeEnabled, true).apply();
        open(core, 5);
        page = core.findViewById(R.id.textMain);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("color:#f3f4f5;"));
    }

    @Test
    public void aRecreatedViewShowsEachTileOnce() throws Exception {
        CoreUIActivity core = home();
        open(core, -1);
        // Detaching and attaching rebuilds the Settings view on the same fragment instance. The
        // adapter must still count 6, so the tiles are not added a second time when the view comes
        // back.
        TestSupport.recreateView(core);
        GridView grid = core.findViewById(R.id.mainGrid);
        assertTrue(TestSupport.idleUntil(5000, () -> grid.getAdapter() != null));
        assertEquals(6, grid.getAdapter().getCount());
    }

    @Test
    public void upgradeOpensLockedScreenWhoseBackReturnsToSubjects() throws Exception {
        CoreUIActivity core = home();
        open(core, -1);
        core.findViewById(R.id.upgrade_to_premium).performClick();
        // The premium button starts Locked for a result, which is why the result is delivered by
        // hand with receiveResult below.
        Intent asked = shadowOf(core).getNextStartedActivityForResult().intent;
        assertEquals(Locked.class.getName(), asked.getComponent().getClassName());

        Locked locked = Robolectric.buildActivity(Locked.class, asked).setup().get();
        assertEquals(locked.getString(R.string.only_pro), ((TextView) locked.findViewById(R.id.mainTextView)).getText().toString());
        // Back finishes Locked. Whatever result code it set is passed to core, which must then
        // show the subjects screen under "chsub".
        locked.onBackPressed();
        assertTrue(locked.isFinishing());

        shadowOf(core).receiveResult(asked, shadowOf(locked).getResultCode(), null);
        TestSupport.idle(300);
        assertEquals("chsub", shownTag(core));
        assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.playWithFragment) instanceof SubjectsFragment);
    }
}
