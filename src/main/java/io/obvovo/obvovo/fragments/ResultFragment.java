/*
 * Shows the outcome of a finished quiz from the Subject, Asked and Answered arguments as a score
 * line and a whole-number percentage, and shows the activity's navigation again. Its back button
 * replaces the playWithFragment container with a SubjectsFragment tagged "chsub". On creation it
 * also compares the badge level stored in default shared preferences with the one
 * AppUtils.updateBadgeLevel returns, and opens the congrats screen through CoreUIActivity when the
 * level went up.
 */
package io.obvovo.obvovo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;

/**
 * Shows a finished quiz: the subject, how many of the asked questions were answered correctly and
 * the percentage, with a button back to the subjects. When the badge level rises, the congrats
 * screen opens.
 */
public class ResultFragment extends Fragment {

    public ResultFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);

        String subject = "";
        // Missing arguments leave zeros, which the percentage step handles without dividing by
        // zero.
        int asked = 0, answered = 0;
        Bundle args = getArguments();
        if (args != null) {
            subject = args.getString("Subject", "");
            asked = args.getInt("Asked", 0);
            answered = args.getInt("Answered", 0);
        }
        // For example, 7 of 10 gives 70; nothing asked gives 0.
        int percent = asked == 0 ? 0 : answered * 100 / asked;

        ((CoreUIActivity) getActivity()).setNavHidden(false);

        TextView subjectText = rootView.findViewById(R.id.resultSubjectName);
        TextView scoreText = rootView.findViewById(R.id.resultScore);
        TextView percentText = rootView.findViewById(R.id.resultPercent);
        Button backButton = rootView.findViewById(R.id.resultBackButton);

        subjectText.setText(subject);
        subjectText.setTypeface(AppUtils.getGillFontBold(getActivity()));
        // The format gets answered first, then asked, giving text such as "1 of 1 answered
        // correctly".
        scoreText.setText(getString(R.string.result_score, answered, asked));
        // Integer division truncates, so 2 of 3 shows 66, not 67.
        percentText.setText(getString(R.string.result_percent, percent));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectsFragment subjectsFragment = new SubjectsFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Tag "chsub" is the subject list, put back in the same container the quiz screens
                // use.
                ft.replace(R.id.playWithFragment, subjectsFragment, "chsub");
                ft.commit();
            }
        });

        // The badge level stored before this quiz, against the one the progress gives now.
        int previousLevel = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(AppConstants.studentBadgeLevel, 1);
        // The previous level must be read before this call, because updateBadgeLevel returns the
        // newly computed level and also stores it; read afterwards, both values would match and
        // the congrats screen would never open. A missing preference counts as level 1.
        if (AppUtils.updateBadgeLevel(getActivity()) > previousLevel) {
            ((CoreUIActivity) getActivity()).openCongrats();
        }

        return rootView;
    }
}
