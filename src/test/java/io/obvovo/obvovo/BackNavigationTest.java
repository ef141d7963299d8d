/*
 * Drives CoreUIActivity through onBackPressed and checks which fragment tag is shown afterwards.
 * Each helper follows its step with a short idle so fragment transactions and posted work run
 * before the tag or a view's text is read. TestSupport signs the user up at a grade, stores
 * questions and opens home; the tests then move between screens through the bottom navigation, the
 * main grid and dialogs.
 */
package io.obvovo.obvovo;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import io.obvovo.obvovo.Activities.CoreUIActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back: exit from home, home from the top screens, the result from a quiz or an exam, and a question elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {

    /**
     * Returns the tag of the fragment shown after the press, the value each test compares against.
     */
    private static String back(CoreUIActivity core) {
        core.onBackPressed();
        TestSupport.idle(300);
        return TestSupport.shown(core).getTag();
    }

    /** Taps an entry of the shown grid (home's subjects, the settings menu). */
    private static String item(CoreUIActivity core, int position) throws Exception {
        GridView grid = core.findViewById(R.id.mainGrid);
        // Cells appear only once the grid's adapter has loaded, so the click waits up to five
        // seconds; a grid that never reaches position + 1 children fails the test here.
        assertTrue(TestSupport.idleUntil(5000, () -> grid.getChildCount() > position));
        grid.performItemClick(grid.getChildAt(position), position, position);
        TestSupport.idle(300);
        return TestSupport.shown(core).getTag();
    }

    /**
     * Assumes the id names a TextView in the current layout; a missing view makes this throw.
     */
    private static String text(CoreUIActivity core, int id) {
        return ((TextView) core.findViewById(id)).getText().toString();
    }

    @Test
    public void onHomeOnePressWarnsAndASecondExits() throws Exception {
        TestSupport.signUp(12);
        CoreUIActivity core = TestSupport.home();
        TestSupport.tap(core, R.id.navigation_other);
        item(core, 3); // Night Mode: the app starts again on home
        // Night Mode restarts through a new CoreUIActivity intent, which Robolectric only records,
        // so the test builds that activity itself.
        core = Robolectric.buildActivity(CoreUIActivity.class, shadowOf(core).getNextStartedActivity()).setup().get();
        TestSupport.idle(300);
        assertEquals("chsub", back(core));
        assertNotNull(TestSupport.withText(core, "Press Again To Exit"));
        assertFalse(core.isFinishing());
        TestSupport.idle(1600); // the second press must come soon
        // After the wait this press counts as a first press again and only warns, so the activity
        // keeps running; a press straight after it then finishes the activity.
        back(core);
        assertFalse(core.isFinishing());
        core.onBackPressed();
        assertTrue(core.isFinishing());
    }

    @Test
    public void fromTheTopScreensBackGoesHome() throws Exception {
        TestSupport.signUp(12);
        CoreUIActivity core = TestSupport.home();
        TestSupport.tap(core, R.id.navigation_search);
        assertEquals("chsub", back(core));
        List<Runnable> loading = new ArrayList<>(); // My Progress is left before it has loaded
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        TestSupport.tap(core, R.id.navigation_my_progress);
        assertEquals("chsub", back(core));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held loads run only after the executor override is cleared, so they finish against a
        // screen already left, and the steps that follow must still pass.
        for (Runnable task : loading) task.run();
        TestSupport.tap(core, R.id.navigation_other);
        assertEquals("chsub", back(core));
        TestSupport.tap(core, R.id.navigation_other);
        assertEquals("signup", item(core, 0)); // Profile
        assertEquals("chsub", back(core));
        TestSupport.tap(core, R.id.navigation_other);
        assertEquals("aboutus", item(core, 5)); // Credit
        assertEquals("chsub", back(core));
        // With no menu open, position 0 of the home grid is the first subject.
        assertEquals("readyui", item(core, 0)); // English
        assertEquals("chsub", back(core));
    }

    @Test
    public void inAQuizOrAnExamBackEndsOnTheResult() throws Exception {
        TestSupport.signUp(12);
        // Two grade 12 questions are stored and both mention big, so the wait below ends whichever
        // one is shown first.
        TestSupport.question(1, 1, "TWELVE_SCIENCE", "<p>1. Choose the synonym of big.</p>", 0);
        TestSupport.question(2, 1, "TWELVE_SCIENCE", "<p>2. Choose the antonym of big.</p>", 0);
        CoreUIActivity core = TestSupport.home();

        item(core, 0);
        assertEquals("inquiz", TestSupport.tap(core, R.id.practiceButton).getTag());
        assertTrue(TestSupport.idleUntil(5000, () -> text(core, R.id.questionText).contains("big")));
        // One answer is given before back, so the result counts one answered question.
        core.findViewById(R.id.choiceA).performClick();
        assertEquals("result", back(core));
        assertEquals("English", text(core, R.id.resultSubjectName));
        assertEquals("1 of 1 answered correctly", text(core, R.id.resultScore));
        assertEquals("chsub", back(core));

        item(core, 0);
        // The exam path opens the year dialog first, and its row 0 is the first stored year.
        core.findViewById(R.id.examModeButton).performClick();
        AlertDialog years = (AlertDialog) ShadowDialog.getLatestDialog();
        years.getListView().performItemClick(null, 0, 0); // 2010
        TestSupport.idle(300);
        assertEquals("inquizexammode", TestSupport.shown(core).getTag());
        assertTrue(TestSupport.idleUntil(5000, () -> text(core, R.id.questionText).contains("big")));
        core.findViewById(R.id.choiceA).performClick();
        assertEquals("result", back(core));
        // an exam counts all of the subject's questions as asked: English has 120
        assertEquals("1 of 120 answered correctly", text(core, R.id.resultScore));
    }

    @Test
    public void elsewhereBackAsksFirst() {
        TestSupport.signUp(12);
        // Setting the static tag before building makes the new activity start as if on the splash,
        // the screen where back asks before going home.
        CoreUIActivity.currentFragmentTag = "splashnow"; // as in a new process
        CoreUIActivity core = Robolectric.buildActivity(CoreUIActivity.class).setup().get();
        TestSupport.idle(300);
        // The first press leaves the tag unchanged and only opens the dialog; its positive button
        // is what goes home.
        assertEquals("splashnow", back(core));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.withText(ask.getWindow().getDecorView(), "Back to home?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(300);
        assertEquals("chsub", TestSupport.shown(core).getTag());
    }
}
