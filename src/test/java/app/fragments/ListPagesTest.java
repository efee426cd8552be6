/*
 * Drives the list screens against scripted replies. It covers the news list through refresh and
 * load-more, the case list built from the six categories in the cases reply, and a service card
 * with its web content page. It checks rows, toasts and the request bodies sent.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.main.*;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valnerix.yjw.paodekuaiqinjie.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListPagesTest extends Pages {
    /**
     * First waits for the layout to go idle, since autoRefresh or autoLoadMore may not start while
     * an earlier refresh or load is running. It then sets the next reply, triggers the action, and
     * waits until the adapter holds rows items in total.
     */
    private void load(NewsListFragment news, boolean more, String reply, int rows) {
        SmartRefreshLayout layout = news.getView().findViewById(R.id.srl_listLoad);
        waitFor(() -> layout.getState() == RefreshState.None);
        reply(LIST, reply);
        if (more) layout.autoLoadMore(); else layout.autoRefresh();
        waitFor(() -> news.adapter.getData().size() == rows);
    }

    @Test
    public void newsListRefreshesAndLoadsMorePages() throws Exception {
        reply(LIST, list(2));
        var news = (NewsListFragment) open(home().getView().findViewById(R.id.qmatv_homeNewsMore));
        waitFor(() -> news.adapter.getData().size() == 2);
        // Starting from 2 rows, a load-more that returns 3 rows gives 5. A reply that is not JSON
        // keeps 5 rows and toasts the load failure, and an empty page keeps 5 rows and toasts that
        // there is no more data.
        load(news, true, list(3), 5);
        load(news, true, "not json", 5);
        waitFor(() -> ShadowToast.showedToast("列表加载失败，请检查网络后重试"));
        load(news, true, list(0), 5);
        waitFor(() -> ShadowToast.showedToast("暂无更多数据"));
        assertEquals(5, news.adapter.getData().size());
        // A refresh answered with code 500 keeps the old 5 rows, and a refresh that returns 1 row
        // replaces them all with 1.
        load(news, false, "{'code':500}", 5);
        load(news, false, list(1), 1);
        // After the two opening page=1 requests, load-more asks for page 2. The failed load does
        // not advance the page, so the empty retry asks for page 3 again, and both refreshes go
        // back to page 1.
        assertEquals(List.of("page=1", "page=1", "page=2", "page=3", "page=3", "page=1", "page=1"), bodies("channel=indynews").stream().map(b -> b.split("&")[0]).toList());
    }

    @Test
    public void caseListMergesSixCategoriesInOrder() throws Exception {
        // The categories come in a shuffled key order and khqj is empty. The expected string shows
        // the rows follow dwbj, gyqx, jdqx, khqj, wqgk, zhyw, and that item types alternate 1 and
        // 2 by position in the merged list.
        reply("content.example/api/cases", String.format("{'code':200,'data':{'zhyw':[%s],'wqgk':[%s],'khqj':[],'jdqx':[%s],'gyqx':[%s],'dwbj':[%s,%s]}}",
                item(5), item(4), item(2), item(1), item(0), item(6)));
        var cases = (CaseListFragment) open(home().getView().findViewById(R.id.qmatv_homeCaseMore));
        waitFor(() -> !cases.adapter.getData().isEmpty());
        var rows = new StringBuilder();
        for (var row : cases.adapter.getData()) rows.append(row.getTitle()).append(row.getItemType());
        assertEquals("t01t62t11t22t41t52", rows.toString());
    }

    @Test
    public void serviceAndContentPagesShowTheirItem() throws Exception {
        var content = "content.example/api/content";
        reply(LIST, list(2));
        reply(content, "{'code':200,'data':'<p>x</p>'}");
        var home = home();
        var card = cards(home).getItem(1).getView();
        // Waits until a request matching each of the card's images, p0, a0, b0 and c0, has reached
        // the server.
        for (String image : "p0 a0 b0 c0".split(" ")) waitFor(() -> !bodies("/" + image + " ").isEmpty());
        assertTrue(shadowOf(card).innerText().startsWith("t0 c0 "));
        assertTrue(bodies(LIST).contains("page=1&channel=mccare"));
        var page = (WebContentFragment) open(card.findViewById(R.id.qmatv_serviceDetailed));
        // The system WebView under the smtt view has a Robolectric shadow that records
        // loadDataWithBaseURL.
        var web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.wv_webContent)).getView();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The view is blanked, then pausing and resuming must show the fetched html again. The
        // final body list shows this happens without a second content request.
        web.loadDataWithBaseURL(null, "", null, null, null);
        app.pause().resume();
        assertEquals("<p>x</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Opening a service page from the content page and then going back twice must end on
        // MainFragment.
        page.start(ServiceFragment.factory.newInstance(""));
        shown();
        app.get().onBackPressed();
        // The next content reply carries empty data, which must toast the content error for the
        // second news row, whose request is id=11.
        reply(content, "{'code':200,'data':''}");
        page.getView().findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(shown() instanceof MainFragment);
        var news = (RecyclerView) home.getView().findViewById(R.id.rv_homeNewsList);
        waitFor(() -> news.getChildCount() == 2);
        open(news.getChildAt(1));
        waitFor(() -> ShadowToast.showedToast("无法获取内容,请稍后再试或者尝试重新登录"));
        assertEquals(List.of("id=10", "id=11"), bodies(content));
        // No list request was sent with an empty channel.
        assertFalse(bodies(LIST).contains("page=1&channel="));
    }
}
