/*
 * Lets a subclass run one-shot work off the main thread. execute moves the status from PENDING to
 * RUNNING and submits a job to a shared cached pool. The job and cancel race on the started flag,
 * so only one of them posts finish to the main thread. finish picks the callback from cancelled
 * and then marks the task FINISHED.
 */
package com.photo.frame.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute (or onCancelled)
 * on the main thread, like the platform AsyncTask. A task runs once.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {PENDING, RUNNING, FINISHED}

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;
    /**
     * Claimed by whichever of the worker job and cancel gets there first. The loser posts nothing,
     * so finish runs at most once.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    private Future<?> future;

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled(Result result) {
    }

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A second call throws, even after the task has finished, because nothing resets the
        // status to PENDING.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        // Runs on the caller's thread before the job is submitted.
        onPreExecute();
        future = EXECUTOR.submit(() -> {
            if (!started.compareAndSet(false, true)) return;
            Result result = null;
            try {
                if (!cancelled) result = doInBackground(params);
            } catch (RuntimeException | Error e) {
                // A thrown failure is routed to onCancelled with a null result instead of
                // onPostExecute, and the exception still propagates into the Future.
                cancelled = true;
                throw e;
            } finally {
                final Result finalResult = result;
                MAIN.post(() -> finish(finalResult));
            }
        });
        return this;
    }

    private void finish(Result result) {
        if (cancelled) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // If the job has not started yet, cancel claims it so the job returns at once, and
        // finish(null) is posted here instead so that onCancelled still runs.
        if (future != null && started.compareAndSet(false, true)) MAIN.post(() -> finish(null));
        // Returns true when execute was never called.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final Status getStatus() {
        return status;
    }
}
