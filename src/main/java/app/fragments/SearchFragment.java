/*
 * Shows a search screen with a top bar and a text input. Pressing the keyboard action on the input
 * has two outcomes: if the input is empty, a toast says so; otherwise a background task waits 1.5
 * seconds behind a loading dialog and then toasts that no result was found. The dialog is built in
 * onViewCreated, and the top bar and input listener are wired later in onActivityCreated. Every
 * view lookup goes through findCachedViewById, whose cache is emptied in onDestroyView.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.valnerix.yjw.paodekuaiqinjie.R;

import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.common.utils.DialogHelper;
import app.common.utils.ToastHelper;
import app.common.utils.task.RequestHelper;
import app.common.utils.task.TaskCallback;

import java.util.HashMap;

/**
 * 搜索页面
 */
public final class SearchFragment extends BaseFragment {
    /**
     * Created in onViewCreated only when a host activity exists; shown in onPreExecute before the
     * wait and dismissed in onPostExecute after it.
     */
    private QMUITipDialog loading;

    /**
     * Maps view ids to views found in the current root view; cleared when the view is destroyed so
     * a recreated layout is never served views from the old one.
     */
    private HashMap<Integer, View> viewCache;

    private void initTopBar() {
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(v -> popBack());
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).setTitle(getString(R.string.search_title));
    }

    private void initSearchInput() {
        ((EditText) findCachedViewById(ViewIds.et_searchContent)).setOnEditorActionListener((v, actionId, event) -> {
            // Only the length of the text's string form is checked, so any non-empty input starts
            // the task and an empty one falls to the toast below.
            if (String.valueOf(v != null ? v.getText() : null).length() > 0) {
                RequestHelper.execute(new TaskCallback() {
                    @Override
                    public void doInBackground() {
                        try {
                            // The whole background work is this 1500 ms pause; nothing is
                            // searched, so onPostExecute reports an empty result every time.
                            Thread.sleep(1500L);
                        } catch (InterruptedException e) {
                            // doInBackground declares no checked exception, so sneakyThrow
                            // rethrows the InterruptedException unchanged; writing throw before
                            // the call tells the compiler this path ends.
                            throw sneakyThrow(e);
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        loading.show();
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        // The fragment can leave its activity during the wait; returning here
                        // skips the dismiss and getString, which throws on a detached fragment.
                        if (getHostActivity() == null) {
                            return;
                        }
                        loading.dismiss();

                        String errorText = getString(R.string.search_error_result_null);
                        ToastHelper.INSTANCE.show(errorText);
                    }
                });
            } else {
                String errorText = getString(R.string.search_error_edit_null);
                ToastHelper.INSTANCE.show(errorText);
            }

            // Returning false leaves the editor action unconsumed, so the framework's default
            // handling for that action still runs.
            return false;
        });
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable propagates as-is, unwrapped.
        throw (T) throwable;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so getView() is set and the cached lookups in both init
        // methods find their views.
        super.onActivityCreated(savedInstanceState);

        initTopBar();

        initSearchInput();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getHostActivity();
        if (activity != null) {
            this.loading = DialogHelper.INSTANCE.createLoadingDialog(activity);
        }
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Checks the cache first, then searches the root view; before onCreateView has produced a view
     * it returns null. An id not found is stored as null and searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
