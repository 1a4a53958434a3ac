/*
 * Looks up a reservation by the tracking code taken from the launching URI and opens the screen
 * that matches its status. onCreate calls readTrackingCode, which closes the screen when there is
 * no path segment and otherwise passes the first segment to requestTrackingProcess. That method
 * sends a GET request while a progress dialog shows. On success it reads reservationStatus.status
 * and starts one of six screens, passing the whole response as the "object" extra. On failure it
 * shows a toast and stays open.
 */
package app.syvonix.app.Activities;

import base.AppConstants;
import base.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.syvonix.com.R;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingProcessActivity extends BaseActivity {

    /**
     * First path segment of the launching URI, set before the request is sent.
     */
    private String trackingCode;
    private Uri trackingUri;

    private void requestTrackingProcess(String trackingCode) {


        String url = AppConstants.BASE_URL + "YOUR_API_TOKEN/json/trackingProcess?code=" + trackingCode;

        HttpRequest.get(url)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JSONObject json) throws JSONException {
                        Intent intent;

                        // وضعیت رزو را استخراج میکند
                        if(json.getJSONObject("reservationStatus").getString("status").equals("pendingReservation")){
                            intent = new Intent(TrackingProcessActivity.this,PendingReservation.class);
                            intent.putExtra("object",json.toString());
                            startActivity(intent);
                            finish();
                        }
                        if(json.getJSONObject("reservationStatus").getString("status").equals("pendingPayment")){
                            intent = new Intent(TrackingProcessActivity.this,PendingPayment.class);
                            intent.putExtra("object",json.toString());
                            startActivity(intent);
                            finish();

                        }
                        if(json.getJSONObject("reservationStatus").getString("status").equals("completedReservation")){
                            intent = new Intent(TrackingProcessActivity.this,CompletedReservation.class);
                            intent.putExtra("object",json.toString());
                            startActivity(intent);
                            finish();

                        }
                        if(json.getJSONObject("reservationStatus").getString("status").equals("rejectedReservation")){
                            intent = new Intent(TrackingProcessActivity.this, RejectedReservation.class);
                            intent.putExtra("object",json.toString());
                            startActivity(intent);
                            finish();
                        }
                        // Unlike the other branches, this one does not call finish. This screen
                        // therefore stays beneath AccountingReservationActivity, and going back
                        // returns to it.
                        if(json.getJSONObject("reservationStatus").getString("status").equals("accountingReservation")){
                            intent = new Intent(TrackingProcessActivity.this, AccountingReservationActivity.class);
                            intent.putExtra("object",json.toString());
                            startActivity(intent);
                        }
                        if(json.getJSONObject("reservationStatus").getString("status").equals("waitingReservation")){
                            intent = new Intent(TrackingProcessActivity.this, WaitingReservation.class);
                            intent.putExtra("object",json.toString());
                            startActivity(intent);
                            finish();
                        }


                    }

                    @Override
                    public void onArraySuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onMessage(String warning) {

                    }

                    @Override
                    public void onFailure(String error) {
                        // Every failure that the request reports gets the same toast, and the
                        // screen stays open.
                        Toast.makeText(TrackingProcessActivity.this, "کد پیگیری وارد شده اشتباه می باشد", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                }).showProgress(TrackingProcessActivity.this, "در حال دریافت اطلاعات ...").send();
    }


    //چرخه حیات برنامه
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_process);
        readTrackingCode();

    }

    public void readTrackingCode() {

        trackingUri = getIntent().getData();
        // Without a URI, or with a URI that has no path, there is no code to track: the screen
        // closes.
        if (trackingUri == null || trackingUri.getPathSegments().isEmpty()) {
            finish();
            return;
        }
        // For example, a URI whose path is "/ABC123/extra" gives the segments "ABC123" and
        // "extra", and only "ABC123" is used as the code.
        trackingCode = trackingUri.getPathSegments().get(0);
        requestTrackingProcess(trackingCode);


    }

}
