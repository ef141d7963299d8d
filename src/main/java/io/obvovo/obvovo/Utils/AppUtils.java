/*
 * Keeps the student's grade level, study progress, badge level and daily credits in preferences
 * and derives screen data from them. The subject list comes from the saved level. Progress, badge
 * level and remaining counts all go through countAndAnswered, which pairs each subject's question
 * count with the answered count read from QuestionDatabase. checkForUpdate fills keys (exam dates,
 * update link, splash quotes) that showDaysRemaining and getRandomQuote read later, so those show
 * nothing until a config response has been kept. The rest are stateless UI helpers for snackbars,
 * dialogs, HTML text, fonts, bitmaps and connectivity.
 */
package io.obvovo.obvovo.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import io.obvovo.obvovo.adapters.Quote;

/**
 * Helpers shared by the screens: the selected grade level and its subjects, progress and badge
 * level, daily credits, snackbars and dialogs, the server's app config, fonts and HTML text.
 * Everything kept lives in the default shared preferences under the AppConstants keys.
 */
public class AppUtils {

    private static final String logTag = "AppUtils";

    /**
     * Where the report dialog sends its e-mail.
     */
    private static final String reportAddress = "reports@quiz-server.example";

    /**
     * Loaded on first use by getGillFont and getGillFontBold and reused for every later call.
     */
    private static Typeface gillFont = null;
    private static Typeface gillFontBold = null;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The day as yyyy-MM-dd in a fixed locale, so the date stored in dailyProgressDatePref
     * compares as plain text with the same digits whatever the device language.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The grade saved by signup: 8, 10, 12 (science) or 13 (art). Anything else, or none, is 12.
     */
    public static int getSelectedLevel(Context context) {
        // An unset key gives 12, and a stored value outside the four grades also falls back to 12
        // below, so callers always get one of 8, 10, 12 or 13.
        int level = prefs(context).getInt(AppConstants.userGradeLevel, 12);
        if (level == 8 || level == 10 || level == 12 || level == 13)
            return level;
        return 12;
    }

    /**
     * The grade name the server and QuestionDatabase use for the selected level.
     */
    public static String getLevelName(Context context) {
        // Level 12 and any fallback both land in the default branch.
        switch (getSelectedLevel(context)) {
            case 8:
                return "EIGHTH";
            case 10:
                return "TENTH";
            case 13:
                return "TWELVE_ART";
            default:
                return "TWELVE_SCIENCE";
        }
    }

    /**
     * The subjects of the selected level, named as AppConstants.subjectIdOf knows them.
     */
    public static String[] getSubjects(Context context) {
        // Each call returns a fresh array, and getRemainingForSubjects compares a caller's list
        // with this one by content using Arrays.equals.
        switch (getSelectedLevel(context)) {
            case 8:
                return new String[]{"English", "Mathematics", "Amharic", "Physics", "Chemistry",
                        "Biology", "Civics", "SocialStudies"};
            case 10:
                return new String[]{"English", "Mathematics", "Amharic", "Physics", "Chemistry",
                        "Biology", "Civics", "History", "Geography"};
            case 13:
                return new String[]{"English", "Maths:Social", "SAT", "History", "Geography",
                        "Economics", "Civics"};
            default:
                return new String[]{"English", "Mathematics", "SAT", "Physics", "Chemistry",
                        "Biology", "Civics"};
        }
    }

    /**
     * Each subject's question count (AppConstants.questionCountFor) and answered count
     * (QuestionDatabase.countAnswered): {counts, answered}.
     */
    private static int[][] countAndAnswered(Context context, String[] subjects) {
        // Row 0 holds question counts and row 1 answered counts, both index-aligned with subjects.
        int[][] result = new int[2][subjects.length];
        QuestionDatabase database = new QuestionDatabase(context);
        try {
            for (int i = 0; i < subjects.length; i++) {
                int id = AppConstants.subjectIdOf(subjects[i]);
                result[0][i] = AppConstants.questionCountFor(context, id);
                result[1][i] = database.countAnswered(id);
            }
        } finally {
            // The finally closes the database even when a count throws.
            database.close();
        }
        return result;
    }

    /**
     * Answered questions of each subject over its question count, at most 1.
     */
    public static float[] getProgressForSubjects(Context context, String[] subjects) {
        int[][] counts = countAndAnswered(context, subjects);
        float[] progresses = new float[subjects.length];
        for (int i = 0; i < subjects.length; i++) {
            int count = counts[0][i];
            // A zero count gives 0 rather than dividing by zero, and the cap keeps extra answers
            // from going past 1. Example: 10 answered of 40 gives 0.25.
            progresses[i] = count > 0 ? Math.min(1f, counts[1][i] / (float) count) : 0f;
        }
        return progresses;
    }

    /**
     * 1 + floor(6 x the lowest share of the subjects), at most 7, from their {counts, answered}.
     * Worked out in whole numbers, so a share of exactly 1/6 gives 2.
     */
    private static int badgeLevelOf(int[][] counts) {
        // Starts at 6, the most a subject can score, so with no subjects the result is 7.
        int lowest = 6;
        for (int i = 0; i < counts[0].length; i++) {
            int count = counts[0][i];
            // Answered is capped at count first. Example: 10 of 60 gives 60 / 60 = 1 sixth, level
            // 2; 9 of 60 gives 54 / 60 = 0, level 1.
            int sixths = count > 0 ? (6 * Math.min(counts[1][i], count)) / count : 0;
            lowest = Math.min(lowest, sixths);
        }
        return Math.min(7, 1 + lowest);
    }

    /**
     * Works out the badge level of the selected level's subjects, stores it under studentBadgeLevel
     * and returns it.
     */
    public static int updateBadgeLevel(Context context) {
        int level = badgeLevelOf(countAndAnswered(context, getSubjects(context)));
        // Written with apply, so the value is saved in the background while it is returned at
        // once.
        prefs(context).edit().putInt(AppConstants.studentBadgeLevel, level).apply();
        return level;
    }

    /**
     * The correct answers each subject still needs so that its share reaches level/6, what the
     * next badge level asks of every subject. 0 when it has, and for all at level 7.
     */
    public static int[] getRemainingForSubjects(Context context, String[] subjects) {
        int[] remaining = new int[subjects.length];
        String[] levelSubjects = getSubjects(context);
        int[][] levelCounts = countAndAnswered(context, levelSubjects);
        // The level comes from the selected level's subjects, not from the subjects passed in, so
        // the target is the one the badge itself uses.
        int level = badgeLevelOf(levelCounts);
        if (level >= 7)
            return remaining;
        // The counts are reused when the caller passes the same subject list, which saves a second
        // pass over the database.
        int[][] counts = Arrays.equals(subjects, levelSubjects) ? levelCounts : countAndAnswered(context, subjects);
        for (int i = 0; i < subjects.length; i++) {
            // The needed count is rounded up: count x level / 6.
            int needed = (counts[0][i] * level + 5) / 6;
            // Clamped at 0 for subjects already past the target.
            remaining[i] = Math.max(0, needed - counts[1][i]);
        }
        return remaining;
    }

    /**
     * The premium check.
     */
    public static boolean isFeatureEnabled() {
        // Nothing in the app buys premium, so premium features are never enabled.
        return false;
    }

    /**
     * Adds amount to today's credits; credits kept for another day start again from 0.
     */
    public static void addDailyProgress(Context context, int amount) {
        SharedPreferences preferences = prefs(context);
        String today = today();
        // Credits carry over only when the stored date is today's; otherwise they restart at 0.
        // Then amount is added and the date moves to today in the same edit.
        int credits = today.equals(preferences.getString(AppConstants.dailyProgressDatePref, ""))
                ? preferences.getInt(AppConstants.dailyProgressCreditPref, 0) : 0;
        preferences.edit()
                .putString(AppConstants.dailyProgressDatePref, today)
                .putInt(AppConstants.dailyProgressCreditPref, credits + amount)
                .apply();
    }

    /**
     * Today's credits over the daily goal (userDailyXp, 10 when unset), at most 1.
     */
    public static float getDailyProgress(Context context) {
        SharedPreferences preferences = prefs(context);
        int credits = today().equals(preferences.getString(AppConstants.dailyProgressDatePref, ""))
                ? preferences.getInt(AppConstants.dailyProgressCreditPref, 0) : 0;
        int goal = preferences.getInt(AppConstants.userDailyXp, 10);
        // A goal of 0 or less would divide by zero, so it becomes 10. Example: 7 credits against a
        // goal of 10 gives 0.7.
        if (goal <= 0)
            goal = 10;
        return Math.min(1f, credits / (float) goal);
    }

    /**
     * Each channel (as many as the arrays hold, alpha included) as start + (end - start) x fraction.
     */
    public static int[] interpolateColor(int[] start, int[] end, double fraction) {
        // The shorter array sets the result length.
        int[] result = new int[Math.min(start.length, end.length)];
        for (int i = 0; i < result.length; i++) {
            // Example: a channel going from 0 to 200 at fraction 0.25 gives 50. Fractions outside
            // 0 to 1 are not clamped, so results can leave 0 to 255.
            result[i] = (int) Math.round(start[i] + (end[i] - start[i]) * fraction);
        }
        return result;
    }

    /**
     * Shows and returns a Snackbar with the given background colour. A bottomMargin of -1 keeps
     * the layout params as they come; any other value becomes the snackbar's bottom margin.
     */
    public static Snackbar makeSnackbar(Context context, View view, CharSequence text, CharSequence action,
                                        View.OnClickListener listener, int colorRes, int bottomMargin, int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        if (action != null)
            snackbar.setAction(action, listener);
        View snackbarView = snackbar.getView();
        // colorRes is a colour resource id, resolved through the context.
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        if (bottomMargin != -1) {
            ViewGroup.LayoutParams params = snackbarView.getLayoutParams();
            // Only margin-aware params carry a bottom margin; with other params the position is
            // left unchanged.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
                // Setting the params back makes the view lay out again with the new margin.
                snackbarView.setLayoutParams(params);
            }
        }
        snackbar.show();
        return snackbar;
    }

    /**
     * A long Snackbar with no action.
     */
    public static void showSnackbar(Context context, View view, CharSequence text, int colorRes, int bottomMargin) {
        makeSnackbar(context, view, text, null, null, colorRes, bottomMargin, Snackbar.LENGTH_LONG);
    }

    private static void openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starting an activity from a context that is not an Activity needs the new-task flag, or
        // startActivity fails.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(logTag, "No app opens " + link, e);
        }
    }

    /**
     * A dialog; a non-empty link gets a button that opens it. Closing the dialog, by any button or
     * by cancelling, runs the runnable when there is one.
     */
    public static void showAdDialog(final Context context, final String link, final Runnable runnable, boolean cancelable) {
        // A null link and an empty link both get the thank-you form with a single Continue button.
        boolean hasLink = link != null && !link.isEmpty();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (hasLink) {
            builder.setMessage("See what else can help you get ready for your exam.");
            builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openLink(context, link);
                }
            });
            builder.setNegativeButton("Close", null);
        } else {
            builder.setMessage("Thank you for studying with us!");
            builder.setPositiveButton("Continue", null);
        }
        // The dismiss listener covers every way out, so runnable runs once per dialog whichever
        // button closes it.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (runnable != null)
                    runnable.run();
            }
        });
        builder.show();
    }

    /**
     * Asks for the problem with a question, then starts an e-mail naming the subject, year and
     * question number.
     */
    public void showReportDialog(final Context context, final String subject, final String year, final int questionNum) {
        // The field is read only when Send is pressed, so the mail carries whatever the user has
        // typed by then.
        final EditText problemInput = new EditText(context);
        problemInput.setHint("Describe the problem");
        new AlertDialog.Builder(context)
                .setTitle("Report a problem")
                .setMessage("Subject: " + subject + ", Year: " + year + ", Question: " + questionNum)
                .setView(problemInput)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // SENDTO with a mailto URI limits the choice to e-mail apps.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + reportAddress));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Problem in " + subject + " " + year + " question " + questionNum);
                        intent.putExtra(Intent.EXTRA_TEXT, "Subject: " + subject + "\nYear: " + year
                                + "\nQuestion number: " + questionNum + "\nProblem: " + problemInput.getText().toString());
                        if (!(context instanceof Activity))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A toast tells the user when no e-mail app can take the intent.
                            Toast.makeText(context, "No e-mail app found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Fetches the app config from the server and keeps the values it holds; when it names a newer
     * version than the installed one, a dialog offers the update link. Errors are only logged.
     */
    public static void checkForUpdate(final Context context) {
        // The null body is cast to JSONObject to pick that constructor, and the request is a plain
        // GET.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AppConstants.serverUrl + "app_config.php", (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SharedPreferences.Editor editor = prefs(context).edit();
                            // Each text key is copied only if present, so values kept from an
                            // earlier response stay when the server leaves one out.
                            String[] textKeys = {AppConstants.matricTestDate, AppConstants.matricTestDateTenth,
                                    AppConstants.matricTestDateEight, AppConstants.appUpdateLink};
                            for (String key : textKeys) {
                                if (response.has(key))
                                    editor.putString(key, response.getString(key));
                            }
                            // Stays -1 when the response has no version, so no update dialog
                            // follows.
                            int latest = -1;
                            if (response.has(AppConstants.latestAppVersionCode)) {
                                // getInt throws for a non-numeric value, and the outer catch then
                                // logs it before apply runs, so nothing from this response is
                                // kept.
                                latest = response.getInt(AppConstants.latestAppVersionCode);
                                editor.putInt(AppConstants.latestAppVersionCode, latest);
                            }
                            // Quotes are kept as JSON array text whether the server sends an array
                            // or a string holding one; anything else leaves the stored quotes as
                            // they are.
                            Object quotes = response.opt("quotes");
                            if (quotes instanceof JSONArray)
                                editor.putString(AppConstants.splashJsonPref, quotes.toString());
                            else if (quotes instanceof String && isJsonArray((String) quotes))
                                editor.putString(AppConstants.splashJsonPref, (String) quotes);
                            editor.apply();

                            // When the installed version can't be read it stays -1, and the dialog
                            // is skipped.
                            int installed = -1;
                            try {
                                installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                            } catch (Exception e) {
                                Log.e(logTag, "Installed version not known", e);
                            }
                            // A dialog can't be attached to an activity that is finishing, so that
                            // case is skipped too.
                            if (latest > installed && installed != -1
                                    && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                                // The link is read from the response, not from preferences;
                                // without one the dialog offers only Later.
                                final String link = response.optString(AppConstants.appUpdateLink, "");
                                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                        .setTitle("Update available")
                                        .setMessage("A newer version of the app is available.")
                                        .setNegativeButton("Later", null);
                                if (!link.isEmpty()) {
                                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openLink(context, link);
                                        }
                                    });
                                }
                                builder.show();
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "Bad app config", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(logTag, "App config not fetched: " + error);
                    }
                });
        // A new request queue is made for each call.
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Shows the days from today to the exam date of the selected level in textView and shows box;
     * with no date, a bad one or a past one, box is hidden.
     */
    public static void showDaysRemaining(TextView textView, View box, Context context) {
        int level = getSelectedLevel(context);
        // Levels 12 and 13 share matricTestDate.
        String key = level == 8 ? AppConstants.matricTestDateEight
                : (level == 10 ? AppConstants.matricTestDateTenth : AppConstants.matricTestDate);
        String date = prefs(context).getString(key, "");
        long days = -1;
        if (date != null && !date.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects values such as a 13th month instead of rolling them over.
            format.setLenient(false);
            try {
                Date exam = format.parse(date);
                // Formatting and then parsing today drops the time of day, so both dates sit at
                // midnight and the difference is a whole number of days. Example: an exam three
                // days away gives 3, and the exam day itself gives 0, which is still shown.
                Date today = format.parse(format.format(new Date()));
                // Rounded, so a daylight saving hour does not change the count.
                days = Math.round((exam.getTime() - today.getTime()) / (24.0 * 60 * 60 * 1000));
            } catch (ParseException e) {
                Log.e(logTag, "Bad exam date " + date, e);
            }
        }
        // -1 stands for no date or a bad one, and past dates are negative too, so all of these
        // hide the box.
        if (days < 0) {
            box.setVisibility(View.GONE);
        } else {
            textView.setText(String.valueOf(days));
            box.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A random {"quote","by"} of the array kept under splashJsonPref; an empty Quote when there is
     * none, so the splash shows its own text.
     */
    public static Quote getRandomQuote(Context context) {
        try {
            // Text that is not a JSON array throws, is logged, and ends in the empty Quote below.
            JSONArray quotes = new JSONArray(prefs(context).getString(AppConstants.splashJsonPref, ""));
            if (quotes.length() > 0) {
                // The index is random in 0 to length - 1, and missing fields become empty strings.
                JSONObject quote = quotes.getJSONObject(new Random().nextInt(quotes.length()));
                return new Quote(quote.optString("quote", ""), quote.optString("by", ""));
            }
        } catch (Exception e) {
            Log.e(logTag, "No quotes kept", e);
        }
        return new Quote("", "");
    }

    public static Typeface getGillFont(Context context) {
        if (gillFont == null)
            gillFont = Typeface.createFromAsset(context.getAssets(), "fonts/GillSans.ttf");
        return gillFont;
    }

    public static Typeface getGillFontBold(Context context) {
        if (gillFontBold == null)
            gillFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/GillSans-Bold.ttf");
        return gillFontBold;
    }

    /**
     * Renders html, with base64 images, into textView and returns the text; images are inverted
     * in dark mode.
     */
    public static Spanned setHtmlText(TextView textView, Context context, String html) {
        // The dark mode flag is passed to Base64ImageGetter, which handles the images.
        boolean darkMode = prefs(context).getBoolean(AppConstants.darkModeEnabled, false);
        Spanned text = Html.fromHtml(html, new Base64ImageGetter(textView, context, darkMode), null);
        textView.setText(text);
        return text;
    }

    /**
     * A new bitmap with red, green and blue inverted and alpha kept.
     */
    public static Bitmap invertBitmap(Bitmap bitmap) {
        // ARGB_8888 gives the copy an alpha channel, whatever the source's config.
        Bitmap inverted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Each colour channel becomes 255 minus its value, and the last row keeps alpha as it is.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(inverted).drawBitmap(bitmap, 0, 0, paint);
        return inverted;
    }

    /**
     * The difference between the real display size and the size the app can use.
     */
    public static Point getNavigationBarSize(Context context) {
        // getSize gives the area the app can use and getRealSize the whole display; the gap is
        // where the system bars sit. Example: a real height of 1920 against a usable 1794 gives y
        // = 126.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point usable = new Point();
        Point real = new Point();
        display.getSize(usable);
        display.getRealSize(real);
        return new Point(real.x - usable.x, real.y - usable.y);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isJsonArray(String text) {
        try {
            // Parses only to test the text; any exception, a JSONException or another, reports
            // false.
            new JSONArray(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
