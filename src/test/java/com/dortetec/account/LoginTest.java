/*
 * Covers e-mail login and password reset against accounts created through the shared steps. Login
 * is reached from the sign-up screen's sign-in link, and the tests exercise its field checks and
 * server errors. The forgotten-password screen switches to a done state on success. A successful
 * login routes to onboarding the first time and to the main screen once onboarding is flagged
 * done.
 */
package com.dortetec.account;

import static com.dortetec.account.Steps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.dortetec.R;
import com.dortetec.view.activity.ForgetPasswordActivity;
import com.dortetec.view.activity.LoginActivity;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.OnBoardingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login, password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The login screen as the sign-up screen's "sign in" opens it, filled in. */
    private static LoginActivity login(String email, String password) {
        // Every call reopens the sign-up screen and follows its link, so a second call in one test
        // gets a fresh login screen.
        click(signUp(), R.id.signInTextView);
        LoginActivity a = open(LoginActivity.class, started(LoginActivity.class));
        type(a, R.id.editTextEmail, email);
        type(a, R.id.editTextPassword, password);
        return a;
    }

    @Test
    public void loginOpensOnboardingTheFirstTimeThenHome() {
        createAccount("dan.login@example.com", "Secret123", "Dan", "Login");
        // Surrounding spaces in the e-mail do not stop the login.
        click(login(" dan.login@example.com ", "Secret123"), R.id.loginButton);
        assertEquals("login_screen", started(OnBoardingActivity.class).getStringExtra("ONBOARDING_KEY"));
        // The stored display name is the first and last name joined by a space.
        assertEquals("Dan Login", data("LOGIN_USER_NAME"));
        assertTrue(pref("KEY_PREF_USER_LOGIN_STATUS"));
        // Login also sets the flag that makes later launches skip the animated splash.
        assertTrue(pref("MAIN_ANIMATION_FIRST_TIME"));
        assertEquals(me().getID(), data("USER_UNIQUE_ID"));

        setPref("KEY_PREF_FIRST_TIME_ONBOARDING", true);
        click(login("dan.login@example.com", "Secret123"), R.id.loginButton);
        started(MainActivity.class);
    }

    @Test
    public void loginRefusesBlankFieldsBadEmailWrongPasswordAndNoNetwork() {
        createAccount("eli.login@example.com", "Secret123", "Eli", "Login");
        LoginActivity a = login("eli.login@example.com", "   ");
        // A password of only spaces keeps the login button disabled.
        assertFalse(a.findViewById(R.id.loginButton).isEnabled());
        // An address with no domain leaves the button enabled, and the refusal comes as a toast on
        // click.
        type(a, R.id.editTextEmail, "eli.login");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.loginButton);
        awaitToast(a.getString(R.string.str_valid_email));

        type(a, R.id.editTextEmail, "eli.login@example.com");
        // One character off the right password yields the invalid-credentials toast, and the
        // progress bar is hidden again.
        type(a, R.id.editTextPassword, "Secret124");
        click(a, R.id.loginButton);
        awaitToast(a.getString(R.string.str_invalid_credentials));
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());

        offline();
        // With no network, the click opens the error popup instead of calling the server, and the
        // login status stays false.
        click(a, R.id.loginButton);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textViewErrorTitle);
        assertEquals(a.getString(R.string.new_no_network), title.getText().toString());
        assertFalse(pref("KEY_PREF_USER_LOGIN_STATUS"));
    }

    @Test
    public void passwordResetOfAKnownEmailSwitchesToCheckYourEmail() {
        createAccount("fay.reset@example.com", "Secret123", "Fay", "Reset");
        // The fields are left empty; only the forgotten-password link is used.
        click(login("", ""), R.id.textViewForgetPassword);
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, started(ForgetPasswordActivity.class));
        // The reset button stays disabled until an e-mail is typed.
        assertFalse(a.findViewById(R.id.forgetPasswordButton).isEnabled());
        type(a, R.id.editTextEmail, "fay.reset@example.com");
        click(a, R.id.forgetPasswordButton);
        await("the check-your-email state", () -> a.findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.str_checkPwdinstruction), text(a, R.id.enterEmailTextView));
        assertEquals(a.getString(R.string.str_check_password_Title), text(a, R.id.textViewSubTitle));
        // On success the texts change and the reset button becomes INVISIBLE, which keeps its
        // layout space, while the done button appears.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.forgetPasswordButton).getVisibility());
        click(a, R.id.doneButton);
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordResetRefusesABadAndAnUnknownEmail() {
        // Opened directly with no account created, so any address is unknown to the server.
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, new Intent(app(), ForgetPasswordActivity.class));
        type(a, R.id.editTextEmail, "nobody@");
        click(a, R.id.forgetPasswordButton);
        // A malformed address is refused by the screen's own check with a toast.
        awaitToast(a.getString(R.string.str_valid_email));

        type(a, R.id.editTextEmail, "nobody.known@example.com");
        click(a, R.id.forgetPasswordButton);
        // A well-formed but unknown address gets the server's invalid-parameters toast, and the
        // screen stays in its entry state.
        awaitToast(a.getString(R.string.str_invalid_parameters));
        assertEquals(View.VISIBLE, a.findViewById(R.id.forgetPasswordButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.doneButton).getVisibility());
    }
}
