/*
 * Holds shared string keys, a request code and the server base link, plus lookup tables keyed by a
 * subject id from 1 to 13. subjectIdOf and subjectNameOf turn a title into an id and back. The
 * other lookups take that id and give an exam duration in milliseconds, a question count chosen by
 * the user's selected level, a weight, and a drawable. Ids outside 1 to 13 fall back to 0,
 * "Subject" or a default drawable rather than raising an error. Every field is public static and
 * not final, so any code can reassign it at run time.
 */
package io.obvovo.obvovo.Utils;

import android.content.Context;

import io.obvovo.obvovo.R;

public class AppConstants {
    public  static String matricTestDate = "matric_test_date";
    public  static String matricTestDateTenth = "matric_test_date_tenth";
    public  static String matricTestDateEight = "matric_test_date_eight";
    public  static String latestAppVersionCode = "latest_app_version_code";
    public  static String appUpdateLink = "app_update_link";
    public  static String updateId = "update_id";
    public  static String trustLevel = "trustlev10";
    public static String isFirstTimer = "isFirstTimer";
    /**
     * WelcomeActivityObvovo writes false under this key when the introduction is finished or
     * skipped.
     */
    public static String isFirstTimerForView = "isFirstTimerForView";
    public static String usernamePref = "usernamepref";
    public static String userEmailPref = "useremailpref";
    public static String userPhonePref = "userphonepref";
    public static String userProfilePicPref = "userprofilepicpref";
    public static String userDailyXp= "userdailyxp";
    public static String userGradeLevel = "usergradelevel";
    /**
     * Same text as the platform CONNECTIVITY_CHANGE action. ObvovoBroadcastListeners compares
     * incoming actions against it.
     */
    public static String connectivityChangeAction= "android.net.conn.CONNECTIVITY_CHANGE";
    public static String splashJsonPref = "splashJsonPref";
    public static String dailyProgressDatePref = "dailyprogressdateprefe";
    public static String dailyProgressCreditPref = "dailyprogresscreditprefe";
    public static String darkModeEnabled = "darkmodeenabled";
    public static String studentBadgeLevel = "studentbagdelevel";
    public static int welcomeRequestCode = 884;
    /**
     * Base of the quiz server's links, ending in "/"; the system property quiz.server replaces it.
     */
    public static String serverUrl = System.getProperty("quiz.server", "https://quiz-server.example/");


    /**
     * Matches the title exactly, case included, so "english" or "Maths:social" return 0. A null
     * title throws NullPointerException, because a switch on a String calls hashCode. For ids 1 to
     * 13 it is the inverse of subjectNameOf: subjectNameOf(subjectIdOf("Physics")) gives
     * "Physics".
     */
    public static int subjectIdOf(String title) {
        int id = 0;
        switch (title) {
            case "English":
                id = 1;
                break;
            case "Mathematics":
                id = 2;
                break;
            case "SAT":
                id = 3;
                break;
            case "Physics":
                id = 4;
                break;
            case "Chemistry":
                id = 5;
                break;
            case "Biology":
                id = 6;
                break;
            case "Civics":
                id = 7;
                break;
            case "History":
                id = 8;
                break;
            case "Economics":
                id = 9;
                break;
            case "Geography":
                id = 10;
                break;
            case "SocialStudies":
                id = 11;
                break;
            case "Amharic":
                id = 12;
                break;
            case "Maths:Social":
                id = 13;
                break;
        }
        // 0 means no match, and no listed subject uses 0. Passing it on gives 0 from
        // subjectDurationOf and "Subject" from subjectNameOf.
        return id;
    }

    /**
     * Returns milliseconds, where one hour is 60 * 60 * 1000 = 3,600,000. So id 1 gives 7,200,000,
     * ids 2 and 13 give 10,800,000, and any unlisted id gives 0. The largest value stays far below
     * the int limit of 2,147,483,647.
     */
    public static int subjectDurationOf(int id) {
        int duration = 0;
        switch (id) {
            case 1:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 2:
                duration = 3 * (60 * 60 * 1000);
                break;
            case 3:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 4:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 5:
                // 2.5 * 3,600,000 is computed as a double, 9,000,000.0, and then cast to int with
                // no fractional part lost.
                duration = (int) (2.5 * (60 * 60 * 1000));
                break;
            case 6:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 7:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 8:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 9:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 10:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 11:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 12:
                duration = 2 * (60 * 60 * 1000);
                break;
            case 13:
                duration = 3 * (60 * 60 * 1000);
                break;
        }

        return duration;
    }

    /**
     * Starts from "Subject", so any id outside 1 to 13, including the 0 that subjectIdOf returns
     * on no match, gets that placeholder name.
     */
    public static String subjectNameOf(int id) {
        String name = "Subject";
        switch (id) {
            case 1:
                name = "English";
                break;
            case 2:
                name = "Mathematics";
                break;
            case 3:
                name = "SAT";
                break;
            case 4:
                name = "Physics";
                break;
            case 5:
                name = "Chemistry";
                break;
            case 6:
                name = "Biology";
                break;
            case 7:
                name = "Civics";
                break;
            case 8:
                name = "History";
                break;
            case 9:
                name = "Economics";
                break;
            case 10:
                name = "Geography";
                break;
            case 11:
                name = "SocialStudies";
                break;
            case 12:
                name = "Amharic";
                break;
            case 13:
                name = "Maths:Social";
                break;
        }
        return name;
    }

    /**
     * Question counts for the High, Mid and Low bands that questionCountFor chooses between. The
     * letter suffixes do not map one-to-one to subject ids: questionCountFor picks a field for
     * each id, and some fields serve several ids or are read from another band.
     */
    private static int questionCountHighA = 120;
    private static int questionCountHighB = 65;
    private static int questionCountHighC = 60;
    private static int questionCountHighD = 50;
    private static int questionCountHighE = 80;
    private static int questionCountHighF = 100;
    private static int questionCountHighG = 100;
    private static int questionCountHighH = 80;
    private static int questionCountHighI = 100;
    private static int questionCountHighJ = 100;

    private static int questionCountMidA = 120;
    private static int questionCountMidB = 60;
    private static int questionCountMidC = 60;
    private static int questionCountMidD = 45;
    private static int questionCountMidE = 80;
    private static int questionCountMidF = 100;
    private static int questionCountMidG = 100;
    private static int questionCountMidH = 80;
    private static int questionCountMidI = 50;

    private static int questionCountLowA = 60;
    private static int questionCountLowB = 40;
    private static int questionCountLowC = 60;
    private static int questionCountLowD = 45;
    private static int questionCountLowE = 60;
    private static int questionCountLowF = 60;
    private static int questionCountLowG = 60;
    private static int questionCountLowH = 60;

    /**
     * Picks a band from AppUtils.getSelectedLevel(context): a level of 12 or more uses the High
     * fields, 10 up to below 12 uses the Mid fields, and anything lower uses the Low fields. For
     * example, id 2 gives 65 at level 12, 60 at level 10 and 40 at level 8. Ids 3 and 9 always
     * read the High fields, giving 60 and 100 in every band. Any id outside 1 to 13 returns 0.
     */
    public static int questionCountFor(Context context, int id) {
        int count = 0;
        if (AppUtils.getSelectedLevel(context) >= 12) {
            switch (id) {
                case 1:
                    count = questionCountHighA;
                    break;
                case 2:
                    count = questionCountHighB;
                    break;

                case 3:
                    count = questionCountHighC;
                    break;

                case 4:
                    count = questionCountHighD;
                    break;

                case 5:
                    count = questionCountHighE;
                    break;

                case 6:
                    count = questionCountHighF;
                    break;

                case 7:
                    count = questionCountHighG;
                    break;

                case 8:
                    count = questionCountHighH;
                    break;
                case 9:
                    count = questionCountHighI;
                    break;
                case 10:
                    count = questionCountHighJ;
                    break;
                case 11:
                    // In the High band, ids 11 and 12 share questionCountHighG (100), and id 13
                    // reads questionCountHighB (65) like id 2.
                    count = questionCountHighG;
                    break;
                case 12:
                    count = questionCountHighG;
                    break;
                case 13:
                    count = questionCountHighB;
                    break;
            }
        } else if (AppUtils.getSelectedLevel(context) >= 10) {
            switch (id) {
                case 1:
                    count = questionCountMidA;
                    break;
                case 2:
                    count = questionCountMidB;
                    break;

                case 3:
                    count = questionCountHighC;
                    break;

                case 4:
                    count = questionCountMidD;
                    break;

                case 5:
                    count = questionCountMidE;
                    break;

                case 6:
                    count = questionCountMidF;
                    break;

                case 7:
                    count = questionCountMidG;
                    break;

                case 8:
                    count = questionCountMidH;
                    break;
                case 9:
                    count = questionCountHighI;
                    break;
                case 10:
                    count = questionCountMidI;
                    break;
                case 11:
                    count = questionCountMidG;
                    break;
                case 12:
                    // In the Mid band, id 12 gets questionCountMidC (60) and id 13 matches id 2 at
                    // 60.
                    count = questionCountMidC;
                    break;
                case 13:
                    count = questionCountMidB;
                    break;
            }
        } else {
            switch (id) {
                case 1:
                    count = questionCountLowA;
                    break;
                case 2:
                    count = questionCountLowB;
                    break;

                case 3:
                    count = questionCountHighC;
                    break;

                case 4:
                    count = questionCountLowD;
                    break;

                case 5:
                    count = questionCountLowE;
                    break;

                case 6:
                    count = questionCountLowF;
                    break;

                case 7:
                    count = questionCountLowG;
                    break;

                case 8:
                    // The Low band reads Mid values for ids 8 and 10, giving 80 and 50. Ids 11, 12
                    // and 13 get 60, 60 and 40.
                    count = questionCountMidH;
                    break;
                case 9:
                    count = questionCountHighI;
                    break;
                case 10:
                    count = questionCountMidI;
                    break;
                case 11:
                    count = questionCountLowH;
                    break;
                case 12:
                    count = questionCountLowC;
                    break;
                case 13:
                    count = questionCountLowB;
                    break;
            }
        }

        return count;
    }

    /**
     * Every id from 1 to 13 gets a weight of 1, 2 or 3, whatever the level. For example, ids 7 and
     * 11 give 1 and id 9 gives 3. Any other id gives 0.
     */
    public static int subjectWeightFor(Context context, int id) {
        int weight = 0;
        switch (id) {
            case 1:
                weight = 3;
                break;
            case 2:
                weight = 3;
                break;
            case 3:
                weight = 2;
                break;
            case 4:
                weight = 3;
                break;
            case 5:
                weight = 2;
                break;
            case 6:
                weight = 2;
                break;
            case 7:
                weight = 1;
                break;
            case 8:
                weight = 2;
                break;
            case 9:
                weight = 3;
                break;
            case 10:
                weight = 2;
                break;
            case 11:
                weight = 1;
                break;
            case 12:
                weight = 3;
                break;
            case 13:
                weight = 3;
                break;
        }
        return weight;
    }

    /**
     * Ids 2 to 7 pick l2 to l7. Every other value, including 1, 0, negatives and numbers above 7,
     * keeps the starting l1.
     */
    public static int lightIconFor(int lightId) {

        int imageId = R.drawable.l1;
        switch (lightId) {
            case 2:
                imageId = R.drawable.l2;
                break;
            case 3:
                imageId = R.drawable.l3;
                break;
            case 4:
                imageId = R.drawable.l4;
                break;
            case 5:
                imageId = R.drawable.l5;
                break;
            case 6:
                imageId = R.drawable.l6;
                break;
            case 7:
                imageId = R.drawable.l7;
                break;
        }
        return imageId;
    }

    /**
     * Ids 2 to 7 pick b2 to b7. Every other value keeps the starting b1, so 0 and 1 both show the
     * same badge.
     */
    public static int badgeIconFor(int badgeId) {

        int imageId = R.drawable.b1;
        switch (badgeId) {
            case 2:
                imageId = R.drawable.b2;
                break;
            case 3:
                imageId = R.drawable.b3;
                break;
            case 4:
                imageId = R.drawable.b4;
                break;
            case 5:
                imageId = R.drawable.b5;
                break;
            case 6:
                imageId = R.drawable.b6;
                break;
            case 7:
                imageId = R.drawable.b7;
                break;
        }
        return imageId;
    }

    /**
     * Starts from maths so that ids 2 and 13 keep it through their empty shared case. Ids 10 and
     * 11 both give geography. Any id outside 1 to 13 reaches default and gets readingkid, not
     * maths.
     */
    public static int imageFor(int id) {
        int imageId = R.drawable.maths;
        switch (id) {
            case 1:
                imageId = R.drawable.english;
                break;

            case 2:
            case 13:
                break;

            case 6:
                imageId = R.drawable.biology;
                break;

            case 4:
                imageId = R.drawable.physics;
                break;

            case 11:
                imageId = R.drawable.geography;
                break;

            case 5:
                imageId = R.drawable.chemistry;
                break;

            case 8:
                imageId = R.drawable.history;
                break;

            case 9:
                imageId = R.drawable.economics;
                break;

            case 3:
                imageId = R.drawable.sat;
                break;

            case 7:
                imageId = R.drawable.civics;
                break;

            case 10:
                imageId = R.drawable.geography;
                break;

            case 12:
                imageId = R.drawable.amharic;
                break;
            default:
                imageId = R.drawable.readingkid;
                break;
        }
        return imageId;
    }

}
