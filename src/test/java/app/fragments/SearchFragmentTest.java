/*
 * Opens the search page from each main tab's search bar, going from tab 2 down to 0. It then
 * checks that an empty search toasts an error, and that a search with text shows a loading dialog
 * for at least 1.4 seconds before it toasts that there are no results. Finally, back must return
 * to MainFragment.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import app.Server;
import app.ui.base.BaseFragment;
import app.ui.main.EquipmentFragmentTest;
import app.ui.main.MainFragment;

import com.valnerix.yjw.paodekuaiqinjie.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private Server server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void theSearchBarsOpenSearchWhichFindsNothingAndGoesBack() throws Exception {
        // The reply map is empty, so any request the search makes gets a 404.
        server = new Server(Map.of());
        FragmentManager fm = null;
        // Each openTab builds a new MainActivity. fm ends up as the manager of tab 0's activity,
        // whose SearchFragment is used below.
        for (int tab = 2; tab >= 0; tab--) {
            BaseFragment page = EquipmentFragmentTest.openTab(tab);
            fm = page.requireActivity().getSupportFragmentManager();
            page.getView().findViewById(R.id.qmatv_mainSearch).performClick();
            // Runs the pending transaction now, so findFragmentById sees SearchFragment.
            fm.executePendingTransactions();
            assertTrue(fm.findFragmentById(R.id.fl_blankFragments) instanceof SearchFragment);
        }
        SearchFragment search = (SearchFragment) fm.findFragmentById(R.id.fl_blankFragments);
        EditText input = search.getView().findViewById(R.id.et_searchContent);
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_error_edit_null), ShadowToast.getTextOfLatestToast());

        input.setText("设备");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        long start = System.currentTimeMillis();
        server.runUntil(() -> !loading.isShowing());
        // runUntil runs in real time, so this elapsed-time check shows the dialog stayed up for at
        // least 1400 ms, even though a 404 comes back at once.
        assertTrue(System.currentTimeMillis() - start >= 1400);
        assertTrue(EquipmentFragmentTest.toasted(R.string.search_error_result_null));

        search.getView().findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        // Idling runs the back-stack pop before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.fl_blankFragments) instanceof MainFragment);
    }
}
