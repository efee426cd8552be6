package app.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valnerix.yjw.paodekuaiqinjie.R;

public class BaseFragment extends Fragment {

    private BaseFragment router;

    public BaseFragment getRouter() {
        return router != null ? router : this;
    }

    public void setRouter(BaseFragment router) {
        this.router = router;
    }

    public void start(BaseFragment fragment) {
        FragmentActivity activity = getRouter().getHostActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_blankFragments, fragment).addToBackStack(null).commit();
        }
    }

    public void popBack() {
        FragmentActivity activity = getHostActivity();
        if (activity != null) activity.onBackPressed();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void clearViewCache() {
    }

    public void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
