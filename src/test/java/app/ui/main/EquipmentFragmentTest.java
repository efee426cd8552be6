/*
 * Tests the equipment tab, index 1, and provides static helpers that the other main-page tests
 * also import. Each openTab call starts a new MainActivity, so every visit sends a new request.
 * shownHtml reads a WebView's html from the Robolectric shadow of the system view. replyWhileAway
 * works with a gated Server to deliver a reply while a page has no views.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import app.Server;
import app.ui.base.BaseFragment;

import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.smtt.sdk.WebView;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EquipmentFragmentTest {
    static final String URL = "content.example/api/equipment";
    private Server server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Starts MainActivity as the app does and selects this main tab, as its tab's click does; returns the page. */
    public static BaseFragment openTab(int index) {
        // setup takes the activity through create, start and resume until it is visible, so
        // MainActivity has put MainFragment in its container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUIViewPager pager = main.findViewById(R.id.qvp_mainTabContent);
        pager.setCurrentItem(index);
        // This idle lets the pager attach the selected tab's fragment and run its first request.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static String shownHtml(View webView) {
        // Throws a NullPointerException if the view has not loaded any data yet, because
        // getLastLoadDataWithBaseURL is null then.
        return shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadDataWithBaseURL().data;
    }

    /** Back closes the page's loading dialog and tab {@code other} is shown; once the page's views are gone, the held reply is let in, then the page's tab is shown again. */
    static void replyWhileAway(Server server, BaseFragment page, QMUITipDialog loading, int other) {
        loading.onBackPressed();
        QMUIViewPager pager = page.requireActivity().findViewById(R.id.qvp_mainTabContent);
        int tab = pager.getCurrentItem();
        // Passing false switches tabs without scrolling, so a single idle is enough to tear down
        // the page's views.
        pager.setCurrentItem(other, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getView());
        server.gate.countDown();
        // Waits until OkGo has no call in flight, which means the reply's callback has already run
        // on the looper before the tab comes back.
        server.runUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        // There is no idle here: callers idle or call runUntil themselves to rebuild the views.
        pager.setCurrentItem(tab, false);
    }

    public static boolean toasted(int text) {
        return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
    }

    @Test
    public void titlesAreTabsAndTabsAndArrowsMoveBetweenArticles() throws Exception {
        // With two articles, the first title's article, A1, must show once loading ends.
        server = new Server(Map.of(URL, "{\"code\":200,\"msg\":\"ok\",\"data\":[{\"title\":\"T1\",\"article\":\"A1\"},{\"title\":\"T2\",\"article\":\"A2\"}]}"));
        EquipmentFragment page = (EquipmentFragment) openTab(1);
        assertTrue(ShadowDialog.getShownDialogs().contains(page.dialogLoading));
        server.runUntil(() -> !page.dialogLoading.isShowing());
        View root = page.getView(), web = root.findViewById(R.id.wv_equipmentTabContent);
        assertEquals("A1", shownHtml(web));
        ArrayList<View> tab = new ArrayList<>();
        root.findViewsWithText(tab, "T2", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        assertEquals("A2", shownHtml(web));
        int toasts = ShadowToast.shownToastCount();
        // At the last article, the right arrow only toasts. Left then goes to A1, and left again
        // at the first article toasts a second time, so two new toasts are counted and A1 stays.
        root.findViewById(R.id.qmaibtn_equipmentTabContentR).performClick();
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.qmaibtn_equipmentTabContentL).performClick();
        assertEquals("A1", shownHtml(web));
        root.findViewById(R.id.qmaibtn_equipmentTabContentL).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("A1", shownHtml(web));
    }

    @Test
    public void aFailedRequestShowsTheReplysMsgElseDataError() throws Exception {
        // A HashMap is used so the reply can change between visits. The 500 reply carries a msg,
        // and that msg must be toasted.
        Map<String, String> replies = new HashMap<>(Map.of(URL, "500 {\"code\":500,\"msg\":\"维护中\"}"));
        server = new Server(replies);
        openTab(1);
        server.runUntil(() -> ShadowToast.showedToast("维护中"));
        // A body that cannot be parsed makes the page toast the generic data error.
        replies.put(URL, "not json");
        openTab(1);
        server.runUntil(() -> toasted(R.string.data_error));
        replies.put(URL, "{\"code\":500}"); // a reply without data leaves the page as it is
        EquipmentFragment page = (EquipmentFragment) openTab(1);
        server.runUntil(() -> !page.dialogLoading.isShowing());
        assertTrue(page.dataList.isEmpty());
    }

    @Test
    public void aReplyArrivingWhileAnotherTabIsShownShowsOnReturn() throws Exception {
        server = new Server(Map.of(URL, "{\"code\":200,\"data\":[{\"title\":\"T1\",\"article\":\"A1\"}]}"));
        // While the reply is held, tab 3 is shown. After the reply lands, dataList must fill and
        // A1 must show when the tab returns.
        server.gate = new CountDownLatch(1);
        EquipmentFragment page = (EquipmentFragment) openTab(1);
        replyWhileAway(server, page, page.dialogLoading, 3);
        server.runUntil(() -> !page.dataList.isEmpty());
        assertEquals("A1", shownHtml(page.getView().findViewById(R.id.wv_equipmentTabContent)));
    }
}
