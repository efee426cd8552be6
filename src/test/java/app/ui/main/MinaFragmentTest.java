/*
 * Drives the main screen's fourth tab, MinaFragment, under Robolectric against a Server fed from
 * the shared replies map, and offers static helpers that other tests import. start must run first:
 * it clears replies, then builds the server and the MainActivity, and every other helper reads
 * those statics. Helpers that click go through page(), which idles the main looper, so the
 * resulting fragment transaction has run before the caller looks at the screen. The test walks the
 * logged-out clicks, the customer-service link, a saved login, change-password and log-out.
 */
package app.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.Server;
import app.fragments.UserLoginRegisteredFragment;
import app.ui.user.registration.UserRegisteredFragment;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.ui.activity.MainActivity;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MinaFragmentTest {
    /**
     * Static so that UserRegistrationTest, which imports these helpers, shares the same server,
     * activity and replies; each call to start replaces the server and activity with new ones.
     */
    public static Server server;
    public static MainActivity main;
    public static final Map<String, String> replies = new HashMap<>();

    public static void start() throws Exception {
        replies.clear();
        server = new Server(replies);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // taps the 4th title: indicator > navigator > layer > row
    public static MinaFragment mineTab() {
        child(main.findViewById(R.id.mi_mainTab), 0, 0, 1, 3).performClick();
        // Goes through page() first so the tab switch has been applied, then searches the child
        // fragments of the shown page; it returns null if no MinaFragment is among them.
        for (Fragment f : page().getChildFragmentManager().getFragments()) if (f instanceof MinaFragment) return (MinaFragment) f;
        return null;
    }

    public static View child(View v, int... path) {
        // Each index picks a child of the previous view, so a path through a view that is not a
        // ViewGroup throws ClassCastException.
        for (int i : path) v = ((ViewGroup) v).getChildAt(i);
        return v;
    }

    public static View view(Fragment f, int id) { return f.requireView().findViewById(id); }
    /**
     * Toasts are reset first so that toasted checks only what this click produced; page() then
     * idles the looper so work posted by the click has run.
     */
    public static void click(Fragment f, int id) { ShadowToast.reset(); view(f, id).performClick(); page(); }
    public static Fragment page() { ShadowLooper.idleMainLooper(); return main.getSupportFragmentManager().findFragmentById(R.id.fl_blankFragments); }
    public static String s(int res) { return main.getString(res); }
    public static void toasted(int res) { assertTrue(ShadowToast.showedToast(s(res))); }
    public static void awaitToast(String t) { server.runUntil(() -> ShadowToast.showedToast(t)); }
    public static void dialog(int res) { assertEquals(s(res), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())); }
    /**
     * Joins the user-name texts with the hint's visibility constant; for example, logged out gives
     * the default name string followed by View.VISIBLE, which is 0.
     */
    public static String shown(MinaFragment m) { return texts(view(m, R.id.qmatv_minaUserName)) + view(m, R.id.tv_minaUserNameHint).getVisibility(); }

    public static String texts(View v) {
        // Collects the text of a view and of all its descendants depth-first, with no separator,
        // so a layout's labels read as one string.
        String t = v instanceof TextView tv ? tv.getText().toString() : "";
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) t += texts(g.getChildAt(i));
        return t;
    }

    @Test
    public void theMineTab() throws Exception {
        start();
        MinaFragment mina = mineTab();
        // Logged out, the default name shows and the hint is visible.
        assertEquals(s(R.string.mina_user_name) + View.VISIBLE, shown(mina));
        click(mina, R.id.qmatv_minaJumpChangePassword);
        toasted(R.string.app_error_no_login);
        click(mina, R.id.qmatv_minaJumpUpdate);
        toasted(R.string.mina_update_hint);
        click(mina, R.id.qmatv_minaJumpOutLogin);
        toasted(R.string.app_error_no_login);
        click(mina, R.id.qmatv_minaJumpCacheCleaner);
        toasted(R.string.cache_cleaner_null_hint);

        click(mina, R.id.qmatv_minaJumpCustomerService);
        // Before any activity is checked, the customer-service tap starts an intent whose data
        // ends in a URL-encoded k=123456789.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("k%3D123456789"));
        // From here the shadow application throws on intents that resolve to no registered
        // activity, so the same tap now fails and the qq_not_installed toast is shown instead.
        shadowOf(main.getApplication()).checkActivities(true);
        click(mina, R.id.qmatv_minaJumpCustomerService);
        toasted(R.string.qq_not_installed);
        click(mina, R.id.qmriv_minaUserImage);
        assertTrue(page() instanceof UserLoginRegisteredFragment);
        // Info saved while the login page is on top shows up once the mine tab is rebuilt after
        // going back.
        mina.userInfo.save("小明", "13800138000", "abc");

        main.onBackPressed();
        assertEquals("小明" + View.INVISIBLE, shown(mina = mineTab()));
        click(mina, R.id.qmatv_minaJumpChangePassword);
        // Logged in, change-password opens the registration page with forgetPassword set instead
        // of showing a toast.
        assertTrue(((UserRegisteredFragment) page()).forgetPassword);

        main.onBackPressed();
        click(mina = mineTab(), R.id.qmatv_minaJumpOutLogin);
        toasted(R.string.mina_user_out_login);
        assertEquals(s(R.string.mina_user_name) + View.VISIBLE, shown(mina));
        server.close();
    }
}
