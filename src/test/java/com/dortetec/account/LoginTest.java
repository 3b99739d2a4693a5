package com.dortetec.account;

import static com.dortetec.account.SignUpTest.click;
import static com.dortetec.account.SignUpTest.signUp;
import static com.dortetec.account.Steps.app;
import static com.dortetec.account.Steps.await;
import static com.dortetec.account.Steps.createAccount;
import static com.dortetec.account.Steps.data;
import static com.dortetec.account.Steps.offline;
import static com.dortetec.account.Steps.open;
import static com.dortetec.account.Steps.pref;
import static com.dortetec.account.Steps.setPref;
import static com.dortetec.account.Steps.started;
import static com.dortetec.account.Steps.text;
import static com.dortetec.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** J7 login, J8 password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The login screen as the sign-up screen's "sign in" opens it. */
    private static LoginActivity login() {
        click(signUp(), R.id.signInTextView);
        return open(LoginActivity.class, started(LoginActivity.class));
    }

    private static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOpensOnboardingTheFirstTimeThenHome() {
        createAccount("dan.login@example.com", "Secret123", "Dan", "Login");
        LoginActivity a = login();
        type(a, R.id.editTextEmail, " dan.login@example.com ");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.loginButton);
        assertEquals("login_screen", started(OnBoardingActivity.class).getStringExtra("ONBOARDING_KEY"));
        assertEquals("Dan Login", data("LOGIN_USER_NAME"));
        assertTrue(pref("KEY_PREF_USER_LOGIN_STATUS"));
        assertTrue(pref("MAIN_ANIMATION_FIRST_TIME"));
        assertFalse(data("USER_UNIQUE_ID").isEmpty());

        setPref("KEY_PREF_FIRST_TIME_ONBOARDING", true);
        a = login();
        type(a, R.id.editTextEmail, "dan.login@example.com");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.loginButton);
        started(MainActivity.class);
    }

    @Test
    public void loginRefusesBlankFieldsBadEmailWrongPasswordAndNoNetwork() {
        createAccount("eli.login@example.com", "Secret123", "Eli", "Login");
        LoginActivity a = login();
        type(a, R.id.editTextEmail, "eli.login@example.com");
        type(a, R.id.editTextPassword, "   ");
        assertFalse(a.findViewById(R.id.loginButton).isEnabled());

        type(a, R.id.editTextEmail, "eli.login");
        type(a, R.id.editTextPassword, "Secret123");
        click(a, R.id.loginButton);
        awaitToast(a.getString(R.string.str_valid_email));

        type(a, R.id.editTextEmail, "eli.login@example.com");
        type(a, R.id.editTextPassword, "Secret124");
        click(a, R.id.loginButton);
        awaitToast(a.getString(R.string.str_invalid_credentials));
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());

        offline();
        click(a, R.id.loginButton);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textViewErrorTitle);
        assertEquals(a.getString(R.string.new_no_network), title.getText().toString());
        assertFalse(pref("KEY_PREF_USER_LOGIN_STATUS"));
    }

    @Test
    public void passwordResetOfAKnownEmailSwitchesToCheckYourEmail() {
        createAccount("fay.reset@example.com", "Secret123", "Fay", "Reset");
        click(login(), R.id.textViewForgetPassword);
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, started(ForgetPasswordActivity.class));
        assertFalse(a.findViewById(R.id.forgetPasswordButton).isEnabled());
        type(a, R.id.editTextEmail, "fay.reset@example.com");
        click(a, R.id.forgetPasswordButton);
        await("the check-your-email state", () -> a.findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.str_checkPwdinstruction), text(a, R.id.enterEmailTextView));
        assertEquals(a.getString(R.string.str_check_password_Title), text(a, R.id.textViewSubTitle));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.forgetPasswordButton).getVisibility());
        click(a, R.id.doneButton);
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordResetRefusesABadAndAnUnknownEmail() {
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, new Intent(app(), ForgetPasswordActivity.class));
        type(a, R.id.editTextEmail, "nobody@");
        click(a, R.id.forgetPasswordButton);
        awaitToast(a.getString(R.string.str_valid_email));

        type(a, R.id.editTextEmail, "nobody.known@example.com");
        click(a, R.id.forgetPasswordButton);
        awaitToast(a.getString(R.string.str_invalid_parameters));
        assertEquals(View.VISIBLE, a.findViewById(R.id.forgetPasswordButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.doneButton).getVisibility());
    }
}
