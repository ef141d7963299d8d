/*
 * Exercises the search tab under Robolectric. search clicks a button, waits for the list to get a
 * new adapter with the expected row count, and returns the row texts. tapRow opens a result's
 * dialog, and colours reads each choice's background from it. The tests check which questions
 * match a query for the user's grade, the subject chips for each grade, how a chip narrows the
 * results, and how the answer is marked.
 */
package io.obvovo.obvovo;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search: the query, the subject chips of the user's grade, and a question shown with its answer. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept in fields so the wait in search can compare against the adapter from before the click.
     */
    private ListView list;
    private ListAdapter before;

    private List<String> search(CoreUIActivity core, int buttonId, int rows) throws Exception {
        list = core.findViewById(R.id.mainListView);
        before = list.getAdapter();
        core.findViewById(buttonId).performClick();
        // A new adapter object is the sign that this search finished, so a result with the same
        // count as before is still told apart.
        assertTrue(TestSupport.idleUntil(5000, () -> list.getAdapter() != before && list.getAdapter().getCount() == rows));
        // A short idle lets the rows be laid out before their texts are read.
        TestSupport.idle(100);
        return TestSupport.texts(list);
    }

    /** Taps a row: the dialog shows the question and its four choices. */
    private View tapRow(int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The background colours of choices A..D of question id (0: none). */
    private static int[] colours(View dialog, int id) {
        int[] out = new int[4];
        for (int i = 0; i < 4; i++) {
            // Choices are found by their text, a letter followed by the question id, e.g. "B1".
            View choice = TestSupport.withText(dialog, "ABCD".charAt(i) + "" + id);
            // A choice without a ColorDrawable background counts as 0, meaning unmarked.
            out[i] = choice.getBackground() instanceof ColorDrawable ? ((ColorDrawable) choice.getBackground()).getColor() : 0;
        }
        return out;
    }

    @Test
    public void searchListsTheGradesMatchesNarrowsByChipAndShowsTheAnswer() throws Exception {
        TestSupport.signUp(10);
        // Only ids 1 and 2 should match "force": id 3, a booklet code line, is left out although
        // it contains the word, id 4 belongs to grade 12 and id 5 lacks it.
        TestSupport.question(1, 4, "TENTH", "<p>1. What is the unit of force?</p>", 1);
        TestSupport.question(2, 6, "TENTH", "<p>2. Which force holds a cell together?</p>", 2);
        TestSupport.question(3, 4, "TENTH", "<p>BOOKLET CODE 3 force</p>", 0);
        TestSupport.question(4, 4, "TWELVE_SCIENCE", "<p>4. Net force on a body</p>", 0);
        TestSupport.question(5, 4, "TENTH", "<p>5. What is the speed of light?</p>", 0);
        CoreUIActivity core = TestSupport.home();
        TestSupport.tap(core, R.id.navigation_search);
        View chips = core.findViewById(R.id.choose_field);

        // an empty query searches nothing: the card shakes and the chips go
        core.findViewById(R.id.search_btn).performClick();
        assertNotNull(core.findViewById(R.id.searchCardOnFront).getAnimation());
        assertEquals(View.GONE, chips.getVisibility());
        assertNull(((ListView) core.findViewById(R.id.mainListView)).getAdapter());

        ((EditText) core.findViewById(R.id.search_edit_text)).setText("force");
        // Each row shows the subject, the year and the question text.
        assertEquals(Arrays.asList("Physics", "2010", "1. What is the unit of force?",
                "Biology", "2010", "2. Which force holds a cell together?"), search(core, R.id.search_btn, 2));
        assertEquals(View.VISIBLE, chips.getVisibility());
        // The chips follow the grade's subjects but in their own order, with Amharic last.
        assertEquals(Arrays.asList("English", "Mathematics", "Physics", "Chemistry", "Biology", "Civics", "History",
                "Geography", "Amharic"), TestSupport.texts(chips));

        // searching again empties the list: a finger on a row still shown meanwhile finds the list told
        core.findViewById(R.id.search_btn).performClick();
        View row = list.getChildAt(0);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, make a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a chip tapped while that search runs: only the chip's rows are listed
        assertEquals(Arrays.asList("Physics", "2010", "1. What is the unit of force?"), search(core, R.id.physics, 1));
        View shown = tapRow(0);
        assertEquals(Arrays.asList("1. What is the unit of force?", "A1", "B1", "C1", "D1", "OK"), TestSupport.texts(shown));
        int good = ContextCompat.getColor(core, R.color.color_snack_background_good);
        // Key 1 marks only choice B with the good colour.
        assertArrayEquals(new int[]{0, good, 0, 0}, colours(shown, 1));
    }

    @Test
    public void subjectsFollowTheGradeAndUnknownGradesCountAsTwelve() {
        String[][] expected = {
                {"English", "Mathematics", "Amharic", "Physics", "Chemistry", "Biology", "Civics", "SocialStudies"},
                {"English", "Mathematics", "Amharic", "Physics", "Chemistry", "Biology", "Civics", "History", "Geography"},
                {"English", "Mathematics", "SAT", "Physics", "Chemistry", "Biology", "Civics"},
                {"English", "Maths:Social", "SAT", "History", "Geography", "Economics", "Civics"}};
        int[] grades = {8, 10, 12, 13, 9}; // any other grade counts as 12
        for (int i = 0; i < grades.length; i++) {
            TestSupport.signUp(grades[i]);
            // i < 4 picks the row for grades 8, 10, 12 and 13; grade 9 at i = 4 is checked against
            // row 2.
            assertArrayEquals("grade " + grades[i], expected[i < 4 ? i : 2], AppUtils.getSubjects(RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void artChipsQuotesInQueriesAndUnknownAnswers() throws Exception {
        TestSupport.signUp(13);
        // Subject 13 lists as Maths:Social and its text has no tag; both texts contain an
        // apostrophe.
        TestSupport.question(1, 13, "TWELVE_ART", "Why don't prices fall?", 9);
        TestSupport.question(2, 9, "TWELVE_ART", "<p>Why don't firms grow?</p>", 3);
        CoreUIActivity core = TestSupport.home();
        TestSupport.tap(core, R.id.navigation_search);
        assertEquals(Arrays.asList("English", "SAT", "Civics", "History", "Economics", "Geography", "Maths (Social)"),
                TestSupport.texts(core.findViewById(R.id.choose_field)));

        // a quote in the query is no SQL; the Maths (Social) chip finds its own subject
        ((EditText) core.findViewById(R.id.search_edit_text)).setText("don't");
        // Both rows match, so the quote must not break the query.
        search(core, R.id.search_btn, 2);
        // The Maths (Social) chip keeps only the subject 13 row.
        assertEquals(Arrays.asList("Maths:Social", "2010", "Why don't prices fall?"), search(core, R.id.matsocial, 1));
        // a text without a tag shows whole; an answer that is no letter marks every choice as uncertain
        View shown = tapRow(0);
        assertEquals("Why don't prices fall?", TestSupport.texts(shown).get(0));
        int might = ContextCompat.getColor(core, R.color.color_snack_background_might);
        assertArrayEquals(new int[]{might, might, might, might}, colours(shown, 1));
    }
}
