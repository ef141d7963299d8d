package io.obvovo.obvovo.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.adapters.Question;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

/**
 * Opens the bundled question database, copying it from the app's assets the first time. Text
 * queries return "null" and number queries return -1 as a single-element result when there are no
 * rows or the query fails.
 */
public class QuestionDatabase extends SQLiteOpenHelper{

    public static String logTag = "G12Tests:DataBasePart";
    /**
     * Static and set by every constructor call, so every instance reads the path of the last one
     * built.
     */
    private static  String dbDirectory = "";
    private static String dbName = "space.db";
    private SQLiteDatabase openedDatabase;
    private final Context context;

    public QuestionDatabase(Context context) {
        super(context, dbName , null, 1);
        this.context = context;
        //get the constant variables
        try {

            // ApplicationInfo.dataDir is used from API 17; older devices build the usual
            // /data/data/<package> path by hand.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                dbDirectory = context.getApplicationInfo().dataDir + "/databases/";
            else
                dbDirectory = "/data/data/" + context.getPackageName() + "/databases/";

            //check if the database exists on the user device, open it if found
            if (databaseExists()){
                openDatabase();
            }else{
                //database not found, create it and copy from assets
                createDatabaseIfMissing();
            }
        }catch (Exception e){
            // Failures are only printed, so construction never throws here even when the copy or
            // the open did not work.
            e.printStackTrace();
        }
    }

    /**
     * check if the databse already exists in the phone's memory, if not then create an empty one for copying later.
     */
    private void createDatabaseIfMissing(){
        // Checked again here because getWritableDatabase below calls onCreate, which calls back
        // into this method.
        if (!databaseExists()){
            // Creating the empty database first makes the databases directory exist; closing it
            // before the copy means the asset file overwrites a file that no handle is holding.
            this.getWritableDatabase();
            this.close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * checks if the database already exists in the device's memory
     * @return true if exists
     */
    private boolean databaseExists(){
        File dbFile = new File(dbDirectory + dbName);
        return dbFile.exists();
    }

    /**
     * copies the database file from the assets
     * @throws IOException if there's no file
     */
    private void copyDatabaseFromAssets() throws IOException {
        // The asset must have the same name as dbName. It is streamed in 1 KB chunks over the
        // empty file made just before.
        InputStream myInput = context.getAssets().open(dbName);
        String outFileName = dbDirectory + dbName;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * opens the copied database
     * @return true if success
     */
    public boolean openDatabase(){
        // This is a second handle, apart from the ones SQLiteOpenHelper hands out.
        // CREATE_IF_NECESSARY makes an empty file if the copy never happened.
        openedDatabase = SQLiteDatabase.openDatabase(dbDirectory + dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return openedDatabase != null;
    }

    /**
     * Closes the extra handle from openDatabase as well as the helper's own handle.
     */
    @Override
    public synchronized void close() {
        if (openedDatabase != null)
            openedDatabase.close();

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createDatabaseIfMissing();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * queries a column in the database
     * @param tableName target table
     * @param colName target column
     * @param criteria criteria for selection
     * @param orderBy criteria for ordering
     * @return an arraylist consisting of all the values of the given column.
     */
    public ArrayList<Integer> queryIntColumn (String tableName , String colName, String criteria, String orderBy){

        ArrayList<Integer> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            cursor = database.rawQuery("SELECT * FROM "+tableName+" WHERE " +criteria +" ORDER BY " + orderBy, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(colName);
                for (int i 	= 0 ; i < cursor.getCount(); i++){
                    list.add(Integer.parseInt(cursor.getString(columnIndex)));
                    cursor.moveToNext();
                }
                cursor.close();
                database.close();
            }else{
                list.clear();
                list.add(-1);
                cursor.close();
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
            list.clear();
            list.add(-1);
        }
        return list;
    }

    /**
     * query the db to return a string colum
     * @param tableName target table
     * @param colName target column
     * @param criteria where clause
     * @param orderBy order by condition
     * @return an arraylist consisting of all column values
     */
    public ArrayList<String> queryStringColumn (String tableName , String colName, String criteria, String orderBy){

        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            cursor = database.rawQuery("SELECT * FROM "+tableName+" WHERE " +criteria +" ORDER BY " + orderBy, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(colName);
                for (int i 	= 0 ; i < cursor.getCount(); i++){
                    list.add(cursor.getString(columnIndex));
                    cursor.moveToNext();
                }
                cursor.close();
                database.close();
            }else{
                list.clear();
                list.add("null");
                cursor.close();
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
            list.clear();
            list.add("null");
        }
        return list;
    }

    /**
     * The set removes duplicates and its order is unspecified. For example, Year values 2010,
     * 2010, 2011 give [2010, 2011] in any order. When nothing matches, the result is [-1].
     */
    public ArrayList<Integer> getDistinctYears(String criteria){
        HashSet<Integer> hashSet = new HashSet<>();
        hashSet = new HashSet<>(queryIntColumn("Questions", "Year", criteria, "QuestionNum"));
        ArrayList<Integer> list = new ArrayList<>();
        list.addAll(hashSet);
        Log.e("FFFFF", list.toString());
        return list;
    }

    /**
     * The years that have questions for a subject id and grade level (8, 10, 12, 13), in order.
     * Empty when there are none or the query fails.
     */
    public ArrayList<Integer> getYearsFor(int subjectId, int gradeLevel){
        ArrayList<Integer> list = new ArrayList<>();
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT DISTINCT Year FROM Questions WHERE Subject = CAST(? AS INTEGER) AND GradeLevel = CAST(? AS INTEGER) ORDER BY Year",
                    new String[]{String.valueOf(subjectId), String.valueOf(gradeLevel)});
            while (cursor.moveToNext()){
                list.add(cursor.getInt(0));
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }

    //inserting to the database.
    public void insertQuestion(int dbID, int year, int questNum, int subjectId, String questionText, String choiceA, String choiceB, String choiceC, String choiceD, int answer, int timeAllowed, int Strength, String grade ){

        // Server answer ids 0 to 3 become the letters A to D; any other value is stored as "X".
        String theAnswer;
        //determine the the correct answer based on the id that comes from the server
        switch (answer){
                case 0:
                        theAnswer = "A";
                        break;
                case 1:
                        theAnswer = "B";
                        break;
                case 2:
                        theAnswer = "C";
                        break;
                case 3:
                        theAnswer = "D";
                        break;
                default:
                        theAnswer = "X";
                        break;
        }

        //deterimine the grade level
        int gradeLevel = 0;

        //assign the grade level to the correct value
        switch (grade){
                // Grade names map to GradeLevel values: EIGHTH 8, TENTH 10, TWELVE_SCIENCE 12,
                // TWELVE_ART 13. An unknown name leaves 0, and a null grade throws in the string
                // switch.
                case "EIGHTH":
                        gradeLevel = 8;
                   break;
                case "TENTH":
                        gradeLevel = 10;
                   break;
                case "TWELVE_ART":
                        gradeLevel = 13;
                     break;
                case "TWELVE_SCIENCE":
                        gradeLevel = 12;
                     break;
        }

        //insert question to the database
        ContentValues values = new ContentValues();
        values.put("Year", year);
        values.put("ID", dbID);
        values.put("QuestionNum", questNum);
        values.put("Answer", theAnswer);
        values.put("Subject", subjectId);
        values.put("QuestionText", questionText);
        values.put("GradeLevel", gradeLevel);

        values.put("ChoiceA",choiceA);
        values.put("ChoiceB", choiceB);
        values.put("ChoiceC", choiceC);
        values.put("ChoiceD", choiceD);

        // New rows start with Unit 0 and with no progress: not answered, no preferred answer
        // ("X"), never attempted.
        values.put("Unit",0);

        values.put("isAnswered", 0);
        values.put("prefAnswer", "X");
        values.put("attemptedBefore", 0);
        this.insertRow("Questions",values);

    }

    /**
     * fetches the years available on the server and works out which of them are not in the local database yet
     * @param subjectid the subject id
     * @return the list of the years available on the server that are not in the local database yet
     */
    public ArrayList<Integer> fetchAvailableYears(int subjectid){

        //the available years to be fetched
        ArrayList<Integer> available = new ArrayList<>();

        //the years in the local database for this subject and the selected grade
        ArrayList<Integer> years = this.getYearsFor(subjectid, AppUtils.getSelectedLevel(context));

        //the years in returned by the server
        ArrayList<Integer> serverYears = new ArrayList<>();

        // This blocks the calling thread, checking every 500 ms until the request ends. Volley
        // delivers its result on the main thread, so calling this from the main thread would keep
        // the loop from ever ending. The request gives up after 10 s with no retry, and its error
        // handler also ends the wait; so does an interrupt, as from cancelling the caller's task.
        YearsFetcher yearsFetcher = new YearsFetcher(context,subjectid);
        while (!yearsFetcher.isFinished()){
            //wait for the server
            Log.e("DB", "still waiting for server response...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        //get the years from the server
        serverYears = yearsFetcher.getYears();
        Log.e("DB", "years-server : "+ Arrays.toString(serverYears.toArray()));

        /*the task is to gather the years that are in the server but not on
        the user's device and save them to "available" list*/
        boolean hasNew; //flag to indicate whether year is new
        // A server year counts as new when it is not among the local years. The local list is
        // empty when the subject has no rows for the grade.
        for (int year : serverYears){
            hasNew = true;
            for (int y : years){
                if (year == y){
                    hasNew = false;
                }
            }
            //only put the year on the list if it's a new
            if (hasNew){
                available.add(year);
            }
        }

        Log.e("DB", "years : "+ Arrays.toString(available.toArray()));
        return available;
    }

    /**
     * Each column is its own query with the same criteria and QuestionNum ordering, so element i
     * of every list is taken to be the same row. Only the first matching row is returned. With no
     * rows, the Question is built from the "null" and -1 error results.
     */
    public ArrayList<Question> getQuestion(String criteria){


        ArrayList<String> questions = new ArrayList<>(); /*Questions*/
        ArrayList<String> choicesA  = new ArrayList<>(); /*Choicea*/
        ArrayList<String> choicesB  = new ArrayList<>(); /*ChoiceB*/
        ArrayList<String> choicesC  = new ArrayList<>(); /*ChoiceC*/
        ArrayList<String> choicesD  = new ArrayList<>(); /*ChoiceD*/
        ArrayList<String> answers   = new ArrayList<>(); /*Answer*/
        ArrayList<Integer> units    = new ArrayList<>(); /*Unit*/
        ArrayList<Integer> qnumbers = new ArrayList<>(); /*QuestionNum*/
        ArrayList<Integer> years    = new ArrayList<>(); /*Year*/


        questions   = this.queryStringColumn("Questions", "QuestionText",criteria, "QuestionNum");
        choicesA    = this.queryStringColumn("Questions", "ChoiceA",criteria, "QuestionNum");
        choicesB    = this.queryStringColumn("Questions", "ChoiceB",criteria, "QuestionNum");
        choicesC    = this.queryStringColumn("Questions", "ChoiceC",criteria, "QuestionNum");
        choicesD    = this.queryStringColumn("Questions", "ChoiceD",criteria, "QuestionNum");
        answers     = this.queryStringColumn("Questions", "Answer",criteria, "QuestionNum");
        units       = this.queryIntColumn("Questions", "Unit",criteria, "QuestionNum");
        qnumbers    = this.queryIntColumn("Questions", "QuestionNum",criteria, "QuestionNum");
        years       = this.queryIntColumn("Questions", "Year",criteria, "QuestionNum");

        Log.e("GGG", criteria);

        ArrayList<Question> qlist = new ArrayList<>();
        int i = 0;
        qlist.add(new Question(questions.get(i), qnumbers.get(i),choicesA.get(i), choicesB.get(i), choicesC.get(i), choicesD.get(i), units.get(i), years.get(i), answers.get(i)));

        return qlist;
    }

    public ArrayList<Question> getRandomQuestion(String criteria){


        ArrayList<String> questions = new ArrayList<>(); /*Questions*/
        ArrayList<String> choicesA  = new ArrayList<>(); /*Choicea*/
        ArrayList<String> choicesB  = new ArrayList<>(); /*ChoiceB*/
        ArrayList<String> choicesC  = new ArrayList<>(); /*ChoiceC*/
        ArrayList<String> choicesD  = new ArrayList<>(); /*ChoiceD*/
        ArrayList<String> answers   = new ArrayList<>(); /*Answer*/
        ArrayList<Integer> units    = new ArrayList<>(); /*Unit*/
        ArrayList<Integer> qnumbers = new ArrayList<>(); /*QuestionNum*/
        ArrayList<Integer> years    = new ArrayList<>(); /*Year*/


        questions   = this.queryStringColumn("Questions", "QuestionText",criteria, "QuestionNum");
        choicesA    = this.queryStringColumn("Questions", "ChoiceA",criteria, "QuestionNum");
        choicesB    = this.queryStringColumn("Questions", "ChoiceB",criteria, "QuestionNum");
        choicesC    = this.queryStringColumn("Questions", "ChoiceC",criteria, "QuestionNum");
        choicesD    = this.queryStringColumn("Questions", "ChoiceD",criteria, "QuestionNum");
        answers     = this.queryStringColumn("Questions", "Answer", criteria, "QuestionNum");
        units       = this.queryIntColumn("Questions", "Unit",criteria, "QuestionNum");
        qnumbers    = this.queryIntColumn("Questions", "QuestionNum",criteria, "QuestionNum");
        years       = this.queryIntColumn("Questions", "Year",criteria, "QuestionNum");

        Log.e("GGG", criteria);

        ArrayList<Question> qlist = new ArrayList<>();


        // If any column came back as the error result, that error-filled Question is returned so
        // callers can spot it.
        if (questions.get(0).equals("null") || answers.get(0).equals("null") ||
                units.get(0) == -1 || qnumbers.get(0) == -1 || years.get(0) == -1){
            int i = 0;
            qlist.add(new Question(questions.get(i), qnumbers.get(i),choicesA.get(i), choicesB.get(i), choicesC.get(i), choicesD.get(i), units.get(i), years.get(i), answers.get(i)));

        }else{
            // The random index is in [0, size of the questions list). If the column lists differ
            // in length, get(i) can throw, and the catch falls back to row 0.
            try {
                Random random = new Random();
                int i = 0;
                if (questions.size() > 0)
                    i = random.nextInt(questions.size());
                qlist.add(new Question(questions.get(i), qnumbers.get(i),choicesA.get(i), choicesB.get(i), choicesC.get(i), choicesD.get(i), units.get(i), years.get(i), answers.get(i)));
            }catch (Exception e){
                e.printStackTrace();
                int i = 0;
                qlist.add(new Question(questions.get(i), qnumbers.get(i),choicesA.get(i), choicesB.get(i), choicesC.get(i), choicesD.get(i), units.get(i), years.get(i), answers.get(i)));
            }

        }



        return qlist;
    }

    /**
     * Returns true when at least one row changed. whereClause is raw SQL with no bound
     * arguments.
     */
    public boolean updateRows(String tableName, ContentValues values, String whereClause){
        try{
            boolean updated = false;
            SQLiteDatabase db = this.getWritableDatabase();
            updated =  db.update(tableName, values, whereClause, null) > 0;
            db.close();
            return updated;
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        return false;
    }

    public int countAnswered (int subjectID){

        AppUtils.getSelectedLevel(context);

        int numAnswered = 0;
        // Counts the answered rows for the subject at the currently selected grade level; the [-1]
        // error result counts as zero.
        ArrayList<Integer> list = this.queryIntColumn("Questions", "ID", "isAnswered = 1 AND Subject = " + subjectID + " AND GradeLevel = " + AppUtils.getSelectedLevel(context), "QuestionNum" );
        if (list.get(0) == -1){
            //nothing was answered
            Log.e("DBMAN", "0 were answered");
        }else {
            Log.e("DBMAN", list.size()+" were answered");
            numAnswered = list.size();
        }

        return numAnswered;
    }

    /**
     * Opens and closes a writable handle on every insert.
     */
    public boolean insertRow(String tableName, ContentValues data){
        try{
            SQLiteDatabase database = this.getWritableDatabase();
            database.insert(tableName, null, data);
            database.close();
            return true;
        }catch (Exception e) {
            Crashlytics.logException(e);
        }
        return true;

    }

    public void resetProgress(View view){

        //get the replace the values for attempted before and answered
        ContentValues values = new ContentValues();
        try {
            values.put("attemptedBefore", 0);
            values.put("isAnswered", 0);

            // The where clause "1" matches every row in Questions.
            boolean done = this.updateRows("Questions", values, "1");
            if (done)
                AppUtils.showSnackbar(context, view, "Your progress has been reseted.", R.color.colorSeven, -1);
            else
                AppUtils.showSnackbar(context, view, "Your progress was not reseted.", R.color.colorTwo, -1);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * When several rows match, the loop keeps overwriting, so the last row wins. For example,
     * values 3 then 7 give 7. No rows or any error give -1.
     */
    public int queryIntValue (String tableName , String colName, String criteria){

        int intValue = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            cursor = database.rawQuery("SELECT * FROM "+tableName+" WHERE " +criteria, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex(colName);
                for (int i 	= 0 ; i < cursor.getCount(); i++){
                    intValue = Integer.parseInt(cursor.getString(columnIndex));
                    cursor.moveToNext();
                }
                cursor.close();
                database.close();
            }else{
                cursor.close();
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            if (cursor != null)
                cursor.close();
        }
        return intValue;

    }

    //search in a selected subject
    public Cursor searchQuestions(String searchQuery, int selectedSubject) {

        // The database is left open because the returned cursor reads from it. The caller owns the
        // cursor and must close it. Returns null on error.
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            String searchSql = "";

            //the search text is passed as an argument so quotes in it can't break the query
            if (selectedSubject != 0)
                searchSql = "SELECT * FROM Questions WHERE GradeLevel = "+AppUtils.getSelectedLevel(context)+" AND QuestionText LIKE ?  AND Subject = "+selectedSubject+" LIMIT 100";
            else
                searchSql = "SELECT * FROM Questions WHERE GradeLevel = "+AppUtils.getSelectedLevel(context)+" AND QuestionText LIKE ?  LIMIT 100";

            Log.e("SEARCHIN : ", "db : "+ searchSql);
            // The search text is wrapped in % so it matches anywhere: "cell" finds "a cell wall".
            // A % or _ typed by the user still acts as a wildcard.
            Cursor cur = database.rawQuery(searchSql, new String[]{"%" + searchQuery + "%"});
            if (cur != null) {
                cur.moveToFirst();
            }
            return cur;
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }

}
