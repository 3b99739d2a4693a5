package com.dortetec.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.copilot.core.Call;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.user.model.User;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.Global;
import com.dortetec.view.activity.SignUpOptionsActivity;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: screens, waiting for the SDK thread and the main looper, prefs, network, SDK state. */
public final class Steps {
    static final String ANDROID_ID = "a1b2c3d4";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its clock) until cond holds, for at most 10 s of real time. */
    static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last activity the app started, waited for; fails unless it is of class cls. */
    static Intent started(Class<? extends Activity> cls) {
        await(cls.getSimpleName() + " to start", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The last activity from started for a result, of class cls and with requestCode. */
    static Intent startedForResult(Activity from, Class<? extends Activity> cls, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(app()).getNextStartedActivity(); // the same start, in the plain list
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The sign-up screen as the splash opens it. */
    static SignUpOptionsActivity signUp() {
        return open(SignUpOptionsActivity.class, new Intent(app(), SignUpOptionsActivity.class)
                .putExtra(AppConstant.SIGNUP_CHECK_INTERNET, AppConstant.INTERNET_CONNECTED));
    }

    static void fill(Activity a, String name, String email, String password) {
        type(a, R.id.editTextFullname, name);
        type(a, R.id.editTextEmail, email);
        type(a, R.id.editTextPassword, password);
        ((CheckBox) a.findViewById(R.id.checkboxTermsCondition)).setChecked(true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view, which must be enabled as for a user. */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean pref(String key) {
        return SharePreference.getBoolean(app(), key);
    }

    static String data(String key) {
        return SharePreference.getdata(app(), key);
    }

    static void setPref(String key, boolean value) {
        SharePreference.putBoolean(app(), key, value);
    }

    /** No network. Also frees the app's static one-popup guard, which a popup left by an earlier test would hold. */
    static void offline() {
        Global.alertShowingErrorCode = -1;
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void setAndroidId() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Runs one SDK call to its answer and returns it; fails on an error answer. */
    static <T, E> T sdk(Call<T, E> call) {
        ArrayBlockingQueue<Object[]> answer = new ArrayBlockingQueue<>(1);
        call.execute(new RequestListener<T, E>() {
            public void success(T value) {
                answer.add(new Object[]{value, null});
            }

            public void error(E error) {
                answer.add(new Object[]{null, error});
            }
        });
        try {
            Object[] got = answer.poll(5, TimeUnit.SECONDS);
            assertNull(got[1]);
            @SuppressWarnings("unchecked") T value = (T) got[0];
            return value;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** An e-mail account in the SDK (the session then holds it). */
    public static void createAccount(String email, String password, String first, String last) {
        sdk(Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired()
                .withEmailPassword(email, password, first, last).build());
    }

    /** The SDK session's user. */
    static User me() {
        return sdk(Copilot.getInstance().Manage.CopilotConnect.User.fetchMe().build()).getUser();
    }

    static boolean sessionHeld() {
        return Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently();
    }

    /** The SDK holds no session any more, as when it has expired (the stand-in keeps it in a static field). */
    public static void sessionExpired() {
        try {
            java.lang.reflect.Field session = Copilot.class.getDeclaredField("session");
            session.setAccessible(true);
            session.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
