/*
 * Shows the account page: a name line that reflects login state, plus seven tappable entries all
 * handled by one onClick. onCreateView registers the fragment as the click listener on those
 * views, and loadData fills the name line through refreshUserInfo. onClick routes each tap by view
 * id to another page, a toast, a group-join request or a logout. Changing the password and logging
 * out need a logged-in user; the other handled entries do not.
 */
package app.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.fragments.UserLoginRegisteredFragment;
import app.ui.user.registration.UserRegisteredFragment;
import app.common.utils.QqGroupJoiner;
import app.common.utils.ToastHelper;
import app.data.local.UserInfo;
import app.feedback.page.FeedbackFragment;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.Iterator;

public final class MinaFragment
    extends BaseFragment
    implements View.OnClickListener {

    public HashMap viewCache;

    /**
     * Fetched once at construction. The same object is asked isLogin on every refresh and click,
     * and is the one logout is called on.
     */
    public final UserInfo userInfo = MyApp.Companion
        .getDaoSession().getUserUtil().getUserInfo();

    /**
     * Logged out, it shows the default name string with a visible hint. Logged in, it shows the
     * user's name and makes the hint INVISIBLE, which keeps its layout space. Both views come from
     * findViewCached, so this needs the fragment's view to exist.
     */
    public final void refreshUserInfo() {
        String userManageUserName = getString(R.string.mina_user_name);
        int userManageUserNameHintVisible = View.VISIBLE;
        if (userInfo.isLogin())
        {
            userManageUserName = userInfo.getName();
            userManageUserNameHintVisible = View.INVISIBLE;
        }

        TextView qmatvMinaUserName = (QMUIAlphaTextView)
            this.findViewCached(ViewIds.qmatv_minaUserName);

        qmatvMinaUserName.setText(userManageUserName);

        TextView tvMinaUserNameHint = (TextView)
            this.findViewCached(ViewIds.tv_minaUserNameHint);

        tvMinaUserNameHint.setVisibility(userManageUserNameHintVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater
            .inflate(com.valnerix.yjw.paodekuaiqinjie.R.layout.fragment_mina, container, false);

        // Found on root and not through findViewCached, because getView() is still null inside
        // onCreateView. Each id must exist in the layout, since setOnClickListener is called on
        // every result.
        Integer[] clickableIds = new Integer[]{
            com.valnerix.yjw.paodekuaiqinjie.R.id.qmriv_minaUserImage,
            com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpFeedback,
            com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpUpdate,
            com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpCustomerService,
            com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpCacheCleaner,
            com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpChangePassword,
            com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpOutLogin
        };

        Iterator iterator = CollectionsKt.listOf(clickableIds).iterator();
        while (iterator.hasNext()) {
            Number number = (Number)iterator.next();
            int it = number.intValue();
            View target = root.findViewById(it);
            target.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Fills the name line after the base class's loading work.
        this.refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, which matches none of the first five branches and ends in
        // the login check below.
        Integer it = null;
        if (view != null) {
            it = view.getId();
        }
        // None of the first five branches needs login. The profile image opens the login page, and
        // customer service starts a group join only when an Activity is attached. Update and cache
        // cleaner only show a hint, and feedback opens the feedback page.
        if (it != null && it == com.valnerix.yjw.paodekuaiqinjie.R.id.qmriv_minaUserImage) {
            this.getRouter()
                .start(new UserLoginRegisteredFragment());

        } else if (it != null && it == com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpCustomerService) {
            Activity activity = this.getActivity();
            if (activity != null) {
                (new QqGroupJoiner(activity)).joinGroup("123456789");
            }

        } else if (it != null && it == com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpUpdate) {
            ToastHelper.INSTANCE.show(com.valnerix.yjw.paodekuaiqinjie.R.string.mina_update_hint);
        } else if (it != null && it == com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpCacheCleaner) {
            String cacheHint = this.getString(com.valnerix.yjw.paodekuaiqinjie.R.string.cache_cleaner_null_hint);
            ToastHelper.INSTANCE.show(cacheHint);

        } else if (it != null && it == com.valnerix.yjw.paodekuaiqinjie.R.id.qmatv_minaJumpFeedback) {
            this.getRouter()
                .start(new FeedbackFragment());
        } else {
            // Every other id, including change password and logout, requires login. When logged
            // out, only the not-logged-in hint is shown.
            if (!userInfo.isLogin()) {
                String noLoginHint = this.getString(com.valnerix.yjw.paodekuaiqinjie.R.string.app_error_no_login);
                ToastHelper.INSTANCE.show(noLoginHint);
                return;
            }

            Integer clickedId = null;
            if (view != null) {
                clickedId = view.getId();
            }

            // The ids compared here come from the cached views rather than from R.id directly.
            TextView changePasswordView = (QMUIAlphaTextView)
                this.findViewCached(ViewIds.qmatv_minaJumpChangePassword);

            int changePasswordId = changePasswordView.getId();
            if (clickedId != null && clickedId.intValue() == changePasswordId) {
                this.getRouter()
                    .start(
                        UserRegisteredFragment.FACTORY.newForgetPassword(true));
                return;
            }

            TextView outLoginView = (QMUIAlphaTextView)
                this.findViewCached(ViewIds.qmatv_minaJumpOutLogin);

            int outLoginId = outLoginView.getId();
            if (clickedId != null && clickedId.intValue() == outLoginId) {
                // refreshUserInfo follows logout so the name line returns to its logged-out form
                // at once.
                userInfo.logout();
                ToastHelper.INSTANCE.show(
                    com.valnerix.yjw.paodekuaiqinjie.R.string.mina_user_out_login);
                this.refreshUserInfo();
                return;
            }

            // Reached when a logged-in user taps a view that matches no branch.
            String nullHint = getString(com.valnerix.yjw.paodekuaiqinjie.R.string.app_error_null);
            ToastHelper.INSTANCE.show(nullHint);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // looks a view up once, then answers from the cache
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        HashMap cache = this.viewCache;
        View view = (View)this.viewCache.get(id);
        // When getView() gives null, nothing is cached and null is returned. A later call searches
        // again.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // A null from findViewById is stored, but it reads back as a miss, so such an id is
            // searched again each time.
            cache.put(id, view);
        }

        return view;
    }
}
