// Stand-in for Android's receiver registry on one point where Robolectric 4.18.1 differs (a shadow of ContextImpl,
// used by robolectric.properties, for the tests and the start): Android keeps one registration per receiver and
// filter, so registering a receiver again in the same context with an equal filter is ignored (the system logs
// "Receiver with filter ... already registered"); Robolectric adds it again, and the receiver then hears each
// broadcast twice. Everything else is Robolectric's.
package com.dortetec.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.StringBuilderPrinter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowReceiverOnce extends ShadowContextImpl {

    @RealObject
    private Context context;

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter, flags);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
                                      Handler scheduler) {
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter, permission, scheduler);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
                                      Handler scheduler, int flags) {
        return registered(receiver, filter) ? null
                : super.registerReceiver(receiver, filter, permission, scheduler, flags);
    }

    private boolean registered(BroadcastReceiver receiver, IntentFilter filter) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver != null && w.broadcastReceiver == receiver && w.context == context
                    && text(w.intentFilter).equals(text(filter))) {
                return true;
            }
        }
        return false;
    }

    /** What the filter matches (actions, categories, data), as IntentFilter.dump writes it. */
    private static String text(IntentFilter filter) {
        StringBuilder out = new StringBuilder();
        filter.dump(new StringBuilderPrinter(out), "");
        return out.toString();
    }
}
