/*
 * Follows a normal launch. The launcher intent must resolve to StartActivity, whose config
 * request, answered with state 1 and empty URLs, leads after the countdown to MainActivity.
 * MainActivity is then built from the very intent that StartActivity sent, and its main fragment
 * must page over the four tabs in order.
 */
package com.valnerix.yjw.paodekuaiqinjie.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentPagerAdapter;

import app.Server;
import app.ui.main.AboutUsFragment;
import app.ui.main.EquipmentFragment;
import app.ui.main.HomeFragment;
import app.ui.main.MainFragment;
import app.ui.main.MinaFragment;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.valnerix.yjw.paodekuaiqinjie.R;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Server server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void theAppStartsOnItsFourMainTabsAfterTheCountdown() throws Exception {
        // Only the first config endpoint has a reply; state 1 with empty URLs is the case that
        // leads to the native main screen.
        server = new Server(Map.of("config-one.example/index.php/Admin/interface/get",
                "{\"code\":200,\"data\":{\"manage_app_url1\":\"\",\"manage_app_url2\":\"\",\"manage_app_share\":\"\",\"manage_app_state\":\"1\"}}"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Waits for the config to be applied before letting the countdown run, so the next screen
        // is chosen from it.
        server.runUntil(() -> "1".equals(start.getAppState()));
        // Six seconds of looper time outlast the countdown, after which StartActivity starts the
        // next screen and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_blankFragments);
        // The tab fragments come from the adapter's getItem in index order: home, equipment, about
        // us, then mine.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((QMUIViewPager) mainFragment.getView().findViewById(R.id.qvp_mainTabContent)).getAdapter();
        assertEquals(4, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof HomeFragment);
        assertTrue(tabs.getItem(1) instanceof EquipmentFragment);
        assertTrue(tabs.getItem(2) instanceof AboutUsFragment);
        assertTrue(tabs.getItem(3) instanceof MinaFragment);
    }
}
