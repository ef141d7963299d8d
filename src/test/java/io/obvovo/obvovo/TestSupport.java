/*
 * Shared helpers for the Robolectric tests: a simulated clock on the main looper, a polling wait
 * for work on real background threads, and view-tree searches for shown text. Other shortcuts
 * write the preferences, questions and static fields that a test needs. The seeding helpers run
 * before home() builds CoreUIActivity, as home(int) does. Screens are identified by the fragment
 * in playWithFragment, read by its tag.
 */
package io.obvovo.obvovo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.QuestionDatabase;

/** Helpers for driving the app under Robolectric: the clock, background work and the screen's texts. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs what is due on the main looper within the next ms milliseconds, moving the clock. */
    public static void idle(long ms) {
        // Only simulated time moves: a task posted with a delay runs once its time falls inside
        // the window. For example, idle(300) then idle(2700) reaches a task posted 3 s ahead.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper while real background threads work, until the condition holds (at most timeoutMs). */
    public static boolean idleUntil(long timeoutMs, Callable<Boolean> condition) throws Exception {
        // The deadline is on wall time, not looper time, because the awaited work runs on real
        // threads. Each round runs 100 ms of looper time, checks, then sleeps 50 ms so those
        // threads can progress.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(100);
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        // One last check after the deadline, so the return is the condition's own value.
        return condition.call();
    }

    /** The texts of every shown TextView (buttons included) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text under a
        // hidden parent is never collected.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so cleared fields add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown TextView whose text is the given one, or null. */
    public static TextView withText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        // The match is exact via contentEquals, so styled text matches by its characters; the
        // first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    public static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** A user who went through the welcome pages and signed up for the grade (8, 10, 12, 13), as signup stores it. */
    public static void signUp(int grade) {
        // The support PreferenceManager uses the same default file as android.preference, so these
        // values are the ones SettingsTest and SignupTest read. Unlike SettingsTest.home, this
        // also stores the grade and isFirstTimerForView false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.usernamePref, "Abebe Kebede").putString(AppConstants.userEmailPref, "abebe@example.invalid")
                .putString(AppConstants.userPhonePref, "0911000000").putInt(AppConstants.userGradeLevel, grade)
                .putBoolean(AppConstants.isFirstTimerForView, false).apply();
    }

    /** The app opened on home (GOTOHOME skips the splash). */
    public static CoreUIActivity home() {
        // currentFragmentTag is not set here, so the screen shown depends on its current static
        // value; home(int) sets it first.
        CoreUIActivity core = Robolectric.buildActivity(CoreUIActivity.class, new Intent().putExtra("GOTOHOME", true)).setup().get();
        idle(300);
        return core;
    }

    /** Taps a view (a bottom-navigation tab, a button) and lets the screen change. */
    public static Fragment tap(CoreUIActivity core, int viewId) {
        core.findViewById(viewId).performClick();
        idle(300);
        return shown(core);
    }

    /** Builds the shown screen's view again on the same fragment, as a return from a back stack does. */
    public static void recreateView(CoreUIActivity core) {
        Fragment fragment = shown(core);
        // commitNow runs each transaction at once. After detach the view is gone, and after attach
        // the view is created again on the same fragment instance, before this method returns.
        core.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        core.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    public static Fragment shown(CoreUIActivity core) {
        return core.getSupportFragmentManager().findFragmentById(R.id.playWithFragment);
    }

    /** Stores a question of 2010 as a download does; answer 0..3 is A..D. */
    public static void question(int id, int subjectId, String grade, String text, int answer) {
        // The id doubles as the question number, and options are the letter plus the id, so a test
        // can tell which question's option is on screen.
        new QuestionDatabase(RuntimeEnvironment.getApplication()).insertQuestion(id, 2010, id, subjectId, text,
                "A" + id, "B" + id, "C" + id, "D" + id, answer, 0, 0, grade);
    }

    /** The home (subjects) screen of a signed-up user of the grade; the app's config fetch fails at once. */
    public static CoreUIActivity home(int grade) {
        signUp(grade);
        // serverUrl is static, so it is set before home() builds the activity and stays set
        // afterwards.
        AppConstants.serverUrl = "http://127.0.0.1:1/";
        CoreUIActivity.currentFragmentTag = "chsub";
        return home();
    }

    /** Taps the subject's tile on the subjects screen. */
    public static void openSubject(CoreUIActivity core, String subject) throws Exception {
        final GridView grid = core.findViewById(R.id.mainGrid);
        // The return value is ignored. If the grid never fills, or the subject is not in
        // getSubjects, position is -1 or the child is null, and withText's null leads to the
        // AssertionError below.
        idleUntil(5000, () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        int position = Arrays.asList(AppUtils.getSubjects(core)).indexOf(subject);
        if (withText(grid.getChildAt(position), subject) == null) throw new AssertionError("no tile " + subject);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(300);
    }

    /** The tag of the screen shown in the app's fragment container. */
    public static String screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag();
    }

    /** Stores a question as a download does; answer 0..3 is A..D, anything else has no key. */
    public static void insert(Context ctx, int id, int year, int num, int subject, String text, int answer, String grade) {
        // Differs from question() in its fixed option texts and in passing 60 and 1 where
        // question() passes 0 and 0.
        new QuestionDatabase(ctx).insertQuestion(id, year, num, subject, text, "alpha", "beta", "gamma", "delta", answer, 60, 1, grade);
    }
}
