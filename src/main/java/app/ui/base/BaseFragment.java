/*
 * Base page for a stack of fragments in one activity. Pages open one another in the
 * fl_blankFragments container with start, go back through the activity, and call loadData each
 * time they resume. A page can be given a router whose host activity start uses instead of its
 * own.
 */
package app.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.valnerix.yjw.paodekuaiqinjie.R;

public class BaseFragment extends Fragment {

    private BaseFragment router;

    public BaseFragment getRouter() {
        // With no router set, the page routes through itself.
        return router != null ? router : this;
    }

    public void setRouter(BaseFragment router) {
        this.router = router;
    }

    /** Opens the page over the current one, which keeps its views, hidden and paused, until back resumes it. */
    public void start(BaseFragment fragment) {
        FragmentActivity activity = getRouter().getHostActivity();
        // A detached router has no activity, and then the call does nothing.
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // findFragmentById returns the fragment most recently added to the container, which is
            // the page on top.
            Fragment below = manager.findFragmentById(R.id.fl_blankFragments);
            FragmentTransaction transaction = manager.beginTransaction().add(R.id.fl_blankFragments, fragment);
            if (below != null) transaction.hide(below).setMaxLifecycle(below, Lifecycle.State.STARTED);
            // The back stack entry lets a back press undo the add, the hide and the lifecycle cap
            // together.
            transaction.addToBackStack(null).commit();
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
        // This runs on every resume, including the return from a page opened with start, so
        // loadData overrides must cope with repeated calls.
        loadData();
    }
}
