/*
 * Starts the HTTP server from HotelApiServer on a free port, once per JVM, and records its URL in
 * the app.baseUrl system property. Later calls treat that property as the sign the server is
 * running, and a value set beforehand points the app at that server instead. await runs the
 * Robolectric main looper in a loop, so posted callbacks execute while the server answers.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import hotelapi.HotelApiServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/**
 * The app's backend in tests and the start: the stand-in API server, started once per JVM unless
 * app.baseUrl already names a server, and a wait that runs the main looper while replies arrive.
 */
public final class Backend {

    private Backend() {
    }

    /** Must run before the app's classes read AppConstants. */
    public static void start() {
        // The property doubles as the started flag, so repeat calls return here and a second
        // server is never started.
        if (System.getProperty("app.baseUrl") != null) {
            return;
        }
        try {
            // Port 0 lets the system choose a free port; the real port is read back from the
            // server's address.
            HttpServer server = HotelApiServer.start(0);
            System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        } catch (IOException e) {
            // Wrapping the exception as unchecked means callers in @Before methods and tests need
            // no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs every task now due on the main looper, including callbacks posted since
            // the last pass, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still returns normally.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // A short sleep gives the server and request threads time to deliver before the
                // next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
