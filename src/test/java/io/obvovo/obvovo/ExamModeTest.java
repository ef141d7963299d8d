/*
 * Drives English exam mode under Robolectric. startExam opens the subject, checks the year chooser
 * and picks its first entry. shown waits for a numbered question, and timer and assertStopped read
 * the countdown label. Each test sets up its own home screen and questions through TestSupport,
 * then checks grading colours, stored answers, the countdown text and the result page that every
 * ending reaches. The last test calls formatTime directly with millisecond counts.
 */
package io.obvovo.obvovo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.QuestionDatabase;
import io.obvovo.obvovo.fragments.ExamModeFragment;

import static io.obvovo.obvovo.QuizTest.assertColor;
import static io.obvovo.obvovo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Exam mode: a chosen year in question order against the subject's time, and its endings. */
@RunWith(RobolectricTestRunner.class)
public class ExamModeTest {

    /** Home, English, Exam mode, the first year offered; returns the exam screen once question 1 shows. */
    static CoreUIActivity startExam(CoreUIActivity core, String... years) throws Exception {
        openSubject(core, "English");
        withText(core, "Exam mode").performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The chooser must list exactly the given years, in this order; a question of another
        // grade or subject adds no year.
        assertEquals(years.length, list.getAdapter().getCount());
        for (int i = 0; i < years.length; i++) assertEquals(years[i], list.getAdapter().getItem(i));
        // Position 0 is picked whatever the list holds, so callers pass the year they want first.
        list.performItemClick(null, 0, 0);
        shown(core, 1, "First question");
        return core;
    }

    static void shown(CoreUIActivity core, int n, String text) throws Exception {
        // All three conditions must hold together: the exam screen's tag, choice A enabled again
        // once the question is ready, and the number label reading e.g. "2." for n = 2. The text
        // check below runs only after that.
        assertTrue(idleUntil(5000, () -> "inquizexammode".equals(screen(core)) && core.findViewById(R.id.choiceA).isEnabled()
                && (n + ".").contentEquals(((TextView) core.findViewById(R.id.questionNumber)).getText())));
        assertTrue(((TextView) core.findViewById(R.id.questionText)).getText().toString().contains(text));
    }

    static String timer(CoreUIActivity core) {
        // Returns the countdown exactly as shown, e.g. "1hr 59mins 59s".
        return ((TextView) core.findViewById(R.id.remainingTime)).getText().toString();
    }

    /** The countdown's text no longer changes: the exam that showed it has ended. */
    static void assertStopped(TextView clock) {
        String left = clock.getText().toString();
        // Five seconds is long enough for a countdown shown to the second to change its label if
        // it were still running.
        idle(5000);
        assertEquals(left, clock.getText().toString());
    }

    static CoreUIActivity examWithFirstAnsweredRight() throws Exception {
        CoreUIActivity core = home(12);
        // One 2015 English question with key 1, so clicking choice B grades as right; the exam is
        // left running with nothing more to show.
        insert(core, 1, 2015, 1, 1, "<p>1. First question</p>", 1, "TWELVE_SCIENCE");
        startExam(core, "2015");
        core.findViewById(R.id.choiceB).performClick();
        idle(300);
        return core;
    }

    @Test
    public void examRunsTheChosenYearInOrderAgainstTheClock() throws Exception {
        CoreUIActivity core = home(12);
        // Ids and numbers are deliberately out of order, so the exam must show 2015's questions by
        // number (ids 2, 1, 3). The 2016 row only adds a year, and the tenth-grade and subject 4
        // rows stay out of this exam.
        insert(core, 1, 2015, 2, 1, "<p>2. Second question</p>", 2, "TWELVE_SCIENCE");
        insert(core, 2, 2015, 1, 1, "<p>1. First question</p>", 1, "TWELVE_SCIENCE");
        insert(core, 3, 2015, 3, 1, "<p>3. Third question</p>", 9, "TWELVE_SCIENCE");
        insert(core, 4, 2016, 1, 1, "<p>1. Another year</p>", 0, "TWELVE_SCIENCE");
        insert(core, 5, 2014, 1, 1, "<p>1. Tenth grade</p>", 0, "TENTH");
        insert(core, 6, 2013, 1, 4, "<p>1. Physics</p>", 0, "TWELVE_SCIENCE");
        startExam(core, "2015", "2016");
        // English has two hours, counted down from the first question
        assertTrue(timer(core), timer(core).matches("2hrs 0min 00s|1hr 59mins 59s"));
        // After one idle minute the label must have dropped by a minute, again allowing for one
        // tick.
        idle(60000);
        assertTrue(timer(core), timer(core).matches("1hr 59mins 00s|1hr 58mins 59s"));

        core.findViewById(R.id.choiceB).performClick();
        idle(300);
        assertNotNull(withText(core, "You are correct"));
        assertColor(core, R.color.color_snack_background_good, R.id.choiceB);
        // Id 2 is question number 1; answering it right sets its isAnswered flag in the database.
        assertTrue(idleUntil(5000, () -> new QuestionDatabase(core).queryIntValue("Questions", "isAnswered", "ID = 2") == 1));
        QuizTest.next(core);

        shown(core, 2, "Second question");
        core.findViewById(R.id.choiceA).performClick();
        idle(300);
        assertNotNull(withText(core, "You are not correct"));
        assertColor(core, R.color.color_snack_background_bad, R.id.choiceA);
        assertColor(core, R.color.color_snack_background_good, R.id.choiceC);
        // Id 1, shown as number 2, keeps the wrong choice A with the flag 0.
        assertTrue(idleUntil(5000, () -> QuizTest.pref(1).equals("A0")));
        QuizTest.next(core);

        shown(core, 3, "Third question");
        // Key 9 names no choice, so any pick is marked with the uncertain colour.
        core.findViewById(R.id.choiceD).performClick();
        idle(300);
        assertNotNull(withText(core, "You might be correct"));
        assertColor(core, R.color.color_snack_background_might, R.id.choiceD);
        QuizTest.next(core);

        // Next after the last question ends on the result: 1 right out of the 3 shown rounds down
        // to 33%.
        assertTrue(idleUntil(5000, () -> "result".equals(screen(core))));
        assertNotNull(withText(core, "1 of 3 answered correctly"));
        assertNotNull(withText(core, "33%"));
    }

    @Test
    public void whenTimeRunsOutTheResultCountsTheWholeSubject() throws Exception {
        CoreUIActivity core = examWithFirstAnsweredRight();
        // English has two hours
        Dialog yearChooser = ShadowDialog.getLatestDialog();
        // Two seconds before the two hours are up, no new dialog has opened; three seconds later
        // the time-up dialog has.
        idle(2 * 60 * 60 * 1000 - 2000);
        assertSame(yearChooser, ShadowDialog.getLatestDialog());
        idle(3000);
        AlertDialog timeUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Time's up", ((TextView) timeUp.findViewById(R.id.alertTitle)).getText().toString());
        // Its neutral button leads to the result page.
        timeUp.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(300);
        assertEquals("result", screen(core));
        // English at grade 12 has 120 questions
        assertNotNull(withText(core, "1 of 120 answered correctly"));
    }

    @Test
    public void backEndsTheExamOnTheResult() throws Exception {
        CoreUIActivity core = examWithFirstAnsweredRight();
        TextView clock = core.findViewById(R.id.remainingTime);
        // Back during the exam goes to the result instead of leaving, and the count is again out
        // of the subject's 120 questions, not the one shown.
        core.onBackPressed();
        idle(300);
        assertEquals("result", screen(core));
        assertNotNull(withText(core, "1 of 120 answered correctly"));
        // The clock view was taken before leaving, so this checks the ended exam's countdown.
        assertStopped(clock);
    }

    @Test
    public void enoughOrAQuestionThatCannotShowStopsTheCountdown() throws Exception {
        CoreUIActivity core = examWithFirstAnsweredRight();
        TextView clock = core.findViewById(R.id.remainingTime);
        // Enough from the question menu shows the result at once, with no idle needed first.
        QuizTest.menu(core, "Enough");
        assertEquals("result", screen(core));
        assertStopped(clock);

        // a text with no space can't be cut after its number: the exam ends on the ready page
        CoreUIActivity again = home(12);
        insert(again, 2, 2010, 1, 1, "<p>1.Photosynthesis?</p>", 0, "TWELVE_SCIENCE"); // the first year offered
        openSubject(again, "English");
        withText(again, "Exam mode").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The exam screen shows only briefly; the clock taken from it must stop once the app falls
        // back to the ready page.
        assertTrue(idleUntil(5000, () -> "inquizexammode".equals(screen(again))));
        TextView examClock = again.findViewById(R.id.remainingTime);
        assertTrue(idleUntil(5000, () -> "readyui".equals(screen(again))));
        assertStopped(examClock);
    }

    @Test
    public void timerTextShowsHoursMinutesAndPaddedSeconds() {
        ExamModeFragment exam = new ExamModeFragment();
        // Worked values: 9000000 ms is 2 h 30 min; 3725000 ms is 1 h 2 min 5 s, with seconds
        // padded to two digits; 59999 ms drops the part second and shows 59 s. With no whole hour
        // the hour part is left out, "0min" stays singular and "1hr" drops the s.
        assertEquals("3hrs 0min 00s", exam.formatTime(3 * 60 * 60 * 1000));
        assertEquals("2hrs 30mins 00s", exam.formatTime(9000000));
        assertEquals("1hr 2mins 05s", exam.formatTime(3725000));
        assertEquals("1min 01s", exam.formatTime(61000));
        assertEquals("0min 59s", exam.formatTime(59999));
    }
}
