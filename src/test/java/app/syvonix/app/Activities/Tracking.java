/*
 * Helpers that drive the tracking flow end to end. open builds TrackingProcessActivity from a view
 * intent whose last path segment is the code. follow then runs the main looper until that activity
 * has started another screen, checks the screen's class and builds it. reserve and setStatus post
 * form bodies to the server whose base URL Backend.start puts in app.baseUrl, so start must run
 * before them; open and reserve call it themselves. Each reserve call creates a new reservation,
 * so a test that changes a status works on a record of its own.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testing.Backend;

/**
 * Test helper: opens a tracking link as the host does and follows the screen the app starts; makes
 * fresh reservations on the stand-in server for tests that change state.
 */
final class Tracking {

    private Tracking() {
    }

    /** The screen a tracking link leads to, built from the intent TrackingProcessActivity starts. */
    static <T extends Activity> ActivityController<T> open(String code, Class<T> screen) {
        Backend.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://track.stayfinder.example/" + code));
        return follow(Robolectric.buildActivity(TrackingProcessActivity.class, link).setup().get(), screen);
    }

    /** Waits for the next screen the activity starts, checks its class and builds it. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        // peek leaves the intent queued so the get on the next line can take it; await fails the
        // test if nothing starts within ten seconds.
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Comparing class names fails with a clear message when the app routes to another screen,
        // before building the wrong type is even tried.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** A new reservation (pendingReservation), moved to the status when another; its tracking code. */
    static String reserve(String status) throws Exception {
        Backend.start();
        // The reply's trackingCode field is the new code. A reservation starts as
        // pendingReservation, so only other statuses need the second call.
        String code = post("f8991M39df5Te10d0Afa852w/json/appReserve", "city=Tehran&name=Mehr"
                + "&checkIn=1403-05-01&checkOut=1403-05-03&passengerName=Test&passengerMobile=09120000009")
                .getString("trackingCode");
        if (!status.equals("pendingReservation")) {
            setStatus(code, status);
        }
        return code;
    }

    static void setStatus(String code, String status) throws Exception {
        // The values are joined without URL encoding, so codes and status names must hold only
        // characters that are already form-safe.
        post("admin/status", "code=" + code + "&status=" + status);
    }

    private static JSONObject post(String path, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the written body. Reading the input
        // stream throws IOException on an error status, so a failed server call fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("app.baseUrl") + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The reply must be a JSON object; JSONObject throws on anything else.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
