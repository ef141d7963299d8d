/*
 * Searches stored exam questions by typed text and an optional subject, and shows the matches in a
 * list where tapping a row opens the question with its correct answer highlighted. The search
 * button and the subject buttons both call loadQuestions, which replaces any running SearchTask.
 * The task reads matching rows from QuestionDatabase on a background thread and publishes each row
 * to the UI thread, where it is appended to the shared questions list. When the scan ends, a new
 * ItemAdapter is bound to that list. Only the subject buttons named by AppUtils.getSubjects are
 * left visible.
 */
package io.obvovo.obvovo.fragments;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Widgets.CustomListView;
import io.obvovo.obvovo.adapters.ExamItem;
import io.obvovo.obvovo.adapters.ItemAdapter;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.QuestionDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment{

    CustomListView questionList;
    ImageButton searchButton;

    HorizontalScrollView chooseFieldScroll;
    CardView searchCardView;
    EditText searchEditText;

    QuestionDatabase dbHelper;
    /**
     * Subject filter passed as is to searchQuestions: it stays 0 until a subject button is
     * pressed, after which it is the pressed button's index plus one.
     */
    int selectedSubject = 0;

    /**
     * The order defines subject ids: the button at index i stands for subject id i + 1, both when
     * it is clicked and when buttons are shown for available subjects.
     */
    int [] buttonIds ={R.id.english,R.id.maths,R.id.sat,R.id.physics,R.id.chemistry,R.id.bio,R.id.civics,R.id.history,R.id.econo,R.id.geo,R.id.social,R.id.amharic,R.id.matsocial};
    ArrayList<AppCompatButton> subjectButtons;

    ExamItem currentQuestion;
    /**
     * Shared by the running SearchTask, the list adapter and the item click handler, so a row
     * position maps directly to an entry here.
     */
    List<ExamItem> questions = new ArrayList<>();
    int choicesCount = 6;
    int defaultYear = 2005;

    boolean isLoaded = false;

    ItemAdapter questionAdapter;
    SearchTask searchTask;

        @SuppressLint("RestrictedApi")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_search_ui, container, false);

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            ((CoreUIActivity) getActivity()).setNavHidden(false);

            ((CoreUIActivity) getActivity()).logFragmentView("0", "Search_UI");

            new QuestionDatabase(getActivity());

            subjectButtons = new ArrayList<>();

            searchEditText = rootView.findViewById(R.id.search_edit_text);
            searchEditText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A hardware Enter key arrives as IME_NULL with a key event; checking
                    // ACTION_DOWN makes one key press trigger one search rather than one for the
                    // down and one for the up event. Returning true for every action stops the
                    // editor's default handling.
                    if ((actionId == EditorInfo.IME_NULL)  && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                        searchButton.performClick();
                    }
                    return true;
                }
            });
            // The search field's listener above reads searchButton only when a key is pressed, so
            // it is assigned here, after the listener is set.
            searchButton = rootView.findViewById(R.id.search_btn);

            questionList = rootView.findViewById(R.id.mainListView);
            searchCardView = rootView.findViewById(R.id.searchCardOnFront);
            chooseFieldScroll= rootView.findViewById(R.id.choose_field);


            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only an empty string is refused; text of spaces still starts a search.
                    if(!searchEditText.getText().toString().isEmpty())
                    {
                        loadQuestions();
                        chooseFieldScroll.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        searchCardView.startAnimation(shakeAnimation);
                        chooseFieldScroll.setVisibility(View.GONE);
                    }


                }
            });


            // Builds the dialog content in code, with one TextView for the question and one for
            // each of the four choices.
            questionList.setOnItemClickListener(new AdapterView.OnItemClickListener () {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long index) {
                    TextView question = new TextView(getActivity());
                    question.setPadding(20,20,20,20);
                    TextView choiceA = new TextView(getActivity());
                    choiceA.setPadding(20,20,20,20);
                    TextView choiceB = new TextView(getActivity());
                    choiceB.setPadding(20,20,20,20);
                    TextView choiceC = new TextView(getActivity());
                    choiceC.setPadding(20,20,20,20);
                    TextView choiceD = new TextView(getActivity());
                    choiceD.setPadding(20,20,20,20);
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.addView(question);
                    linearLayout.addView(choiceA);
                    linearLayout.addView(choiceB);
                    linearLayout.addView(choiceC);
                    linearLayout.addView(choiceD);
                    linearLayout.setPadding(20,20,20,20);

                    // Drops everything up to and including the first ">", so "<p>What is 2+2?"
                    // shows as "What is 2+2?"; with no ">" indexOf gives -1, the +1 makes it 0,
                    // and the whole text is kept.
                    question.setText(AppUtils.setHtmlText(question, getActivity(), (questions.get(position).getQuestion().substring(questions.get(position).getQuestion().indexOf(">") + 1))));

                    choiceA.setText(AppUtils.setHtmlText(choiceA, getActivity(), questions.get(position).getChoiceA()));
                    choiceB.setText(AppUtils.setHtmlText(choiceB, getActivity(), questions.get(position).getChoiceB()));
                    choiceC.setText(AppUtils.setHtmlText(choiceC, getActivity(), questions.get(position).getChoiceC()));
                    choiceD.setText(AppUtils.setHtmlText(choiceD, getActivity(), questions.get(position).getChoiceD()));

                    // Answer indexes 0 to 3 mark choices A to D in the good color; any other value
                    // paints all four choices in the other color.
                    switch (questions.get(position).getAnswerIndex())
                    {
                        case 0:choiceA.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_good));
                            break;
                        case 1:choiceB.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_good));
                            break;
                        case 2:choiceC.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_good));
                            break;
                        case 3:choiceD.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_good));
                            break;
                        default:choiceA.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_might));
                                choiceB.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_might));
                                choiceC.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_might));
                                choiceD.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_snack_background_might));
                    }

                    new AlertDialog.Builder(getActivity())
                            .setView(linearLayout)

                            .setNeutralButton("OK", null)

                            .show();
                }
            });

            // Must be set before any search runs, because queryQuestions uses it on the background
            // thread.
            dbHelper = new QuestionDatabase(getActivity());
            String[] availableSubjects = AppUtils.getSubjects(getActivity());
            // The lookup assumes every id in buttonIds is an AppCompatButton in this layout. The
            // index is copied to a final local so the click listener can use it.
            for (int i = 0; i < buttonIds.length; i++){
                subjectButtons.add(rootView.findViewById(buttonIds[i]));
                subjectButtons.get(i).setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.color_ten)));
                final int index = i;
                subjectButtons.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Subject buttons search even when the text field is empty; in that case
                        // the empty string goes to searchQuestions.
                        selectedSubject = (index+1);
                        Log.e("SEARCHIN: ",AppConstants.subjectNameOf(index+1));
                        loadQuestions();
                    }
                });
            }

            //showing only the available subjects
            try{
                // Every button is hidden first, so only subjects returned by getSubjects end up
                // visible. If a lookup throws, the catch below leaves the buttons handled so far
                // visible and the rest hidden.
                for(int i = 0; i< subjectButtons.size(); ++i){
                    subjectButtons.get(i).setVisibility(View.GONE);
                }

                    for (String availableSubject : availableSubjects) {
                        int subjectId = AppConstants.subjectIdOf(availableSubject);
                        // Subject ids count from 1, matching the button order in buttonIds.
                        subjectButtons.get(subjectId - 1).setVisibility(View.VISIBLE);
                    }

            }catch (Exception e){

                e.printStackTrace();
            }

            return rootView;

        }

    //runs the search in an async task
    private void loadQuestions(){
        try{
            // Each call cancels the search still running and starts a new task, and the query text
            // is read now, on the UI thread.
            if (searchTask != null)
                searchTask.cancel(false);
            searchTask = new SearchTask();
            searchTask.execute(searchEditText.getText().toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //end of the loading question method

    /**
     * Class to search the questions in the background
     *
     */
    private class SearchTask extends AsyncTask<String, String[], String> {

        @Override
        protected String doInBackground(String... param) {
            return queryQuestions(param);
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }

        @Override
        protected void onProgressUpdate(String[]... values) {
            addResult(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The list is cleared before the query starts so rows from a previous search are
                // not mixed in. The old adapter still holds this same list until showResults
                // replaces it, so it is told.
                questions.clear();
                if (questionAdapter != null)
                    questionAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Method to show the final result
         *
         */
        protected void showResults(String result) {
            try {
                // A new adapter over the same questions list is bound for each finished search.
                // AsyncTask does not call onPostExecute for a cancelled task, so a superseded
                // search never binds.
                questionAdapter = new ItemAdapter(getActivity(), R.layout.item, questions);
                questionList.setAdapter(questionAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        /**
         * Method add add the result to android view while the background thread is still running
         * It updates the android View while the background thread is still running.
         *
         * @param values String value to put on view.
         */
        protected void addResult(String[]... values) {
            super.onProgressUpdate(values);
            // Rows of a search that a newer one cancelled are dropped.
            if (isCancelled())
                return;
            // Field order follows the array built in queryQuestions: subject name, year, question,
            // choices A to D, answer.
            currentQuestion = new ExamItem(values[0][0], values[0][1], values[0][2], values[0][3], values[0][4], values[0][5], values[0][6], values[0][7]);

            questions.add(currentQuestion);
        }

        /**
         * Method to query the data and publish each matching question
         *
         */
        protected String queryQuestions(String ...query) {
            String subject = "";
            String year = "";
            String question = "";
            String choiceA = "";
            String choiceB = "";
            String choiceC = "";
            String choiceD = "";
            String answer = "";
            int questionTexIdx = 0;
            int subjectIdx = 0;
            int yearIdx = 0;
            int choiceAIdx = 0;
            int choiceBIdx = 0;
            int choiceCIdx = 0;
            int choiceDIdx = 0;
            int answerIdx = 0;
            Cursor curs = null;

            try {
                // Both the text and selectedSubject are read here, so a search uses the subject
                // selected when the button was pressed.
                curs = dbHelper.searchQuestions(query[0],selectedSubject);
                if (!(curs == null)) {
                    if (!(curs.getCount() == 0)) {
                        if (curs.moveToFirst()) {
                            questionTexIdx = curs.getColumnIndex("QuestionText");
                            subjectIdx = curs.getColumnIndex("Subject");
                            yearIdx = curs.getColumnIndex("Year");
                            choiceAIdx = curs.getColumnIndex("ChoiceA");
                            choiceBIdx = curs.getColumnIndex("ChoiceB");
                            choiceCIdx = curs.getColumnIndex("ChoiceC");
                            choiceDIdx = curs.getColumnIndex("ChoiceD");
                            answerIdx = curs.getColumnIndex("Answer");
                            // Walks the cursor row by row, relying on moveToNext at the end of
                            // each pass; getCount bounds the loop.
                            for (int i = 0; i < curs.getCount(); i++) {
                                question = curs.getString(questionTexIdx);
                                subject = curs.getString(subjectIdx);
                                year = curs.getString(yearIdx);
                                choiceA = curs.getString(choiceAIdx);
                                choiceB = curs.getString(choiceBIdx);
                                choiceC = curs.getString(choiceCIdx);
                                choiceD = curs.getString(choiceDIdx);
                                answer = curs.getString(answerIdx);

                                // Rows whose question text contains "BOOKLET CODE" are never
                                // published.
                                if (!question.contains("BOOKLET CODE")) {
                                    // The subject column is parsed as an integer and turned into a
                                    // name. A value that does not parse throws, the catch ends the
                                    // scan, and only rows published before it are shown.
                                    publishProgress(new String[][]{{AppConstants.subjectNameOf(Integer.parseInt(subject)), year, question, choiceA, choiceB, choiceC, choiceD, answer}});
                                }
                                curs.moveToNext();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Closed on every path: no rows, a failure, or the whole scan.
                if (curs != null)
                    curs.close();
            }
            return null;
        }
    }
}
