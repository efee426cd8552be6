/*
 * Shows short toasts with MyApp.instance as the context, so callers need no Context, from either
 * plain text or a string resource id.
 */
package app.common.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp

object ToastHelper {
    fun show(text: String) {
        Toast.makeText(MyApp.instance, text, Toast.LENGTH_SHORT).show()
    }

    fun show(@StringRes res: Int) {
        Toast.makeText(MyApp.instance, res, Toast.LENGTH_SHORT).show()
    }
}
