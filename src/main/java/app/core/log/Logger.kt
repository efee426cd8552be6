/*
 * Sends debug, info and error messages to the Android log, all under the single tag "App" so that
 * one filter catches them.
 */
package app.core.log

import android.util.Log

object Logger {
    private const val TAG = "App"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }
}
