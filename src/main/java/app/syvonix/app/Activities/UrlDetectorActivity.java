/*
 * Routes an incoming link URI to a hotel screen. initUrlRouting first adjusts dashboard_frame's
 * margins for the navigation and status bars, then reads the path. An empty or unparseable path
 * opens MainActivity, a city with a hotel name opens DetailActivity, and a city alone loads a
 * HotelFragment into dashboard_frame. hotelCity and hotelName carry the parsed result from the try
 * block to the routing checks after it.
 */
package app.syvonix.app.Activities;

import base.AppConstants;
import base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import app.syvonix.com.R;

import utils.ScreenUtils;

import hotel.HotelFragment;

import java.util.List;

public class UrlDetectorActivity extends BaseActivity {

    //ابجکت ها
    private HotelFragment hotelFragment;

    //متغییر ها
    private Uri linkUri;
    /**
     * Filled from the first path segment; it stays null until parsing reaches it.
     */
    private String hotelCity;
    /**
     * An empty string for a city-only link, and null when parsing did not reach it.
     */
    private String hotelName;

    private int getNavigationBarHeight() {

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * A positive gap between the real display size and the usable display size counts as a
     * navigation bar. Below Jelly Bean the real metrics stay zero, and it returns false.
     */
    @SuppressLint("NewApi")
    public static boolean hasNavigationBar(BaseActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

    }


    //چرخه حیات برنامه
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the tracking process layout, which supplies the dashboard_frame used for both the
        // margins and the fragment.
        setContentView(R.layout.activity_tracking_process);

        initUrlRouting();

    }

    public void initUrlRouting() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasNavigationBar(this)) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dashboard_frame);
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                p.setMargins(0, 0, 0, getNavigationBarHeight());
                frameLayout.setLayoutParams(p);
            }
        }
        // From SDK 15 through 21 the frame is pulled up by the status bar height. On 21 both
        // blocks run, and the bottom margin set above is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dashboard_frame);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            p.setMargins(0, -ScreenUtils.getStatusBarHeight(this), 0, p.bottomMargin);
            frameLayout.setLayoutParams(p);

        }
        List<String> pathSegments;
        linkUri = getIntent().getData();
        pathSegments = linkUri.getPathSegments();
        try{
            // After an empty path starts MainActivity, the method goes on. hotelCity is still null
            // there, so the null check returns.
            if (pathSegments.size() == 0) {

                Intent intent = new Intent(UrlDetectorActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }else {
                // For example, "CityHotels.html" gives hotelCity "City" and hotelName "". The pair
                // "CityHotels" and "NameHotel.html" gives "City" and "Name".
                if (pathSegments.get(0).contains("Hotels.html")) {
                    hotelCity = pathSegments.get(0).replace("Hotels.html", "");
                    hotelName = "";
                } else {
                    hotelCity = pathSegments.get(0).replace("Hotels", "");
                    // A single segment without "Hotels.html" makes get(1) throw. The catch then
                    // opens the main screen, as an empty path does, and hotelName stays null, so
                    // the method returns.
                    hotelName = pathSegments.get(1).replace("Hotel.html", "");
                }
            }

        }catch (Exception e){
            startActivity(new Intent(UrlDetectorActivity.this, MainActivity.class));
            finish();
        }

        // مسیر نامعتبر یا خالی
        if (hotelCity == null || hotelName == null) {
            return;
        }

        // When both values are non-empty, the city and hotel name go to DetailActivity and this
        // screen closes.
        if (!hotelCity.isEmpty() && !hotelName.isEmpty()) {

            Intent intent = new Intent(UrlDetectorActivity.this, DetailActivity.class);
            intent.putExtra(AppConstants.HOTEL_NAME, hotelName);
            intent.putExtra(AppConstants.HOTEL_CITY, hotelCity);
            startActivity(intent);
            finish();
        }
        // Cannot run together with the branch above, because hotelName is tested the opposite way.
        // A first segment of just "Hotels.html" gives an empty city, so neither branch runs and
        // nothing is opened or added.
        if (!hotelCity.isEmpty() && hotelName.isEmpty()) {

            Bundle hotelBundle = new Bundle();
            hotelFragment = new HotelFragment();

            hotelBundle.putString(AppConstants.EXTRA_CODE, "");
            // The city goes under the hotel-name key. City and check-in get the literal string
            // "null", and the source is "url", for HotelFragment to read.
            hotelBundle.putString(AppConstants.EXTRA_HOTEL_NAME, hotelCity);
            hotelBundle.putString(AppConstants.EXTRA_CITY, "null");
            hotelBundle.putString(AppConstants.EXTRA_CHECK_IN, "null");
            hotelBundle.putString(AppConstants.EXTRA_SOURCE, "url");

            hotelFragment.setArguments(hotelBundle);
            addFragment(hotelFragment, R.id.dashboard_frame, false);

        }

    }
}
