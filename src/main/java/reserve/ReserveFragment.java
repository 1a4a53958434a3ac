/*
 * Fragment that fills a reservation form from its arguments: the hotel JSON for the title and the
 * check-in and check-out dates when given. On the send button it posts the hotel's city, id and
 * name, the two dates and the passenger's name and mobile as typed, and the session user code. A
 * JSON answer with a true status opens PendingReservation carrying the whole answer as text; a
 * false status or a failure shows a toast.
 */
package reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.syvonix.app.Activities.PendingReservation;
import app.syvonix.app.Components.CustomEditText;
import app.syvonix.app.Components.CustomTextView;
import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import base.AppConstants;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reservation form for the hotel handed in HOTEL_DATA. Sending it creates the reservation and
 * opens PendingReservation with the answer.
 */
public class ReserveFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept from onCreateView for onClick; stays null if HOTEL_DATA is not valid JSON.
     */
    private JSONObject hotel;
    private CustomEditText checkInEdit, checkOutEdit, passengerNameEdit, passengerMobileEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve, container, false);
        String checkIn = getArguments().getString(AppConstants.CHECK_IN);
        // Either date may be absent; both only pre-fill the fields, which stay editable.
        String checkOut = getArguments().getString(AppConstants.CHECK_OUT);
        checkInEdit = (CustomEditText) view.findViewById(R.id.reserve_check_in);
        checkOutEdit = (CustomEditText) view.findViewById(R.id.reserve_check_out);
        passengerNameEdit = (CustomEditText) view.findViewById(R.id.reserve_passenger_name);
        passengerMobileEdit = (CustomEditText) view.findViewById(R.id.reserve_passenger_mobile);
        view.findViewById(R.id.reserve_btn_send).setOnClickListener(this);
        try {
            hotel = new JSONObject(getArguments().getString(AppConstants.HOTEL_DATA));
            ((CustomTextView) view.findViewById(R.id.reserve_hotel_title)).setText(hotel.getString("category") + " " + hotel.getString("nameFa"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "null" is how the app passes a date it does not have.
        if (checkIn != null && !checkIn.equals("null")) {
            checkInEdit.setText(checkIn);
        }
        if (checkOut != null && !checkOut.equals("null")) {
            checkOutEdit.setText(checkOut);
        }
        // The summary line appears only when at least one date was filled; with only a check-in,
        // the check-out half of the line is left empty.
        if (checkInEdit.length() > 0 || checkOutEdit.length() > 0) {
            ((CustomTextView) view.findViewById(R.id.reserve_dates)).setText("ورود: " + checkInEdit.getText() + " - خروج: " + checkOutEdit.getText());
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Every field is read at click time, so edits made after the form opened are what gets
        // sent; the city comes from the host activity's intent, not from this fragment's
        // arguments.
        HttpRequest.post(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + AppConstants.RESERVE_PATH)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        // getBoolean throws if status is missing; HttpRequest then logs it, and
                        // nothing opens or toasts.
                        if (response.getBoolean("status")) {
                            Intent intent = new Intent(getActivity(), PendingReservation.class);
                            // The whole answer travels as JSON text under the extra key "object",
                            // which PendingReservation reads back.
                            intent.putExtra("object", response.toString());
                            startActivity(intent);
                        } else {
                            // A false status keeps the form open and shows the server's message.
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onArraySuccess(JSONArray response) {

                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                })
                .addParam("city", getActivity().getIntent().getStringExtra(AppConstants.HOTEL_CITY))
                .addParam("id", hotel.optString("id"))
                .addParam("name", hotel.optString("name"))
                .addParam("checkIn", checkInEdit.getText().toString())
                .addParam("checkOut", checkOutEdit.getText().toString())
                .addParam("passengerName", passengerNameEdit.getText().toString())
                .addParam("passengerMobile", passengerMobileEdit.getText().toString())
                .addParam("userCode", Application.getInstance().getSession())
                .showProgress(getActivity(), "در حال ارسال ...").send();
    }
}
