/*
 * Base for the player tests. Before each test it starts a JDK HttpServer on loopback at a free
 * port. The server answers any path with the class-path resource of that name, records each
 * request's URI and the latest User-Agent, and can hold its answers behind gate. Subclasses build
 * Video_Player with url(path) as the extra through start or startAndLoad. They then drive the main
 * looper with waitFor and play, and read the activity's private player and selector by reflection.
 * url() needs serve() to have run first.
 */
package com.alvemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Serves the test resources on loopback, as a stream's server would, and starts Video_Player on them. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTest {
    /**
     * Each request's URI, path plus query, in arrival order. It is a copy-on-write list because
     * the server's thread adds to it while the test thread reads it.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Written by the server's thread, so it holds only the latest request's header.
     */
    protected volatile String userAgent;
    /** Requests wait for it, so that a test sees the player while it loads. */
    protected volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back. A backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context matches every path, so every request reaches this handler.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            // The file is chosen by the URI path alone, so "/media/master.m3u8?id=7&type=.m3u8"
            // serves /media/master.m3u8. A path with no resource gives a null stream and a 404.
            try (InputStream file = PlayerTest.class.getResourceAsStream(exchange.getRequestURI().getPath())) {
                // With the default count of 0 this returns at once. After 10 s it gives up and
                // answers anyway, since the timeout result is ignored.
                gate.await(10, TimeUnit.SECONDS);
                byte[] body = file == null ? null : file.readAllBytes();
                // A length of -1 tells HttpServer that no body follows, which suits the 404.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
            } catch (InterruptedException e) {
                // An interrupted wait sends no headers; the interrupt flag is restored and the
                // exchange is still closed below.
                Thread.currentThread().interrupt();
            }
            // Closing ends the exchange for every outcome, including the 404.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServing() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. Loading
     * can still be under way when this returns.
     */
    protected ActivityController<Video_Player> start(String path) {
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_MESSAGE, url(path));
        return Robolectric.buildActivity(Video_Player.class, intent).setup();
    }

    protected Video_Player startAndLoad(String path) throws InterruptedException {
        Video_Player activity = start(path).get();
        waitForLoad(activity);
        return activity;
    }

    /** The label hides once the player is ready. */
    protected static void waitForLoad(Video_Player activity) throws InterruptedException {
        // Only INVISIBLE counts as loaded. A failed load leaves the label VISIBLE with the error
        // text, so this wait then fails with "timed out".
        waitFor(() -> activity.findViewById(R.id.textView).getVisibility() == View.INVISIBLE);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, running the main looper's pending tasks between checks so that posted
        // load results take effect. The looper clock is not advanced here, so playback time does
        // not move.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            // The check comes before idling, so a condition that stays false fails with "timed
            // out" after about 10 s of real time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the looper's clock run, as playing does. */
    protected static void play(long ms) {
        // Robolectric's SystemClock follows the looper's clock, so a playing player's position
        // grows by ms, for example 5000 after play(5000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Robolectric's clock also moves a frame or two while the views update. */
    protected static void assertNear(long expected, long actual) {
        // Passes for actual in [expected, expected + 100): with expected 5000, 5000 to 5099 pass
        // while 4999 and 5100 fail.
        assertTrue(actual + " for " + expected, actual >= expected && actual < expected + 100);
    }

    /**
     * Reads Video_Player's private "player" field. Renaming that field makes these helpers throw
     * NoSuchFieldException.
     */
    protected static SimpleExoPlayer player(Video_Player activity) throws ReflectiveOperationException {
        return (SimpleExoPlayer) field(activity, "player");
    }

    protected static DefaultTrackSelector selector(Video_Player activity) throws ReflectiveOperationException {
        return (DefaultTrackSelector) field(activity, "selectorTrack");
    }

    /**
     * getDeclaredField searches Video_Player itself only, not its superclasses.
     */
    private static Object field(Video_Player activity, String name) throws ReflectiveOperationException {
        Field field = Video_Player.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }
}
