/*
 * Builds QMUI tip dialogs with a loading, success or fail icon, using a matching string resource
 * as the tip text, and closes a dialog after a delay. The create methods only build the dialog;
 * showing it is left to the caller.
 */
package app.common.utils

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.valnerix.yjw.paodekuaiqinjie.R

object DialogHelper {
    fun interface DismissCallback {
        fun onDismissed()
    }

    fun createLoadingDialog(context: Context) = create(context, QMUITipDialog.Builder.ICON_TYPE_LOADING, R.string.dialog_loading)

    fun createSuccessDialog(context: Context) = create(context, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, R.string.dialog_success)

    fun createFailDialog(context: Context) = create(context, QMUITipDialog.Builder.ICON_TYPE_FAIL, R.string.dialog_fail)

    private fun create(context: Context, iconType: Int, tip: Int): QMUITipDialog =
        QMUITipDialog.Builder(context).setIconType(iconType).setTipWord(context.getString(tip)).create()

    @JvmOverloads
    fun dismissDelayed(dialog: Dialog, ms: Long, callback: DismissCallback? = null) {
        // The dismissal is posted to the main looper even when this is called from another thread.
        // The isShowing check skips dismiss for a dialog that is already closed, and the callback
        // fires in either case.
        Handler(Looper.getMainLooper()).postDelayed({
            if (dialog.isShowing) dialog.dismiss()
            callback?.onDismissed()
        }, ms)
    }
}
