/*
 * Runs practice sessions from the subjects screen under Robolectric. The helpers wait for a
 * numbered question on the practice screen, compare a choice's background colour, press Next, read
 * a question's stored answer from the database and pick an entry from the question menu.
 * ExamModeTest reuses assertColor, next, pref and menu. The tests cover grading and colours,
 * questions repeated or added during a session, results and today's progress, the ready page when
 * nothing is left, question info, and a problem report handed to a mail app.
 */
package io.obvovo.obvovo;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.QuestionDatabase;

import static io.obvovo.obvovo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Practice from the subjects screen: grading, the question menu and the ways a session ends. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * The grade value on questions meant for the grade 12 user; TENTH rows stay hidden from that
     * user.
     */
    static final String TS = "TWELVE_SCIENCE";

    /** Waits until the practice screen shows question number n ("n.") and returns its text. */
    static String shown(CoreUIActivity core, int n) throws Exception {
        // Same wait as the exam helper, but for the practice screen tag "inquiz"; an enabled
        // choice A means the question is ready to be tapped.
        assertTrue(idleUntil(5000, () -> "inquiz".equals(screen(core)) && core.findViewById(R.id.choiceA).isEnabled()
                && (n + ".").contentEquals(((TextView) core.findViewById(R.id.questionNumber)).getText())));
        return ((TextView) core.findViewById(R.id.questionText)).getText().toString();
    }

    static void assertColor(CoreUIActivity core, int colorRes, int choiceId) {
        // Choices are painted with a plain colour, so the background is cast to ColorDrawable and
        // compared with the resolved colour resource.
        assertEquals(ContextCompat.getColor(core, colorRes), ((ColorDrawable) core.findViewById(choiceId).getBackground()).getColor());
    }

    static void next(CoreUIActivity core) {
        withText(core, "Next").performClick();
        // 300 ms lets the next question or the result replace the screen.
        idle(300);
    }

    /** The stored choice and answered flag of a question, e.g. "A0". */
    static String pref(int id) {
        // Joins two separate reads: the stored letter, then 1 or 0 for answered right, e.g. "B1"
        // after a right B.
        return new QuestionDatabase(RuntimeEnvironment.getApplication()).queryStringColumn("Questions", "prefAnswer", "ID = " + id, "ID").get(0)
                + new QuestionDatabase(RuntimeEnvironment.getApplication()).queryIntValue("Questions", "isAnswered", "ID = " + id);
    }

    /** Opens the question menu and picks the item. */
    static void menu(CoreUIActivity core, String title) {
        core.findViewById(R.id.more).performClick();
        idle(100);
        // The menu opens as a popup whose content is a ListView of MenuItems; every item whose
        // title matches is clicked.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (title.contentEquals(((MenuItem) items.getAdapter().getItem(i)).getTitle())) items.performItemClick(null, i, i);
        idle(300);
    }

    @Test
    public void practiceGradesAnswersAndEndsOnResultAddingToTodaysProgress() throws Exception {
        CoreUIActivity core = home(12);
        // Key 1 makes B right and key 3 makes D right; the TENTH row is never shown to this grade
        // 12 user.
        insert(core, 1, 2015, 1, 1, "<p>1. Closest to rapid?</p>", 1, TS);
        insert(core, 2, 2014, 1, 1, "<p>1. Tenth grade English</p>", 0, "TENTH");
        insert(core, 3, 2015, 1, 4, "<p>1. Unit of force?</p>", 3, TS);
        openSubject(core, "English");
        assertEquals("readyui", screen(core));
        assertNotNull(withText(core, "English"));
        withText(core, "Practice").performClick();

        assertTrue(shown(core, 1).contains("Closest to rapid?"));
        core.findViewById(R.id.choiceA).performClick();
        idle(300);
        assertNotNull(withText(core, "You are not correct"));
        assertColor(core, R.color.color_snack_background_bad, R.id.choiceA);
        assertColor(core, R.color.color_snack_background_good, R.id.choiceB);
        assertTrue(idleUntil(5000, () -> pref(1).equals("A0")));

        next(core);
        // The only English question comes back as number 2 after it was answered wrong.
        assertTrue(shown(core, 2).contains("Closest to rapid?"));
        core.findViewById(R.id.choiceB).performClick();
        idle(300);
        assertNotNull(withText(core, "You are correct"));
        assertColor(core, R.color.color_snack_background_good, R.id.choiceB);
        // Answering it right replaces the stored record A0 with B1.
        assertTrue(idleUntil(5000, () -> pref(1).equals("B1")));

        // a later pack brings a question without a key
        insert(core, 4, 2015, 2, 1, "<p>2. Unkeyed question</p>", 9, TS);
        // The question inserted mid-session is picked up as number 3.
        next(core);
        assertTrue(shown(core, 3).contains("Unkeyed question"));
        core.findViewById(R.id.choiceC).performClick();
        idle(300);
        assertNotNull(withText(core, "You might be correct"));
        assertColor(core, R.color.color_snack_background_might, R.id.choiceC);

        menu(core, "Enough");
        assertEquals("result", screen(core));
        // Three answers with one right give 1 of 3, shown as 33%.
        assertNotNull(withText(core, "1 of 3 answered correctly"));
        assertNotNull(withText(core, "33%"));
        assertNull(shadowOf(core).getNextStartedActivity()); // the badge level stays 1: no congrats
        withText(core, "Back to subjects").performClick();
        idle(300);
        // Today's progress on the subjects screen now reads 10%; the second session below brings
        // it to 20%.
        assertEquals("10%", ((TextView) core.findViewById(R.id.progressText)).getText().toString());

        // a second session, left with Back
        openSubject(core, "Physics");
        withText(core, "Practice").performClick();
        assertTrue(shown(core, 1).contains("Unit of force?"));
        // A is wrong against key 3; the repeated question is then answered D, which is right, so
        // the result is 1 of 2.
        core.findViewById(R.id.choiceA).performClick();
        idle(300);
        next(core);
        shown(core, 2);
        core.findViewById(R.id.choiceD).performClick();
        idle(300);
        // Back ends the session on the result page, as Enough does.
        core.onBackPressed();
        idle(300);
        assertEquals("result", screen(core));
        assertNotNull(withText(core, "1 of 2 answered correctly"));
        withText(core, "Back to subjects").performClick();
        idle(300);
        assertEquals("20%", ((TextView) core.findViewById(R.id.progressText)).getText().toString());
    }

    @Test
    public void withNoQuestionLeftTheReadyPageSaysSo() throws Exception {
        CoreUIActivity core = home(12);
        insert(core, 1, 2014, 1, 1, "<p>1. Tenth grade English</p>", 0, "TENTH");
        String none = core.getString(R.string.ready_no_questions);
        openSubject(core, "English");
        // A grade 10 question doesn't count for this user, yet the ready page shows the message
        // only after an action finds nothing.
        assertNull(withText(core, none));
        // no year of grade 12 to choose
        withText(core, "Exam mode").performClick();
        idle(100);
        // With no year to offer, Exam mode shows the no-questions text instead of a chooser.
        assertNotNull(withText(core, none));

        // the only grade 12 question was answered before
        insert(core, 2, 2015, 1, 1, "<p>1. Answered before</p>", 0, TS);
        ContentValues done = new ContentValues();
        done.put("isAnswered", 1);
        // Once flagged as answered, the question leaves practice with nothing to ask.
        new QuestionDatabase(core).updateRows("Questions", done, "ID = 2");
        Fragment ready = core.getSupportFragmentManager().findFragmentById(R.id.playWithFragment);
        withText(core, "Practice").performClick();
        // Practice replaces the ready fragment with a new ready page that carries the message; the
        // identity check tells the two pages apart.
        assertTrue(idleUntil(5000, () -> core.getSupportFragmentManager().findFragmentById(R.id.playWithFragment) != ready
                && "readyui".equals(screen(core)) && withText(core, none) != null));
        assertNotNull(withText(core, "English"));
    }

    @Test
    public void questionMenuShowsMetadataAndReportsByMail() throws Exception {
        CoreUIActivity core = home(12);
        insert(core, 1, 2015, 3, 1, "<p>3. Plural of child?</p>", 0, TS);
        openSubject(core, "English");
        withText(core, "Practice").performClick();
        shown(core, 1);

        menu(core, "Question info");
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs of whitespace are collapsed so line breaks in the message can't defeat the contains
        // checks.
        String text = ((TextView) info.findViewById(android.R.id.message)).getText().toString().replaceAll("\\s+", " ");
        assertTrue(text, text.contains("Subject : English") && text.contains("Year : 2015") && text.contains("Question Number : 3"));
        info.dismiss();

        menu(core, "Report a problem");
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) report.findViewById(R.id.custom)).getChildAt(0)).setText("Two answers fit");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent mail = shadowOf(core).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mail subject is built from the same subject, year and question number that info
        // showed.
        assertEquals("Problem in English 2015 question 3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Problem: Two answers fit"));
    }
}
