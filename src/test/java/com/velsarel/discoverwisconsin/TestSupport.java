/*
 * Helpers shared by Robolectric tests of HomeActivity: they launch it, read the app's preferences,
 * pump the main looper until a condition holds, and name the top back-stack entry. Server binds a
 * real HTTP server to the host and port of the api_base_url resource. Tests register per-path
 * answers before the app calls, then read the recorded paths and bodies afterwards through
 * waitFor, because replies arrive on the server's threads.
 */
package com.velsarel.discoverwisconsin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

final class TestSupport {

    static HomeActivity launch(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity comes back
        // already resumed.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    static HomeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static SharedPreferences preferences() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the same file name the app uses, taken from the USER_PREFERENCES resource, so
        // tests can seed or check its settings.
        return app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, while background threads answer. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds, and fail throws, so the loop ends there. The looper is idled
        // before each check so that posted work runs first.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String top(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Idling first commits pending fragment transactions. The back stack must not be empty,
        // because index -1 would throw.
        return manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
    }

    /** A server on the port of the app's settings, answering each path as told and keeping what it got. */
    static final class Server implements AutoCloseable {
        /**
         * Keeps arrival order with repeats, so count can tally hits. It is concurrent because the
         * server thread writes while the test thread reads.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();
        final Map<String, String> bodies = new ConcurrentHashMap<>();
        private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
        private final HttpServer server;

        Server() throws IOException {
            Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
            // Throws an IOException if the port is still held, for example by a Server that was
            // not closed.
            server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.add(path);
                // Unregistered paths get 404 with {}. After answer("/x", 200, "[]"), /x gets 200
                // and [] while /y gets 404. Query strings are not part of the key.
                Object[] answer = answers.getOrDefault(path, new Object[]{404, "{}"});
                byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the char count.
                exchange.sendResponseHeaders((Integer) answer[0], body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        /**
         * A later answer for the same path replaces the earlier one.
         */
        Server answer(String path, int status, String body) {
            answers.put(path, new Object[]{status, body});
            return this;
        }

        long count(String path) {
            return requests.stream().filter(path::equals).count();
        }

        @Override
        public void close() {
            // Stops at once, freeing the port for the next test's Server.
            server.stop(0);
        }
    }
}
