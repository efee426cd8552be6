/*
 * Shows a phone-and-password login screen. A tap on the start button runs a login request through
 * RequestHelper with a TaskCallback, and a tap on the forget-password link opens the registration
 * screen in forget-password mode. In the request, onPreExecute checks the input and disables the
 * button. doInBackground then calls the user service, and onPostExecute shows the message and a
 * success or failure dialog. The dialogs and the hidden-top-bar flag are set in onViewCreated,
 * before onActivityCreated builds the top bar.
 */
package app.ui.user.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import app.ui.base.BaseFragment;
import app.common.utils.DialogHelper;
import app.common.utils.JsonParser;
import app.common.utils.RegexUtils;
import app.common.utils.ToastHelper;
import app.common.utils.task.RequestHelper;
import app.common.utils.task.TaskCallback;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import kotlinx.android.synthetic.main.fragment_user_login.*;

class LoginFragment : BaseFragment(), View.OnClickListener {

    private val userService = MyApp.getDaoSession().getUserUtil().getApiService()
    private lateinit var dialogLoading: QMUITipDialog
    private lateinit var dialogSuccess: QMUITipDialog
    private lateinit var dialogFail: QMUITipDialog

    /**
     * Read from the "HiddenTop" argument in onViewCreated, which runs before onActivityCreated
     * calls initTopBar.
     */
    private var hideTopBar = false  // 是否隐藏顶部标题栏

    private fun initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener { popBack() }
        topBar.setTitle(R.string.user_login_title)
        if (hideTopBar) topBar.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initTopBar()
    }

    override fun onClick(v: View?) {
        // The two ids routed here are the only views registered with this listener in
        // onCreateView. So a matched id means v is non-null.
        when (v?.id) {

            R.id.qmabtn_userLoginStart -> {
                submitLogin(et_userLoginPhone, et_userLoginPassword, v!!)
            }

            R.id.qmatv_userLoginJumpForgetPassword -> {
                getRouter().start(UserRegisteredFragment.FACTORY.newForgetPassword(true))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_login, container, false)
        for (i in arrayOf(R.id.qmabtn_userLoginStart, R.id.qmatv_userLoginJumpForgetPassword)) {
            view.findViewById<View>(i).setOnClickListener(this)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { hideTopBar = it.getBoolean("HiddenTop") }
        activity?.let {
            dialogLoading = DialogHelper.createLoadingDialog(it)
            dialogSuccess = DialogHelper.createSuccessDialog(it)
            dialogFail = DialogHelper.createFailDialog(it)
        }
    }

    private fun submitLogin(phoneEt: EditText, passwordEt: EditText, v: View) {
        RequestHelper.execute(object : TaskCallback() {
            // These fields are written in onPreExecute and doInBackground and read in
            // onPostExecute, so they carry state across the three phases of one request.
            private var success = false
            private lateinit var phone: String
            private lateinit var password: String
            private var message = ""

            override fun doInBackground() {
                val result = userService.login(phone, password)
                // Success depends only on whether a parsed body exists. On failure the "msg" field
                // is read from the raw JSON, and an absent value becomes an empty string so that
                // no toast is shown.
                success = result.body() != null
                message = if (success) {
                    result.body()?.msg ?: ""
                } else {
                    JsonParser.getString(result.json, "msg") ?: ""
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                e?.message?.let { ToastHelper.show(it) }
            }

            override fun onPreExecute() {
                super.onPreExecute()
                success = false
                dialogLoading.show()
                v.isEnabled = false
                val phoneStr = phoneEt.text.toString()
                val passwordStr = passwordEt.text.toString()
                // Requires 11 digits starting with one of the listed prefixes. For example,
                // 13812345678 is "138" followed by the eight digits 12345678.
                if (!RegexUtils.matches(phoneStr, "^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$"))
                    throw Exception(getString(R.string.user_edit_error_phone))
                if (!RegexUtils.matches(passwordStr, "\\w+$"))
                    throw Exception(getString(R.string.user_edit_error_password))
                // The lateinit phone and password are assigned only after both checks pass, and
                // doInBackground reads them.
                phone = phoneStr
                password = passwordStr
            }

            override fun onPostExecute() {
                super.onPostExecute()
                // A null activity means the fragment is no longer attached, so no dialogs or
                // toasts are shown.
                if (activity == null) return
                if (message.isNotEmpty()) ToastHelper.show(message)
                if (success) {
                    dialogSuccess.show()
                    // The success and failure dialogs each close on their own after 1500 ms, while
                    // the loading dialog is dismissed right away and the button is enabled again.
                    DialogHelper.dismissDelayed(dialogSuccess, 1500L, null)
                } else {
                    dialogFail.show()
                    DialogHelper.dismissDelayed(dialogFail, 1500L, null)
                }
                dialogLoading.dismiss()
                v.isEnabled = true
            }
        })
    }

    companion object {
        fun newInstance(hiddenTop: Boolean): LoginFragment {
            val bundle = Bundle()
            // The key must match the one read in onViewCreated, or the top bar stays visible.
            bundle.putBoolean("HiddenTop", hiddenTop)
            val fragment = LoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
