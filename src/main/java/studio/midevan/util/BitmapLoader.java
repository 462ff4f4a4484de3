/*
 * Wraps a Task and an optional Callback in an AsyncTask. execute() starts it on the shared pool, a
 * pool thread calls task.load, and the result reaches the UI thread through onPostExecute.
 */
package studio.midevan.util;

import android.os.AsyncTask;

/**
 * Runs a piece of work off the UI thread and hands its result back on the UI thread. A Task does
 * its work in load(...); doInBackground(...) is the same step under AsyncTask's name, so a task may
 * override either.
 */
public class BitmapLoader extends AsyncTask<Object, Void, Object> {

    public static class Task {
        /**
         * Defaults to doInBackground, whose own default returns null, so a Task that overrides
         * neither yields null.
         */
        public Object load(Object[] params) {
            return doInBackground(params);
        }

        public Object doInBackground(Object[] params) {
            return null;
        }
    }

    public interface Callback {
        void onResult(Object result);
    }

    private final Task task;
    private final Callback callback;

    private BitmapLoader(Task task, Callback callback) {
        this.task = task;
        this.callback = callback;
    }

    public static BitmapLoader create(Task task) {
        return new BitmapLoader(task, null);
    }

    public static BitmapLoader create(Task task, Callback callback) {
        return new BitmapLoader(task, callback);
    }

    /** Starts the work on the thread pool, so loaders run side by side. */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // execute() passes no params, so load always gets an empty array.
        return task.load(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // With no callback, the result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
