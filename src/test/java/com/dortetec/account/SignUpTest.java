/*
 * Runs the e-mail sign-up form: a successful creation, the field checks and the SDK's password
 * rules, the upgrade of a guest to an e-mail account, and the date-of-birth picker. Results are
 * read from the next started screen, stored preferences, the SDK's current user and its logged
 * analytics events.
 */
package com.dortetec.account;

import static com.dortetec.account.Steps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import com.copilot.analytics.AnalyticsEvent;
import com.copilot.core.Copilot;
import com.copilot.user.model.User;
import com.dortetec.R;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.OnBoardingActivity;
import com.dortetec.view.activity.SignUpOptionsActivity;
import com.dortetec.view.activity.TermsAndConditionActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E-mail sign-up with the SDK's password rules (and the guest upgrade), date of birth. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void emailSignUpCreatesTheAccountAndOpensOnboarding() {
        SignUpOptionsActivity a = signUp();
        fill(a, "Ann Marie Lee", "ann.signup@example.com", "Secret123");
        // Events are counted before the click, so only events logged by this sign-up are searched.
        int logged = Copilot.getInstance().Report.getLoggedEvents().size();
        click(a, R.id.createButton);
        assertEquals("signup_screen", started(OnBoardingActivity.class).getStringExtra("ONBOARDING_KEY"));
        // no date of birth picked: the plain sign-up event
        assertTrue(Copilot.getInstance().Report.getLoggedEvents().stream().skip(logged).anyMatch(e -> e.getName().equals("signup")));
        assertTrue(pref("KEY_PREF_USER_LOGIN_STATUS"));
        assertTrue(pref("MAIN_ANIMATION_FIRST_TIME"));
        // The stored display name keeps the full text as typed.
        assertEquals("Ann Marie Lee", data("LOGIN_USER_NAME"));
        User user = me(); // the new account, with the first and second word of the name
        assertEquals(user.getID(), data("USER_UNIQUE_ID"));
        // The SDK profile takes only the first two words, so a third word lands in neither field.
        assertEquals("Ann", user.getUserInfo().getFirstName());
        assertEquals("Marie", user.getUserInfo().getLastName());
    }

    @Test
    public void signUpRefusesEmptyNameBadEmailWeakPasswordAndATakenEmail() {
        SignUpOptionsActivity a = signUp();
        CheckBox terms = a.findViewById(R.id.checkboxTermsCondition);
        fill(a, "Ann Lee", "ann.rules@example.com", "Secret123");
        // Unchecking the terms disables the create button even with valid fields.
        terms.setChecked(false);
        assertFalse(a.findViewById(R.id.createButton).isEnabled());
        terms.setChecked(true);
        type(a, R.id.editTextFullname, "");
        // An empty name shows its inline error and disables the button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewFullNameError).getVisibility());
        assertFalse(a.findViewById(R.id.createButton).isEnabled());
        type(a, R.id.editTextFullname, "Ann Lee");

        type(a, R.id.editTextEmail, "ann.rules@");
        // A bad e-mail shows its inline error while typing but leaves the button enabled, so the
        // click gives the toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewEmailError).getVisibility());
        click(a, R.id.createButton);
        awaitToast(a.getString(R.string.str_valid_email));
        type(a, R.id.editTextEmail, "ann.rules@example.com");

        // The SDK's rules: at least 8 characters, 1 upper-case letter, 1 digit.
        String rules = "Password must include: " + a.getString(R.string.error_minimum_length, "8") + ", "
                + a.getString(R.string.error_complexity_minimum_upper_case, "1") + ", "
                + a.getString(R.string.error_complexity_minimum_digits, "1");
        // "secret" breaks all three rules; the rules fetched on this first submit come back as a
        // toast.
        type(a, R.id.editTextPassword, "secret");
        click(a, R.id.createButton);
        awaitToast(rules);
        // Once the rules are loaded, typing shows the same text inline.
        type(a, R.id.editTextPassword, "secret"); // rules loaded: the live message too
        assertEquals(rules, text(a, R.id.textViewPasswordError));

        // An account made now makes this address taken on the server.
        createAccount("taken@example.com", "Secret123", "Tom", "Taken");
        type(a, R.id.editTextEmail, "taken@example.com");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.createButton);
        awaitToast(a.getString(R.string.str_user_alreadyexist));
    }

    @Test
    public void guestUpgradesToAnEmailAccountKeepingItsSdkUser() {
        click(signUp(), R.id.textViewDoItLater);
        started(TermsAndConditionActivity.class);
        assertTrue(pref("USER_ELEVATE"));
        // The guest's SDK user id is kept to compare after the upgrade.
        String guestId = me().getID();

        SignUpOptionsActivity a = signUp();
        fill(a, "Bo Guest", "bo.upgrade@example.com", "Secret123");
        // With the elevation flag set, sign-up upgrades the guest: it opens the main screen rather
        // than onboarding, swaps the flags, keeps the same id and renames the profile.
        click(a, R.id.createButton);
        started(MainActivity.class);
        assertFalse(pref("USER_ELEVATE"));
        assertTrue(pref("IS_SUCCESSFULLY_ELEVATED"));
        assertEquals(guestId, data("USER_UNIQUE_ID"));
        assertEquals("Bo", me().getUserInfo().getFirstName());
    }

    @Test
    public void dateOfBirthIsPickedRefusedInTheFutureAndSentWithTheSignUp() {
        SignUpOptionsActivity a = signUp();
        click(a, R.id.textViewDob);
        idle();
        // The picker is a framework fragment found by its tag; the idle above lets its commit run.
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.onDayOfMonthSelected(1990, Calendar.MAY, 12);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // The chosen day is shown as the day, a short month name and a four-digit year joined by
        // hyphens.
        assertEquals("12-May-1990", text(a, R.id.textViewDob));

        // The picker stops at today; a later date reaching the screen is refused by its own check.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The picker stops at today, so the screen's own callback is called directly with
        // tomorrow. It shows the toast and leaves the earlier date in place.
        a.onDateSet(picker, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("The date of birth cannot be in the future.", ShadowToast.getTextOfLatestToast());
        assertEquals("12-May-1990", text(a, R.id.textViewDob));

        fill(a, "Dot Birth", "dot.birth@example.com", "Secret123");
        click(a, R.id.createButton);
        started(OnBoardingActivity.class);
        boolean sent = false;
        // All logged events are scanned for one whose date_of_birth custom parameter holds the
        // shown date.
        for (AnalyticsEvent e : Copilot.getInstance().Report.getLoggedEvents()) {
            sent |= "12-May-1990".equals(e.getCustomParams().get("date_of_birth"));
        }
        assertTrue(sent);
    }
}
