package com.dortetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;
import com.copilot.core.Call;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.Global;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Small helpers of the account tests: waiting for the SDK thread and the main looper, prefs, network, SDK state. */
final class Steps {
    static final String ANDROID_ID = "a1b2c3d4";

    private Steps() {
    }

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

    /** The next activity started by the app, waited for; fails unless it is of class cls. */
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<T> answer = new AtomicReference<>();
        AtomicReference<E> error = new AtomicReference<>();
        call.execute(new RequestListener<T, E>() {
            @Override
            public void success(T value) {
                answer.set(value);
                done.countDown();
            }

            @Override
            public void error(E e) {
                error.set(e);
                done.countDown();
            }
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertNull(error.get());
        return answer.get();
    }

    /** An e-mail account in the SDK (the session then holds it). */
    static void createAccount(String email, String password, String first, String last) {
        sdk(Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired()
                .withEmailPassword(email, password, first, last).build());
    }

    /** The SDK holds no session any more, as when it has expired (the stand-in keeps it in a static field). */
    static void sessionExpired() {
        try {
            java.lang.reflect.Field session = Copilot.class.getDeclaredField("session");
            session.setAccessible(true);
            session.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
