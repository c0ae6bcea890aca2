/*
 * Runs a subclass's work on a shared pool of three daemon threads and delivers the result on the
 * main thread. The volatile cancelled flag is checked both before doInBackground and again on the
 * main thread, so cancelling after the work finishes still suppresses onPostExecute.
 */
package com.photo.frame.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main thread,
 * unless the task was cancelled first.
 */
public abstract class MyAsyncTask2<Params, Progress, Result> {

    /**
     * At most three tasks run at once, and later ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "MyAsyncTask2");
        thread.setDaemon(true);
        return thread;
    });

    private volatile boolean cancelled;
    private Future<?> future;

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final MyAsyncTask2<Params, Progress, Result> execute(final Params... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(() -> {
            // A task cancelled before its turn skips the work and posts a null result, which the
            // main-thread check then drops.
            final Result result = cancelled ? null : doInBackground(params);
            main.post(() -> {
                if (!cancelled) onPostExecute(result);
            });
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
