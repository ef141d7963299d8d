/*
 * Hosts the main screens in a single fragment container under a bottom navigation bar, and routes
 * tab selection, back presses, night-mode toggling, analytics events and question downloads. A
 * screen is chosen by setting fragmentIndex and currentFragmentTag and then calling showFragment,
 * which builds and swaps in the fragment 250 ms later. onBackPressed reads the tag of the fragment
 * now in the container to decide where to go. Counts stored by setQuizState feed the
 * ResultFragment that is built when back is pressed mid-quiz. Downloads run as a chain: a subject
 * dialog, then YearsLoadTask listing stored years, then ContentDownloadTask waiting on a
 * PackDownloader.
 */
package io.obvovo.obvovo.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.NetworkUtils;
import io.obvovo.obvovo.Utils.PackDownloader;
import io.obvovo.obvovo.Utils.QuestionDatabase;
import io.obvovo.obvovo.Widgets.BottomNavigationViewExE;
import io.obvovo.obvovo.fragments.ProgressFragment;
import io.obvovo.obvovo.fragments.PremiumFragment;
import io.obvovo.obvovo.fragments.ReadyFragment;
import io.obvovo.obvovo.fragments.ResultFragment;
import io.obvovo.obvovo.fragments.SearchFragment;
import io.obvovo.obvovo.fragments.SettingsFragment;
import io.obvovo.obvovo.fragments.SplashFragment;
import io.obvovo.obvovo.fragments.SubjectsFragment;

import java.util.ArrayList;

public class CoreUIActivity extends AppCompatActivity {

    /**
     * This field is static, so its value persists across activity instances in the process,
     * including the finish-and-restart in toggleNightMode. showFragment uses it as the tag of the
     * next fragment, and onBackPressed compares the container's tag against these same strings.
     */
    public static String currentFragmentTag = "splashnow";
    private FrameLayout rootLayout;
    BottomNavigationViewExE bottomNav;
    private FirebaseAnalytics analytics;
    private Handler handler;
    /**
     * Quiz state stored by setQuizState: the subject name plus the asked and answered counts.
     * onBackPressed reads them when leaving a quiz to fill the result screen and the daily
     * progress.
     */
    String subject;
    int asked = 0, answered = 0;
    // index of the screen built by createFragmentForTab(); 8 is the splash screen
    private int fragmentIndex = 8;

    public void setQuizState(String subject, int asked, int answered) {
        this.asked = asked;
        this.subject = subject;
        this.answered = answered;
    }

    /**
     * onActivityResult matches request code 4451 and shows the ad dialog once the congrats screen
     * closes.
     */
    public void openCongrats() {
        startActivityForResult(new Intent(this, CongratsActivity.class), 4451);
    }

    /**
     * onActivityResult matches request code 8487 and puts the subject list back into the container
     * once the locked screen closes.
     */
    public void openLocked() {
        startActivityForResult(new Intent(this, Locked.class), 8487);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the congrats screen closes, an ad dialog is shown. Its link is built from the
        // selected level and the badge level; for example, level 12 with badge 3 gives
        // ".../12progress3".
        if (requestCode == 4451) {
            AppUtils.showAdDialog(this, "https://exam-prep.example/" +
                    String.valueOf(AppUtils.getSelectedLevel(this)) + "progress" + String.valueOf(AppUtils.updateBadgeLevel(this)),
                    null, true);
        }
        if (requestCode == 8487) {
            // This transaction replaces the container immediately, without showFragment's 250 ms
            // delay. fragmentIndex and currentFragmentTag keep their previous values.
            SubjectsFragment subjectsFragment = new SubjectsFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.playWithFragment, subjectsFragment, "chsub");
            ft.commit();
        }
    }

    /**
     * Logs a custom analytics event whose bundle carries the class name, a fixed "text" content
     * type and the content id. It relies on onCreate having set analytics, so it must not be
     * called before onCreate.
     */
    public void logContentEvent(String event, String className, String contentId) {
        Bundle bundle = new Bundle();
        bundle.putString("Class", className);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
        bundle.putString("content", contentId);
        analytics.logEvent(event, bundle);
    }

    /**
     * Logs every screen view under the single event name "Fragments", with the screen name as
     * content.
     */
    public void logFragmentView(String fragment, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        bundle.putString("content", screenName);
        analytics.logEvent("Fragments", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(io.obvovo.obvovo.Utils.AppConstants.darkModeEnabled,false)?R.style.MainDarkAppTheme:R.style.MainLightAppTheme);
        setContentView(R.layout.activity_core_ui);
        // Analytics and ad setup share one try block. A failure in getInstance therefore also
        // skips ad initialization, and either failure is only printed.
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootLayout = findViewById(R.id.playWithFragment);
        bottomNav= findViewById(R.id.navigation);
        // The bar starts hidden because the first screen is the splash, which is fragmentIndex 8.
        setNavHidden(true);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // These calls on the custom navigation view turn off animation, both shifting modes and
        // the item labels.
        bottomNav.enableAnimation(false);
        bottomNav.enableShiftingMode(false);
        bottomNav.enableItemShiftingMode(false);
        bottomNav.setTextVisibility(false);
        // The handler is created on the main thread, so the delayed transactions that showFragment
        // posts run there.
        handler = new Handler();
        // The GOTOHOME extra, which toggleNightMode adds on restart, skips the splash and opens
        // the subject list. When the intent has no extras, getExtras() returns null, the resulting
        // exception is caught and printed, and the splash stays selected.
        try {
            if (getIntent().getExtras().getBoolean("GOTOHOME", false)) {
                fragmentIndex = 0;
                currentFragmentTag = "chsub";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showFragment();
    }
    /**
     * Flips the stored dark-mode flag and reports the new state from a fresh read. It then
     * finishes and restarts this activity with GOTOHOME, so onCreate applies the new theme and
     * opens the subject list directly. overridePendingTransition(0, 0) removes the switch
     * animation.
     */
    public void toggleNightMode() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(io.obvovo.obvovo.Utils.AppConstants.darkModeEnabled,
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(io.obvovo.obvovo.Utils.AppConstants.darkModeEnabled,false)).apply();
        Toast.makeText(this, "Night Mode is " + (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(io.obvovo.obvovo.Utils.AppConstants.darkModeEnabled,false)?"Activated":"Deactivated") + "!", Toast.LENGTH_SHORT).show();
        finish();
        startActivity(getIntent().putExtra("GOTOHOME", true));
        overridePendingTransition(0, 0);
    }

    public boolean isNavVisible() {
        if (bottomNav.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * Each tab sets a matching index and tag pair, calls showFragment and returns true, so the bar
     * marks that item as selected. The download item returns false, so the highlight stays on the
     * previous tab while its dialog is open.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            boolean result = false;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    fragmentIndex = 0;
                    currentFragmentTag = "chsub";
                    showFragment();
                    result = true;
                    break;

                case R.id.navigation_search:
                    fragmentIndex = 1;
                    currentFragmentTag = "quizzi";
                    showFragment();
                    result = true;
                    break;

                case R.id.navigation_my_progress:
                    fragmentIndex = 2;
                    currentFragmentTag = "mprogress";
                    showFragment();
                    result = true;
                    break;

                case R.id.navigation_download_content:
                    // The dialog lists every subject plus a final "All" entry. With three
                    // subjects, indices 0 to 2 are the subjects and index 3 is "All".
                    final String[] subjects = AppUtils.getSubjects(CoreUIActivity.this);
                    String[] allSubjects = new String[subjects.length + 1];
                    for (int i = 0; i < allSubjects.length; i++) {
                        if (i != subjects.length)
                            allSubjects[i] = subjects[i];
                        else
                            allSubjects[i] = "All";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CoreUIActivity.this);
                    builder.setItems(allSubjects, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // On mobile or Wi-Fi, the chosen action runs as the ad dialog's
                            // runnable; on any other network type it runs at once. A subject index
                            // loads that subject's years first. The "All" index starts a download
                            // with subject id 0 and year 0.
                            int networkType = NetworkUtils.getNetworkType(CoreUIActivity.this);
                            if (networkType == NetworkUtils.MOBILE ||
                                    networkType == NetworkUtils.WIFI) {
                                AppUtils.showAdDialog(CoreUIActivity.this, "", new Runnable() {
                                    @Override
                                    public void run() {
                                        if (which < subjects.length) {
                                            new YearsLoadTask().execute(AppConstants.subjectIdOf(subjects[which]));
                                        } else {
                                            new ContentDownloadTask(CoreUIActivity.this, bottomNav, 0, 0).execute();
                                        }
                                    }
                                }, true);
                            } else {
                                if (which < subjects.length) {
                                    new YearsLoadTask().execute(AppConstants.subjectIdOf(subjects[which]));
                                } else {
                                    new ContentDownloadTask(CoreUIActivity.this, bottomNav, 0, 0).execute();
                                }
                            }
                        }
                    });
                    builder.setTitle("Choose Subject...").show();
                    break;

                case R.id.navigation_other:
                    fragmentIndex = 3;
                    currentFragmentTag = "more";
                    showFragment();
                    result = true;
                    break;
            }
            return result;
        }
    };

    public void refreshNavigation() {
    }

    /**
     * Set by the first back press on the subject list and cleared 1500 ms later. A second press
     * inside that window exits the activity.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed() {
        // Back behaviour is chosen by the tag of the fragment currently in the container. Before
        // the first screen is added (250 ms after start) there is none, and back does nothing.
        if (getSupportFragmentManager().findFragmentById(R.id.playWithFragment) == null)
            return;
        if (getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("chsub")) {
            if (!exitPending) {
                exitPending = true;
                // The snackbar also offers an immediate exit. It is lifted by the system
                // navigation bar height plus the bottom bar height, so it stays above both.
                AppUtils.makeSnackbar(this, rootLayout, "Press Again To Exit", "Exit Now", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, R.color.colorPrimary, AppUtils.getNavigationBarSize(this).y + bottomNav.getHeight(), Snackbar.LENGTH_SHORT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 1500);
            } else {
                finish();
            }
        } else {
            // From the search tab, back goes straight to the subject list.
            if (getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("quizzi")) {
                fragmentIndex = 0;
                currentFragmentTag = "chsub";
                showFragment();
            } else {
                // These tags also return to the subject list, without asking for confirmation.
                if (getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("mprogress") ||
                        getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("more") ||
                        getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("signup") ||
                        getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("result") ||
                        getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("readyui") ||
                        getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("aboutus")) {
                    fragmentIndex = 0;
                    currentFragmentTag = "chsub";
                    showFragment();
                } else {
                    // Leaving a normal quiz adds the answered count to the daily progress. It then
                    // shows the result using the counts last given to setQuizState, and brings the
                    // bar back.
                    if (getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("inquiz")) {
                        io.obvovo.obvovo.Utils.AppUtils.addDailyProgress(this, answered);
                        Bundle bundle = new Bundle();
                        bundle.putString("Subject", subject);
                        bundle.putInt("GradeLevel", AppUtils.getSelectedLevel(this));
                        bundle.putInt("Asked", asked);
                        bundle.putInt("Answered", answered);
                        setNavHidden(false);
                        Fragment fragment = new ResultFragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.playWithFragment, fragment, "result");
                        // The arguments are set after replace but before commit, which is still
                        // before the fragment is attached.
                        fragment.setArguments(bundle);
                        ft.commit();
                    } else {
                        // In exam mode, asked is overwritten with the subject's total question
                        // count before the result is built. For example, a 40-question subject
                        // with 25 answered gives Asked 40 and Answered 25, whatever setQuizState
                        // stored.
                        if (getSupportFragmentManager().findFragmentById(R.id.playWithFragment).getTag().equals("inquizexammode")) {
                            Log.e("GGG", "Total Asked = " + AppConstants.questionCountFor(this, AppConstants.subjectIdOf(subject)) + " ; Total Answered = " + answered);
                            asked = AppConstants.questionCountFor(this, AppConstants.subjectIdOf(subject));
                            AppUtils.addDailyProgress(this, answered);
                            Bundle bundle = new Bundle();
                            bundle.putString("Subject", subject);
                            bundle.putInt("GradeLevel", AppUtils.getSelectedLevel(this));
                            bundle.putInt("Asked", asked);
                            bundle.putInt("Answered", answered);
                            setNavHidden(false);
                            Fragment fragment = new ResultFragment();
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.playWithFragment, fragment, "result");
                            fragment.setArguments(bundle);
                            ft.commit();
                        } else {
                            // ask before leaving for the home screen
                            new AlertDialog.Builder(this).setTitle("Back to home?").setMessage("Do you want to go back to the home screen? progresses will be lost")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            fragmentIndex = 0;
                                            currentFragmentTag = "chsub";
                                            showFragment();
                                        }
                                    }).setNegativeButton("No", null).show();
                        }
                    }
                }
            }
        }
    }

    public int getNavHeight() {
        return bottomNav.getHeight();
    }

    /**
     * GONE takes the bar out of layout entirely, rather than leaving an invisible gap.
     */
    public void setNavHidden(boolean hidden) {
        bottomNav.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps fragmentIndex to a new fragment and sets the bar's visibility as a side effect. Indices
     * 0, 5 and 6 all build SubjectsFragment, and they differ only in that 5 hides the bar. Any
     * index outside 0 to 8 yields an empty Fragment.
     */
    private Fragment createFragmentForTab() {
        Fragment fragment;
        switch (fragmentIndex) {
            case 0:
                setNavHidden(false);
                fragment = new SubjectsFragment();
                break;
            case 1:
                setNavHidden(false);
                fragment = new SearchFragment();
                break;
            case 2:
                setNavHidden(false);
                fragment = new ProgressFragment();
                break;
            case 3:
                setNavHidden(false);
                fragment = new SettingsFragment();
                break;
            case 4:
                setNavHidden(false);
                fragment = new ReadyFragment();
                break;
            case 5:
                setNavHidden(true);
                fragment = new SubjectsFragment();
                break;
            case 6:
                setNavHidden(false);
                fragment = new SubjectsFragment();
                break;
            case 7:
                setNavHidden(false);
                fragment = new PremiumFragment();
                break;
            case 8:
                setNavHidden(true);
                fragment = new SplashFragment();
                break;
            default:
                fragment = new Fragment();
                break;
        }
        return fragment;
    }

    /**
     * fragmentIndex and currentFragmentTag are read when the runnable runs, 250 ms after this
     * call, not when it is posted. Two quick calls therefore both show the screen chosen last.
     * invalidateOptionsMenu runs at once, before the new fragment exists.
     */
    private void showFragment() {
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = createFragmentForTab();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                try {
                    if (getSupportFragmentManager().findFragmentById(R.id.playWithFragment) != null)
                        transaction.remove(getSupportFragmentManager().findFragmentById(R.id.playWithFragment));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                transaction.replace(R.id.playWithFragment, fragment, currentFragmentTag);
                transaction.commit();
            }
        };

        handler.postDelayed(pendingRunnable, 250);
        invalidateOptionsMenu();

    }

    /**
     * Reads the years stored for one subject off the main thread, then offers them in a dialog.
     * Picking a year starts ContentDownloadTask for that subject and year, with the container as
     * its view.
     */
    private class YearsLoadTask extends AsyncTask<Integer, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<Integer> years = new ArrayList<>();
        ArrayList<String> yearLabels = new ArrayList<>();
        int subjectId = 0;

        @Override
        protected Void doInBackground(Integer... integers) {
            subjectId = integers[0];
            years = new QuestionDatabase(CoreUIActivity.this).fetchAvailableYears(integers[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is cancelable. Cancelling it cancels the task, and a cancelled
            // AsyncTask skips onPostExecute, so no year list appears.
            progressDialog = ProgressDialog.show(CoreUIActivity.this, "",
                    "Getting Available Years", true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            YearsLoadTask.this.cancel(true);
                        }
                    });
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            // Labels keep the order that fetchAvailableYears returned, so the position picked in
            // the dialog matches years.get(which).
            for (int year : years) {
                yearLabels.add(Integer.toString(year));
            }
            String[] items = new String[yearLabels.size()];
            items = yearLabels.toArray(items);

            progressDialog.dismiss();

            // When no years are stored, the progress dialog closes and nothing else is shown.
            if (!yearLabels.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CoreUIActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ContentDownloadTask(CoreUIActivity.this, rootLayout, subjectId, years.get(which)).execute();
                    }
                });
                builder.setTitle("Available Years...").show();
            }
        }
    }

    /**
     * Shows a cancelable progress dialog while a worker thread waits for a PackDownloader, built
     * with the given subject id and year, to report that it has finished.
     */
    public class ContentDownloadTask extends AsyncTask<Void, Void, Void> {
        Context context;
        View view;
        int subjectId, year;
        ProgressDialog progressDialog;

        public ContentDownloadTask(Context context, View view, int subjectId, int year) {
            this.context = context;
            this.view = view;
            this.subjectId = subjectId;
            this.year = year;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CoreUIActivity.this, "",
                    "Downloading questions...", true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ContentDownloadTask.this.cancel(true);
                        }
                    });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs only when the task was not cancelled; on cancel, the dialog has already been
            // closed by the user.
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The downloader is created on the worker thread, and afterwards only its isFinished
            // state is checked.
            PackDownloader downloader = new PackDownloader(context, view, subjectId, year);

            int duration = 1500;
            // Polls on the worker thread every 1500 ms; the main thread is never blocked. An
            // interrupt, as from cancelling the dialog, ends the wait.
            while (!downloader.isFinished()){
                try {
                    Thread.sleep(duration);
                    Log.d("Waiting","Waiting for the downloaded content to be inserted");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }
    }
}
