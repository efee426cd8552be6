/*
 * Covers the main screen through the Pages helpers: tab icons follow the pager; the home page
 * shows its cards, capped lists and links; empty and failed lists toast; and a service card's
 * reply must still show when it arrives while the card is hidden under another page or tab.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.fragments.NewsListFragment;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valnerix.yjw.paodekuaiqinjie.R;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPagesTest extends Pages {
    @Test
    public void tabTapOrSwipeChangesPageAndIcons() throws Exception {
        home();
        var main = shown().getView();
        ViewPager pager = main.findViewById(R.id.qvp_mainTabContent);
        // Walks down the tab bar's nested layout to its row of four tab views, so this depends on
        // that exact view nesting.
        var tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mi_mainTab)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        for (int page : new int[] {0, 3, 1}) {
            // Tab 3 is reached by tapping and the others by setting the pager, so both paths are
            // covered.
            if (page == 3) tabs.getChildAt(3).performClick(); else pager.setCurrentItem(page);
            assertEquals(page, pager.getCurrentItem());
            // The selected tab must show its _se drawable and the others their _unse drawable,
            // looked up by name through reflection. For example, page 3 expects ic_main_mina_se.
            for (int i = 0; i < 4; i++)
                assertEquals(R.drawable.class.getField("ic_main_" + "home equipment aboutus mina".split(" ")[i] + (i == page ? "_se" : "_unse")).getInt(null),
                        shadowOf(((ImageView) tabs.getChildAt(i).findViewById(R.id.iv_mainTabItemImage)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void homeShowsCardsCappedListsAndLinks() throws Exception {
        reply(LIST, list(6));
        var home = home();
        // Each list is offered six rows. The product 4*5*5 means the case list is capped at 4
        // rows, and the news and knowledge lists at 5 each.
        waitFor(() -> home.caseAdapter.getData().size() * home.newsAdapter.getData().size() * home.knowledgeAdapter.getData().size() == 4 * 5 * 5);
        var cards = cards(home);
        var seen = new ArrayList<>();
        for (int i = 0; i < cards.getCount(); i++) seen.add(cards.getItem(i).getArguments().getString("channel"));
        for (var item : home.caseAdapter.getData()) seen.add(item.getItemType());
        for (int link : new int[] {R.id.qmatv_mainSearch, R.id.qmatv_homeCaseMore, R.id.qmatv_homeNewsMore, R.id.qmatv_homeKnowledgeMore}) {
            var page = open(home.getView().findViewById(link));
            seen.add(((QMUITopBarLayout) page.getView().findViewById(R.id.topBar)).getTitleView().getText() + (page instanceof NewsListFragment n ? " " + n.mChannel : ""));
            app.get().onBackPressed();
        }
        // The expected list holds the eight card channels in order, then the case item types
        // alternating 1 and 2, then the topbar titles of the four linked pages, with the news-list
        // pages also giving their channel.
        assertEquals(List.of("fclean", "mccare", "hcons", "zdbj", "kongdiaoqingxi", "youyanjiqingxi", "jujiaqingjie", "zongheyewu", 1, 2, 1, 2,
                "搜索", "保洁案例", "行业资讯 indynews", "保洁知识 knowledge"), seen);
    }

    @Test
    public void homeToastsEmptyThenFailedList() throws Exception {
        // An empty list makes home toast that there is no more data. A 500 reply, followed by
        // pause and resume, then toasts the load failure, which shows that resume fetches again.
        reply(LIST, list(0));
        home();
        waitFor(() -> ShadowToast.showedToast("暂无更多数据"));
        reply(LIST, "500 {}");
        app.pause().resume();
        waitFor(() -> ShadowToast.showedToast("列表加载失败，请检查网络后重试"));
    }

    @Test
    public void cardReplyArrivingUnderAnOpenedPageShowsOnReturn() throws Exception {
        reply(LIST, list(1));
        var home = home();
        ((ViewPager) home.getView().findViewById(R.id.vp_homeServiceTabContent)).setCurrentItem(7);
        var card = cards(home).getItem(7).getView();
        open(card.findViewById(R.id.qmatv_serviceDetailed));
        TextView title = card.findViewById(R.id.tv_serviceTitle);
        // The card's title must fill while the opened page covers it, and going back must show it
        // as t0.
        waitFor(() -> bodies(LIST).contains("page=1&channel=zongheyewu") && title.getText().length() > 0);
        app.get().onBackPressed();
        assertTrue(shown() instanceof MainFragment && title.isShown());
        assertEquals("t0", title.getText().toString());
    }

    @Test
    public void cardReplyArrivingWhileAnotherMainTabIsShownShowsOnReturn() throws Exception {
        reply(LIST, list(1));
        var home = home();
        // The gate is closed only after home has loaded, so only later requests, such as card 7's,
        // are held back.
        server.gate = new CountDownLatch(1);
        ((ViewPager) home.getView().findViewById(R.id.vp_homeServiceTabContent)).setCurrentItem(7);
        ViewPager tabs = app.get().findViewById(R.id.qvp_mainTabContent);
        tabs.setCurrentItem(3, false);
        shown();
        assertNull(home.getView()); // home's views are gone before the card's reply arrives
        server.gate.countDown();
        // Waits until card 7's request has been sent and OkGo has no running call, which means the
        // reply has been handled while home had no views.
        waitFor(() -> bodies(LIST).contains("page=1&channel=zongheyewu") && OkGo.getClient().dispatcher().runningCallsCount() == 0);
        tabs.setCurrentItem(0, false);
        shown();
        ViewPager cards = home.getView().findViewById(R.id.vp_homeServiceTabContent);
        // instantiateItem gives back the card fragment at the current position, and its rebuilt
        // view must show the reply.
        TextView title = ((Fragment) cards(home).instantiateItem(cards, cards.getCurrentItem())).getView().findViewById(R.id.tv_serviceTitle);
        waitFor(() -> title.getText().length() > 0);
        // Checks in one string that card 7 is still selected and that its title is t0.
        assertEquals(7 + "t0", cards.getCurrentItem() + title.getText().toString());
    }
}
