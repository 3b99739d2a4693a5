/*
 * Checks where the app sends the user at launch. One path is the launcher's animated first-run
 * route; the other is the plain splash, which picks the next screen from stored login, onboarding,
 * terms and guest flags and from network state. Each test sets state through the shared steps,
 * opens a screen, and asserts on the next started activity.
 */
package com.dortetec.account;

import static com.dortetec.account.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.view.activity.AnimationSplashActivity;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.MainAnimationActivity;
import com.dortetec.view.activity.OnBoardingActivity;
import com.dortetec.view.activity.SignUpOptionsActivity;
import com.dortetec.view.activity.SplashActivity;
import com.dortetec.view.activity.TermsAndConditionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch routing and splash routing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    private static void splash() {
        // Opened with a plain explicit intent, so each routing step only varies the stored state.
        open(SplashActivity.class, new Intent(app(), SplashActivity.class));
    }

    @Test
    public void launcherOpensTheAnimatedSplashOnTheFirstRunAndTheSplashLater() {
        // The package manager's real launcher intent, so the test follows the manifest's launcher
        // entry.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(MainAnimationActivity.class, launch);
        Intent animation = started(AnimationSplashActivity.class);
        // The first run writes defaults: the install flag, the network-usage setting and a string
        // "false" for cluster data.
        assertTrue(pref("IS_APP_INSTALL_FIRST_TIME"));
        assertEquals("Wifi + Cellular", data(AppConstant.INTERNET_DATA));
        assertEquals("false", data("is_cluster_data_updated"));
        open(AnimationSplashActivity.class, animation);
        // The animated splash passes the connected state on to the sign-up screen.
        assertEquals(AppConstant.INTERNET_CONNECTED,
                started(SignUpOptionsActivity.class).getStringExtra(AppConstant.SIGNUP_CHECK_INTERNET));

        // Once this flag is set, the same launch skips the animation and opens the plain splash.
        setPref("MAIN_ANIMATION_FIRST_TIME", true); // what a sign-in stores
        open(MainAnimationActivity.class, launch);
        started(SplashActivity.class);
    }

    /** Back or a rotation during the splash's wait: only the splash on screen moves on, once. */
    @Test
    public void splashLeftWithBackOrRotatedMovesOnOnce() {
        // This splash is left with back before its wait ends.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class)).setup();
        left.get().onBackPressed();
        ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class)).setup();
        // Recreating mimics a rotation; the controller's get then returns the rebuilt instance.
        rotated.recreate();
        await("the rebuilt splash to move on", () -> rotated.get().isFinishing());
        started(SignUpOptionsActivity.class);
        // Exactly one sign-up start and nothing queued after it: neither the splash left with back
        // nor the instance replaced by the rotation also moves on.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void splashSendsAHeldSessionToOnboardingFirstThenHome() {
        createAccount("held.session@example.com", "Secret123", "Hal", "Held");
        // A held session on the first run goes to onboarding, tagged as coming from the splash.
        setPref("KEY_PREF_USER_LOGIN_STATUS", true);
        splash();
        assertEquals("splash_screen", started(OnBoardingActivity.class).getStringExtra("ONBOARDING_KEY"));

        setPref("KEY_PREF_FIRST_TIME_ONBOARDING", true);
        splash();
        // Once onboarding is done, the main screen gets the silentLogin extra.
        assertEquals("silentLogin", started(MainActivity.class).getStringExtra("silentLogin"));
    }

    @Test
    public void splashRoutesUnacceptedTermsExpiredSessionOfflineGuestAndNoNetwork() {
        createAccount("terms.pending@example.com", "Secret123", "Tia", "Terms");
        setPref("KEY_PREF_USER_LOGIN_STATUS", true);
        // Unaccepted terms take priority over onboarding for a held session.
        setPref("IS_AGREE_TERM_CONDITION_NOT_CLICK", true);
        splash();
        assertEquals("splash_screen", started(TermsAndConditionActivity.class).getStringExtra("ONBOARDING_KEY"));

        // An expired session sends the user back to sign-up.
        sessionExpired();
        splash();
        started(SignUpOptionsActivity.class);

        // A guest who went on offline signs up anonymously again once online, then routes as before.
        setAndroidId();
        setPref("IS_GUEST_USER_OFFLINE", true);
        splash();
        started(TermsAndConditionActivity.class);
        // The splash clears the offline flag and re-marks the guest for elevation under the device
        // id.
        assertFalse(pref("IS_GUEST_USER_OFFLINE"));
        assertTrue(pref("USER_ELEVATE"));
        assertEquals(ANDROID_ID, data("USER_UNIQUE_ID"));
        assertTrue(sessionHeld());

        // Without a network the stored state decides: not signed in -> sign-up.
        offline();
        // Set explicitly false so the offline branch has no session to route on.
        setPref("KEY_PREF_USER_LOGIN_STATUS", false);
        splash();
        started(SignUpOptionsActivity.class);
    }
}
