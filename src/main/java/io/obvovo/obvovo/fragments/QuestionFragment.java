/*
 * Runs one multiple-choice quiz session: it pulls a random unanswered question for the current
 * subject and grade level from QuestionDatabase on a background thread, shows it with four radio
 * choices, grades the chosen letter and writes the outcome back to the database. Control cycles
 * from LoadQuestionTask (or NextQuestionTask in review mode) to the radio group listener, then to
 * checkAnswer, and back to a loading task through a snackbar's Next action or a delayed post. The
 * tasks and the listener share the questions list, the selected letter and the running counters as
 * fields. When no usable question can be shown, navigateAfterQuiz swaps in ResultFragment if any
 * regular answer was given, or ReadyFragment otherwise. The menu's enough entry leads to the same
 * result screen.
 */
package io.obvovo.obvovo.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.NetworkUtils;
import io.obvovo.obvovo.Utils.QuestionDatabase;
import io.obvovo.obvovo.adapters.Question;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

public class QuestionFragment extends Fragment {

/**
 * Anchor view for the feedback snackbars made in checkAnswer.
 */
LinearLayout questionHolder;
RelativeLayout mainContainer;

AppCompatTextView questionNumberView;
AppCompatTextView questionTextView;

/**
 * Filled in onCreateView in the order A, B, C, D, so indexes 0 to 3 match the answer letters that
 * checkAnswer maps to buttons.
 */
ArrayList<AppCompatRadioButton> choiceButtons;

RadioGroup choiceGroup;

/**
 * Result of getRandomQuestion, replaced on every load from the background thread; only element 0
 * is read, as the question now on screen.
 */
ArrayList<Question> questions;

AppCompatImageButton moreButton;

Snackbar feedbackSnackbar;

/**
 * Set in onCreate; both loading tasks poll it before they query the database.
 */
boolean contentReady;

String subject;

/**
 * Starts at 1 and rises after each graded regular answer, so questionIndex - 1 is the number of
 * regular answers given; navigateAfterQuiz callers use questionIndex > 1 to decide whether there
 * is a result to show.
 */
int questionIndex;
int correctCount;
/**
 * Number printed before the question text; unlike questionIndex it also rises after each review
 * answer.
 */
int questionNumber;

int gradeLevel;

/**
 * When true, checkAnswer takes the review branch and the next question loads by itself through
 * NextQuestionTask; ScoreTask sets it back to false.
 */
boolean reviewMode;
int reviewAsked;
int reviewCorrect;

/**
 * Letter of the checked choice, "A" to "D", or empty when none is checked; selectedIndex holds the
 * matching 0 to 3, or -1. Both database tasks store this letter as prefAnswer.
 */
String selectedAnswer;
int selectedIndex;

private InterstitialAd interstitialAd;

boolean darkModeEnabled;

/**
 * An interstitial is loaded only on a mobile or Wi-Fi connection; otherwise an unloaded ad object
 * is still created, so the field is not left null. Every request is tagged for child-directed
 * treatment.
 */
private void setUpAds(){
    int networkType = NetworkUtils.getNetworkType(getActivity());
    if(networkType == NetworkUtils.MOBILE || networkType == NetworkUtils.WIFI) {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.e("GoogleAds", "Ad is closed");
                // Loading a new request when an ad closes keeps a fresh ad ready after each one is
                // dismissed.
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .setBirthday(new GregorianCalendar(1999, 1, 1).getTime())
                        .tagForChildDirectedTreatment(true)
                        .build());
                super.onAdClosed();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .setBirthday(new GregorianCalendar(1999, 1, 1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();

        interstitialAd.loadAd(adRequest);
    }else{
        interstitialAd = new InterstitialAd(getActivity());
    }
}

/**
 * Defaults used when onCreate finds no arguments; selectedIndex -1 means no choice has been made
 * yet.
 */
public QuestionFragment() {
    super();
    contentReady = false;
    subject = "Civics";
    questionIndex = 1;
    correctCount = 0;
    questionNumber = 1;
    gradeLevel = 10;
    reviewMode = false;

    reviewAsked = 0;
    reviewCorrect = 0;

    selectedAnswer = "";
    selectedIndex = -1;

    darkModeEnabled = false;
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Set before the arguments are read, so the loading tasks stop waiting even when there are no
    // arguments or reading them fails.
    contentReady = true;
    if(args != null){
        // Subject and level are assigned before the activity cast, so if the cast or the activity
        // calls throw, the exception is only printed and the values already read stay.
        try {
            subject = args.getString("Subject", "Civics");
            gradeLevel = args.getInt("gradeLevel", AppUtils.getSelectedLevel(getActivity()));
            ((CoreUIActivity)getActivity()).setQuizState(subject, 0, 0);
            ((CoreUIActivity)getActivity()).logFragmentView("0", "Questions_UI");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

@SuppressLint("RestrictedApi")
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View root = inflater.inflate(R.layout.fragment_questions_ui, container, false);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    // The quiz screen is locked to portrait.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    questions = new ArrayList<>();
    choiceGroup = root.findViewById(R.id.radioGroup);
    // Fires on every change, including the -1 sent when clearCheck removes a check. In that case
    // checkAnswer finds no checked button, leaves selectedAnswer empty and grades nothing, but the
    // choices stay disabled until a display step enables them again.
    choiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setChoicesEnabled(false);
            checkAnswer(choiceGroup.getCheckedRadioButtonId());
        }
    });

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    darkModeEnabled = sharedPreferences.getBoolean(AppConstants.darkModeEnabled, false);

    questionHolder = root.findViewById(R.id.qholder);
    mainContainer = root.findViewById(R.id.mainContainter);
    root.findViewById(R.id.timeAllowed).setVisibility(View.GONE);
    questionNumberView = root.findViewById(R.id.questionNumber);
    questionTextView = root.findViewById(R.id.questionText);

    choiceButtons = new ArrayList<>();
    choiceButtons.add(root.findViewById(R.id.choiceA));
    choiceButtons.add(root.findViewById(R.id.choiceB));
    choiceButtons.add(root.findViewById(R.id.choiceC));
    choiceButtons.add(root.findViewById(R.id.choiceD));

    moreButton = root.findViewById(R.id.more);
    moreButton.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), root.findViewById(R.id.more));
            popupMenu.inflate(R.menu.qmenu);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Report and metadata read the question on screen from questions.get(0), so
                    // they depend on a question having been loaded.
                    switch (item.getItemId()){
                        case R.id.report:
                            new AppUtils().showReportDialog(getActivity(), subject, Integer.toString(questions.get(0).getYear()), questions.get(0).getQuestionNum());
                            break;
                        case R.id.enough:
                            int totalAnswered;
                            int totalAsked;
                            Log.e("GGG", "Total Asked = "+(reviewAsked+questionIndex-1)+" ; Total Answered = "+(reviewCorrect+correctCount));
                            setUpAds();
                            // questionIndex starts at 1, so after 3 regular and 10 review answers
                            // it is 4 and totalAsked is 4 + 10 - 1 = 13.
                            totalAsked = questionIndex+reviewAsked-1;
                            // Daily progress gets the correct answers from both regular and review
                            // mode.
                            AppUtils.addDailyProgress(getActivity(), reviewCorrect+correctCount);
                            totalAnswered = reviewCorrect+correctCount;
                            Bundle args = new Bundle();
                            args.putString("Subject", subject);
                            args.putInt("GradeLevel", gradeLevel);
                            args.putInt("Asked", totalAsked);
                            args.putInt("Answered", totalAnswered);
                            ((CoreUIActivity)getActivity()).setNavHidden(false);
                            // Same hand-off as navigateAfterQuiz(true): ResultFragment replaces
                            // the quiz in playWithFragment and gets the totals as arguments.
                            final Fragment resultFragment = new ResultFragment();
                            final FragmentTransaction resultFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            resultFragmentTransaction.replace(R.id.playWithFragment, resultFragment, "result");
                            resultFragment.setArguments(args);
                            resultFragmentTransaction.commit();
                            break;
                        case R.id.metadata:
                            // Shows the subject, year and question number of the current question
                            // in an HTML-formatted dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(Html.fromHtml("<h4> Subject : </h4> "+subject
                                            +"" +
                                            "<br><h4> Year : </h4> "+questions.get(0).getYear()
                                            +"<br><h4> Question Number : </h4> "+questions.get(0).getQuestionNum()))
                                    .setNeutralButton("Ok", null).show();
                        default:
                            return false;
                    }
                    return true;
                }
            });

            popupMenu.show();
        }
    });

    // Starts the first question load; its background step waits until contentReady is set.
    new LoadQuestionTask().execute();

    setUpAds();

    return root;
}

/**
 * Loads one random unanswered question and shows it; every Next action also starts this task, so
 * it first clears the previous check and colors.
 */
private class LoadQuestionTask extends AsyncTask<Void, Void, Void>{

    @Override
    protected Void doInBackground(Void... params) {
        return loadQuestions(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        displayQuestion(result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If a choice was checked, clearing it fires the group listener with -1, which disables
        // the choices until displayQuestion enables them again.
        choiceGroup.clearCheck();
    resetChoiceColors();
    }

    protected Void loadQuestions(Void... params){

        // This waits on the background thread, polling every 100 ms, until onCreate has set
        // contentReady. The UI thread is not blocked by the sleep.
        while(!contentReady){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The filter combines the subject's numeric id, the grade level and isAnswered = 0, so
        // rows marked answered by SaveAnswerTask are never returned, while rows reset by
        // ResetAnswerTask can come back.
        QuestionDatabase questionDatabase = new QuestionDatabase(getActivity());
        String whereClause;
        whereClause = "Subject = "+AppConstants.subjectIdOf(subject)+" AND GradeLevel = "+gradeLevel
                +" AND isAnswered = 0";
        // The list is assigned on the background thread; displayQuestion reads it on the UI thread
        // only after doInBackground has returned.
        questions = questionDatabase.getRandomQuestion(whereClause);
        return null;
    }


    protected void displayQuestion(Void result){
        super.onPostExecute(result);

        try {
            // A question whose text or answer is the string "null", or whose number, year or unit
            // is -1, counts as no question and ends the quiz.
            if (!((questions.get(0).getQuestionText().equals("null"))
                    || (questions.get(0).getAnswer().equals("null"))
                    || (questions.get(0).getQuestionNum() == -1)
                    || (questions.get(0).getYear() == -1) || (questions.get(0).getUnit() == -1))) {

                // Question text starts with its own number, so outside subject 2 everything before
                // the first space is dropped: "12. Who wrote" shows as " Who wrote" after the
                // local number. With no space, substring(-1) throws and the catch ends the quiz.
                if(AppConstants.subjectIdOf(subject) != 2){
                    questionNumberView.setText(String.format(Locale.ENGLISH, "%d.", questionNumber));
                    questionTextView.setText(AppUtils.setHtmlText(questionTextView, getActivity(),
                            questions.get(0).getQuestionText().
                                    substring(questions.get(0).getQuestionText().indexOf(" "))));
                    choiceButtons.get(0).setText(AppUtils.setHtmlText(choiceButtons.get(0), getActivity(), questions.get(0).getChoiceA()));
                    choiceButtons.get(1).setText(AppUtils.setHtmlText(choiceButtons.get(1), getActivity(), questions.get(0).getChoiceB()));
                    choiceButtons.get(2).setText(AppUtils.setHtmlText(choiceButtons.get(2), getActivity(), questions.get(0).getChoiceC()));
                    choiceButtons.get(3).setText(AppUtils.setHtmlText(choiceButtons.get(3), getActivity(), questions.get(0).getChoiceD()));
                }else{
                    questionNumberView.setText(String.format(Locale.ENGLISH, "%d.", questionNumber));
                    // Subject 2 text is cut after the first '.' that follows the first '>': "<p>3.
                    // Solve x" keeps " Solve x". With no '>', the search for '.' starts at 0, and
                    // with no '.', the start index is -1 + 1 = 0, so the whole text stays.
                    questionTextView.setText(AppUtils.setHtmlText(questionTextView, getActivity(),
                            questions.get(0).getQuestionText().
                                    substring(questions.get(0).getQuestionText().indexOf(".", questions.get(0).getQuestionText().indexOf(">")) + 1)));
                    choiceButtons.get(0).setText(AppUtils.setHtmlText(choiceButtons.get(0), getActivity(), questions.get(0).getChoiceA()));
                    choiceButtons.get(1).setText(AppUtils.setHtmlText(choiceButtons.get(1), getActivity(), questions.get(0).getChoiceB()));
                    choiceButtons.get(2).setText(AppUtils.setHtmlText(choiceButtons.get(2), getActivity(), questions.get(0).getChoiceC()));
                    choiceButtons.get(3).setText(AppUtils.setHtmlText(choiceButtons.get(3), getActivity(), questions.get(0).getChoiceD()));
                }
                // Re-enables the choices that the listener or clearCheck disabled.
                setChoicesEnabled(true);
            } else {
                // questionIndex > 1 means at least one regular answer was given, so the result
                // screen is shown; otherwise the user goes back to ReadyFragment with EmptyDb set.
                navigateAfterQuiz(questionIndex > 1);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            // Any failure, such as an empty question list, takes the same exit.
            navigateAfterQuiz(questionIndex > 1);
        }
    }
}


/**
 * Review-mode loader, started 1500 ms after each graded review answer.
 */
private class NextQuestionTask extends AsyncTask<Void, Void, Void>{

    @Override
    protected Void doInBackground(Void... params) {
        return loadNextQuestion(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        displayQuestion(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // After ten review questions, store the score and go back to regular questions
        if(reviewAsked >= 10) {
            new ScoreTask().execute();
            new LoadQuestionTask().execute();
            // Cancelling inside onPreExecute stops this task's load and display, because AsyncTask
            // then calls onCancelled instead of onPostExecute. execute() queues ScoreTask ahead of
            // LoadQuestionTask on the default serial executor, so the score is computed before the
            // regular question is fetched.
            cancel(true);
        }
        choiceGroup.clearCheck();
        resetChoiceColors();
    }

    protected Void loadNextQuestion(Void... params){

        // The same contentReady wait as in loadQuestions, here on the review path.
        while(!contentReady){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Review takes only unanswered questions whose stored prefAnswer already equals Answer.
        QuestionDatabase questionDatabase = new QuestionDatabase(getActivity());
        String whereClause;
        whereClause = "Subject = "+AppConstants.subjectIdOf(subject)+" AND GradeLevel = "+gradeLevel
                +" AND isAnswered = 0 AND prefAnswer = Answer";
        questions = questionDatabase.getRandomQuestion(whereClause);
        return null;
    }

    /**
     * Unlike LoadQuestionTask, this has no check for "null" or -1 fields; only an exception leads
     * to navigateAfterQuiz.
     */
    protected void displayQuestion(Void result){
        super.onPostExecute(result);

        try {
            if(AppConstants.subjectIdOf(subject) != 2){
                questionNumberView.setText(String.format(Locale.ENGLISH, "%d.", questionNumber));
                questionTextView.setText(AppUtils.setHtmlText(questionTextView, getActivity(),
                        questions.get(0).getQuestionText().
                                substring(questions.get(0).getQuestionText().indexOf(" "))));
                choiceButtons.get(0).setText(AppUtils.setHtmlText(choiceButtons.get(0), getActivity(), questions.get(0).getChoiceA()));
                choiceButtons.get(1).setText(AppUtils.setHtmlText(choiceButtons.get(1), getActivity(), questions.get(0).getChoiceB()));
                choiceButtons.get(2).setText(AppUtils.setHtmlText(choiceButtons.get(2), getActivity(), questions.get(0).getChoiceC()));
                choiceButtons.get(3).setText(AppUtils.setHtmlText(choiceButtons.get(3), getActivity(), questions.get(0).getChoiceD()));
            }else{
                questionNumberView.setText(String.format(Locale.ENGLISH, "%d.", questionNumber));
                questionTextView.setText(AppUtils.setHtmlText(questionTextView, getActivity(),
                        questions.get(0).getQuestionText().
                                substring(questions.get(0).getQuestionText().indexOf(".", questions.get(0).getQuestionText().indexOf(">")) + 1)));
                choiceButtons.get(0).setText(AppUtils.setHtmlText(choiceButtons.get(0), getActivity(), questions.get(0).getChoiceA()));
                choiceButtons.get(1).setText(AppUtils.setHtmlText(choiceButtons.get(1), getActivity(), questions.get(0).getChoiceB()));
                choiceButtons.get(2).setText(AppUtils.setHtmlText(choiceButtons.get(2), getActivity(), questions.get(0).getChoiceC()));
                choiceButtons.get(3).setText(AppUtils.setHtmlText(choiceButtons.get(3), getActivity(), questions.get(0).getChoiceD()));
            }
            setChoicesEnabled(true);
        }
        catch (Exception e){
            e.printStackTrace();
            navigateAfterQuiz(questionIndex > 1);
        }
    }

}

/**
 * The checkedId argument is not read; the letter comes from whichever button reports isChecked, in
 * A to D order.
 */
private void checkAnswer(int checkedId){

    if(choiceButtons.get(0).isChecked()) {
        selectedAnswer = "A";
        selectedIndex = 0;
    }
    else if(choiceButtons.get(1).isChecked()) {
        selectedAnswer = "B";
        selectedIndex = 1;
    }
    else if(choiceButtons.get(2).isChecked()) {
        selectedAnswer = "C";
        selectedIndex = 2;
    }
    else if(choiceButtons.get(3).isChecked()) {
        selectedAnswer = "D";
        selectedIndex = 3;
    }
    else {
        selectedAnswer = "";
        selectedIndex = -1;
    }

    try{
        // Regular mode: results go into correctCount and questionIndex, and the user moves on
        // through the snackbar's Next action, which starts LoadQuestionTask.
        if(!selectedAnswer.isEmpty() && !reviewMode) {
            int i = -1;
            if(selectedAnswer.equals(questions.get(0).getAnswer())){
                correctCount++;
                // Marks the row isAnswered = 1, which takes it out of both loading queries.
                new SaveAnswerTask().execute();
                feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You are correct", "Next",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LoadQuestionTask().execute();
                            }
                        }, R.color.color_snack_background_good, -1, Snackbar.LENGTH_INDEFINITE);
                ((TextView)feedbackSnackbar.getView().findViewById(R.id.snackbar_text))
                        .setTextColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good_darker));

                choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good));

            }else if(questions.get(0).getAnswer().equals("X")){
                // An answer of "X" has no single correct letter, so the row is reset to unanswered
                // with the chosen letter kept as prefAnswer, and it can be asked again.
                new ResetAnswerTask().execute();

                feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You might be correct", "Next",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LoadQuestionTask().execute();
                            }
                        }, R.color.color_snack_background_might, -1, Snackbar.LENGTH_INDEFINITE);
                ((TextView)feedbackSnackbar.getView().findViewById(R.id.snackbar_text))
                        .setTextColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_might_darker));

                choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_might));

            } else {
                // Wrong answer: the row stays unanswered for another try, the chosen button is
                // colored bad, and the correct one is colored good below.
                new ResetAnswerTask().execute();

                feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You are not correct", "Next",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LoadQuestionTask().execute();
                            }
                        }, R.color.color_snack_background_bad, -1, Snackbar.LENGTH_INDEFINITE);
                View snackbarView = feedbackSnackbar.getView();
                snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad));
                ((TextView)snackbarView.findViewById(R.id.snackbar_text))
                        .setTextColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad_darker));

                choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad));

                // Maps the correct letter to its button index; any other value leaves i at -1, and
                // no button is marked.
                switch (questions.get(0).getAnswer()){
                    case "A":
                        i = 0;
                        break;
                    case "B":
                        i = 1;
                        break;
                    case "C":
                        i = 2;
                        break;
                    case "D":
                        i = 3;
                        break;
                    default:
                        i = -1;
                }

                if(i != -1)
                choiceButtons.get(i).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good));

            }

            ((CoreUIActivity)getActivity()).setQuizState(subject, questionIndex, correctCount);

            // setQuizState was called with the index before this increment. Both counters rise
            // once per graded regular answer and not when no choice is checked.
            questionIndex++;
            questionNumber++;
            Log.e("GGG", "current qnum was "+(questionNumber-1)+" and now "+(questionNumber));
        }else if (reviewMode && !selectedAnswer.isEmpty() && !questions.get(0).getAnswer().equals("X")){
            if(selectedAnswer.equals(questions.get(0).getAnswer())){

                // Review mode skips "X" questions. A right answer counts in both reviewAsked and
                // reviewCorrect and is saved as answered; a wrong one counts only in reviewAsked
                // and writes nothing.
                reviewAsked++;
                reviewCorrect++;
                new SaveAnswerTask().execute();

                feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You are correct", "Next",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LoadQuestionTask().execute();
                            }
                        }, R.color.color_snack_background_good, -1, Snackbar.LENGTH_INDEFINITE);

                choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good));

            }
            else {

                reviewAsked++;

                feedbackSnackbar = AppUtils.makeSnackbar(getActivity(), questionHolder, "You are not correct", "Next",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new LoadQuestionTask().execute();
                            }
                        }, R.color.color_snack_background_bad, -1, Snackbar.LENGTH_INDEFINITE);
                ((TextView)feedbackSnackbar.getView().findViewById(R.id.snackbar_text))
                        .setTextColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad_darker));

                choiceButtons.get(selectedIndex).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_bad));


                int i = 0;
                switch (questions.get(0).getAnswer()){
                    case "A":
                        i = 0;
                        break;
                    case "B":
                        i = 1;
                        break;
                    case "C":
                        i = 2;
                        break;
                    case "D":
                        i = 3;
                        break;
                    default:
                        i = -1;
                }

                if(i!= -1) choiceButtons.get(i).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_snack_background_good));

            }

            //review mode
            questionNumber++;

            // Review moves on by itself after 1500 ms. questionNumber rises but questionIndex does
            // not, so review answers reach totalAsked only through reviewAsked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new NextQuestionTask().execute();
                }
            }, 1500);

        }
    }catch (Exception e){
        // Any failure while grading is printed and dropped, and the choices stay disabled.
        e.printStackTrace();
    }

}

/**
 * Called with false as soon as a choice changes, so only one answer per question is graded.
 */
public void setChoicesEnabled(boolean enabled){
    for(int i = 0; i<choiceButtons.size(); i++){
        choiceButtons.get(i).setEnabled(enabled);
    }
}

/**
 * Removes the colors checkAnswer set on the chosen and correct buttons before a new question
 * appears.
 */
public void resetChoiceColors(){
    for(int i = 0; i<choiceButtons.size(); i++){
        choiceButtons.get(i).setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
    }
}

/**
 * Records an attempt that should count again: the row keeps isAnswered = 0 but gets
 * attemptedBefore = 1 and the chosen letter.
 */
class ResetAnswerTask extends AsyncTask<Void, Void, Boolean>{

    @Override
    protected Boolean doInBackground(Void... params) {
        return resetAnswer(params);

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    protected void handleResult(Boolean aBoolean){
        super.onPostExecute(aBoolean);
    }

    protected Boolean resetAnswer(Void... params){
        QuestionDatabase questionDatabase = new QuestionDatabase(getActivity());
        ContentValues questionValues = new ContentValues();
        questionValues.put("isAnswered", 0);
        questionValues.put("attemptedBefore", 1);
        questionValues.put("prefAnswer", selectedAnswer);
        // A row is identified by subject id, year, unit and question number, all read from
        // questions.get(0) when the task runs. It returns true every time, and the result is not
        // used.
        String whereClause = "Subject = "+AppConstants.subjectIdOf(subject)
                +" AND Year = "+
                questions.get(0).getYear()+
                " AND Unit = "+
                questions.get(0).getUnit()+
                " AND QuestionNum = "+
                questions.get(0).getQuestionNum();
        questionDatabase.updateRows("Questions", questionValues, whereClause);
        return true;
    }
}

/**
 * With doResult, ResultFragment gets Subject, GradeLevel, Asked and Answered, and correct answers
 * are added to daily progress. Without it, ReadyFragment gets Subject and EmptyDb = true.
 */
private void navigateAfterQuiz(final boolean doResult){
    if(doResult){
        int totalAsked;
        int totalAnswered;
        totalAsked = questionIndex+reviewAsked-1;
        AppUtils.addDailyProgress(getActivity(), reviewCorrect+correctCount);
        totalAnswered = reviewCorrect+correctCount;
        Bundle args = new Bundle();
        args.putString("Subject", subject);
        args.putInt("GradeLevel", gradeLevel);
        args.putInt("Asked", totalAsked);
        args.putInt("Answered", totalAnswered);
        ((CoreUIActivity)getActivity()).setNavHidden(false);
        final Fragment resultFragment = new ResultFragment();
        final FragmentTransaction resultFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        resultFragmentTransaction.replace(R.id.playWithFragment, resultFragment, "result");
        resultFragment.setArguments(args);
        resultFragmentTransaction.commit();
    }else{
        int totalAsked = questionIndex+reviewAsked-1;
        int totalAnswered = reviewCorrect+correctCount;

        Bundle args = new Bundle();
        args.putString("Subject", subject);
        args.putBoolean("EmptyDb", true);
        // The cast and navigation call are wrapped, so a failure is only printed and the fragment
        // swap below still runs.
        try {
            ((CoreUIActivity)getActivity()).setNavHidden(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Fragment readyFragment = new ReadyFragment();
        final FragmentTransaction readyFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        readyFragmentTransaction.replace(R.id.playWithFragment, readyFragment, "readyui");
        readyFragment.setArguments(args);
        readyFragmentTransaction.commit();
    }
}

/**
 * Same update as ResetAnswerTask but with isAnswered = 1, so the row leaves the pool for both
 * loading tasks.
 */
class SaveAnswerTask extends AsyncTask<Void, Void, Boolean>{

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveAnswer(params);

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    protected void handleResult(Boolean aBoolean){
        super.onPostExecute(aBoolean);
    }

    protected Boolean saveAnswer(Void... params){
        QuestionDatabase questionDatabase = new QuestionDatabase(getActivity());
        ContentValues questionValues = new ContentValues();
        questionValues.put("isAnswered", 1);
        questionValues.put("attemptedBefore", 1);
        questionValues.put("prefAnswer", selectedAnswer);
        String whereClause = "Subject = "+AppConstants.subjectIdOf(subject)
                +" AND Year = "+
                questions.get(0).getYear()+
                " AND Unit = "+
                questions.get(0).getUnit()+
                " AND QuestionNum = "+
                questions.get(0).getQuestionNum();
        questionDatabase.updateRows("Questions", questionValues, whereClause);
        return true;
    }
}

@Override
public void onPause() {
    super.onPause();
    try {
        // The feedback snackbar is LENGTH_INDEFINITE and stays until dismissed, so it is closed
        // here so that it does not outlive the paused screen.
        if(feedbackSnackbar!= null) feedbackSnackbar.dismiss();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Runs after ten review answers: it computes the grade off the UI thread, then stores it on the UI
 * thread.
 */
private class ScoreTask extends AsyncTask<Void, Void, Integer>{

    @Override
    protected Integer doInBackground(Void... params) {
        return computeGrade(params);
    }

    @Override
    protected void onPostExecute(Integer aInteger) {
        saveScore(aInteger);
    }

    protected void saveScore(Integer aInteger){
        super.onPostExecute(aInteger);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The grade is stored as trustLevel, the first-time flag is cleared, and review mode ends.
        defaultPreferences.edit().putInt(AppConstants.trustLevel, aInteger).apply();
        defaultPreferences.edit().putBoolean(AppConstants.isFirstTimer, false).apply();
        reviewMode = false;
    }

    // Maps the share of correct review answers to a grade from 0 to 3
    protected Integer computeGrade(Void... params){
        // With 8 of 10 correct, average is 0.8, score is 8 and grade is 2; 9 or 10 correct give 3.
        // With 0 correct, average 0 fails the > 0.0 test, so score is 1 and grade is 1, and 0/0
        // gives NaN with the same result. Only a nonzero share under 0.1, such as 1 of 11, gives
        // score 0 and grade 0.
        int grade = 1;
        float average = (float)reviewCorrect/(float)reviewAsked;
        int score = (average > 0.0)? (int)(average*10.0f): 1;
        if(score >= 9){
            grade = 3;
        }else if(score >= 7){
            grade = 2;
        }else if(score <=0 ){
            grade = 0;
        }
        return grade;
    }
}


}
