/*
 * Robolectric tests for the signup form: the fragment tagged "signup" that a fresh start shows and
 * that Settings tile 0 reopens for editing. Each test builds CoreUIActivity through
 * SettingsTest.start or home, types into the three EditTexts and taps Continue. It then reads
 * either the field errors or the default shared preferences the form saves to. The core field
 * holds the activity under test, so newUser or SettingsTest.home must set it before any helper
 * runs. Google and Facebook replies are fed back as activity results, and the form is checked for
 * the values they carry.
 */
package io.obvovo.obvovo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.appyvet.materialrangebar.RangeBar;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Utils.AppConstants;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The signup / profile form. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    private CoreUIActivity core;

    /** A new user: home sends them to the form. */
    private void newUser() {
        // No profile preferences are written, so start() lands on the form. Asserting the tag
        // first makes later failures point at the form rather than at routing.
        core = SettingsTest.start();
        assertEquals("signup", SettingsTest.shownTag(core));
    }

    private EditText field(int id) {
        return core.findViewById(id);
    }

    private void fill(String name, String email, String phone) {
        field(R.id.firstName).setText(name);
        field(R.id.email).setText(email);
        field(R.id.phonenum).setText(phone);
    }

    private void tapContinue() {
        core.findViewById(R.id.btnContinue).performClick();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(core);
    }

    private void assertForm(String name, String email, String phone) {
        assertEquals(name, field(R.id.firstName).getText().toString());
        assertEquals(email, field(R.id.email).getText().toString());
        assertEquals(phone, field(R.id.phonenum).getText().toString());
    }

    @Test
    public void formRefusesEmptyAndBadFieldsThenSavesProfileShownAgain() throws Exception {
        newUser();
        // An empty form reports one field per tap, in the order email, phone, name. Each tap sets
        // the error on the first empty field and leaves the later ones without an error.
        tapContinue();
        assertEquals("This cannot be empty", field(R.id.email).getError());
        assertNull(field(R.id.phonenum).getError());
        assertNull(field(R.id.firstName).getError());
        field(R.id.email).setText("sara@mail.et");
        tapContinue();
        assertEquals("This cannot be empty", field(R.id.phonenum).getError());
        assertNull(field(R.id.firstName).getError());
        field(R.id.phonenum).setText("0911234567");
        tapContinue();
        assertEquals("This cannot be empty", field(R.id.firstName).getError());

        // With every field filled, the format checks follow: an email without @ is refused, then a
        // phone of nine digits.
        fill("Sara", "sara.mail.et", "0911234567");
        tapContinue();
        assertEquals("Email not valid", field(R.id.email).getError());
        fill("Sara", "sara@mail.et", "911234567");
        tapContinue();
        assertEquals("Phone number not valid", field(R.id.phonenum).getError());
        // After a looper run the form is still shown, so refused input never advances to home.
        TestSupport.idle(300);
        assertEquals("signup", SettingsTest.shownTag(core));

        fill("Sara", "sara@mail.et", "0911234567");
        ((Spinner) core.findViewById(R.id.gradeSpinner)).setSelection(1);
        ((RangeBar) core.findViewById(R.id.dailyProgress)).setSeekPinByIndex(2);
        // Lets the spinner selection and the pin change reach their listeners before Continue
        // reads them.
        TestSupport.idle(100);
        tapContinue();
        TestSupport.idle(300);
        assertEquals("chsub", SettingsTest.shownTag(core));
        assertEquals("Sara", prefs().getString(AppConstants.usernamePref, null));
        assertEquals("sara@mail.et", prefs().getString(AppConstants.userEmailPref, null));
        assertEquals("0911234567", prefs().getString(AppConstants.userPhonePref, null));
        // Spinner position 1 is saved as grade 10 and pin index 2 as 25 XP, matching the tables in
        // gradeAndDailyGoalMapBothWays.
        assertEquals(10, prefs().getInt(AppConstants.userGradeLevel, 0));
        assertEquals(25, prefs().getInt(AppConstants.userDailyXp, 0));

        // Tile 0 reopens the same form, which must read back the saved text fields, spinner
        // position 1 and the pin's label.
        SettingsTest.open(core, 0);
        assertEquals("signup", SettingsTest.shownTag(core));
        assertForm("Sara", "sara@mail.et", "0911234567");
        assertEquals(1, ((Spinner) core.findViewById(R.id.gradeSpinner)).getSelectedItemPosition());
        // The search is limited to the RangeBar, whose label shows the pin value through the
        // form's formatter as "25XP".
        assertNotNull(TestSupport.withText(core.findViewById(R.id.dailyProgress), "25XP"));
    }

    @Test
    public void googleSignInReplyFillsFormOrShowsFailure() throws Exception {
        newUser();
        core.findViewById(R.id.btnGoogle).performClick();
        Intent ask = shadowOf(core).getNextStartedActivityForResult().intent;
        // The Google button starts an activity for result. Robolectric only records it, so each
        // reply is delivered with receiveResult.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, ask.getAction());
        // A cancelled reply with no data must leave the failure message on screen; the expected
        // text contains a double space, matched exactly.
        shadowOf(core).receiveResult(ask, Activity.RESULT_CANCELED, null);
        TestSupport.idle(100);
        assertNotNull(TestSupport.withText(core, "Google sign in  failed!"));

        core.findViewById(R.id.btnGoogle).performClick();
        ask = shadowOf(core).getNextStartedActivityForResult().intent;
        // An OK reply whose extras carry a token, name, email and phone must fill all three
        // fields.
        shadowOf(core).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g1")
                .putExtra(GoogleSignIn.EXTRA_NAME, "Sara").putExtra(GoogleSignIn.EXTRA_EMAIL, "sara@mail.et")
                .putExtra(GoogleSignIn.EXTRA_PHONE, "0911234567"));
        TestSupport.idle(100);
        assertForm("Sara", "sara@mail.et", "0911234567");
    }

    @Test
    public void facebookSignInReplyReachesFormOrShowsFailure() throws Exception {
        newUser();
        String[] failures = {"Facebook sign-in failed", "Facebook sign-in canceled"};
        // Three rounds run on the same screen. Round 0 sends OK with no data and expects the
        // failed message; round 1 sends CANCELED and expects the canceled one; round 2 sends full
        // extras.
        for (int i = 0; i < 3; i++) {
            core.findViewById(R.id.btnFacebook).performClick();
            Intent ask = shadowOf(core).getNextStartedActivityForResult().intent;
            assertEquals(LoginButton.ACTION_LOGIN, ask.getAction());
            if (i < 2) {
                shadowOf(core).receiveResult(ask, i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                TestSupport.idle(100);
                assertNotNull(TestSupport.withText(core, failures[i]));
            } else {
                shadowOf(core).receiveResult(ask, Activity.RESULT_OK, new Intent()
                        .putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "f1").putExtra(CallbackManager.EXTRA_NAME, "Abebe")
                        .putExtra(CallbackManager.EXTRA_EMAIL, "abebe@mail.et").putExtra(CallbackManager.EXTRA_PHONE, "+251911234567"));
                TestSupport.idle(100);
            }
        }
        // Only the third reply carries data, and its +251 phone reaches the form unchanged.
        assertForm("Abebe", "abebe@mail.et", "+251911234567");
    }

    @Test
    public void phoneAndEmailRules() {
        newUser();
        // The refused numbers are: the local 10-digit form one digit short or long, a leading 08,
        // the +251 form one digit short or long, and 251 without the plus.
        for (String bad : new String[]{"091123456", "09112345678", "0811234567", "+25191123456", "+2519112345678", "251911234567"}) {
            fill("Sara", "sara@mail.et", bad);
            // The error is cleared first, so each assert sees the error set by this tap, not one
            // left by the previous number.
            field(R.id.phonenum).setError(null);
            tapContinue();
            assertEquals(bad, "Phone number not valid", field(R.id.phonenum).getError());
        }
        // An email without @ is refused and nothing is saved, so the user name preference is still
        // null.
        fill("Sara", "sara", "0911234567");
        tapContinue();
        assertEquals("Email not valid", field(R.id.email).getError());
        assertNull(prefs().getString(AppConstants.usernamePref, null));
        // accepted (each saves at once; the screen changes when the looper runs)
        for (String[] ok : new String[][]{{"a@", "0911234567"}, {"sara@mail.et", "+251911234567"}}) {
            fill("Sara", ok[0], ok[1]);
            tapContinue();
            assertEquals(ok[0], prefs().getString(AppConstants.userEmailPref, null));
            assertEquals(ok[1], prefs().getString(AppConstants.userPhonePref, null));
        }
    }

    @Test
    public void gradeAndDailyGoalMapBothWays() throws Exception {
        core = SettingsTest.home();
        // Spinner positions 0 to 3 save grades 8, 10, 12, 13; pin indices 0 to 2 save 10, 15, 25
        // XP.
        int[] grades = {8, 10, 12, 13};
        int[] xp = {10, 15, 25};
        for (int p = 0; p < 4; p++) {
            SettingsTest.open(core, 0);
            Spinner spinner = core.findViewById(R.id.gradeSpinner);
            RangeBar bar = core.findViewById(R.id.dailyProgress);
            // what was saved before (nothing at first: grade 7 or 8, 10 XP) shows again
            assertEquals(Math.max(p - 1, 0), spinner.getSelectedItemPosition());
            assertNotNull(TestSupport.withText(bar, xp[Math.max(p - 1, 0) % 3] + "XP"));
            spinner.setSelection(p);
            // p % 3 wraps the fourth pass to pin 0, so grade 13 is saved with 10 XP.
            bar.setSeekPinByIndex(p % 3);
            TestSupport.idle(100);
            tapContinue();
            TestSupport.idle(300);
            assertEquals(grades[p], prefs().getInt(AppConstants.userGradeLevel, 0));
            assertEquals(xp[p % 3], prefs().getInt(AppConstants.userDailyXp, 0));
        }
    }
}
