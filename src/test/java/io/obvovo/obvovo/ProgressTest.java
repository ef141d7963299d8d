/*
 * Checks the My Progress screen under Robolectric. answered seeds questions straight into the
 * database as already answered, openProgress opens the tab and waits for the grid, and tapSubject,
 * bar and grade read back what the screen shows. The tests cover the per-subject bars and icons,
 * what a tapped subject says about the next level, the congratulations and premium lock screens,
 * and the label for each grade.
 */
package io.obvovo.obvovo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.obvovo.obvovo.Activities.CongratsActivity;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Activities.Locked;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.QuestionDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Progress: a bar per subject, the user and the badge; what the next level needs; premium lock from level 2. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /**
     * Shared by every answered call so that seeded question ids never repeat.
     */
    private static int nextId = 1;

    /** n questions of the subject at the grade, answered right as a quiz records them. */
    private static void answered(int subjectId, String grade, int n) {
        for (int i = 0; i < n; i++) TestSupport.question(nextId++, subjectId, grade, "<p>q</p>", 0);
        ContentValues right = new ContentValues();
        right.put("isAnswered", 1);
        // The update marks every row of the subject, so rows seeded by earlier calls stay
        // answered: 9 rows and then 1 more for subject 11 leave 10 answered.
        new QuestionDatabase(RuntimeEnvironment.getApplication()).updateRows("Questions", right, "Subject = " + subjectId);
    }

    private CoreUIActivity core;
    private GridView grid;

    private void openProgress() throws Exception {
        core = TestSupport.home();
        TestSupport.tap(core, R.id.navigation_my_progress);
        grid = core.findViewById(R.id.mainGrid);
        // The grid fills after the tab switch, so the wait ends only once rows exist.
        assertTrue(TestSupport.idleUntil(5000, () -> grid.getAdapter() != null && grid.getChildCount() > 0));
    }

    private String tapSubject(int position) {
        // Clicks with the row view itself; the level message is read from the latest dialog.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private int bar(int row) {
        // Read as a percentage: 25 of Physics' 50 answered gives 50, and a full subject gives 100.
        return ((ProgressBar) grid.getChildAt(row).findViewById(R.id.subjectProgress)).getProgress();
    }

    private String grade() {
        return ((TextView) core.findViewById(R.id.student_grade)).getText().toString();
    }

    @Test
    public void showsABarAndIconPerSubjectTheUserAndTheBadge() throws Exception {
        TestSupport.signUp(12);
        answered(4, "TWELVE_SCIENCE", 25); // Physics: 25 of 50
        openProgress();
        assertEquals(Arrays.asList("English", "Mathematics", "SAT", "Physics", "Chemistry", "Biology", "Civics"), TestSupport.texts(grid));
        // English has nothing answered; row 3 is Physics in the listed order.
        assertEquals(Arrays.asList(0, 50), Arrays.asList(bar(0), bar(3)));
        ImageView physics = grid.getChildAt(3).findViewById(R.id.subjectImage);
        assertEquals(R.drawable.physics, shadowOf(physics.getDrawable()).getCreatedFromResId());
        assertEquals("Abebe Kebede", ((TextView) core.findViewById(R.id.student_name)).getText().toString());
        assertEquals("Grade 12 Science", grade());
        ImageView badge = core.findViewById(R.id.badge);
        // The badge image arrives later, so the test only waits for it to be present.
        assertTrue(TestSupport.idleUntil(5000, () -> badge.getDrawable() != null));
    }

    @Test
    public void tappingASubjectSaysHowManyRightAnswersTheNextLevelNeeds() throws Exception {
        TestSupport.signUp(12);
        answered(4, "TWELVE_SCIENCE", 25);
        openProgress();
        // level 2 asks a sixth of each subject, rounded up: 11 of Mathematics' 65; Physics has its 9 of 50
        assertEquals("You have to do at-least 11 questions correctly on this subject to reach the next level.", tapSubject(1));
        assertEquals("You must do questions from the other subjects.", tapSubject(3));
    }

    @Test
    public void tappingTheBadgeOpensTheCongratulations() throws Exception {
        TestSupport.signUp(12);
        openProgress();
        core.findViewById(R.id.badge).performClick();
        // The badge starts CongratsActivity; its intent is then used to build that screen, which
        // shows level 1.
        Intent congrats = shadowOf(core).getNextStartedActivity();
        assertEquals(CongratsActivity.class.getName(), congrats.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(CongratsActivity.class, congrats).setup().get();
        assertTrue(TestSupport.texts(shown).contains("Level 1"));
    }

    @Test
    public void fromLevelTwoWithoutPremiumTheLockedScreenOpens() throws Exception {
        TestSupport.signUp(8);
        // a sixth of each grade 8 subject, one answer short in Social Studies (60 questions)
        int[][] sixth = {{1, 10}, {2, 7}, {12, 10}, {4, 8}, {5, 10}, {6, 10}, {7, 10}, {11, 9}};
        // Mathematics (id 2) gets 7, a sixth of its 40 rounded up; Social Studies (id 11) gets 9,
        // where 60 needs 10.
        for (int[] subject : sixth) answered(subject[0], "EIGHTH", subject[1]);
        openProgress();
        // Short of level 2, opening progress starts no other screen.
        assertNull(shadowOf(core).getNextStartedActivity());
        // Row 7 is Social Studies in the grade 8 list, one answer short.
        assertEquals("You have to do at-least 1 questions correctly on this subject to reach the next level.", tapSubject(7));

        // The tenth answer reaches level 2; leaving the tab and opening it again re-checks the
        // level.
        answered(11, "EIGHTH", 1);
        TestSupport.tap(core, R.id.navigation_home);
        TestSupport.tap(core, R.id.navigation_my_progress);
        // Without the premium feature the progress tab starts Locked for a result.
        assertFalse(AppUtils.isFeatureEnabled());
        Intent locked = shadowOf(core).getNextStartedActivityForResult().intent;
        assertEquals(Locked.class.getName(), locked.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(Locked.class, locked).setup().get();
        assertTrue(TestSupport.texts(lock).contains(lock.getString(R.string.only_pro)));

        // Cancelling the locked screen lands on the fragment tagged "chsub" instead of progress.
        shadowOf(core).receiveResult(locked, Activity.RESULT_CANCELED, null);
        TestSupport.idle(300);
        assertEquals("chsub", TestSupport.shown(core).getTag());
    }

    @Test
    public void aRecreatedViewListsEachSubjectOnceAndAPictureThatCannotLoadLeavesTheDefault() throws Exception {
        TestSupport.signUp(12);
        // A picture path that names no file must leave the default profile image in place.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.userProfilePicPref, "/missing/picture.png").apply();
        openProgress();
        // After the view is rebuilt, the grid must still list each subject once, not twice.
        TestSupport.recreateView(core);
        grid = core.findViewById(R.id.mainGrid);
        assertTrue(TestSupport.idleUntil(5000, () -> grid.getAdapter() != null && grid.getChildCount() > 0));
        assertEquals(Arrays.asList("English", "Mathematics", "SAT", "Physics", "Chemistry", "Biology", "Civics"), TestSupport.texts(grid));
        ImageView picture = core.findViewById(R.id.profile_pic);
        // The picture must never be blank during these two seconds.
        assertFalse(TestSupport.idleUntil(2000, () -> picture.getDrawable() == null));
        assertEquals(R.drawable.profile, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gradeLabelsAndAFullBar() throws Exception {
        TestSupport.signUp(8);
        answered(2, "EIGHTH", 41); // Mathematics: 41 of 40
        openProgress();
        assertEquals("Grade 8", grade());
        // Answers beyond the count stop the bar at 100, and this subject already meets level 2.
        assertEquals(100, bar(1));
        assertEquals("You must do questions from the other subjects.", tapSubject(1));
        // Signing up again with another grade changes the label the next time the tab opens; 13
        // reads as Grade 12 Art.
        TestSupport.signUp(10);
        openProgress();
        assertEquals("Grade 10", grade());
        TestSupport.signUp(13);
        openProgress();
        assertEquals("Grade 12 Art", grade());
    }
}
