/*
 * Shows the subject grid with a daily progress bar, or sends the user to sign-up. In onCreateView,
 * if the stored phone, username or email preference is empty, a SignupFragment replaces the
 * playWithFragment container. Otherwise it wires grid clicks to open ReadyFragment, colours and
 * fills the progress bar, and starts LoadSubjectsTask. That task builds MenuItem2 entries into the
 * shared subjects list off the main thread, then sets the grid's adapter on the main thread.
 * onActivityCreated runs in both cases, showing remaining exam days and calling
 * AppUtils.checkForUpdate.
 */
package io.obvovo.obvovo.fragments;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Widgets.ExpandableGridView;
import io.obvovo.obvovo.adapters.MenuItem2;
import io.obvovo.obvovo.adapters.SubjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubjectsFragment extends Fragment {

    RoundCornerProgressBar dailyProgress;

    TextView examDaysText, progressText;

    LinearLayout boxLayout;


   public SubjectsFragment(){}


    ExpandableGridView gridView;
    AppCompatTextView titleText;
    /**
     * Filled by LoadSubjectsTask and handed to the adapter; it is never cleared, so each task run
     * appends to any entries already present.
     */
    List<MenuItem2> subjects = new ArrayList<>();

    // Progress bar color runs from startRgb to endRgb as daily progress grows
    int[] startRgb  = {234,20,20};
    int[] endRgb = {20, 180,12};
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subjects_ui, container, false);

        // Turns on AppCompat's process-wide switch for loading vector drawables from resources.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ((CoreUIActivity) this.getActivity()).setNavHidden(false);
        ((CoreUIActivity) getActivity()).logFragmentView("0", "Subjects_UI");
        examDaysText = rootView.findViewById(R.id.ExamRemainingDays);
        gridView = rootView.findViewById(R.id.mainGrid);
        titleText = rootView.findViewById(R.id.titleOfPage);
        boxLayout = rootView.findViewById(R.id.boxofbox);
        AppCompatTextView daysLabel = rootView.findViewById(R.id.days);
        AppCompatTextView dailyProgressLabel = rootView.findViewById(R.id.dailyText);

        daysLabel.setTypeface(AppUtils.getGillFont(getActivity()));
        dailyProgressLabel.setTypeface(AppUtils.getGillFont(getActivity()));




        titleText.setTypeface(AppUtils.getGillFontBold(getActivity()));
        dailyProgress = rootView.findViewById(R.id.dailyProgress);
        progressText = rootView.findViewById(R.id.progressText);

        // The same prefs decide the branch below; an empty string counts as missing just like an
        // absent key.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

       // Without stored user details, go to sign-up first
       if (prefs.getString(AppConstants.userPhonePref, "").isEmpty() ||prefs.getString(AppConstants.usernamePref, "").isEmpty() || prefs.getString(AppConstants.userEmailPref, "").isEmpty()){
           ((CoreUIActivity) this.getActivity()).setNavHidden(false);
           SignupFragment newFrag = new SignupFragment();

           FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

           // Not added to the back stack, so Back does not return to this screen. The tag "signup"
           // lets the fragment be found by tag later.
           transaction.replace(R.id.playWithFragment, newFrag, "signup");


           // commit is asynchronous; the method still returns the inflated root view and
           // onActivityCreated still runs for this fragment.
           transaction.commit();
        }
        else {


            // Captured for the click listener; position indexes this array, which matches the grid
            // because LoadSubjectsTask builds items in the same getSubjects order.
            final String[] subjectNames = AppUtils.getSubjects(getActivity());

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String subject = subjectNames[position];

                    Bundle b = new Bundle();
                    b.putString("Subject", subject);
                    // Tells ReadyFragment the database is not empty for this path.
                    b.putBoolean("EmptyDb", false);

                    ((CoreUIActivity) getActivity()).setNavHidden(false);

                    ReadyFragment newFrag = new ReadyFragment();

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.playWithFragment, newFrag, "readyui");

                    // Arguments are set before commit, so they are in place when the transaction
                    // actually runs.
                    newFrag.setArguments(b);

                    transaction.commit();


                }
            });

            // getDailyProgress is read as a fraction of the day's goal: it feeds the colour blend
            // and is scaled by 100 for the bar.
            int colorOut[] = AppUtils.interpolateColor(startRgb, endRgb, (AppUtils.getDailyProgress(getActivity()) ));
            // The int cast truncates, so a progress of 0.426 gives 42 and 0.999 gives 99.
            dailyProgress.setProgress((int)(AppUtils.getDailyProgress(getActivity()) * 100));
            dailyProgress.setProgressColor(Color.argb(255, colorOut[0], colorOut[1], colorOut[2]));
            // Shows the bar's own value, so the text always matches the bar, e.g. "42%".
            progressText.setText(String.valueOf((int)dailyProgress.getProgress() + "%"));
            progressText.setTypeface(AppUtils.getGillFont(getActivity()));

            new LoadSubjectsTask().execute();
        }


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the views were looked up in onCreateView, on both the sign-up and the
        // subjects path.
        AppUtils.showDaysRemaining(examDaysText,boxLayout, getActivity());
        AppUtils.checkForUpdate(getActivity());
    }

    private class LoadSubjectsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            try {

                // getActivity can be null if the fragment was detached before this runs; the
                // resulting exception is caught below.
                String [] subjectArray = AppUtils.getSubjects(getActivity());

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getActivity().getTheme();
                // With resolveRefs true, data holds the final colour value the theme gives
                // primaryBGColor.
                theme.resolveAttribute(R.attr.primaryBGColor, typedValue, true);
                int primColor = typedValue.data;

                for (int i = 0; i < subjectArray.length; i++){
                    // Each subject gets its image via its subject id and the same theme background
                    // colour.
                    MenuItem2 anItem = new MenuItem2(subjectArray[i], AppConstants.imageFor(AppConstants.subjectIdOf(subjectArray[i])), primColor);
                    subjects.add(anItem);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            try {
                // Runs on the main thread after doInBackground; adapter errors are only logged.
                gridView.setAdapter(new SubjectAdapter(getActivity(),
                        R.layout.grid_item_subjects, subjects));
            }catch (Exception e){
                e.printStackTrace();
            }

            // Called even if setting the adapter failed.
            gridView.setExpanded(true);


        }
    }


}
