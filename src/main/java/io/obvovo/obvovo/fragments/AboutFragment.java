/*
 * Builds the About page by inflating its layout, giving the page title the bold Gill font,
 * composing an HTML document whose colours depend on the stored dark-mode flag, and loading it
 * into a WebView. After loading, the hosting activity is told which screen is showing through
 * logFragmentView. The inflated layout is returned whether or not the setup inside the try block
 * succeeds.
 */
package io.obvovo.obvovo.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;

/**
 * Holds no fields; all its state is read afresh from preferences each time the view is created.
 */
public class AboutFragment extends Fragment {
    /**
     * Silences lint's restricted-API warning for the support-library calls made in this method.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. The container is still passed so the root's layout parameters are
        // resolved against it.
        final View aboutLayout = inflater.inflate(R.layout.fragment_about_credits, container ,false);

        // This is a static AppCompat switch that lets vector drawables be loaded from resources
        // through AppCompat on older platform versions. It affects the whole process, not just
        // this fragment.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Any exception here, including the cast of getActivity() to CoreUIActivity, is sent to Crashlytics.
        // The layout is still returned, so the page shows without its content instead of crashing.
        try {
            // Get the shared preferences for our application
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Falls back to false when the preference has never been written, so a fresh install
            // gets the non-dark colours.
            final boolean isDarkModeEnabled = preferences.getBoolean(AppConstants.darkModeEnabled, false);

            // Looked up in the inflated layout rather than the activity, since the view is not
            // attached yet while onCreateView runs.
            final AppCompatTextView title = aboutLayout.findViewById(R.id.titleOfPage);
            title.setTypeface(AppUtils.getGillFontBold(getActivity()));

            // Only the body style changes with the flag. Each ternary picks text and background as
            // a pair, and the dark-mode text colour is the same value the non-dark mode uses for
            // its background. The newline characters in the copy are plain whitespace to the HTML
            // renderer; visible breaks come from the p and br tags. The closing anchor is styled
            // inline as a coloured button.
            String htmlData = " <style>" +
                    "body { " +
                    "text-align:center; " +
                    "color:" + ((isDarkModeEnabled) ? "#f3f4f5" : "#333333") + ";" +
                    "background-color: " + ((isDarkModeEnabled) ? "#222222" : "#f3f4f5" ) + "; padding-left:10%; padding-right:10%; } " +
                    "</style>   " +

                    "<p>Obvovo is a progress tracking study guide for students in Grades 8, 10 and 12 that will be taking National Higher Education Entrance Examinations (Matric). " +
                    "This app creates a study plan and regularly tests users on their knowledge of subject matters.\n" +
                    "        <p>Obvovo is a study app for students taking Ethiopian National Higher Education Entrance Examination grades 8, 10 and 12. Obvovo is developed by students and young professionals with experience working in programming, design and marketing. We understand the lack of resources provided when studying for national exams. Exam season can be stressful and overwhelming with the sheer volume of textbooks students must study in a short amount of time. Obvovo is a free and easy to use app designed to make studying convenient and pleasurable. <br />\n" +
                    "        <p>Obvovo will help students prepare for these exams by offering insights on each subject, daily challenges and goals to increase motivation and tracking software to improve their progress. By having all the tools students need to study for exams right in their pockets Obvovo offers actual exam questions from previous years. Users can select a year and a subject and test their knowledge. The app with then create their user profile and a study plan designed to guide them to success.\n" +
                    "        </p><br />" +

                    "        <b>Creators | Developers</b><br />\n" +
                    "        <p>We are a team of students and young professionals (ages 19-27) interested in design, programming, management, " +
                    "personal development, advertising and marking fields. We are passionate about improving education in Ethiopia and helping students fulfill their potential.<br />\n" +
                    "        <p>After launching the previous year Obvovo, then called Grade 12 Matric App, had over 50,000 users across the nation. We then decided to improve and release it again this year to a wider audience. Digital penetration in the education sector is about 3%. We believe integrating technology and smart design in education will not only improve the performance of students but also create a better society. <br />\n" +
                    "        <p>We understand how stressful exam time can be. We have had to carry heavy books to and fro school and study them repetitively in the weeks leading up to national exams. We have created this app to ease the burden of exam cramming and help students structure their time effectively. These students can succeed more in school if given the right tools. We want to make the concept of obvovo/tests a less dreadful concept. By making education more interesting and ensuring students don't hate learning as well as instilling the discipline necessary for higher education we help students pass their matriculation exams.<br />\n" +
                    "        <p>In the future we will be working on new projects that continue to revolutionize education by creating intersection with technology and smart design.\n" +
                    "        <p> <a " +
                    "style=\"background-color:#029789;color:#f4f5f6;text-decoration:none;padding:3%;margin:1%\" href=\"" +
                    "https://studyapp.example" + "\" > Our Website </a> </p> ";

            final WebView webView = aboutLayout.findViewById(R.id.textMain);
            // The page is rebuilt on every onCreateView, so a changed dark-mode setting shows the
            // next time this view is created. Loaded with a base URL, the '#' and '%' of the style
            // are read as text, not as a URL fragment and escapes.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);

            // Set value of fragment to know where we are
            ((CoreUIActivity) getActivity()).logFragmentView("0", "About_UI");

        } catch (Exception e) {
            // Report about exception to crashlytics
            Crashlytics.logException(e);
        }

        // Returned even after a caught exception, so the fragment always has a view. In that case
        // the title font or the page content may be missing.
        return aboutLayout;
    }

}
