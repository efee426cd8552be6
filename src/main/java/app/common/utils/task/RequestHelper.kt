/*
 * Runs a TaskCallback in stages: onPreExecute on the main thread, doInBackground on a new daemon
 * thread, then onError if needed and onPostExecute back on the main thread. Every call starts its
 * own thread, with no pool or queue.
 */
package app.common.utils.task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object RequestHelper {
    private val main = Handler(Looper.getMainLooper())
    private val worker = Executor { Thread(it, "RequestHelper").apply { isDaemon = true }.start() }

    @JvmStatic
    fun execute(callback: TaskCallback) {
        val start = Runnable {
            try {
                callback.onPreExecute()
            } catch (e: Throwable) {
                callback.onError(e)
                callback.onPostExecute()
                return@Runnable
            }
            worker.execute {
                val error = try {
                    callback.doInBackground()
                    null
                } catch (e: Throwable) {
                    e
                }
                main.post {
                    if (error != null) callback.onError(error)
                    callback.onPostExecute()
                }
            }
        }
        // When called off the main thread, the start stage is posted to the main thread instead of
        // run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) start.run() else main.post(start)
    }
}
