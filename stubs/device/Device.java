// Stands in for the device: runs the app from its launcher activity under Robolectric in real time, printing each
// screen it reaches (activity, pages, texts) and writing a PNG of it to target/screens/.
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.*;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;

/**
 * Polls in 50 ms steps for up to a minute: a newly started activity is shown at once, while a
 * change in visible texts only restarts the settle count. After 30 quiet steps, on every 20th
 * step, with each list filled or 300 steps gone, the screen is redrawn; a picture matching the
 * last one, over 100 steps after the last change, ends the run. show measures the decor tall
 * enough to unroll scroll views before drawing, then restores the window size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Device {
    int shots;
    Bitmap shown;

    @Test
    public void run() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String last = show(activity, false);
        for (int t = 0, changed = 0; t < 1200; t++) { // 50 ms steps, one minute
            step(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            View decor = activity.getWindow().getDecorView();
            if (next != null) {
                last = show(activity = start(next), false);
                changed = t;
            } else if (!texts(decor).equals(last)) {
                last = texts(decor);
                changed = t;
            } else if (t - changed > 30 && t % 20 == 0 && (filled(decor) || t - changed > 300)) {
                // settled: shown again if its content (texts, lists, images) changed it
                if (show(activity, true) == null && t - changed > 100) return;
            }
        }
    }

    static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        step(200);
        return activity;
    }

    static void step(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
    }

    // visible, and in a pager only on its current page
    static boolean onPage(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) return false;
        }
        return view.isShown();
    }

    static List<View> kids(View view) {
        List<View> out = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.add(((ViewGroup) view).getChildAt(i));
        return out;
    }

    static String texts(View view) {
        if (!onPage(view)) return "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ').trim() : "";
        for (View kid : kids(view)) {
            String more = texts(kid);
            text = text.isEmpty() ? more : more.isEmpty() ? text : text + " | " + more;
        }
        return text;
    }

    // every list on the page shows items
    static boolean filled(View view) {
        RecyclerView.Adapter<?> adapter = view instanceof RecyclerView && onPage(view) ? ((RecyclerView) view).getAdapter() : null;
        if (adapter != null) return adapter.getItemCount() > 0;
        for (View kid : kids(view)) if (!filled(kid)) return false;
        return true;
    }

    // the height the page's scroll views hide
    static int hidden(View view) {
        if (!onPage(view)) return 0;
        if (view instanceof FrameLayout && view.canScrollVertically(1)) return kids(view).get(0).getHeight() - view.getHeight();
        int sum = 0;
        for (View kid : kids(view)) sum += hidden(kid);
        return sum;
    }

    static String pages(List<Fragment> fragments) {
        String out = "";
        for (Fragment f : fragments) {
            if (!f.isVisible() || !onPage(f.getView())) continue;
            String inner = pages(f.getChildFragmentManager().getFragments());
            out += (out.isEmpty() ? "" : ", ") + f.getClass().getSimpleName() + (inner.isEmpty() ? "" : " > " + inner);
        }
        return out;
    }

    // prints the screen and writes its PNG, scroll views unrolled; null if it looks as last shown
    private String show(Activity activity, boolean ifChanged) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight(), tall = h + hidden(decor);
        layout(decor, w, tall);
        Bitmap bitmap = Bitmap.createBitmap(w, tall, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        layout(decor, w, h);
        if (ifChanged && bitmap.sameAs(shown)) return null;
        shown = bitmap;
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (var out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String texts = texts(decor), pages = pages(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        System.out.printf("== screen %d: %s%n   pages: %s%n   texts: %s%n   image: %s%n", shots, activity.getClass().getName(), pages.isEmpty() ? "-" : pages, texts, file);
        return texts;
    }

    static void layout(View view, int w, int h) {
        view.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        view.layout(0, 0, w, h);
    }
}
