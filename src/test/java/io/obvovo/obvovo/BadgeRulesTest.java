/*
 * Checks the badge levels AppUtils computes from the questions answered per subject of the user's
 * grade, and the congrats flow a rise starts. Data is put straight into QuestionDatabase: fill
 * inserts numbered questions for a subject and marks a prefix of them answered, so a subject's
 * answered count is exactly the number given. Tests start from a set one Mathematics question
 * short of level two, then answer that question through the quiz screens or through fill, and read
 * back the level, the remaining counts and the stored preference.
 */
package io.obvovo.obvovo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.obvovo.obvovo.Activities.CongratsActivity;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.QuestionDatabase;

import static io.obvovo.obvovo.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Badge levels: the congrats screen a rise opens, and the rules of levels, remaining counts and daily progress. */
@RunWith(RobolectricTestRunner.class)
public class BadgeRulesTest {
    /** Grade 8 subjects in AppUtils.getSubjects order, and a sixth of each one's question count. */
    static final int[] IDS = {1, 2, 12, 4, 5, 6, 7, 11};
    /**
     * Counts are rounded up: Mathematics has 40 questions, 6.67 of which is a sixth, so 7; a
     * subject of 45 gives 8, and English's 60 gives exactly 10.
     */
    static final int[] SIXTH = {10, 7, 10, 8, 10, 10, 10, 10};

    /** Stores questions 1..n of a grade 8 subject as a download does (key A), and marks 1..answered answered. */
    static void fill(Context ctx, int subject, int n, int answered) {
        // Ids are subject * 1000 + i, so Mathematics question 7 gets 2007 and subjects stay apart
        // while each has fewer than 1000 questions.
        for (int i = 1; i <= n; i++)
            insert(ctx, subject * 1000 + i, 2015, i, subject, "<p>" + i + ". Question " + i + "</p>", 0, "EIGHTH");
        ContentValues done = new ContentValues();
        done.put("isAnswered", 1);
        // The where clause selects by question number, so only questions 1..answered are marked;
        // calling fill with n = 0 inserts nothing and only raises the answered prefix, as the
        // later steps do.
        new QuestionDatabase(ctx).updateRows("Questions", done, "Subject = " + subject + " AND QuestionNum <= " + answered);
    }

    /** Every subject at a sixth answered, but Mathematics one short (question 7 left). */
    static void oneShortOfLevelTwo(Context ctx) {
        // Mathematics (id 2) gets 6 of its 7 answered, every other subject all of its sixth.
        for (int i = 0; i < IDS.length; i++) fill(ctx, IDS[i], SIXTH[i], SIXTH[i] - (IDS[i] == 2 ? 1 : 0));
    }

    @Test
    public void raisingTheBadgeShowsCongratsForTheGradeThenTheAdDialog() throws Exception {
        CoreUIActivity core = home(8);
        // Seeded after home opens and before the quiz, so the level stored before the quiz is
        // still 1 and the seventh Mathematics answer is the rise.
        oneShortOfLevelTwo(core);
        openSubject(core, "Mathematics");
        withText(core, "Practice").performClick();
        QuizTest.shown(core, 1);
        core.findViewById(R.id.choiceA).performClick();
        // The answer is saved in the background, so the test waits for the seventh before leaving
        // the quiz.
        assertTrue(idleUntil(5000, () -> new QuestionDatabase(core).countAnswered(2) == 7));
        QuizTest.menu(core, "Enough");

        ShadowActivity.IntentForResult congrats = shadowOf(core).getNextStartedActivityForResult();
        assertEquals(CongratsActivity.class.getName(), congrats.intent.getComponent().getClassName());
        assertEquals(4451, congrats.requestCode);
        CongratsActivity shown = Robolectric.buildActivity(CongratsActivity.class, congrats.intent).setup().get();
        assertNotNull(withText(shown, "Level 2"));
        // grade 8 reads its estimate as a percentile
        assertTrue(((TextView) shown.findViewById(R.id.some_text)).getText().toString().contains("You have reached level 2\nKeeping working on Obvovo you have time, keep doing Obvovo and your estimated result will be 20 Percentile"));
        shown.findViewById(R.id.continuebtn).performClick();
        assertTrue(shown.isFinishing());

        // Coming back from congrats is simulated with a cancelled result; the app then shows the
        // ad dialog, whose positive button starts an activity with the link checked below.
        shadowOf(core).receiveResult(congrats.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("https://exam-prep.example/8progress2", shadowOf(core).getNextStartedActivity().getDataString());
    }

    @Test
    public void badgeLevelFollowsTheWeakestSubjectAndRemainingAsksForTheNextLevel() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putInt(AppConstants.userGradeLevel, 8).commit();
        String[] subjects = AppUtils.getSubjects(ctx);
        // With nothing stored, every subject needs its full sixth and the level is 1.
        assertEquals(1, AppUtils.updateBadgeLevel(ctx));
        assertArrayEquals(SIXTH, AppUtils.getRemainingForSubjects(ctx, subjects));

        // English 10 of 60 is exactly a sixth; Mathematics 6 of 40 is short of one
        oneShortOfLevelTwo(ctx);
        assertEquals(1, AppUtils.updateBadgeLevel(ctx));
        assertArrayEquals(new int[]{0, 1, 0, 0, 0, 0, 0, 0}, AppUtils.getRemainingForSubjects(ctx, subjects));

        // n = 0 adds no rows and only marks Mathematics questions 1..7 answered, closing the gap.
        fill(ctx, 2, 0, 7);
        assertEquals(2, AppUtils.updateBadgeLevel(ctx));
        // updateBadgeLevel also writes the level it returns to studentBadgeLevel, the preference
        // ResultFragment compares against.
        assertEquals(2, prefs.getInt(AppConstants.studentBadgeLevel, 0));
        // level 3 asks two sixths of each: 20 of 60, 14 of 40, 15 of 45
        assertArrayEquals(new int[]{10, 7, 10, 7, 10, 10, 10, 10}, AppUtils.getRemainingForSubjects(ctx, subjects));

        // all answered: the top level, nothing remaining
        for (int i = 0; i < IDS.length; i++) {
            // Questions past the first sixth are inserted up to the subject's full count, then all
            // of them are marked answered.
            int count = AppConstants.questionCountFor(ctx, IDS[i]);
            for (int n = SIXTH[i] + 1; n <= count; n++)
                insert(ctx, IDS[i] * 1000 + n, 2015, n, IDS[i], "<p>" + n + ". Q</p>", 0, "EIGHTH");
            fill(ctx, IDS[i], 0, count);
        }
        assertEquals(7, AppUtils.updateBadgeLevel(ctx));
        assertArrayEquals(new int[8], AppUtils.getRemainingForSubjects(ctx, subjects));

        // answers of another grade do not count
        prefs.edit().putInt(AppConstants.userGradeLevel, 10).commit();
        // The rows are stored with grade "EIGHTH", so switching the user to grade 10 leaves
        // nothing counted and the level falls back to 1.
        assertEquals(1, AppUtils.updateBadgeLevel(ctx));
    }

    @Test
    public void dailyProgressStartsAgainOnANewDay() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A stale date with 8 credits stored: reading on a new day starts from 0, not from the 8.
        prefs.edit().putString(AppConstants.dailyProgressDatePref, "2000-01-01").putInt(AppConstants.dailyProgressCreditPref, 8).commit();
        assertEquals(0f, AppUtils.getDailyProgress(ctx), 0f);
        AppUtils.addDailyProgress(ctx, 3);
        // With the default goal, 3 credits read as 0.3 and 7 as 0.7, so that goal works out to 10
        // credits.
        assertEquals(0.3f, AppUtils.getDailyProgress(ctx), 1e-6f);
        AppUtils.addDailyProgress(ctx, 4);
        assertEquals(0.7f, AppUtils.getDailyProgress(ctx), 1e-6f);
        // the daily goal chosen at signup; more than it fills the bar
        prefs.edit().putInt(AppConstants.userDailyXp, 5).commit();
        // 7 credits against a goal of 5 would be 1.4; the result is capped at 1.
        assertEquals(1f, AppUtils.getDailyProgress(ctx), 0f);
    }
}
