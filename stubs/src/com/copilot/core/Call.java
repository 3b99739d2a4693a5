// Stand-in for the Copilot SDK (com.copilot): one SDK call. build() readies it; execute() runs it
// on the SDK's background thread and answers through the listener on that thread.
package com.copilot.core;

import com.copilot.core.network.interfaces.RequestListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Call<T, E> {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "copilot-sdk");
        t.setDaemon(true);
        return t;
    });

    /** The answer when the device is offline, or null when the call has no such error. */
    private final E offlineError;

    Call(E offlineError) {
        this.offlineError = offlineError;
    }

    /** Does the work on the in-process store; throws fail(error) to answer with an error. */
    abstract T run();

    static RuntimeException fail(Object error) {
        return new Failure(error);
    }

    public Call<T, E> build() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public void execute(final RequestListener<T, E> listener) {
        Copilot.requireSetup();
        WORKER.execute(() -> {
            T value;
            try {
                if (offlineError != null && !Copilot.isOnline()) {
                    throw fail(offlineError);
                }
                synchronized (Copilot.class) {
                    value = run();
                }
            } catch (Failure f) {
                listener.error((E) f.error);
                return;
            }
            listener.success(value);
        });
    }

    private static final class Failure extends RuntimeException {
        final Object error;

        Failure(Object error) {
            super(String.valueOf(error), null, false, false);
            this.error = error;
        }
    }
}
