/*
 * Runs the download flows against QuizServer serving files from a folder, with
 * AppConstants.serverUrl pointed at its port, and checks QuestionDatabase afterwards. Each test
 * builds CoreUIActivity with GOTOHOME, then drives dialogs by their visible text: awaitDialog
 * polls the latest dialog until it shows a text, pick taps a row in it, and continueAd closes the
 * ad dialog that comes before each download. Network failures are made with local sockets, one
 * closed before use and one left open without a reply.
 */
package io.obvovo.obvovo;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.QuestionDatabase;
import server.QuizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Question packs from the quiz server stand-in (Settings' Download pack, the bottom navigation's Download) and the
 * server's app config on the home screen and the splash. Under Robolectric the active network is mobile, so each
 * download starts when the ad dialog is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Started before every test and stopped after it; the config test replaces it with one serving
     * its own folder.
     */
    private HttpServer server;
    private CoreUIActivity core;

    @Before
    public void setUp() throws Exception {
        serve(new File("stubs/server"));
        // Every test runs as a grade 12 user, the grade the year and subject checks are about.
        TestSupport.signUp(12);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void settingsOffersOnlyYearsOfTheGradeNotYetDownloaded() throws Exception {
        // a pack of another grade does not count as downloaded for this one
        new QuestionDatabase(RuntimeEnvironment.getApplication()).insertQuestion(19, 2015, 1, 1,
                "<p>1. Choose the word closest in meaning to <b>happy</b>.</p>", "sad", "glad", "angry", "tired", 1, 60, 1, "TENTH");
        start();
        // Volley threads alive before any request, to compare with the count once the downloads
        // are done.
        long threads = volleyThreads();
        openDownloadPack();
        pick("Choose Subject...", "English");
        continueAd();
        // Both years are offered although a 2015 question is stored, because that row belongs to
        // grade 10.
        assertEquals(Arrays.asList("Available Years...", "2015", "2016"), texts(awaitDialog("Available Years...")));
        pick("Available Years...", "2016");
        awaitAdded();
        // the years' and the pack's request queues end with their requests
        assertTrue(TestSupport.idleUntil(5000, () -> volleyThreads() <= threads));
        // Only the picked year is stored, and only for English; Mathematics stays empty.
        assertEquals(Collections.singletonList(2016), db().getYearsFor(1, 12));
        assertEquals(Collections.emptyList(), db().getYearsFor(2, 12));

        openDownloadPack();
        pick("Choose Subject...", "English");
        continueAd();
        // Once 2016 is stored, the chooser leaves it out and offers only 2015.
        assertEquals(Arrays.asList("Available Years...", "2015"), texts(awaitDialog("Available Years...")));
    }

    @Test
    public void settingsAllDownloadsEverySubjectOfTheGrade() throws Exception {
        start();
        openDownloadPack();
        pick("Choose Subject...", "All");
        continueAd();
        awaitAdded();
        // All stores both years for each of the grade's subjects checked here, ids 1, 2 and 4, and
        // nothing for grade 10.
        for (int subject : new int[]{1, 2, 4})
            assertEquals(Arrays.asList(2015, 2016), db().getYearsFor(subject, 12));
        assertEquals(Collections.emptyList(), db().getYearsFor(1, 10));
    }

    @Test
    public void navigationDownloadStoresThePickedYear() throws Exception {
        start();
        core.findViewById(R.id.navigation_download_content).performClick();
        pick("Choose Subject...", "Mathematics");
        continueAd();
        pick("Available Years...", "2015");
        awaitAdded();
        assertEquals(Collections.singletonList(2015), db().getYearsFor(2, 12));
    }

    @Test
    public void noServerSaysSoAndClosesTheProgressDialog() throws Exception {
        // Binding and closing a socket gives a local port with nothing listening, so connections
        // to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConstants.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        start();
        for (String choice : new String[]{"English", "All"}) {
            ShadowToast.reset();
            core.findViewById(R.id.navigation_download_content).performClick();
            pick("Choose Subject...", choice);
            continueAd();
            // English first fetches the year list while All downloads at once, so the progress
            // dialog's text differs.
            Dialog progress = awaitDialog(choice.equals("All") ? "Downloading questions..." : "Getting Available Years");
            assertTrue(choice, TestSupport.idleUntil(20000, () -> !progress.isShowing()));
            assertEquals("Error connecting to the internet.", ShadowToast.getTextOfLatestToast());
            // The progress dialog is still the latest one, so no year chooser opened after the
            // error.
            assertSame(progress, ShadowDialog.getLatestDialog()); // no year chooser
        }
    }

    @Test
    public void cancellingTheYearsOrTheDownloadFreesTheBackgroundTasks() throws Exception {
        try (ServerSocket stalled = new ServerSocket(0)) { // takes the request and never answers
            AppConstants.serverUrl = "http://127.0.0.1:" + stalled.getLocalPort() + "/";
            start();
            openDownloadPack();
            pick("Choose Subject...", "English");
            continueAd();
            awaitDialog("Getting Available Years").cancel();
            openDownloadPack(); // Settings loads its tiles in the background
            pick("Choose Subject...", "All");
            continueAd();
            awaitDialog("Downloading questions...").cancel();
            core.findViewById(R.id.navigation_my_progress).performClick(); // and My Progress its subjects
            TestSupport.idle(300);
            // The My Progress grid reaching 7 entries shows that background loading still runs
            // after both cancels.
            assertTrue(TestSupport.idleUntil(5000, () -> ((AdapterView<?>) core.findViewById(R.id.mainGrid)).getCount() == 7));
        }
    }

    @Test
    public void homeShowsExamDaysAndUpdateAndTheSplashAQuoteFromTheConfig() throws Exception {
        // The shared server is stopped, and a new one serves a folder holding the stub questions
        // plus a config written for this test.
        server.stop(0);
        File data = temp.newFolder();
        Files.copy(new File("stubs/server/questions.tsv").toPath(), new File(data, "questions.tsv").toPath());
        // Exam dates are set 30 and 20 days from today, so the day counts on home are known in
        // advance.
        Files.write(new File(data, "config.json").toPath(), ("{\"matric_test_date\":\"" + inDays(30)
                + "\",\"matric_test_date_tenth\":\"" + inDays(20) + "\",\"latest_app_version_code\":2,"
                + "\"app_update_link\":\"https://quiz-server.example/app\","
                + "\"quotes\":[{\"quote\":\"Well begun is half done.\",\"by\":\"Aristotle\"}]}").getBytes("UTF-8"));
        serve(data);
        start();
        // Right after start the config has not arrived yet, so the exam-days box stays hidden.
        assertEquals(View.GONE, core.findViewById(R.id.boxofbox).getVisibility()); // no config yet
        awaitDialog("A newer version of the app is available.");

        // Expected day counts for each grade below; null means the box is hidden.
        String[] shown = {"30", "20", null};
        int[] grades = {12, 10, 8}; // the config has no date for grade 8
        for (int i = 0; i < grades.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(core).edit().putInt(AppConstants.userGradeLevel, grades[i]).commit();
            // Leaving home and coming back rebuilds it, so it reads the grade just stored.
            core.findViewById(R.id.navigation_other).performClick();
            TestSupport.idle(300);
            core.findViewById(R.id.navigation_home).performClick();
            TestSupport.idle(300);
            assertEquals(shown[i] == null ? View.GONE : View.VISIBLE, core.findViewById(R.id.boxofbox).getVisibility());
            if (shown[i] != null)
                assertEquals(shown[i], ((TextView) core.findViewById(R.id.ExamRemainingDays)).getText().toString());
        }

        // A plain launch without GOTOHOME shows the splash, whose quote and author come from the
        // server config.
        CoreUIActivity splash = Robolectric.buildActivity(CoreUIActivity.class).setup().get();
        TestSupport.idle(300);
        assertEquals("Well begun is half done.", ((TextView) splash.findViewById(R.id.funny_text)).getText().toString());
        assertEquals("Aristotle", ((TextView) splash.findViewById(R.id.by)).getText().toString());
    }

    private void serve(File data) throws Exception {
        server = QuizServer.start(0, data);
        AppConstants.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Counts live threads whose class name starts with com.android.volley., which covers the
     * dispatcher threads of each request queue.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    private void start() {
        // GOTOHOME makes the activity open on home instead of the splash.
        core = Robolectric.buildActivity(CoreUIActivity.class, new Intent().putExtra("GOTOHOME", true)).setup().get();
        TestSupport.idle(300);
    }

    private static String inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Formats today plus the given number of days as yyyy-MM-dd, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private QuestionDatabase db() {
        return new QuestionDatabase(core);
    }

    private void openDownloadPack() throws Exception {
        core.findViewById(R.id.navigation_other).performClick();
        TestSupport.idle(300); // the screen swap
        assertTrue(TestSupport.idleUntil(5000, () -> TestSupport.withText(core, "Download pack") != null));
        click(TestSupport.withText(core, "Download pack"));
    }

    /** Clicks the adapter item (grid cell or list row) that holds the view. */
    private static void click(View view) {
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        // The climb ends on the row directly inside an AdapterView, and getPositionForView gives
        // the index performItemClick needs; if no ancestor is an AdapterView, the climb throws
        // instead.
        AdapterView<?> parent = (AdapterView<?>) view.getParent();
        parent.performItemClick(view, parent.getPositionForView(view), 0);
        TestSupport.idle(100);
    }

    private void pick(String title, String item) throws Exception {
        Dialog dialog = awaitDialog(title);
        TextView row = TestSupport.withText(dialog.getWindow().getDecorView(), item);
        // The failure message lists the dialog's texts, showing what was offered instead.
        assertNotNull(title + " " + texts(dialog) + " offers " + item, row);
        click(row);
    }

    private void continueAd() throws Exception {
        // Continue on the ad dialog is what starts the download that the mobile network held back.
        TestSupport.withText(awaitDialog("Thank you for studying with us!").getWindow().getDecorView(), "Continue").performClick();
        TestSupport.idle(100);
    }

    private void awaitAdded() throws Exception {
        // The message appears once the pack is stored; 20 seconds bounds the wait on the local
        // server.
        assertTrue(TestSupport.idleUntil(20000, () -> TestSupport.withText(core, "New questions have been added!") != null));
    }

    private static List<String> texts(Dialog dialog) {
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    /** Waits (bounded) until the latest dialog shows the text. */
    private static Dialog awaitDialog(String text) throws Exception {
        // All three checks are needed: a closed dialog can stay the latest, and a new one may not
        // show its text yet.
        assertTrue(text, TestSupport.idleUntil(20000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog()).contains(text)));
        return ShadowDialog.getLatestDialog();
    }
}
