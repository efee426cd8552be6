/*
 * Binds single rows through several BaseQuickAdapter subclasses and inspects the resulting views.
 * show hosts an adapter in a RecyclerView inside a bare AppCompatActivity, forces a 480×800
 * measure and layout, and idles the looper so rows exist before any assertion. Beans are built
 * from JSON with Gson, so only the fields a row reads are filled. Timestamps are given in seconds
 * and compared against a yyyy-MM-dd HH:mm rendering of the same instant.
 */
package com.vallavo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Server;

import com.backstage.entity.bean.one.Quotation1HoldBean;
import com.backstage.entity.bean.one.coollection.Collection1AllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pages.ListItem;
import com.vallavo.FragmentAdapter;
import com.vallavo.adapter.quotation.QuotationHoldAdapter;
import com.vallavo.adapter.specialtopic.SpecialTopicTwoAdapter;
import com.vallavo.adapter.user.BrowsingHistoryAdapter;
import com.vallavo.adapter.user.UserCollectionAdapter;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.LocalBrowsingHistoryBean;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.NewsFlashBean;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.specialtopic.SpecialTopicTwoBean;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RowBindersTest {

    private static RecyclerView show(BaseQuickAdapter<?, ?> adapter) {
        // A plain AppCompatActivity keeps the app's own screens out of these row checks.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out explicitly, at fixed pixel sizes, makes the list create and
        // place its rows here rather than waiting for a window pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void specialTopicTwoRowsShowAvatarTitleAndPublishedTime() throws Exception {
        // An empty reply map still lets the avatar load be recorded as a request.
        Server server = new Server(Map.of());
        try {
            SpecialTopicTwoBean.DataBeanXX.ListBean.DataBeanX item = new Gson().fromJson(
                    "{\"title\":\"T2\",\"author_avatar\":\"http://content.example/a.png\",\"published_at\":1600000000}",
                    SpecialTopicTwoBean.DataBeanXX.ListBean.DataBeanX.class);
            RecyclerView list = show(new SpecialTopicTwoAdapter(List.of(item)));
            View row = list.getChildAt(0);
            assertEquals("T2", ((TextView) row.findViewById(R.id.tv_specialTopicTitle)).getText().toString());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1600000000000L)),
                    ((TextView) row.findViewById(R.id.tv_specialTopicTime)).getText().toString());
            // The avatar loads asynchronously, so the test waits for the first recorded request.
            server.runUntil(() -> !server.requests.isEmpty());
            assertEquals("GET http://content.example/a.png HTTP/1.1", server.requests.get(0).getRequestLine());
        } finally {
            server.close();
        }
    }

    @Test
    public void historyFragmentAndCollectionRowsInflateFragmentA() {
        UserCollectionAdapter collection = new UserCollectionAdapter();
        // Constructing UserCollectionAdapter alone is expected to create the collection.db file.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("collection.db").exists());
        BrowsingHistoryAdapter history = new BrowsingHistoryAdapter();
        history.setList(List.of(new LocalBrowsingHistoryBean("t", "", "u", "", "k", "", "", "")));
        FragmentAdapter fragment = new FragmentAdapter();
        fragment.setList(List.of(new ListItem(), new ListItem()));
        collection.setList(List.of(new Collection1AllBean.DataBean()));
        // Each adapter gets its own fresh activity. There must be one row per item, and the first
        // row must be a FrameLayout of height 48.
        for (BaseQuickAdapter<?, ?> adapter : List.of(history, fragment, collection)) {
            RecyclerView list = show(adapter);
            assertEquals(adapter.getItemCount(), list.getChildCount());
            View row = list.getChildAt(0);
            assertTrue(row instanceof FrameLayout);
            // getHeight is in pixels; at Robolectric's default mdpi density that equals 48dp.
            assertEquals(48, row.getHeight());
        }
    }

    @Test
    public void newsFlashAndQuotationRowsShowTheirItem() throws Exception {
        NewsFlashAdapter flash = new NewsFlashAdapter();
        flash.setList(List.of(new Gson().fromJson("{\"content\":\"C\",\"created_at\":1600000000}", NewsFlashBean.DataBean.ListBean.LivesBean.class)));
        // innerText joins the row's texts with spaces, so the content and the formatted time read
        // as one string.
        assertEquals("C " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1600000000000L)), shadowOf(show(flash).getChildAt(0)).innerText());
        // The no-argument constructor may not be accessible from this package, so it is opened
        // through reflection.
        Constructor<QuotationHoldAdapter> constructor = QuotationHoldAdapter.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        QuotationHoldAdapter hold = constructor.newInstance();
        hold.setList(List.of(new Gson().fromJson("{\"name\":\"N\",\"code\":\"K\",\"entrust_price\":\"9.5\",\"entrust_num\":3,\"entrust_type\":1}", Quotation1HoldBean.DataBean.class)));
        View row = show(hold).getChildAt(0);
        // With entrust_type 1 the row shows 買涨's text 买涨 and marks the buy-type view selected; the
        // texts appear in layout order.
        assertEquals("N K 9.5 买涨 3 卖出", shadowOf(row).innerText());
        assertTrue(row.findViewById(R.id.tv_quotationHoldBuyType).isSelected());
    }
}
