/*
 * Runs a timed exam for one subject, grade and year, and shows one stored question at a time.
 * onCreateView builds the screen and starts LoadQuestionTask. That task waits in the background
 * until onActivityCreated has read the arguments, then queries QuestionDatabase by question
 * number, shows the question and starts the countdown on the first load. Picking a choice disables
 * the choices and scores the pick in checkAnswer, which writes the outcome through
 * MarkAnsweredTask or MarkUnansweredTask and offers a Next snackbar that loads the next number.
 * The Enough menu item, the time's-up dialog or a missing question replaces this fragment with the
 * result screen; a missing first question leads to the ready screen instead.
 */
package io.obvovo.obvovo.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.R;
import io.obvovo.obvovo.adapters.Question;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.NetworkUtils;
import io.obvovo.obvovo.Utils.QuestionDatabase;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ExamModeFragment extends Fragment {

    RelativeLayout mainContainer;
    RadioGroup choiceGroup;
    LinearLayout questionHolder;
    AppCompatTextView questionNumberView, questionTextView, remainingTimeView;
    AppCompatImageButton moreButton;

    /**
     * contentReady is set once the arguments are read and releases the background wait in
     * fetchQuestions. timerStopped makes onFinish do nothing after stopTimer. inBackground, kept
     * by onPause and onResume, makes onFinish show a toast instead of the time's-up dialog.
     */
    boolean contentReady = false, timerStopped = false, examFinished = false, inBackground = false;
    String subject = "Civics";
    /**
     * These defaults hold until onActivityCreated reads the arguments. questionNum is the number
     * queried next, and questionCount moves with it; both start at 1, so questionCount - 1 is how
     * many questions have been scored. correctCount counts only exact matches of the stored
     * answer.
     */
    int year = 2001, questionCount = 1, correctCount = 0, questionNum = 1, gradeLevel = 10;
    boolean answerLocked = false;
    /**
     * These are added to the session counts when Asked and Answered are built for the result
     * screen and for daily progress.
     */
    int previousAsked = 0, previousAnswered = 0;
    /**
     * Letter and button index of the current pick, or "" and -1 when nothing is checked; the mark
     * tasks store selectedAnswer as prefAnswer.
     */
    String selectedAnswer = "";
    int selectedIndex = -1;
    boolean darkModeEnabled = false;

    ArrayList<Question> questions;
    ArrayList<AppCompatRadioButton> choiceButtons;
    Snackbar feedbackSnackbar;
    CountDownTimer timer;
    private InterstitialAd interstitialAd;

    @Override
    public void onStop() {
        super.onStop();
        try {
            // The feedback snackbar is indefinite and never times out on its own, so it is
            // dismissed when the fragment stops.
            if (feedbackSnackbar != null && feedbackSnackbar.isShown()) {
                feedbackSnackbar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every way out of the exam (the end screen, Enough, Back, time's up) replaces this fragment,
     * so the countdown ends with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // LoadQuestionTask, started in onCreateView, polls this flag every 100 ms before it
        // queries, so the question load waits for this callback.
        contentReady = true;

        if (args != null) {
            try {
                subject = args.getString("Subject", "Civics");
                // The grade falls back to the level saved through AppUtils when the caller passed
                // none. The key here is "gradeLevel", while the result bundles use "GradeLevel".
                gradeLevel = args.getInt("gradeLevel", AppUtils.getSelectedLevel(getActivity()));
                year = args.getInt("year", 2001);

                ((CoreUIActivity) getActivity()).setQuizState(subject, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scores the current pick. The checkedId argument is not used; the pick is found by scanning
     * the buttons A to D in order. An empty pick returns without scoring. Otherwise the stored
     * answer selects one of three outcomes, and each outcome has its own snackbar colours and a
     * Next action that loads the next question.
     */
    private void checkAnswer(int checkedId) {
        try {
            if (choiceButtons.get(0).isChecked()) {
                selectedAnswer = "A";
                selectedIndex = 0;
            } else if (choiceButtons.get(1).isChecked()) {
                selectedAnswer = "B";
                selectedIndex = 1;
            } else if (choiceButtons.get(2).isChecked()) {
                selectedAnswer = "C";
                selectedIndex = 2;
            } else if (choiceButtons.get(3).isChecked()) {
                selectedAnswer = "D";
                selectedIndex = 3;
            } else {
                selectedAnswer = "";
                selectedIndex = -1;
            }
            // Nothing checked means the change came from clearing the group before the next load,
            // so nothing is scored or written.
            if (!selectedAnswer.isEmpty()) {
                if (!answerLocked) {
                    // An exact match with the stored letter counts as correct, and the row is
                    // written with isAnswered 1.
                    if (selectedAnswer.equals(questions.get(0).getAnswer())) {
                        //Correct
                        correctCount++;
                        new MarkAnsweredTask().execute();

                        feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You are correct", "Next", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    new LoadQuestionTask().execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, R.color.color_snack_background_good, -1, Snackbar.LENGTH_INDEFINITE);
                        final View view = feedbackSnackbar.getView();
                        TextView textView = view.findViewById(R.id.snackbar_text);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good_darker));
                        // Tints the picked choice in the same good colour as the snackbar.
                        choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good));

                    } else if (questions.get(0).getAnswer().equals("X")) {
                        //Might be correct
                        new MarkUnansweredTask().execute();
                        // A stored answer of "X" never matches a letter, so any pick gets the
                        // "might" colours, is written as not answered and does not raise
                        // correctCount.
                        feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You might be correct", "Next", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                new LoadQuestionTask().execute();
                            }
                        }, R.color.color_snack_background_might, -1, Snackbar.LENGTH_INDEFINITE);
                        final View view = feedbackSnackbar.getView();
                        TextView textView = view.findViewById(R.id.snackbar_text);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_might_darker));
                        choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_might));
                    } else {
                        // On a wrong pick, the row is written as not answered and the pick takes
                        // the bad colour. The button for the stored answer takes the good colour
                        // when that answer is one of A to D.
                        new MarkUnansweredTask().execute();
                        feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You are not correct", "Next", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                new LoadQuestionTask().execute();
                            }
                        }, R.color.color_snack_background_bad, -1, Snackbar.LENGTH_INDEFINITE);
                        final View view = feedbackSnackbar.getView();
                        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad));
                        TextView textView = view.findViewById(R.id.snackbar_text);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad_darker));
                        choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad));
                        // Maps the stored letter to a button index. For example, a stored "C"
                        // gives 2, so choiceButtons.get(2) is tinted good; any other value leaves
                        // -1, and no button is tinted.
                        int correctIndex = -1;
                        switch (questions.get(0).getAnswer()){
                            case "A":
                                correctIndex = 0;
                                break;
                            case "B":
                                correctIndex = 1;
                                break;
                            case "C":
                                correctIndex = 2;
                                break;
                            case "D":
                                correctIndex = 3;
                                break;
                        }
                        if(correctIndex != -1){
                            choiceButtons.get(correctIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good));
                        }
                    }
                    ((CoreUIActivity) getActivity()).setQuizState(subject, questionCount, correctCount);

                    // The counts advance after setQuizState, so the activity sees totals that
                    // include this question. After a correct first answer it gets 1 asked and 1
                    // correct; then questionCount and questionNum both become 2, and the next load
                    // queries question 2.
                    questionCount++;
                    questionNum++;

                    Log.e("GGG", "current qnum was " + (questionNum - 1) + " and now " + questionNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures here, such as a missing current question, are also sent to Crashlytics.
            Crashlytics.logException(e);

        }
    }

    //Enable or disable all choices

    public void setChoicesEnabled(boolean enable) {
        // The group's change listener calls this with false as soon as anything is checked.
        // showQuestion calls it with true once the next question's text is in place.
        for (int i = 0; i < choiceButtons.size(); i++) {
            choiceButtons.get(i).setEnabled(enable);
        }
    }

    //reset choice colors
    public void resetChoiceColors(){
        // Clears the good, might and bad tints left by checkAnswer before the next question
        // appears. A failure on one button doesn't stop the rest.
        for (int i = 0; i < choiceButtons.size(); i++) {
            try {
                choiceButtons.get(i).setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * On a mobile or Wi-Fi connection, this loads an interstitial request tagged for
     * child-directed treatment and loads a new one each time the ad is closed. Without such a
     * network, the ad object is created but nothing is loaded into it.
     */
    private void setupAds(){
        int whichNet = NetworkUtils.getNetworkType(getActivity());
        if (whichNet == NetworkUtils.MOBILE || whichNet == NetworkUtils.WIFI) {
            //create interstitial ad
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e("GoogleAds", "Ad is closed");
                    interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A5390F280DE8A4C88877807B08CB1488").setBirthday(new GregorianCalendar(1999, 1, 1).getTime()).tagForChildDirectedTreatment(true).build());
                    super.onAdClosed();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A5390F280DE8A4C88877807B08CB1488").setBirthday(new GregorianCalendar(1999, 1, 1).getTime()).tagForChildDirectedTreatment(true).build());
        } else {
            interstitialAd = new InterstitialAd(getActivity());
        }
    }


    /**
     * Builds the question screen, wires the choice listener and the More menu, then starts the
     * first LoadQuestionTask and sets up the ad. The screen is locked to portrait.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_questions_ui, container, false);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((CoreUIActivity) getActivity()).logFragmentView("0", "ExamMode_UI");

        questions = new ArrayList<>();
        darkModeEnabled = (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(AppConstants.darkModeEnabled, false));

        choiceGroup = rootView.findViewById(R.id.radioGroup);
        choiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Disable other choices so as to prevent answering more than one choice

                setChoicesEnabled(false);
                // checkAnswer reads the buttons themselves, so the id passed here has no effect.
                // Clearing the group also lands here and leaves the choices disabled until
                // showQuestion enables them again.
                checkAnswer(choiceGroup.getCheckedRadioButtonId());
            }
        });

        questionHolder = rootView.findViewById(R.id.qholder);
        mainContainer = rootView.findViewById(R.id.mainContainter);
        questionNumberView = rootView.findViewById(R.id.questionNumber);
        questionTextView = rootView.findViewById(R.id.questionText);
        remainingTimeView = rootView.findViewById(R.id.remainingTime);
        // The reset text stays until the first tick of the countdown replaces it.
        remainingTimeView.setText(R.string.reset_timer);

        // The order of this list fixes the letter mapping: indexes 0 to 3 are A to D, as
        // checkAnswer and showQuestion assume.
        choiceButtons = new ArrayList<>();
        choiceButtons.add(rootView.findViewById(R.id.choiceA));
        choiceButtons.add(rootView.findViewById(R.id.choiceB));
        choiceButtons.add(rootView.findViewById(R.id.choiceC));
        choiceButtons.add(rootView.findViewById(R.id.choiceD));

        moreButton = rootView.findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), rootView.findViewById(R.id.more));
                popupMenu.inflate(R.menu.qmenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            // Enough ends the exam early. Asked comes from the subject's stored
                            // question count, not from this session. Answered is previousAnswered
                            // plus correctCount, and that value is added to daily progress before
                            // the result screen replaces this fragment.
                            case R.id.enough:
                                setupAds();
                                Log.e("GGG", "Total Asked = " + AppConstants.questionCountFor(getActivity(), AppConstants.subjectIdOf(subject)) + " ; Total Answered = " + (previousAnswered + correctCount));
                                int Asked = AppConstants.questionCountFor(getActivity(), AppConstants.subjectIdOf(subject));
                                AppUtils.addDailyProgress(getActivity(), (previousAnswered + correctCount));
                                int Answered = previousAnswered + correctCount;
                                Bundle resultBundle = new Bundle();
                                resultBundle.putString("Subject", subject);
                                resultBundle.putInt("GradeLevel", gradeLevel);
                                resultBundle.putInt("Asked", Asked);
                                resultBundle.putInt("Answered", Answered);

                                ((CoreUIActivity) getActivity()).setNavHidden(false);
                                Fragment resultFragment = new ResultFragment();
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.playWithFragment, resultFragment, "result");
                                // The arguments are attached before the commit, so ResultFragment
                                // has them when it is created.
                                resultFragment.setArguments(resultBundle);
                                fragmentTransaction.commit();

                                break;
                            // Shows the subject, year and number of the current question in an
                            // HTML-formatted dialog. This item returns false, unlike Enough and
                            // Report.
                            case R.id.metadata:
                                //Show question Metadata
                                new AlertDialog.Builder(getActivity()).setMessage(Html.fromHtml("<h4> Subject : </h4> " + subject + "<br><h4> Year : </h4> " + questions.get(0).getYear() + "<br><h4> Question Number : </h4> " + questions.get(0).getQuestionNumber())).setNeutralButton("Ok", null).show();
                                return false;
                            // Opens the report dialog for the current question, passing its year
                            // as a string and its number.
                            case R.id.report:
                                //Report a problem
                                new AppUtils().showReportDialog(getActivity(), subject, Integer.toString(questions.get(0).getYear()), questions.get(0).getQuestionNumber());
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Starts loading question 1. The task waits in the background until onActivityCreated sets
        // contentReady.
        new LoadQuestionTask().execute();
        setupAds();
        return rootView;
    }

    /**
     * Sets timerStopped before cancelling and calling onFinish directly, so onFinish runs but its
     * guard skips the vibration, dialog and toast. Does nothing if the countdown never started.
     */
    private void stopTimer() {
        if (timer != null) {
            timerStopped = true;
            timer.cancel();
            timer.onFinish();
        }
    }


    /**
     * For example, 3,725,000 ms splits into 1 hour, 2 minutes and 5 seconds and returns "1hr 2mins
     * 05s", while 65,000 ms returns "1min 05s". Hours appear only above zero, minutes always
     * appear (0 shows as "0min"), and seconds are padded to two digits.
     */
    public String formatTime(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) (millis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((millis % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        String finalTimerString = "";
        String secondsString = "";

        if (hours > 0) {
            if (hours > 1) {
                finalTimerString = hours + "hrs ";
            } else {
                finalTimerString = hours + "hr ";
            }
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        if (minutes > 1) {
            finalTimerString = finalTimerString + minutes + "mins " + secondsString + "s";
        } else {
            finalTimerString = finalTimerString + minutes + "min " + secondsString + "s";
        }

        return finalTimerString;
    }

    private void startTimer() {
        // AppConstants supplies the duration in milliseconds for each subject id. A tick arrives
        // each second and rewrites the remaining time.
        int examDuration = AppConstants.subjectDurationOf(AppConstants.subjectIdOf(subject));
        timer = new CountDownTimer(examDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                try {
                    remainingTimeView.setText(formatTime(millisUntilFinished));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The Ok button ends the exam. Daily progress here is the number of questions scored,
            // divided by 3 in integer arithmetic, times the subject weight. For example, with
            // previousAsked 0 and 7 questions scored, questionCount is 8, so (0 + 8 - 1) / 3 = 2,
            // and 2 times the weight is added. Asked and Answered are built as in the Enough menu
            // item.
            private void showTimeUpDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Time's up");
                builder.setMessage("Sorry, You did not finish in time. Please try again to improve your mark");
                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        int Asked = AppConstants.questionCountFor(getActivity(), AppConstants.subjectIdOf(subject));
                        AppUtils.addDailyProgress(getActivity(), ((previousAsked + questionCount - 1) / 3) * AppConstants.subjectWeightFor(getActivity(), AppConstants.subjectIdOf(subject)));
                        int Answered = previousAnswered + correctCount;
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString("Subject", subject);
                        resultBundle.putInt("GradeLevel", gradeLevel);
                        resultBundle.putInt("Asked", Asked);
                        resultBundle.putInt("Answered", Answered);

                        ((CoreUIActivity) getActivity()).setNavHidden(false);
                        Fragment resultFragment = new ResultFragment();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.playWithFragment, resultFragment, "result");
                        resultFragment.setArguments(resultBundle);
                        fragmentTransaction.commit();
                    }
                });
                builder.show();
            }

            @Override
            public void onFinish() {
                // This runs at the real end of the countdown and also from stopTimer. Only the
                // real end reaches the alerts, because stopTimer sets timerStopped first.
                if (!timerStopped && !examFinished) {
                    // The dialog is shown only while the fragment is in the foreground. In the
                    // background there is only a short vibration and a toast.
                    if (!inBackground) {
                        try {
                            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(300);
                            showTimeUpDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(300);
                            Toast.makeText(getActivity(), "Your exam time has ended.", Toast.LENGTH_SHORT).show();

                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                }
                            };
                            handler.postDelayed(runnable, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer's onFinish reads this flag to choose the toast over the dialog.
        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
    }




    //Move to the results screen if any question was asked, otherwise back to the ready screen
    private void showEndScreen(boolean finished) {
        if (finished) {
            // For example, with previousAsked 0 and five questions scored, questionCount is 6, so
            // Asked is 5. Answered adds correctCount to previousAnswered.
            int Asked = previousAsked + questionCount - 1;
            int Answered = previousAnswered + correctCount;
            Bundle resultBundle = new Bundle();
            resultBundle.putString("Subject", subject);
            resultBundle.putInt("GradeLevel", gradeLevel);
            resultBundle.putInt("Asked", Asked);
            resultBundle.putInt("Answered", Answered);

            ((CoreUIActivity) getActivity()).setNavHidden(false);
            Fragment resultFragment = new ResultFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.playWithFragment, resultFragment, "result");
            resultFragment.setArguments(resultBundle);
            fragmentTransaction.commit();
        } else {
            int Asked = previousAsked + questionCount - 1;
            int Answered = previousAnswered + correctCount;
            Bundle readyBundle = new Bundle();
            readyBundle.putString("Subject", subject);
            // The ready screen gets only the subject and the EmptyDb flag; no counts are passed.
            readyBundle.putBoolean("EmptyDb", true);

            ((CoreUIActivity) getActivity()).setNavHidden(false);
            Fragment readyFragment = new ReadyFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.playWithFragment, readyFragment, "readyui");
            readyFragment.setArguments(readyBundle);
            fragmentTransaction.commit();
        }
    }

    /**
     * Loads the question numbered questionNum in three steps. onPreExecute clears the previous
     * pick and tints on the UI thread, fetchQuestions queries in the background, and showQuestion,
     * back on the UI thread, either renders the question or ends the exam. doInBackground and
     * onPostExecute only forward to these methods.
     */
    private class LoadQuestionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return fetchQuestions(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showQuestion(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If a choice was checked, clearing it fires the group's listener, which disables the
            // choices; showQuestion enables them again.
            choiceGroup.clearCheck();
            resetChoiceColors();
        }

        protected void showQuestion(Void result) {
            super.onPostExecute(result);
            // The countdown starts with the first question shown. Later loads never restart it,
            // because timer stays set.
            if (timer == null) {
                startTimer();
            }
            try {
                // A row counts as missing when its text or answer is the literal string "null", or
                // when its number, year or unit is -1. In that case the countdown is stopped, and
                // the end screen is chosen by whether any question was scored.
                if (!questions.get(0).getQuestionText().equals("null") && !questions.get(0).getAnswer().equals("null") && questions.get(0).getQuestionNumber() != -1 && questions.get(0).getYear() != -1 && questions.get(0).getUnit() != -1) {
                    // For subject id 2, the stored text begins with markup and its own number, so
                    // everything up to the first "." after the first ">" is dropped. For example,
                    // "<p>12. Solve x" keeps " Solve x". The number shown comes from questionNum
                    // instead.
                    if (AppConstants.subjectIdOf(subject) == 2) {
                        questionNumberView.setText(String.format(Locale.ENGLISH, "%d.", questionNum));
                        questionTextView.setText(AppUtils.setHtmlText(questionTextView, getActivity(), questions.get(0).getQuestionText().substring(questions.get(0).getQuestionText().indexOf(".", questions.get(0).getQuestionText().indexOf(">")) + 1)));

                        choiceButtons.get(0).setText(AppUtils.setHtmlText(choiceButtons.get(0), getActivity(), questions.get(0).getChoiceA()));
                        choiceButtons.get(1).setText(AppUtils.setHtmlText(choiceButtons.get(1), getActivity(), questions.get(0).getChoiceB()));
                        choiceButtons.get(2).setText(AppUtils.setHtmlText(choiceButtons.get(2), getActivity(), questions.get(0).getChoiceC()));
                        choiceButtons.get(3).setText(AppUtils.setHtmlText(choiceButtons.get(3), getActivity(), questions.get(0).getChoiceD()));

                    } else {
                        questionNumberView.setText(String.format(Locale.ENGLISH, "%d.", questionNum));
                        // Other subjects drop everything before the first space, so "12. Who
                        // wrote" keeps " Who wrote". A text with no space makes substring throw,
                        // and the catch below turns that into the end screen.
                        questionTextView.setText(AppUtils.setHtmlText(questionTextView, getActivity(), questions.get(0).getQuestionText().substring(questions.get(0).getQuestionText().indexOf(" "))));

                        choiceButtons.get(0).setText(AppUtils.setHtmlText(choiceButtons.get(0), getActivity(), questions.get(0).getChoiceA()));
                        choiceButtons.get(1).setText(AppUtils.setHtmlText(choiceButtons.get(1), getActivity(), questions.get(0).getChoiceB()));
                        choiceButtons.get(2).setText(AppUtils.setHtmlText(choiceButtons.get(2), getActivity(), questions.get(0).getChoiceC()));
                        choiceButtons.get(3).setText(AppUtils.setHtmlText(choiceButtons.get(3), getActivity(), questions.get(0).getChoiceD()));
                    }
                    // Enable the choices back
                    setChoicesEnabled(true);
                } else {
                    stopTimer();
                    showEndScreen(questionCount > 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here also leads to the end screen, including an empty result, where
                // get(0) throws.
                showEndScreen(questionCount > 1);
            }
        }

        protected Void fetchQuestions(Void... voids) {
            // Polls every 100 ms on the background thread until onActivityCreated has read the
            // arguments. An interrupt is printed, and the wait continues.
            while (!contentReady) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            QuestionDatabase questionDatabase = new QuestionDatabase(getActivity());
            // The query filters on subject id, grade, year and questionNum. Its whole result
            // replaces questions, and only the first element is used.
            questions = questionDatabase.getQuestion("Subject = " + AppConstants.subjectIdOf(subject) + " AND GradeLevel = " + gradeLevel + " AND Year = " + year + " AND QuestionNum = " + questionNum);
            for (Question question : questions) {
                Log.e("EXAMMODERETURNED", question.getDetails());
            }
            return null;
        }
    }

    /**
     * Records a pick that doesn't count as correct: the matching Questions row gets isAnswered 0,
     * attemptedBefore 1 and the pick as prefAnswer. It reads selectedAnswer and questions.get(0)
     * when it runs in the background, so these must still describe the scored question at that
     * point.
     */
    class MarkUnansweredTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return markUnanswered(voids);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleResult(aBoolean);
        }

        /**
         * Only passes the result on; nothing else acts on it.
         */
        protected void handleResult(Boolean result){
            super.onPostExecute(result);
        }

        protected Boolean markUnanswered(Void... voids){
            QuestionDatabase questionDatabase = new QuestionDatabase(getActivity());
            ContentValues values = new ContentValues();
            values.put("isAnswered", 0);
            values.put("attemptedBefore", 1);
            values.put("prefAnswer", selectedAnswer);
            // Rows are matched by the subject id, year, unit and question number of the current
            // question.
            questionDatabase.updateRows("Questions",values,"Subject = " + AppConstants.subjectIdOf(subject) + " AND Year = " + questions.get(0).getYear() + " AND Unit = " + questions.get(0).getUnit() + " AND QuestionNum = " + questions.get(0).getQuestionNumber());
            return true;
        }
    }

    /**
     * Does the same update as MarkUnansweredTask but with isAnswered 1. It is started only when
     * the pick exactly matches the stored answer.
     */
    class MarkAnsweredTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return markAnswered(voids);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleResult(aBoolean);
        }

        protected void handleResult(Boolean result){
            // Only passes the result on; nothing else acts on it.
            super.onPostExecute(result);
        }

        protected Boolean markAnswered(Void... voids){
            QuestionDatabase questionDatabase = new QuestionDatabase(getActivity());
            ContentValues values = new ContentValues();
            values.put("isAnswered", 1);
            values.put("attemptedBefore", 1);
            values.put("prefAnswer", selectedAnswer);
            questionDatabase.updateRows("Questions",values,"Subject = " + AppConstants.subjectIdOf(subject) + " AND Year = " + questions.get(0).getYear() + " AND Unit = " + questions.get(0).getUnit() + " AND QuestionNum = " + questions.get(0).getQuestionNumber());
            return true;
        }
    }

}
