/*
 * Checks two content screens against a Server. BannerContentActivity takes its content id from a
 * sticky EventBus message, and SpecialTopicActivity lists topics fetched from the server and loads
 * their covers. Each test builds its own server from a fixed reply map. tearDown clears sticky
 * events so that a leftover message cannot reach the next test, then closes the server.
 */
package com.vallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.Server;
import app.fragments.WebContentFragment;

import com.pages.ui.topic.SpecialTopicFragment;
import com.valnerix.yjw.paodekuaiqinjie.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerAndTopicsTest {
    private Server server;

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        server.close();
    }

    @Test
    public void aStickyMessageOpensItsContentPageAndStopUnregisters() throws Exception {
        server = new Server(Map.of("content.example/api/content", "{\"code\":200,\"data\":\"<p>x</p>\"}"));
        // Posted before the activity exists, so only a sticky event can reach it when it registers
        // during setup.
        EventBus.getDefault().postSticky(new BannerContentActivity.Message2("42"));
        ActivityController<BannerContentActivity> controller = Robolectric.buildActivity(BannerContentActivity.class).setup();
        BannerContentActivity activity = controller.get();
        // A second of looper time lets the page transaction and the posted request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_blankFragments) instanceof WebContentFragment);
        server.runUntil(() -> !server.requests.isEmpty());
        // The message's id is sent as the form body of the content request.
        assertEquals("id=42", server.requests.get(0).getBody().readUtf8());
        // After stop, the activity must no longer be registered on the default bus.
        controller.pause().stop();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void specialTopicsListTheServersTopicsAndBackCloses() throws Exception {
        server = new Server(Map.of("content.example/api/topics",
                "{\"code\":200,\"data\":[{\"title\":\"T1\",\"cover_plan\":\"http://content.example/c1.png\",\"updated_at\":1600000000}]}"));
        SpecialTopicActivity activity = Robolectric.buildActivity(SpecialTopicActivity.class).setup().get();
        SpecialTopicFragment page = (SpecialTopicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_blankFragments);
        RecyclerView list = page.getView().findViewById(R.id.rv_listContent);
        // Waits until the topics request and the cover image request are both recorded and one row
        // is bound, idling 100 ms per check so the adapter's updates can run.
        server.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getChildCount() == 1 && server.requests.size() == 2;
        });

        // Topics are fetched with POST; the second request is the load of the cover_plan image.
        assertEquals("POST http://content.example/api/topics HTTP/1.1", server.requests.get(0).getRequestLine());
        assertEquals("GET http://content.example/c1.png HTTP/1.1", server.requests.get(1).getRequestLine());
        assertEquals("T1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_specialTopicTitle)).getText().toString());
        // updated_at is in seconds: 1600000000 becomes 1600000000000 ms, formatted in the JVM's
        // default time zone, and the row must match that.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1600000000000L)),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_specialTopicTime)).getText().toString());
        // The back item of the QMUI top bar finishes the hosting activity.
        page.getView().findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
