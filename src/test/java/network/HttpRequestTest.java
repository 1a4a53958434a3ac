/*
 * Tests HttpRequest against the server Backend starts. A JSON object reply goes to onSuccess, an
 * array to onArraySuccess, other text to onMessage, and an HTTP error or refused connection to
 * onFailure, each between onStart and onFinish. Recorder logs the callbacks in order and fails if
 * any arrives off the main thread. send waits on the looper until onFinish has run. The POST test
 * also checks that a progress dialog shows while the request runs and closes when it ends.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import base.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private String api;

    @Before
    public void setUp() {
        Backend.start();
        // The API root is read from AppConstants only after Backend.start, so it names this
        // server.
        api = AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH;
    }

    /** Writes down each callback, with what it got, and that it ran on the main thread. */
    static class Recorder implements RequestCallback {
        final List<String> calls = new ArrayList<>();
        Object answer;

        private void record(String call, Object value) {
            // A callback delivered on a worker thread fails here, so HttpRequest must post every
            // callback to the main looper.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            calls.add(call);
            // start and finish pass null and keep the earlier value, so answer ends as the payload
            // of the single result callback.
            answer = value == null ? answer : value;
        }

        @Override
        public void onStart() {
            record("start", null);
        }

        @Override
        public void onSuccess(JSONObject response) {
            record("object", response);
        }

        @Override
        public void onArraySuccess(JSONArray response) {
            record("array", response);
        }

        @Override
        public void onMessage(String message) {
            record("message", message);
        }

        @Override
        public void onFailure(String message) {
            record("failure", message);
        }

        @Override
        public void onFinish() {
            record("finish", null);
        }
    }

    private Recorder send(HttpRequest request) {
        final Recorder recorder = new Recorder();
        request.setCallback(recorder).send();
        // Waiting for "finish" instead of the result makes the whole start, result, finish
        // sequence available to the assertions.
        Backend.await(() -> recorder.calls.contains("finish"));
        return recorder;
    }

    @Test
    public void eachKindOfAnswerReachesItsCallbackBetweenStartAndFinish() throws Exception {
        Recorder object = send(HttpRequest.get(api + "appHotelDetail").addParam("city", "Tehran").addParam("id", "101"));
        assertEquals(List.of("start", "object", "finish"), object.calls);
        assertEquals("Azadi", ((JSONObject) object.answer).getString("name"));

        // The query is written into the URL here instead of through addParam; the server still
        // reads it.
        Recorder array = send(HttpRequest.get(api + "appHotels?city=Kish"));
        assertEquals(List.of("start", "array", "finish"), array.calls);
        assertEquals(2, ((JSONArray) array.answer).length());

        // This path under siteUrl answers with plain text, which is routed to onMessage.
        Recorder text = send(HttpRequest.get(AppConstants.siteUrl + "reserve/payment/app/code/100003"));
        assertEquals(List.of("start", "message", "finish"), text.calls);
        assertTrue(((String) text.answer).contains("100003"));
    }

    @Test
    public void httpErrorAndConnectionErrorReachOnFailure() throws Exception {
        // An unknown code gets an error status, and the message from its body is passed to
        // onFailure unchanged.
        Recorder notFound = send(HttpRequest.get(api + "trackingProcess?code=1"));
        assertEquals(List.of("start", "failure", "finish"), notFound.calls);
        assertEquals("رزروی با این کد رهگیری پیدا نشد", notFound.answer);

        int closedPort;
        // Binding port 0 takes a free port. Closing the socket straight away leaves a port with no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder refused = send(HttpRequest.get("http://127.0.0.1:" + closedPort + "/"));
        assertEquals(List.of("start", "failure", "finish"), refused.calls);
    }

    @Test
    public void postSendsItsParamsFormEncodedAndShowsProgressWhileRunning() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        HttpRequest.post(api + "appReserveVerify")
                .setCallback(recorder)
                .addParam("verifyCode", "1101")
                .addParam("trackingCode", "100001")
                .showProgress(activity, "در حال ارسال ...")
                .send();
        // The dialog is checked before the looper runs, so showProgress must show it within send
        // itself.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Backend.await(() -> recorder.calls.contains("finish"));
        // The dialog is closed by the time onFinish has run.
        assertFalse(progress.isShowing());
        JSONObject answer = (JSONObject) recorder.answer;
        // A true status and a user code in the reply show the server received both form fields.
        assertTrue(answer.getBoolean("status"));
        assertEquals("5001", answer.getString("userCode"));
    }
}
