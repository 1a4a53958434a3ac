/*
 * Fragment that turns the comments array of the HOTEL_DATA JSON into a two-line list built in
 * code, with the user as the first line and the text as the second, through a SimpleAdapter keyed
 * by the map entries.
 */
package hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import base.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hotel's comments, author and text, from the hotel JSON handed in HOTEL_DATA.
 */
public class CommentsHotelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Map<String, String>> comments = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(getArguments().getString(AppConstants.HOTEL_DATA)).getJSONArray("comments");
            for (int i = 0; i < array.length(); i++) {
                Map<String, String> comment = new HashMap<>();
                comment.put("user", array.getJSONObject(i).getString("user"));
                comment.put("text", array.getJSONObject(i).getString("text"));
                // Each map is added only after both fields are read, so a bad item stops the loop
                // and keeps only the comments before it.
                comments.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = new ListView(getContext());
        // Lets the list scroll inside a scrolling parent.
        list.setNestedScrollingEnabled(true);
        list.setAdapter(new SimpleAdapter(getContext(), comments, android.R.layout.simple_list_item_2,
                new String[]{"user", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
        return list;
    }
}
