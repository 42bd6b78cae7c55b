package com.talbevia.app;

import android.os.AsyncTask;

/**
 * Runs tasks on the parallel pool; hands on to the support library's AsyncTaskCompat.
 */
public final class AsyncTaskCompat {

    private AsyncTaskCompat() {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return android.support.v4.os.AsyncTaskCompat.executeParallel(task, params);
    }
}
