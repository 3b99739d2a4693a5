/*
 * Drives the sign-up screen under Robolectric through the guest ("do it later") path and the
 * Facebook and Google sign-in paths, then checks which screen starts next and what was stored. The
 * online social tests start a local stub backend and seed it, plus the social stub or the device's
 * account manager, with one account. Results travel between the sign-up screen and the picker or
 * login screen by hand through Robolectric's shadows. The offline cases check that a guest is
 * still let in but marked for later, and that social rows only show the no-network popup.
 */
package com.dortetec.account;

import static com.dortetec.account.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import com.dortetec.R;
import com.dortetec.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import com.dortetec.socialmedia.googlephotopicker.GoogleLoginActivity;
import com.dortetec.stubs.BackendServer;
import com.dortetec.stubs.SocialNetwork;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.SignUpOptionsActivity;
import com.dortetec.view.activity.TermsAndConditionActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Continue as guest, social sign-in registered on the backend. */
@RunWith(RobolectricTestRunner.class)
public class GuestAndSocialTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own stub server,
     * which stays unstarted unless the test starts it.
     */
    private final BackendServer server = new BackendServer();

    @After
    public void tearDown() {
        // Called in every test, including those that never started the server.
        server.stop();
        // A static field outlives the test instance, so it is reset here to keep a value set in
        // one test from reaching the next.
        FacebookPhotoPickerActivity.mFacebookAgent = null;
    }

    @Test
    public void guestContinuesAnonymouslyToTheTerms() {
        setAndroidId();
        click(signUp(), R.id.textViewDoItLater);
        // The terms screen is told it was reached from the sign-up options screen.
        assertEquals("signup_option_screen", started(TermsAndConditionActivity.class).getStringExtra("ONBOARDING_KEY"));
        assertTrue(pref("KEY_PREF_USER_LOGIN_STATUS"));
        assertTrue(pref("KEY_PREF_I_LL_DO_IT_LATER"));
        // An online guest is flagged for elevation, which lets a later e-mail sign-up upgrade it
        // instead of creating a second account.
        assertTrue(pref("USER_ELEVATE"));
        assertFalse(pref("IS_GUEST_USER_OFFLINE"));
        // With no account, the stored unique id is the device's Android id.
        assertEquals(ANDROID_ID, data("USER_UNIQUE_ID"));
        assertTrue(sessionHeld());
    }

    @Test
    public void offlineGuestIsKeptForLaterAndAReturningGuestGoesHome() {
        setAndroidId();
        // Going offline before the click shows that the guest is still admitted, but with the
        // offline flag set.
        offline();
        click(signUp(), R.id.textViewDoItLater);
        started(TermsAndConditionActivity.class);
        assertTrue(pref("IS_GUEST_USER_OFFLINE"));
        assertTrue(pref("KEY_PREF_USER_LOGIN_STATUS"));
        assertEquals(ANDROID_ID, data("USER_UNIQUE_ID"));

        // On the second pass the onboarding-done flag sends the same guest click straight to the
        // main screen instead of the terms.
        setPref("KEY_PREF_FIRST_TIME_ONBOARDING", true); // onboarding done
        click(signUp(), R.id.textViewDoItLater);
        started(MainActivity.class);
    }

    @Test
    public void facebookSignInRegistersOnTheBackendAndStoresItsUserId() throws Exception {
        server.start();
        SocialNetwork facebook = new SocialNetwork(server, true); // the account, one album with one photo
        facebook.signIn(app(), "cara.fb@example.com", "Cara Fb");
        facebook.addPhoto("cara.fb@example.com", "Trip", new byte[1], 0);
        SignUpOptionsActivity a = signUp();
        a.findViewById(R.id.signUpFacebookLinearlayout).performClick();
        // The Facebook row must start the picker for a result with request code 66. That intent is
        // then opened as a real activity, so the picker's own flow runs.
        Intent pick = startedForResult(a, FacebookPhotoPickerActivity.class, 66);
        FacebookPhotoPickerActivity picker = open(FacebookPhotoPickerActivity.class, pick);
        // Waits for the picker to finish itself before reading its result.
        await("the Facebook picker", picker::isFinishing);
        // Robolectric does not return results on its own, so the picker's result code and intent
        // are handed back to the sign-up screen by hand.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("signup_option_screen", started(TermsAndConditionActivity.class).getStringExtra("ONBOARDING_KEY"));
        // After a social sign-in, the stored unique id is the backend's user id for that account
        // rather than the device id.
        assertEquals(server.userId("cara.fb@example.com"), data("USER_UNIQUE_ID"));
        assertEquals("Cara Fb", data("LOGIN_USER_NAME"));
        assertEquals("FBSocialLogin", data("SOCIAL_LOGIN_STATUS"));
        assertTrue(pref("KEY_PREF_USER_LOGIN_STATUS"));
    }

    @Test
    public void googleSignInAsksForContactsPicksTheAccountAndRegistersOnTheBackend() throws Exception {
        server.start();
        // The phone's token matches the one the server accepts, so the token check passes. The
        // expired-token test below differs only in that.
        googleAccount("gil@gmail.com", "t-gil", "t-gil");
        SignUpOptionsActivity a = signUp();
        a.findViewById(R.id.signUpGoogleLinearlayout).performClick();
        // Without the contacts permission, the Google row first shows a rationale dialog whose
        // positive button leads to the permission request.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.account_permissionOne), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the queued permission request run so it can be read back.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(SignUpOptionsActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, request.requestCode);
        // The permission is granted in the shadow, and the callback is invoked by hand with a
        // granted result, since Robolectric shows no system dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Completes the account chooser, then waits for the Google login screen to finish itself.
        await("the Google sign-in", pickGoogleAccount(a, "gil@gmail.com")::isFinishing);
        assertEquals("signup_option_screen", started(TermsAndConditionActivity.class).getStringExtra("ONBOARDING_KEY"));
        assertNotNull(server.userId("gil@gmail.com"));
        assertEquals(server.userId("gil@gmail.com"), data("USER_UNIQUE_ID"));
        // This is the display name that googleAccount derives from the account name.
        assertEquals("Gil", data("LOGIN_USER_NAME"));
        assertEquals("GoogleSocialLogin", data("SOCIAL_LOGIN_STATUS"));
        assertTrue(pref("KEY_PREF_USER_LOGIN_STATUS"));
    }

    @Test
    public void googleSignInWithAnExpiredTokenRegistersNothing() throws Exception {
        server.start();
        // The phone holds a token the server no longer takes, so sign-in must fail on the backend.
        googleAccount("hal@gmail.com", "old", "new");
        // Granting the permission first skips the rationale dialog, so the latest dialog is the
        // progress dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SignUpOptionsActivity a = signUp();
        a.findViewById(R.id.signUpGoogleLinearlayout).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await("the Google sign-in", pickGoogleAccount(a, "hal@gmail.com")::isFinishing);
        // Lets the failure callback run so the progress dialog gets dismissed.
        idle();
        assertFalse(progress.isShowing());
        assertNull(server.userId("hal@gmail.com"));
        // Nothing is stored: the unique id stays an empty string, no screen starts, and the
        // sign-up screen stays open.
        assertEquals("", data("USER_UNIQUE_ID"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /** A Google account of the phone holding phoneToken, whose photo account on the server takes serverToken. */
    private void googleAccount(String name, String phoneToken, String serverToken) {
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(app())).addAccount(account);
        // The phone token is stored under the "lh2" token type for this account.
        AccountManager.get(app()).setAuthToken(account, "lh2", phoneToken);
        // The display name is the first character upper-cased plus characters one and two, e.g.
        // "abc@x" gives "A" + "bc" = "Abc". A name shorter than three characters throws
        // StringIndexOutOfBoundsException.
        server.googleUser(name, name.substring(0, 1).toUpperCase() + name.substring(1, 3), serverToken);
    }

    /** The Google sign-in screen the sign-up screen opened, with account picked in the phone's account picker. */
    private GoogleLoginActivity pickGoogleAccount(SignUpOptionsActivity a, String account) {
        // The sign-up screen must have started the Google login screen for a result with request
        // code 100.
        GoogleLoginActivity google = open(GoogleLoginActivity.class, startedForResult(a, GoogleLoginActivity.class, 100));
        // The login screen in turn starts the system account chooser for a result.
        ShadowActivity.IntentForResult picker = shadowOf(google).getNextStartedActivityForResult();
        // Pops the next started activity off the application-wide record, so later started checks
        // do not find the chooser there.
        shadowOf(app()).getNextStartedActivity();
        // The chooser must be limited to Google accounts.
        assertEquals("com.google", picker.intent.getStringArrayExtra("allowableAccountTypes")[0]);
        // Simulates the user picking the account: RESULT_OK with the account name extra.
        shadowOf(google).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        return google;
    }

    @Test
    public void socialRowsOfflineShowTheNoNetworkPopup() {
        offline();
        SignUpOptionsActivity a = signUp();
        // Each social row is tried in turn on the same screen.
        for (int row : new int[]{R.id.signUpGoogleLinearlayout, R.id.signUpFacebookLinearlayout}) {
            a.findViewById(row).performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.new_no_network), ((TextView) popup.findViewById(R.id.textViewErrorTitle)).getText().toString());
            // Dismissing and idling lets the next row's popup become the latest dialog.
            popup.dismiss();
            idle();
        }
        // Neither row started any screen while offline.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
