/*
 * Fragment that needs TITLE, IMAGES_JSON and IMAGE_INDEX arguments; it sets the title and hands
 * Picasso the chosen image name joined to the image base URL.
 */
package gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.syvonix.app.Components.CustomTextView;
import app.syvonix.com.R;

import base.AppConstants;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the image at IMAGE_INDEX of the IMAGES_JSON array, under the hotel's title.
 */
public class ImageGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ((CustomTextView) view.findViewById(R.id.gallery_title)).setText(getArguments().getString(AppConstants.TITLE));
        try {
            JSONArray images = new JSONArray(getArguments().getString(AppConstants.IMAGES_JSON));
            Picasso.with(getContext())
                    .load(AppConstants.IMAGE_BASE_URL + images.getString(getArguments().getInt(AppConstants.IMAGE_INDEX)))
                    .placeholder(R.drawable.ic_blank_logo)
                    .into((ImageView) view.findViewById(R.id.gallery_image));
        } catch (JSONException e) {
            // Bad JSON or an index past the end lands here, and the image view is left without
            // even the placeholder.
            e.printStackTrace();
        }
        return view;
    }
}
