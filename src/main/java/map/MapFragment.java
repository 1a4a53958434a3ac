/*
 * Fragment that shows its TITLE argument and, on one line, the LATITUDE and LONGITUDE arguments
 * joined by a comma; Bundle.getDouble gives 0.0 for a missing key, so absent coordinates show as
 * "0.0, 0.0", while 1.5 and 2.25 show as "1.5, 2.25".
 */
package map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.syvonix.app.Components.CustomTextView;
import app.syvonix.com.R;

import base.AppConstants;

/**
 * The hotel's place: its title and coordinates as text, the plain stand-in for a map renderer.
 */
public class MapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ((CustomTextView) view.findViewById(R.id.map_title)).setText(getArguments().getString(AppConstants.TITLE));
        ((CustomTextView) view.findViewById(R.id.map_location)).setText(
                getArguments().getDouble(AppConstants.LATITUDE) + ", " + getArguments().getDouble(AppConstants.LONGITUDE));
        return view;
    }
}
