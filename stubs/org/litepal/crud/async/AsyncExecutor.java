// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a task on a background thread and hands its result to the listener on the main thread. */
public abstract class AsyncExecutor<R> {
    interface Sink<R> {
        void accept(R result);
    }

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();
    private static Handler mainHandler;

    private R result;
    private boolean done;
    private Sink<R> sink;

    protected AsyncExecutor(Callable<R> task, R fallback) {
        // The task starts here on one shared background thread even if listen is never called,
        // whereas LitePal starts a new thread for it only when listen is called.
        POOL.execute(() -> {
            R value;
            try {
                value = task.call();
            } catch (Exception e) {
                Log.e("LitePal", "async task failed", e);
                value = fallback;
            }
            boolean ready;
            synchronized (this) {
                result = value;
                done = true;
                ready = sink != null;
            }
            if (ready) deliver();
        });
    }

    void setSink(Sink<R> s) {
        boolean ready;
        synchronized (this) {
            sink = s;
            ready = done;
        }
        if (ready) deliver();
    }

    private void deliver() {
        synchronized (AsyncExecutor.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> sink.accept(result));
    }
}
