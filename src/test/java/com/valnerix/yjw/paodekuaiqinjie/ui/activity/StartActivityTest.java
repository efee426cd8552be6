/*
 * Tests the launch screen's countdown and how it picks where to go. It asks config-one, falls back
 * to config-two and then to a cloud function, and opens either MainActivity or the
 * StartWebActivity shell with the chosen URL. launch builds the reply map from key/reply pairs and
 * starts the server and the activity; movedOn runs out the countdown and checks that exactly one
 * activity was started. Without a network, only a settings dialog is expected and nothing is sent.
 */
package com.valnerix.yjw.paodekuaiqinjie.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.Server;

import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * TWO is ONE with "one" replaced by "two". DONE carries no code field, yet it is the reply
     * these tests use to reach MainActivity.
     */
    private static final String ONE = "config-one.example/index.php/Admin/interface/get", TWO = ONE.replace("one", "two"),
            CLOUD = "cloud.example/functions/appConfig", DONE = "{\"data\":{\"manage_app_url1\":\"http://web.example/\",\"manage_app_state\":\"1\"}}";
    private Server server;
    private StartActivity start;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void launch(String... replies) throws Exception {
        Map<String, String> map = new HashMap<>();
        // The arguments alternate key and reply; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < replies.length; i += 2) map.put(replies[i], replies[i + 1]);
        server = new Server(map);
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Runs out the countdown; returns the one activity started (asserting there is no second). */
    private Intent movedOn() {
        // Ten seconds of looper time outlast the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(start).getNextStartedActivity();
        // A second started activity would mean the screen moved on twice.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
        return next;
    }

    private String body(int i) {
        // Cloned so that later calls can read the same body again.
        return server.requests.get(i).getBody().clone().readUtf8();
    }

    @Test
    public void theButtonCountsDownAndATapMovesOnOnce() throws Exception {
        launch(ONE, DONE);
        TextView button = start.findViewById(R.id.tv_startCountdown);
        int seconds = Integer.parseInt(start.getString(R.string.start_countdown_time));
        // The first label already shows one second less than start_countdown_time; with a value of
        // 5 it would read 4, then 3 after a second.
        assertEquals((seconds - 1) + start.getString(R.string.start_countdown_hint), button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((seconds - 2) + start.getString(R.string.start_countdown_hint), button.getText().toString());
        // A tap moves on at once; movedOn then checks that the running countdown does not start a
        // second screen.
        button.performClick();
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(), movedOn().getComponent().getClassName());
    }

    @Test
    public void aFailedConfigOneFallsToConfigTwoWhoseUrlOpensTheWebShell() throws Exception {
        // The 500 reply makes config-one fail. config-two's state 2 with a URL sends the user to
        // the web shell with that URL and the share link as extras.
        launch(ONE, "500 {}", TWO, "{\"code\":200,\"data\":{\"manage_app_url1\":\"http://web.example/a\","
                + "\"manage_app_share\":\"http://share.example/\",\"manage_app_state\":\"2\"}}");
        server.runUntil(() -> "2".equals(start.getAppState()));
        Intent web = movedOn();
        assertEquals(StartWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/a", web.getStringExtra("url"));
        assertEquals("from_web", web.getStringExtra("from_web"));
        assertEquals("http://share.example/", web.getStringExtra("share"));
        assertEquals(2, server.requests.size());
        // Both config requests post only the app id, which differs per endpoint.
        assertEquals("appid=qinjie_app_one", body(0));
        assertEquals("appid=qinjie_app_two", body(1));
    }

    @Test
    public void anUnreadableAndAnEmptyConfigFallToTheCloudFunction() throws Exception {
        // config-one's body cannot be parsed, and config-two gives state 2 without a URL, so the
        // cloud function is asked; its empty url1 leaves url2 as the URL opened.
        launch(ONE, "not json", TWO, "{\"code\":200,\"data\":{\"manage_app_state\":\"2\"}}",
                CLOUD, "{\"code\":200,\"data\":{\"state\":\"2\",\"url1\":\"\",\"url2\":\"http://web.example/b\"}}");
        server.runUntil(() -> "http://web.example/b".equals(start.getUrlTwo()));
        Intent web = movedOn();
        assertEquals(StartWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/b", web.getStringExtra("url"));
    }

    @Test
    public void movingOnLogsTheSavedUserIn() throws Exception {
        // A user saved through the DAO before launch is logged in with the stored phone and
        // password when the screen moves on.
        MyApp.Companion.getDaoSession().getUserUtil().getUserInfo().save("Li", "13800000000", "secret");
        launch(ONE, DONE);
        start.findViewById(R.id.tv_startCountdown).performClick();
        server.runUntil(() -> server.requests.size() == 2); // config-one and the login
        String sent = server.requests.stream().filter(r -> r.getRequestLine().contains("content.example/api/user/login"))
                .findFirst().get().getBody().clone().readUtf8();
        // sent is the assertion message, so a failure shows the body that was actually sent.
        assertTrue(sent, sent.contains("phone=13800000000") && sent.contains("password=secret"));
    }

    @Test
    public void withoutANetworkOnlyTheSettingsDialogShows() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Marking mobile as disconnected too leaves no connected network.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED)); // Wi-Fi is disconnected already
        launch(ONE, DONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> actions = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(actions, start.getString(R.string.button_determine), View.FIND_VIEWS_WITH_TEXT);
        // Tapping the determine button opens the system settings as the one started activity.
        actions.get(0).performClick();
        assertEquals(Settings.ACTION_SETTINGS, movedOn().getAction());
        // No request reaches the server within half a second, so the config fetch never started.
        assertNull(server.web.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
