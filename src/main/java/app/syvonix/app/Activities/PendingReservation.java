/*
 * Shows a reservation waiting for acceptance and polls the server for its status until it changes
 * or ten minutes pass. onCreate reads the tracking code from the JSON in the Intent's "object"
 * extra and starts the countdown. It also registers a receiver for the system's once-a-minute
 * time-tick broadcast. Each tick calls checkReservationStatus, which opens the screen matching the
 * returned status with the full response and closes this one. onDestroy releases both the timer
 * and the receiver.
 */
package app.syvonix.app.Activities;

import base.AppConstants;
import base.BaseActivity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.syvonix.app.Components.CustomTextView;
import app.syvonix.com.R;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingReservation extends BaseActivity implements View.OnClickListener {

    /**
     * Time-tick receiver. It is null whenever it is not registered, so onDestroy unregisters it at
     * most once.
     */
    private BroadcastReceiver timeTickReceiver;
    private CustomTextView toolbarTitle,timerText,copyCodeButton;
    /**
     * Tracking code read from the Intent. It is used by the toolbar title, each status poll and
     * the copy button.
     */
    private String trackingCode;
    private JSONObject reservationJson;
    private CountDownTimer countdownTimer;

    private void registerTimeTickReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // The receiver reads the trackingCode field at each tick, not at registration. It is
        // registered after initReservationViews in onCreate, so the field is set by the first
        // tick.
        timeTickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                checkReservationStatus(trackingCode);
            }
        };
        registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * Returns the height of the bottom navigation bar in pixels, or 0 if absent.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier(
                "navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private void initLayoutHook() {

    }

   /**
    * If a software navigation bar is detected, add a bottom margin so content isn't obscured.
    */
   private void applyNavigationBarMargin() {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           if (MainActivity.hasNavigationBar(PendingReservation.this)) {
               FrameLayout rootLayout = (FrameLayout) findViewById(R.id.dashboard_frame);
               FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                       rootLayout.getLayoutParams();
               params.setMargins(0, 0, 0, getNavigationBarHeight());
               rootLayout.setLayoutParams(params);
           }
       }
   }

    /**
     * Requests trackingProcess for the code and compares reservationStatus.status with five
     * values. pendingPayment, completedReservation, rejectedReservation, accountingReservation and
     * waitingReservation start PendingPayment, CompletedReservation, RejectedReservation,
     * AccountingReservationActivity and WaitingReservation respectively. The whole response is
     * passed as "object", and this screen finishes. Any other status, a failure or a message
     * changes nothing, and the next tick asks again.
     */
    private void checkReservationStatus(String trackingCode) {
        HttpRequest.get(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + "trackingProcess?code="+trackingCode)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                       if (response.getJSONObject("reservationStatus").getString("status").equals("pendingPayment")) {
                            // This response becomes PendingPayment's reservation JSON. It needs
                            // trackingCode, reservationInfo and cardInfo for that screen to fill
                            // its views.
                            Intent intent = new Intent(PendingReservation.this, PendingPayment.class);
                            intent.putExtra("object", response.toString());
                            startActivity(intent);
                            finish();
                        }
                        if (response.getJSONObject("reservationStatus").getString("status").equals("completedReservation")) {
                            Intent intent = new Intent(PendingReservation.this, CompletedReservation.class);
                            intent.putExtra("object", response.toString());
                            startActivity(intent);
                            finish();
                        }
                        if (response.getJSONObject("reservationStatus").getString("status").equals("rejectedReservation")) {
                            Intent intent = new Intent(PendingReservation.this, RejectedReservation.class);
                            intent.putExtra("object", response.toString());
                            startActivity(intent);
                            finish();
                        }
                        if (response.getJSONObject("reservationStatus").getString("status").equals("accountingReservation")) {
                            Intent intent = new Intent(PendingReservation.this, AccountingReservationActivity.class);
                            intent.putExtra("object", response.toString());
                            startActivity(intent);
                            finish();
                        }

                        if (response.getJSONObject("reservationStatus").getString("status").equals("waitingReservation")) {
                            Intent intent = new Intent(PendingReservation.this, WaitingReservation.class);
                            intent.putExtra("object", response.toString());
                            startActivity(intent);
                            finish();
                        }


                    }

                    @Override
                    public void onArraySuccess(JSONArray response) throws JSONException {

                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                })
                .send();
    }

    /**
     * Fixed ten-minute wait (600000 ms). When it ends, the screen closes without opening another
     * one. It is cancelled when the screen is destroyed.
     */
    public void startCountdown() {
        countdownTimer = new CountDownTimer(600000, 1000) {

            public void onFinish() {
                timerText.setText("00:00");
                // Closes without opening another screen when no status change arrives within the
                // ten minutes.
                finish();

            }

            public void onTick(long millisUntilFinished) {
                // Example: 599000 ms gives seconds 599 % 60 = 59 and minutes 9, shown as "9:59".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                timerText.setText(minutes + ":" + seconds);
            }

        }.start();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_toolbar_img_back:
                finish();
                break;
            case R.id.toolbar_copy_code:
                if (trackingCode == null) break;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("کد پیگیری", trackingCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "کد پیگیری با موفقیت کپی شد", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_reservation);
        applyNavigationBarMargin();
        initReservationViews();
        initLayoutHook();
        registerTimeTickReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownTimer.cancel();
        // unregisterReceiver throws if the receiver is not registered. The null check and the
        // reset keep this to a single call.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    public void initReservationViews() {
        ImageView backImage = (ImageView) findViewById(R.id.search_toolbar_img_back);
        copyCodeButton = (CustomTextView) findViewById(R.id.toolbar_copy_code);
        copyCodeButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);


        Intent intent = getIntent();
        String json = intent.getStringExtra("object");


        // A JSON error is only logged. trackingCode then stays null, the copy button does nothing
        // and polling sends that value.
        try {
            reservationJson = new JSONObject(json);
            toolbarTitle.setText("کد پیگیری رزرو :" + reservationJson.getString("trackingCode"));
            trackingCode = reservationJson.getString("trackingCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        timerText = (CustomTextView) findViewById(R.id.waiting_accept_tv_time_remaining);
        startCountdown();


    }

}
