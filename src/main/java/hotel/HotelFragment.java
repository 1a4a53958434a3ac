/*
 * Fragment that, each time its view is built, reads the city and check-in date from its arguments
 * and fetches that city's hotels with a GET under a progress dialog. A JSON array answer becomes
 * the RecyclerView adapter, each row showing the category and nameFa fields, and tapping a row
 * passes the hotel's id with the saved city and check-in date to DetailActivity.
 */
package hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.app.Components.CustomTextView;
import app.syvonix.app.Components.RTLLinearLayoutManager;
import app.syvonix.com.R;

import base.AppConstants;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the hotels of the city given under EXTRA_HOTEL_NAME. Tapping one opens its details.
 */
public class HotelFragment extends Fragment {

    private RecyclerView hotelList;
    /**
     * Kept in fields because the click handler reads them later, after onCreateView has returned.
     */
    private String city;
    private String checkIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel, container, false);
        city = getArguments().getString(AppConstants.EXTRA_HOTEL_NAME);
        checkIn = getArguments().getString(AppConstants.EXTRA_CHECK_IN);
        hotelList = (RecyclerView) view.findViewById(R.id.hotel_list);
        hotelList.setLayoutManager(new RTLLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Runs on every onCreateView, so coming back to this fragment with a rebuilt view fetches
        // the list again.
        loadHotels();
        return view;
    }

    private void loadHotels() {
        // The city goes straight after the city query key and is appended as given rather than
        // through addParam.
        HttpRequest.get(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + AppConstants.HOTELS_PATH + city)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                    }

                    @Override
                    public void onArraySuccess(JSONArray response) {
                        // Only an array answer fills the list; an object, text or failure leaves
                        // it without an adapter.
                        hotelList.setAdapter(new HotelAdapter(response));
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
                }).showProgress(getActivity(), "در حال دریافت اطلاعات ...").send();
    }

    private void openHotel(JSONObject hotel) throws JSONException {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // getInt throws JSONException if id is missing or not a number; the row's click handler
        // catches it and nothing opens.
        intent.putExtra(AppConstants.HOTEL_ID, hotel.getInt("id"));
        intent.putExtra(AppConstants.HOTEL_CITY, city);
        intent.putExtra(AppConstants.CHECK_IN, checkIn);
        startActivity(intent);
    }

    class HotelAdapter extends RecyclerView.Adapter<HotelAdapter.HotelHolder> {
        /**
         * Rows read it by position, so its length is the item count.
         */
        private final JSONArray hotels;

        HotelAdapter(JSONArray hotels) {
            this.hotels = hotels;
        }

        @Override
        public HotelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HotelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel, parent, false));
        }

        @Override
        public void onBindViewHolder(HotelHolder holder, int position) {
            // final so the click listener below keeps this row's object; a rebind sets a new
            // listener for the new position.
            final JSONObject hotel = hotels.optJSONObject(position);
            // optString turns a missing field into an empty string, so
            // {"category":"A","nameFa":"B"} shows "A B" and a hotel with neither field shows a
            // single space.
            holder.nameText.setText(hotel.optString("category") + " " + hotel.optString("nameFa"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openHotel(hotel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return hotels.length();
        }

        class HotelHolder extends RecyclerView.ViewHolder {
            final CustomTextView nameText;

            HotelHolder(View itemView) {
                super(itemView);
                // Looked up once per holder, so binding reuses the view instead of searching the
                // row again.
                nameText = (CustomTextView) itemView.findViewById(R.id.item_hotel_name);
            }
        }
    }
}
