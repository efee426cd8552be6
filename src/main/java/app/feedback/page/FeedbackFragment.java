/*
 * Shows a feedback form with a back button. Send posts the trimmed text, together with the
 * logged-in phone, through ApiService.feedback on a background thread. The button stays disabled
 * while the request runs, and afterwards the server's msg or the error message appears as a toast.
 */
package app.feedback.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import app.common.utils.JsonParser;
import app.common.utils.Network;
import app.common.utils.ToastHelper;
import app.common.utils.task.RequestHelper;
import app.common.utils.task.TaskCallback;
import app.ui.base.BaseFragment;

/**
 * 意见反馈
 */
public final class FeedbackFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QMUITopBarLayout topBar = view.findViewById(R.id.qmtbl_feedbackTopBar);
        // popBack goes through the host activity's back handling, which pops this page when it was
        // opened with BaseFragment.start.
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBack());
        topBar.setTitle(R.string.feedback_title);
        EditText contentInput = view.findViewById(R.id.et_feedbackContent);
        // The text is read and trimmed at click time, so input made only of spaces counts as empty
        // and never reaches the server.
        view.findViewById(R.id.qmrbtn_feedbackSend).setOnClickListener(v -> send(contentInput.getText().toString().trim(), v));
    }

    private void send(final String content, final View button) {
        if (content.isEmpty()) {
            ToastHelper.INSTANCE.show(R.string.feedback_error_empty);
            return;
        }
        RequestHelper.INSTANCE.execute(new TaskCallback() {
            // Set in doInBackground or onError and read in onPostExecute, which RequestHelper
            // always runs after either of them. Starting as "" means no toast when nothing was
            // set.
            private String message = "";

            @Override
            public void onPreExecute() {
                button.setEnabled(false);
            }

            @Override
            public void doInBackground() {
                Network.Response<?> response = MyApp.Companion.getDaoSession().getUserUtil().getApiService()
                        .feedback(content, MyApp.Companion.getDaoSession().getUserUtil().getUserInfo().getPhone());
                // msg is read from the raw JSON whatever the code was, so a rejected request still
                // shows the server's text. A missing msg gives "" and no toast.
                message = JsonParser.INSTANCE.getString(response.getJson(), "msg");
            }

            @Override
            public void onError(Throwable throwable) {
                // String.valueOf turns a null message into the text "null", so a failure always
                // shows a toast.
                message = String.valueOf(throwable.getMessage());
            }

            @Override
            public void onPostExecute() {
                button.setEnabled(true);
                if (!message.isEmpty()) {
                    ToastHelper.INSTANCE.show(message);
                }
            }
        });
    }
}
