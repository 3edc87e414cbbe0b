package com.fennolor.art.studio.task;

import android.os.AsyncTask;

/**
 * The base of the app's background tasks.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
