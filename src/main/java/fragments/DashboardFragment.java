/*
 * Fragment whose view is a fixed layout; on creation it issues one GET to the promotions endpoint
 * without a progress dialog and, if the answer is a JSON object, saves its text through the
 * application singleton's setAddress.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import base.AppConstants;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen's content. On create it fetches the promotions and stores them, where
 * DetailActivity reads them.
 */
public class DashboardFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called from onCreate, not onCreateView, so the request runs once per fragment instance
        // and not again when its view is rebuilt.
        loadPromotions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    private void loadPromotions() {
        HttpRequest.get(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + AppConstants.PROMOTIONS_PATH)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The whole object is stored as its JSON text; an array, plain text or
                        // failure stores nothing and shows nothing to the user.
                        Application.getInstance().setAddress(response.toString());
                    }

                    @Override
                    public void onArraySuccess(JSONArray response) {

                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onFinish() {

                    }
                }).send();
    }
}
