/*
 * Builds a subject's start screen from the Subject and EmptyDb arguments and wires two buttons
 * that swap the playWithFragment container to a quiz. Practice passes the subject and the selected
 * grade level to a QuestionFragment tagged "inquiz". Exam mode first asks QuestionDatabase for the
 * stored years of that subject and level, offers them in a dialog, and passes the picked year on
 * to an ExamModeFragment tagged "inquizexammode". Both paths hide the activity's navigation before
 * the swap, while this screen shows it again when created. The one message view serves both the
 * EmptyDb flag and the no-years case.
 */
package io.obvovo.obvovo.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.QuestionDatabase;

import java.util.ArrayList;

/**
 * A subject's start page: its name, a Practice button and an Exam mode button. With EmptyDb, or
 * when exam mode finds no year for the subject and level, it says there are no questions yet.
 */
public class ReadyFragment extends Fragment {

    /**
     * Read from the arguments when the view is created; the click listeners read it later, so they
     * always send the subject this screen shows.
     */
    String subject = "";
    boolean emptyDb = false;
    /**
     * Kept as a field so the exam-mode listener can reveal the no-questions message after the view
     * is built.
     */
    TextView messageText;

    public ReadyFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ready, container, false);

        // A fragment built without arguments keeps the defaults, so it shows an empty name and no
        // message.
        Bundle args = getArguments();
        if (args != null) {
            subject = args.getString("Subject", "");
            emptyDb = args.getBoolean("EmptyDb", false);
        }

        ((CoreUIActivity) getActivity()).setNavHidden(false);

        TextView subjectText = rootView.findViewById(R.id.readySubjectName);
        messageText = rootView.findViewById(R.id.readyMessage);
        Button practiceButton = rootView.findViewById(R.id.practiceButton);
        Button examModeButton = rootView.findViewById(R.id.examModeButton);

        subjectText.setText(subject);
        subjectText.setTypeface(AppUtils.getGillFontBold(getActivity()));
        // GONE rather than INVISIBLE, so the message takes no room unless EmptyDb was set.
        messageText.setVisibility(emptyDb ? View.VISIBLE : View.GONE);

        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("Subject", subject);
                // The level is read at click time, so a level changed after this screen opened
                // still applies.
                b.putInt("gradeLevel", AppUtils.getSelectedLevel(getActivity()));

                ((CoreUIActivity) getActivity()).setNavHidden(true);

                QuestionFragment newFrag = new QuestionFragment();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.playWithFragment, newFrag, "inquiz");

                // setArguments is called before commit; the transaction runs later, so the new
                // fragment has its bundle before it is attached.
                newFrag.setArguments(b);

                transaction.commit();
            }
        });

        examModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int gradeLevel = AppUtils.getSelectedLevel(getActivity());
                // The shown subject name is turned into an id through AppConstants.subjectIdOf
                // before the lookup, and only years already stored in the local database are
                // offered.
                final ArrayList<Integer> years = new QuestionDatabase(getActivity()).getYearsFor(AppConstants.subjectIdOf(subject), gradeLevel);

                // No stored year for this subject and level: show the no-questions message instead
                // of an empty dialog and stay on this screen.
                if (years.isEmpty()) {
                    messageText.setVisibility(View.VISIBLE);
                    return;
                }

                // Index i of yearLabels matches index i of years, which the item listener relies
                // on; for example years [2015, 2016] give the labels "2015" and "2016", and
                // tapping the second sends 2016.
                String[] yearLabels = new String[years.size()];
                for (int i = 0; i < years.size(); i++) {
                    yearLabels[i] = String.valueOf(years.get(i));
                }

                new AlertDialog.Builder(getActivity()).setTitle(R.string.ready_choose_year)
                        .setItems(yearLabels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle b = new Bundle();
                                b.putString("Subject", subject);
                                b.putInt("gradeLevel", gradeLevel);
                                // which is the tapped row's index, so years.get(which) is the year
                                // behind that label.
                                b.putInt("year", years.get(which));

                                ((CoreUIActivity) getActivity()).setNavHidden(true);

                                ExamModeFragment newFrag = new ExamModeFragment();

                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                                transaction.replace(R.id.playWithFragment, newFrag, "inquizexammode");

                                newFrag.setArguments(b);

                                transaction.commit();
                            }
                        }).show();
            }
        });

        return rootView;
    }
}
