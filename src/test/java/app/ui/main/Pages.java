/*
 * Base for page tests that run the main screen over a Server answering from the replies map.
 * home() builds both; shown() settles pending fragment transactions and the looper before reading
 * the top page, and open and waitFor build on it. Subclasses register replies with reply before
 * calling home(), because that map is what the server is given. tearDown closes the server, so
 * home() must have run in every test.
 */
package app.ui.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.fragment.app.*;
import androidx.viewpager.widget.ViewPager;
import app.Server;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.ui.activity.MainActivity;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Page tests' setup: the main screen over a Server; replies use ' for ". */
public abstract class Pages {
    public static final String LIST = "content.example/api/list";
    final Map<String, String> replies = new HashMap<>();
    Server server;
    public ActivityController<MainActivity> app;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    public void reply(String key, String json) {
        // Lets JSON be written with single quotes: every ' becomes ", so a reply cannot contain a
        // literal apostrophe.
        replies.put(key, json.replace('\'', '"'));
    }

    public static String item(int i) {
        return "{'id':1I,'title':'tI','content':'cI','pc1':'http://i/pI','img1':'http://i/aI','img2':'http://i/bI','img3':'http://i/cI'}".replace("I", "" + i);
    }

    public static String list(int n) {
        // Wraps n items in a code-200 envelope; list(0) gives an empty data array.
        var items = new StringJoiner(",", "{'code':200,'data':[", "]}");
        for (int i = 0; i < n; i++) items.add(item(i));
        return items.toString();
    }

    public HomeFragment home() throws Exception {
        server = new Server(replies);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        // Assumes the first child fragment of the shown page is the home tab.
        return (HomeFragment) shown().getChildFragmentManager().getFragments().get(0);
    }

    public static FragmentStatePagerAdapter cards(HomeFragment home) {
        return (FragmentStatePagerAdapter) ((ViewPager) home.getView().findViewById(R.id.vp_homeServiceTabContent)).getAdapter();
    }

    public Fragment shown() {
        var fragments = app.get().getSupportFragmentManager();
        // Commits queued transactions, then idles the looper for the work they post, before
        // reading the container.
        fragments.executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return fragments.findFragmentById(R.id.fl_blankFragments);
    }

    public Fragment open(View view) {
        view.performClick();
        return shown();
    }

    public void waitFor(BooleanSupplier condition) {
        server.runUntil(() -> {
            // Each check advances the main looper by 50 ms, so delayed posts run between polls of
            // the server.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    public List<String> bodies(String key) {
        // Streams over a copy of the recorded requests. Bodies are cloned so reading them does not
        // consume them. The request line is joined in only so that key can match the URL, and it
        // is cut off again at the first newline.
        return new ArrayList<>(server.requests).stream().map(r -> r.getRequestLine() + "\n" + r.getBody().clone().readUtf8())
                .filter(r -> r.contains(key)).map(r -> r.substring(r.indexOf('\n') + 1)).toList();
    }
}
