/*
 * Holds the stage hooks for RequestHelper.execute: only doInBackground must be written, and the
 * others do nothing by default.
 */
package app.common.utils.task;

public abstract class TaskCallback {

    public void onPreExecute() {
    }

    public abstract void doInBackground() throws Exception;

    public void onPostExecute() {
    }

    public void onError(Throwable throwable) {
    }
}
