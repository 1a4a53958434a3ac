/*
 * Inflates a comment form and, on the send button, posts the typed text with the hotel's city, id
 * and name from the host activity's intent and the session's user code. The server's JSON answer
 * is shown as a toast and, only when its status is true, the fragment is popped off the back
 * stack; failures just toast the error text.
 */
package comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.syvonix.app.Components.CustomEditText;
import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import base.AppConstants;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a comment on the hotel that the host activity's intent names, then goes back.
 */
public class InsertCommentFragment extends Fragment implements View.OnClickListener {

    private CustomEditText commentEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insert_comment, container, false);
        commentEdit = (CustomEditText) view.findViewById(R.id.comment_text);
        view.findViewById(R.id.comment_btn_send).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Read at click time, so the host activity's intent must carry HOTEL_CITY, HOTEL_ID and
        // HOTEL_NAME; missing strings are sent empty and a missing id as 0.
        Intent hotelIntent = getActivity().getIntent();
        HttpRequest.post(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + AppConstants.INSERT_COMMENT_PATH)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        // The message is shown before the status is read; if either key is absent,
                        // getString or getBoolean throws, HttpRequest logs it and nothing is
                        // popped.
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        if (response.getBoolean("status")) {
                            // On a false status the form stays, keeping the typed text for another
                            // try.
                            getParentFragmentManager().popBackStack();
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
                .addParam("city", hotelIntent.getStringExtra(AppConstants.HOTEL_CITY))
                .addParam("id", String.valueOf(hotelIntent.getIntExtra(AppConstants.HOTEL_ID, 0)))
                .addParam("name", hotelIntent.getStringExtra(AppConstants.HOTEL_NAME))
                .addParam("userCode", Application.getInstance().getSession())
                .addParam("text", commentEdit.getText().toString())
                .showProgress(getActivity(), "در حال ارسال ...").send();
    }
}
