/*
 * Fragment that reads the options array of the HOTEL_DATA JSON as strings and shows them in a
 * one-line list built in code.
 */
package hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import base.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel's options, from the hotel JSON handed in HOTEL_DATA.
 */
public class OptionHotelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> options = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(getArguments().getString(AppConstants.HOTEL_DATA)).getJSONArray("options");
            for (int i = 0; i < array.length(); i++) {
                // Any entry getString rejects stops the loop, keeping only the options read before
                // it.
                options.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = new ListView(getContext());
        list.setNestedScrollingEnabled(true);
        // An absent options array or bad JSON leaves the adapter with an empty list rather than
        // failing the screen.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options));
        return list;
    }
}
