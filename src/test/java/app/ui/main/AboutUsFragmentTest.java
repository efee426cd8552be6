/*
 * Checks the about tab, index 2, against scripted replies from the about endpoint. Once loaded,
 * its html must be shown, and it must still be shown after leaving and returning, with no second
 * request. An empty reply must toast the data error. A reply held back until the page's views are
 * gone must appear when the tab comes back.
 */
package app.ui.main;

import static app.ui.main.EquipmentFragmentTest.openTab;
import static app.ui.main.EquipmentFragmentTest.replyWhileAway;
import static app.ui.main.EquipmentFragmentTest.shownHtml;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.Server;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.valnerix.yjw.paodekuaiqinjie.R;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsFragmentTest {
    private Server server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Counts requests to the about endpoint by their request line, including any still waiting at
     * the gate.
     */
    private long aboutRequests() {
        return server.requests.stream().filter(r -> r.getRequestLine().contains("/api/about")).count();
    }

    @Test
    public void showsTheAboutPageAndOnASecondVisitWithoutARequest() throws Exception {
        server = new Server(Map.of("content.example/api/about", "<p>About</p>"));
        AboutUsFragment page = (AboutUsFragment) openTab(2);
        // Waits for both conditions, so the later check for a count of one cannot pass before the
        // request has even arrived.
        server.runUntil(() -> !page.dialogLoading.isShowing() && aboutRequests() == 1);
        assertEquals("<p>About</p>", shownHtml(page.getView().findViewById(R.id.wv_aboutUsContent)));

        QMUIViewPager pager = page.requireActivity().findViewById(R.id.qvp_mainTabContent);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving to tab 0 and back to tab 2 must show the same html again, and the count staying
        // at one shows it came from what the page kept.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>About</p>", shownHtml(page.getView().findViewById(R.id.wv_aboutUsContent)));
        assertEquals(1, aboutRequests());
    }

    @Test
    public void anEmptyReplyShowsDataError() throws Exception {
        // An empty string is answered as status 200 with an empty body.
        server = new Server(Map.of("content.example/api/about", ""));
        openTab(2);
        server.runUntil(() -> EquipmentFragmentTest.toasted(R.string.data_error));
    }

    @Test
    public void aReplyArrivingWhileAnotherTabIsShownShowsOnReturn() throws Exception {
        server = new Server(Map.of("content.example/api/about", "<p>About</p>"));
        // A closed gate holds the reply until replyWhileAway lets it in, after the page's views
        // have been destroyed.
        server.gate = new CountDownLatch(1);
        AboutUsFragment page = (AboutUsFragment) openTab(2);
        replyWhileAway(server, page, page.dialogLoading, 0);
        // This idle runs the setup of the re-created views before the html is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>About</p>", shownHtml(page.getView().findViewById(R.id.wv_aboutUsContent)));
    }
}
