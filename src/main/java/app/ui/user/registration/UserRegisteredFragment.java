/*
 * Shows a phone, password and verification-code form that either registers a new account or resets
 * a forgotten password, depending on the "ForgetPassword" argument. onCreateView reads the
 * arguments and routes both buttons to onClick. onActivityCreated sets up the top bar and texts,
 * and onViewCreated builds the loading, success and fail dialogs that both request callbacks
 * share. Each click runs a TaskCallback through RequestHelper: its onPreExecute validates input
 * and disables the button, doInBackground calls ApiService, and onPostExecute reports the outcome
 * with toasts and dialogs. View lookups go through findCachedView, whose cache onDestroyView
 * clears.
 */
package app.ui.user.registration;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.backstage.entity.bean.one.User1PasswordForgetBean;
import com.backstage.entity.bean.one.User1RegisteredBean;
import com.backstage.entity.bean.one.VerificationCode1Bean;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import app.common.utils.DialogHelper;
import app.common.utils.Network;
import app.common.utils.RegexUtils;
import app.common.utils.ToastHelper;
import app.common.utils.task.RequestHelper;
import app.common.utils.task.TaskCallback;
import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.data.remote.api.ApiService;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import kotlin.collections.CollectionsKt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  用户注册
 */
public final class UserRegisteredFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Taken from MyApp's user util in the constructor; used by the doInBackground of both request
     * callbacks.
     */
    public final ApiService apiService;

    /**
     * Set from the "ForgetPassword" argument in onCreateView. It picks the title and button text,
     * is sent with the verification request, and makes submitRegistration call resetPassword
     * instead of register.
     */
    public boolean forgetPassword;
    public boolean hiddenTop;
    /**
     * These dialogs are created in onViewCreated only when an activity is attached. The callbacks
     * show them without null checks, so onViewCreated must have run before any button is clicked.
     */
    public QMUITipDialog dialogLoading;
    public QMUITipDialog dialogSuccess;
    public QMUITipDialog dialogFail;

    public static final Factory FACTORY = new Factory();
    /**
     * Lazily created by findCachedView; maps boxed view ids to views of the current view
     * hierarchy.
     */
    public HashMap viewCache;

    /**
     *  页面实例生成器
     */
    public static final class Factory {
        public Factory() {
        }

        /**
         * Only "ForgetPassword" is put in the bundle, so "HiddenTop" reads as false through
         * Bundle.getBoolean's default. The factory cannot set both flags on one fragment.
         */
        public final UserRegisteredFragment newForgetPassword(boolean forgetPassword) {
            final Bundle args = new Bundle();
            args.putBoolean("ForgetPassword", forgetPassword);
            final UserRegisteredFragment fragment = new UserRegisteredFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Mirrors newForgetPassword, so a fragment built here always has forgetPassword false.
         */
        public final UserRegisteredFragment newHiddenTop(boolean hiddenTop) {
            final Bundle args = new Bundle();
            args.putBoolean("HiddenTop", hiddenTop);
            final UserRegisteredFragment fragment = new UserRegisteredFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * The title is set before the hiddenTop check, so a hidden bar still carries the registration
     * title if it is shown again later.
     */
    public final void initTopBar() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UserRegisteredFragment.this.popBack();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle(R.string.user_registered_title);
        if (this.hiddenTop) {
            FrameLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Overwrites the title that initTopBar set, so it must run after initTopBar, as
     * onActivityCreated does.
     */
    public final void initForgetPasswordView() {
        if (this.forgetPassword) {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle(R.string.user_forget_password_title);
            Button qmabtn_userRegisteredStart = (QMUIAlphaButton) findCachedView(ViewIds.qmabtn_userRegisteredStart);
            qmabtn_userRegisteredStart.setText(getString(R.string.user_forget_password_start));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onClick(View view) {
        // The id is boxed so that a null view falls through both branches and the click does
        // nothing.
        Integer id = view != null ? view.getId() : null;
        if (id != null && id == R.id.qmabtn_userRegisteredSendVerification) {
            EditText phoneInput = (EditText) this.findCachedView(ViewIds.et_userRegisteredPhone);
            QMUIAlphaButton sendButton = (QMUIAlphaButton) this.findCachedView(ViewIds.qmabtn_userRegisteredSendVerification);
            this.requestSendVerification(phoneInput, sendButton);
        } else {
            if (id != null && id == R.id.qmabtn_userRegisteredStart) {
                EditText phoneInput = (EditText) this.findCachedView(ViewIds.et_userRegisteredPhone);
                EditText passwordInput = (EditText) this.findCachedView(ViewIds.et_userRegisteredPassword);
                EditText verificationInput = (EditText) this.findCachedView(ViewIds.et_userRegisteredVerification);
                QMUIAlphaButton startButton = (QMUIAlphaButton) this.findCachedView(ViewIds.qmabtn_userRegisteredStart);
                // Passes the current flag explicitly, so the callback keeps the mode that was in
                // effect at click time.
                this.submitRegistration(this.forgetPassword, phoneInput, passwordInput, verificationInput, startButton);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initTopBar();
        this.initForgetPasswordView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        final View view = inflater.inflate(R.layout.fragment_user_registered, container, false);
        Bundle args = this.getArguments();
        // Without arguments both flags stay false, giving plain registration with a visible top
        // bar.
        if (args != null) {
            this.forgetPassword = args.getBoolean("ForgetPassword");
            this.hiddenTop = args.getBoolean("HiddenTop");
        }

        Iterator iterator = CollectionsKt.listOf(new Integer[]{R.id.qmabtn_userRegisteredSendVerification, R.id.qmabtn_userRegisteredStart}).iterator();

        while (iterator.hasNext()) {
            int id = ((Number) iterator.next()).intValue();
            // Both ids must exist in fragment_user_registered, otherwise findViewById returns null
            // and this call throws.
            view.findViewById(id).setOnClickListener((View.OnClickListener) this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = this.getActivity();
        // With no activity the three dialogs stay null (see the field note above).
        if (activity != null) {
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            this.dialogLoading = dialogHelper.createLoadingDialog(activity);
            this.dialogSuccess = dialogHelper.createSuccessDialog(activity);
            this.dialogFail = dialogHelper.createFailDialog(activity);
        }

    }

    public final void requestSendVerification(final EditText phoneInput, final Button button) {
        RequestHelper.INSTANCE.execute(new TaskCallback() {
            // phone is assigned only after validation passes in onPreExecute. success and message
            // carry the background result to onPostExecute.
            public String phone;
            public boolean success;
            public String message = "";

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (throwable != null) {
                    String errorMessage = throwable.getMessage();
                    if (errorMessage != null) {
                        ToastHelper.INSTANCE.show(errorMessage);
                    }
                }
            }

            @Override
            public void doInBackground() {
                // The forgetPassword flag goes to the server together with the phone, so the same
                // button can request either kind of code.
                Network.Response<VerificationCode1Bean> response =
                        apiService.sendVerificationCode(phone, forgetPassword);
                VerificationCode1Bean bean = response.body();
                String data = bean != null ? bean.getData() : null;
                // Boolean.parseBoolean ignores case: data "TRUE" gives true, while "1", a missing
                // body or null data all give false.
                success = data != null && Boolean.parseBoolean(data);
                VerificationCode1Bean msgBean = response.body();
                String msg = msgBean != null ? msgBean.getMsg() : null;
                // An absent msg becomes "", which makes onPostExecute skip the toast.
                message = msg != null ? msg : "";
            }

            @Override
            public void onPreExecute() {
                try {
                    super.onPreExecute();
                    success = false;
                    dialogLoading.show();
                    // The button stays disabled on success until the countdown finishes; on
                    // failure onPostExecute re-enables it.
                    button.setEnabled(false);
                    String phoneText = phoneInput.getText().toString();
                    // The phone must be eleven digits: a listed 13, 14, 15 or 18 prefix followed
                    // by exactly eight digits. For example, 13812345678 is prefix 138 followed by
                    // 12345678.
                    if (!RegexUtils.INSTANCE.matches(phoneText, "^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
                        // The localized text becomes the throwable's message, which onError shows
                        // as a toast.
                        throw new Exception(UserRegisteredFragment.this.getString(R.string.user_edit_error_phone));
                    }
                    phone = phoneText;
                } catch (Throwable thrown) {
                    // Rethrows the caught throwable unchanged, including checked exceptions that
                    // onPreExecute's signature does not declare.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // A null activity means the fragment is detached, so no toast or dialog is
                // touched.
                if (UserRegisteredFragment.this.getActivity() != null) {
                    if (message.length() > 0) {
                        ToastHelper.INSTANCE.show(message);
                    }
                    if (success) {
                        dialogSuccess.show();
                        // The success dialog closes after 1.5 s with no callback; the button is
                        // handed to startCountdown instead.
                        DialogHelper.INSTANCE.dismissDelayed(dialogSuccess, 1500L, null);
                        startCountdown(button);
                    } else {
                        dialogFail.show();
                        DialogHelper.INSTANCE.dismissDelayed(dialogFail, 1500L, null);
                        button.setEnabled(true);
                    }
                    dialogLoading.dismiss();
                }
            }

            // 在未声明异常的重写方法中抛出受检异常
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Generics erasure turns the cast into a no-op, and T is inferred as unchecked at
                // the call site. The declared RuntimeException return only lets callers write
                // "throw sneakyThrow(...)"; the method never actually returns.
                throw (T) thrown;
            }
        });
    }

    /**
     * Runs for 60 s with a tick each second, keeping the button disabled while its label counts
     * down.
     */
    public final void startCountdown(final Button button) {
        new CountDownTimer(60000L, 1000L) {

            @Override
            public void onFinish() {
                // The timer runs independently of the fragment, so each callback checks that an
                // activity is still attached before using the button or resources.
                Activity activity = UserRegisteredFragment.this.getActivity();
                if (activity != null) {
                    button.setText((CharSequence) activity.getString(R.string.user_registered_verification_resend));
                    button.setEnabled(true);
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                Activity activity = UserRegisteredFragment.this.getActivity();
                if (activity != null) {
                    // Integer division truncates: 45300 ms remaining shows 45, and the last ticks
                    // show 0 before onFinish.
                    Object[] formatArgs = new Object[]{activity.getString(R.string.user_registered_verification_resend), millisUntilFinished / (long) 1000};
                    // Produces the resend text followed by the seconds in parentheses;
                    // Arrays.copyOf only copies the argument array for the varargs call.
                    String text = String.format("%s(%s)", Arrays.copyOf(formatArgs, formatArgs.length));
                    button.setText((CharSequence) text);
                }

            }

        }.start();
    }

    /**
     * The forgetPassword parameter picks resetPassword or register; both use the same validated
     * fields and dialogs.
     */
    public final void submitRegistration(final boolean forgetPassword, final EditText phoneInput, final EditText passwordInput, final EditText verificationInput, final View button) {
        RequestHelper.INSTANCE.execute(new TaskCallback() {
            public String phone;
            public String password;
            public String verification;
            public boolean success;
            public String message = "";

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (throwable != null) {
                    String errorMessage = throwable.getMessage();
                    if (errorMessage != null) {
                        ToastHelper.INSTANCE.show(errorMessage);
                    }
                }
            }

            @Override
            public void onPreExecute() {
                try {
                    super.onPreExecute();
                    success = false;
                    dialogLoading.show();
                    button.setEnabled(false);
                    String phoneText = phoneInput.getText().toString();
                    String passwordText = passwordInput.getText().toString();
                    String verificationText = verificationInput.getText().toString();
                    // Same phone rule as the verification request. Fields are checked in order
                    // phone, password, code, and only the first failure's message is raised.
                    if (!RegexUtils.INSTANCE.matches(phoneText, "^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
                        throw new Exception(UserRegisteredFragment.this.getString(R.string.user_edit_error_phone));
                    }
                    // "\w+" needs at least one letter, digit or underscore, so an empty password
                    // or one with other characters fails.
                    if (!RegexUtils.INSTANCE.matches(passwordText, "\\w+$")) {
                        throw new Exception(UserRegisteredFragment.this.getString(R.string.user_edit_error_password));
                    }
                    if (!RegexUtils.INSTANCE.matches(verificationText, "\\w+$")) {
                        throw new Exception(UserRegisteredFragment.this.getString(R.string.user_edit_error_verification));
                    }
                    phone = phoneText;
                    password = passwordText;
                    verification = verificationText;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void doInBackground() {
                // Any exception from the call or body parsing is caught below and leaves success
                // false; message keeps whatever value was set before the failure.
                try {
                    String msg = "";
                    if (forgetPassword) {
                        Network.Response<User1PasswordForgetBean> response =
                                apiService.resetPassword(phone, password, verification);
                        User1PasswordForgetBean bean = response.body();
                        if (bean != null) {
                            String beanMsg = bean.getMsg();
                            if (beanMsg != null) {
                                msg = beanMsg;
                            }
                        }
                        message = msg;
                        User1PasswordForgetBean resultBean = response.body();
                        // A reset response carries a boolean from isData, while a registration
                        // response carries a string that must parse as "true".
                        success = resultBean != null && resultBean.isData();
                    } else {
                        Network.Response<User1RegisteredBean> response =
                                apiService.register(phone, password, verification);
                        User1RegisteredBean bean = response.body();
                        if (bean != null) {
                            String beanMsg = bean.getMsg();
                            if (beanMsg != null) {
                                msg = beanMsg;
                            }
                        }
                        message = msg;
                        User1RegisteredBean resultBean = response.body();
                        String data = resultBean != null ? resultBean.getData() : null;
                        // As with the code request, only a case-insensitive "true" counts as
                        // success.
                        success = data != null && Boolean.parseBoolean(data);
                    }
                } catch (Exception e) {
                    success = false;
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                if (UserRegisteredFragment.this.getActivity() != null) {
                    if (message.length() > 0) {
                        ToastHelper.INSTANCE.show(message);
                    }
                    if (success) {
                        dialogSuccess.show();
                        // Unlike the verification request, the button is re-enabled for both
                        // outcomes, but only after the dialog's delayed dismissal.
                        dismissLater(dialogSuccess);
                    } else {
                        dialogFail.show();
                        dismissLater(dialogFail);
                    }
                    // The loading dialog is closed whichever outcome dialog is shown.
                    dialogLoading.dismiss();
                }
            }

            // 延时关闭提示框后恢复按钮
            public final void dismissLater(QMUITipDialog dialog) {
                // Waits 1500 ms, then DialogHelper calls back to re-enable the submit button.
                DialogHelper.INSTANCE.dismissDelayed(dialog, 1500L, new DialogHelper.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        button.setEnabled(true);
                    }
                });
            }

            // 在未声明异常的重写方法中抛出受检异常
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Same checked-exception rethrow helper as in requestSendVerification.
                throw (T) thrown;
            }
        });
    }

    @Override
    public void clearViewCache() {
        // The map is emptied, not dropped, so views from a destroyed hierarchy are never returned
        // after the view is recreated.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    // 按 id 查找视图并缓存
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is autoboxed to Integer, matching the key type used by put below.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                // Before onCreateView returns or after the view is destroyed, nothing is cached,
                // so a later call looks the id up again.
                return null;
            }

            view = root.findViewById(id);
            // An id missing from the layout stores null, which the null check above treats as a
            // miss, so it is searched again on every call.
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Fragments need a public no-argument constructor for system re-creation. Each instantiation
     * fetches the API service and then calls init on the same user util.
     */
    public UserRegisteredFragment() {
        this.apiService = MyApp.Companion.getDaoSession().getUserUtil().getApiService();
        MyApp.Companion.getDaoSession().getUserUtil().init();
    }
}
