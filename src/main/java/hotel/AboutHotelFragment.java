/*
 * Fragment that parses the HOTEL_DATA argument as a JSON object and puts its description field
 * into a justified text view.
 */
package hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.syvonix.app.Components.CustomJustifyText;
import app.syvonix.com.R;

import base.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotel's description, from the hotel JSON handed in HOTEL_DATA.
 */
public class AboutHotelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_hotel, container, false);
        CustomJustifyText descriptionText = (CustomJustifyText) view.findViewById(R.id.about_hotel_text);
        try {
            descriptionText.setText(new JSONObject(getArguments().getString(AppConstants.HOTEL_DATA)).getString("description"));
        } catch (JSONException e) {
            // Bad JSON or a missing description only logs, leaving the text view empty rather than
            // failing the screen.
            e.printStackTrace();
        }
        return view;
    }
}
