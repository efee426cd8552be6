/*
 * Each test creates one Server and then drives the app, whose OkGo requests reach this dispatcher
 * through the proxy properties. The replies map is read on every request, so a test that passes a
 * mutable map can change later answers. runUntil pumps the main looper while replies come in from
 * server threads. close must run afterwards to clear the proxy properties, open the gate and stop
 * the server.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's *.example hosts for a test: a MockWebServer set as the HTTP proxy, answering by host and path. */
public final class Server {
    public final MockWebServer web = new MockWebServer();
    /**
     * A request is added on the server's thread before gate is awaited, so it counts even while
     * its reply is held back.
     */
    public final List<RecordedRequest> requests = new ArrayList<>();
    /** While closed, replies wait, so they arrive after what the test does meanwhile. */
    public volatile CountDownLatch gate = new CountDownLatch(0);

    /** Replies keyed "host/path"; a reply that starts with a digit and a space gives its status first. */
    public Server(Map<String, String> replies) throws Exception {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                requests.add(request);
                gate.await();
                String key = request.getRequestLine().split(" ")[1].replaceFirst("^http://", "").replaceFirst("\\?.*", "");
                String reply = replies.get(key);
                if (reply == null) return new MockResponse().setResponseCode(404);
                // For example, "500 {\"code\":500}" gives status 500 with body {"code":500}. A
                // reply of "" or plain text gets status 200 with that body.
                if (reply.matches("\\d{3} .*")) return new MockResponse().setResponseCode(Integer.parseInt(reply.substring(0, 3))).setBody(reply.substring(4));
                return new MockResponse().setBody(reply);
            }
        });
        web.start();
        // These are set only after start, because the port is known only then.
        System.setProperty("http.proxyHost", web.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
    }

    public void close() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // The gate is counted down before shutdown, so dispatcher threads still blocked on a
        // closed gate can return instead of holding up the shutdown.
        gate.countDown();
        web.shutdown();
    }

    /** Runs the main looper until the condition holds, in real time (network replies arrive from other threads). */
    public void runUntil(BooleanSupplier condition) {
        // This is a ten-second limit in real time. The failure message gives the request count,
        // which tells a request that never came apart from a reply that never landed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out, requests: " + requests.size());
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets network threads post their callbacks to the looper before the
            // next check.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A last idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
