/*
 * Shows one hotel's detail screen. The launching intent names a city and either a hotel id or a
 * name, and one detail request fills the header, the five image slots, the rating, the discount
 * badge and three tabbed fragments from the returned JSON. onCreate binds all views first because
 * the network callbacks write into them. It then may show a promotion dialog and, for a logged-in
 * user, fetches the favorites list to set the heart icon. The hotel object is kept in hotelJson
 * for the tab fragments, the reserve screen and the gallery. A single onClick dispatches every
 * button by view id, opening map, reserve, comment or gallery fragments in the dashboard frame, or
 * toggling the favorite and sharing.
 */
package app.syvonix.app.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.syvonix.app.Components.CustomTextView;
import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import appbar.AppBarStateChangeListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import comment.InsertCommentFragment;

import base.AppConstants;
import base.BaseActivity;

import gallery.ImageGalleryFragment;

import hotel.AboutHotelFragment;
import hotel.CommentsHotelFragment;
import hotel.OptionHotelFragment;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

import map.MapFragment;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import promotion.PromotionDialog;

import reserve.ReserveFragment;

import com.squareup.picasso.Picasso;

/**
 * The activity is the click listener for every clickable view it binds, so a new button needs both
 * a setOnClickListener(this) call and a matching case in onClick.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBar;
    private FloatingActionButton commentFab;
    private ImageView bottomGradient;
    /**
     * Read from the intent extras, where getInt yields 0 if the extra is absent. Its decimal
     * string is compared with favorites ids and promotion values, and it is sent as the favorite
     * hotel key.
     */
    private int hotelId;
    private String hotelCity;
    /**
     * checkIn and checkOut are not used on this screen; they are only handed to the reserve
     * fragment unchanged.
     */
    private String checkIn;
    private String checkOut;
    /**
     * Stays null unless the intent carries a name. Whether it is null decides if the hotel is
     * requested by id or by name.
     */
    private String hotelName;

    private CustomTextView hotelNameText;
    private CustomTextView hotelAddressText;
    private ProperRatingBar ratingBar;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private ImageView imageFour;
    private ImageView imageFive;
    private CustomTextView discountText;
    private CustomTextView moreImagesText;
    private FrameLayout discountFrame;
    private FrameLayout loadingFrame;
    /**
     * Image paths relative to the image base URL, taken from the response's images array.
     */
    private JSONArray imageArray;
    /**
     * latitude and longitude stay 0.0 until a response with non-empty coordinates arrives, and the
     * map action passes whatever they hold at tap time.
     */
    private double latitude;
    private double longitude;
    private String hotelTitle;
    /**
     * Mirrors the heart icon. It is set true when the favorites list contains this hotel and
     * flipped on each heart tap.
     */
    private boolean favoriteToggled = false;
    private ImageGalleryFragment galleryFragment;
    /**
     * Taken from the response's name field and used only to build the share link.
     */
    private String hotelSlug;
    boolean isFavorite;
    /**
     * Null until a detail request succeeds. The gallery cases check for null, the reserve listener
     * is attached only after this is set, and setupViewPager reads it directly.
     */
    private JSONObject hotelJson;
    private ImageView shareButton;
    private ImageView favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Bundle extras = getIntent().getExtras();
        hotelId = extras.getInt(AppConstants.HOTEL_ID);
        hotelCity = extras.getString(AppConstants.HOTEL_CITY);

        checkIn = extras.getString(AppConstants.CHECK_IN);
        checkOut = extras.getString(AppConstants.CHECK_OUT);
        try {
            hotelName = extras.getString(AppConstants.HOTEL_NAME);
        } catch (Exception e) {

        }


        // Must run before the requests below, since the favorites and hotel callbacks write into
        // views bound here.
        initViews();

        // Needs only hotelId from the extras, so it can run before any hotel data arrives.
        showHotelPromotion();

        // Favorites belong to the logged-in session, so a guest keeps the empty heart.
        if (Application.getInstance().isLoggedIn()) {
            loadFavoriteStatus();
        }

        // Both branches end in the same success handling; only the query parameter that picks the
        // hotel differs.
        if (hotelName == null) {
            loadHotelById(hotelCity, hotelId);
        } else {
            loadHotelByName(hotelCity, hotelName);
        }
    }

    /**
     * Backs the ViewPager with two parallel lists that addFragment keeps in step. Position n
     * returns the n-th fragment and the n-th title, and the page count is the number of fragments.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Sends the add request but does nothing with the reply, since every callback is empty.
     * onClick has already changed the icon before any reply. The user code follows the constant
     * directly, so the constant must end where that parameter's value begins.
     */
    public void addFavorite(String userCode, String hotelKey) {

        HttpRequest httpRequest = HttpRequest.get(AppConstants.ADD_FAVORITE_URL + userCode + "&hotelKey=" + hotelKey);

        httpRequest.setCallback(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onMessage(String response) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {

            }

            @Override
            public void onArraySuccess(JSONArray jsonArray) throws JSONException {

            }

            @Override
            public void onFailure(String errorMessage) {

            }
        }).send();

    }

    /**
     * Counterpart of addFavorite, with the same URL shape and the same empty callbacks.
     */
    public void removeFavorite(String userCode, String hotelKey) {

        HttpRequest httpRequest = HttpRequest.get(AppConstants.REMOVE_FAVORITE_URL + userCode + "&hotelKey=" + hotelKey);

        httpRequest.setCallback(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onMessage(String response) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {

            }

            @Override
            public void onArraySuccess(JSONArray jsonArray) throws JSONException {

            }

            @Override
            public void onFailure(String errorMessage) {

            }
        }).send();

    }

    /**
     * Requests the hotel detail by city and numeric id. The city is appended right after the
     * detail path and the id as a further query parameter, both as given.
     */
    public void loadHotelById(String city, int id) {

        HttpRequest httpRequest = HttpRequest.get(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + AppConstants.HOTEL_DETAIL_PATH + city + "&id=" + id);

        httpRequest.setCallback(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onMessage(String response) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // Stored first because setupViewPager, the reserve case and the gallery cases all
                // read this object.
                hotelJson = jsonObject;
                // The share link path uses the name field, while the header shows the category
                // followed by nameFa.
                hotelSlug = jsonObject.getString("name");
                hotelNameText.setText(jsonObject.getString("category") + " " + jsonObject.getString("nameFa"));
                hotelAddressText.setText(jsonObject.getString("address"));
                // An empty star string leaves the bar at its default. Any other value must be a
                // whole number such as "4" for Integer.valueOf.
                if (!jsonObject.getString("star").isEmpty()) {
                    ratingBar.setRating(Integer.valueOf(jsonObject.getString("star")));
                }

                imageArray = jsonObject.getJSONArray("images");


                // The badge text is written before the emptiness check. With an empty discount the
                // whole frame is hidden, so the text without a number is never seen.
                discountText.setText("تا " + jsonObject.getString("discount") + "% " + "تخفیف");

                if (jsonObject.getString("discount").isEmpty()) {
                    discountFrame.setVisibility(View.GONE);
                }

                // Empty coordinates leave the previous value, 0.0 on a first load, which the map
                // fragment then receives.
                if (!jsonObject.getString("latitude").isEmpty()) {
                    latitude = Double.parseDouble(jsonObject.getString("latitude"));
                }

                if (!jsonObject.getString("longitude").isEmpty()) {
                    longitude = Double.parseDouble(jsonObject.getString("longitude"));

                }

                // Same text as the header, kept as a field for the map title and the share
                // message.
                hotelTitle = jsonObject.getString("category") + " " + jsonObject.getString("nameFa");


                // Every image goes through loadImage, but only indices 1 to 5 fill a header slot.
                // The label keeps the text from the last pass, the images in no slot: 10 images end
                // as "+5" (9 - 4), and up to 6 images as "+1" (index 0).
                for (int i = 0; i < imageArray.length(); i++) {
                    loadImage(i, imageArray.getString(i));

                    moreImagesText.setText("+" + Math.max(1, i - 4) + " " + "تصویر دیگر");
                }

                // Needs hotelJson set above. Setting the adapter creates the tabs of the TabLayout
                // linked in initViews, so setupTabs must come after this or getTabAt returns null.
                setupViewPager(viewPager);
                setupTabs();
                // The reserve button gets its listener only now, so a reserve tap finds hotelJson
                // already set.
                setReserveClickListener();
                // The fade changes only how the overlay is drawn. Setting it to GONE 400 ms later
                // takes it out of layout and touch handling.
                loadingFrame.startAnimation(AnimationUtils.loadAnimation(DetailActivity.this, R.anim.fade_out_high_lenght));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingFrame.setVisibility(View.GONE);
                    }
                }, 400);
            }

            @Override
            public void onArraySuccess(JSONArray jsonArray) throws JSONException {

            }

            @Override
            public void onFailure(String errorMessage) {
                // Without hotel data the screen has nothing to show, so a failed request closes it
                // after the toast.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }).send();
    }

    /**
     * Same flow as loadHotelById, with the hotel picked by name instead of id. The success handler
     * is a copy, so any parsing change must be made in both.
     */
    public void loadHotelByName(String city, String name) {
        HttpRequest httpRequest = HttpRequest.get(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + AppConstants.HOTEL_DETAIL_PATH + city + "&name=" + name);

        httpRequest.setCallback(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onMessage(String response) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                hotelJson = jsonObject;
                hotelSlug = jsonObject.getString("name");
                hotelNameText.setText(jsonObject.getString("category") + " " + jsonObject.getString("nameFa"));
                hotelAddressText.setText(jsonObject.getString("address"));
                if (!jsonObject.getString("star").isEmpty()) {
                    ratingBar.setRating(Integer.valueOf(jsonObject.getString("star")));
                }

                imageArray = jsonObject.getJSONArray("images");


                discountText.setText("تا " + jsonObject.getString("discount") + "% " + "تخفیف");

                if (jsonObject.getString("discount").isEmpty()) {
                    discountFrame.setVisibility(View.GONE);
                }

                if (!jsonObject.getString("latitude").isEmpty()) {
                    latitude = Double.parseDouble(jsonObject.getString("latitude"));
                }

                if (!jsonObject.getString("longitude").isEmpty()) {
                    longitude = Double.parseDouble(jsonObject.getString("longitude"));

                }

                hotelTitle = jsonObject.getString("category") + " " + jsonObject.getString("nameFa");


                // Every image goes through loadImage, but only indices 1 to 5 fill a header slot.
                // The label keeps the text from the last pass, the images in no slot: 10 images end
                // as "+5" (9 - 4), and up to 6 images as "+1" (index 0).
                for (int i = 0; i < imageArray.length(); i++) {
                    loadImage(i, imageArray.getString(i));

                    moreImagesText.setText("+" + Math.max(1, i - 4) + " " + "تصویر دیگر");
                }

                setupViewPager(viewPager);
                setupTabs();
                setReserveClickListener();
                loadingFrame.startAnimation(AnimationUtils.loadAnimation(DetailActivity.this, R.anim.fade_out_high_lenght));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingFrame.setVisibility(View.GONE);
                    }
                }, 400);
            }

            @Override
            public void onArraySuccess(JSONArray jsonArray) throws JSONException {

            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }).send();
    }

    /**
     * Binds the views and attaches the listeners that do not depend on data. The TabLayout is
     * linked to the ViewPager here, before any adapter exists, so that setting the adapter in
     * setupViewPager later creates the three tabs.
     */
    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.frg_detail_tab);
        discountFrame = (FrameLayout) findViewById(R.id.fl_off);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomGradient = (ImageView) findViewById(R.id.bottom_gradient_images);
        commentFab = (FloatingActionButton) findViewById(R.id.frg_comment_fl_insert_comment);
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        hotelNameText = (CustomTextView) findViewById(R.id.detail_tv_hotel_name);
        hotelAddressText = (CustomTextView) findViewById(R.id.detail_tv_hotel_address);
        ratingBar = (ProperRatingBar) findViewById(R.id.detail_rt_hotel_rate);
        discountText = (CustomTextView) findViewById(R.id.item_better_hotel_tv_off_percent);
        moreImagesText = (CustomTextView) findViewById(R.id.detail_text_more_images);
        loadingFrame = (FrameLayout) findViewById(R.id.frame_loading);
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.detail_btn_map).setOnClickListener(this);
        commentFab.setOnClickListener(this);

        // Runs after setContentView because it looks up dashboard_frame to give it a bottom
        // margin.
        adjustLayoutForNavBar();
        setupAppBarListener();

        try {
            initImageViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Binds favoriteButton. loadFavoriteStatus changes it later, and onCreate starts that
        // request only after initViews returns.
        setupToolbar();
    }

    /**
     * Each of the five header slots opens the gallery at its own index through onClick.
     */
    public void initImageViews() throws JSONException {
        imageOne = (ImageView) findViewById(R.id.detail_image_one);
        imageTwo = (ImageView) findViewById(R.id.detail_image_two);
        imageThree = (ImageView) findViewById(R.id.detail_image_three);
        imageFour = (ImageView) findViewById(R.id.detail_image_four);
        imageFive = (ImageView) findViewById(R.id.detail_image_five);

        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
        imageFour.setOnClickListener(this);
        imageFive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new gallery fragment is created on every click, whatever the view; only the five image
        // cases use it.
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        galleryFragment = new ImageGalleryFragment();
        switch (v.getId()) {
            case R.id.detail_btn_map:
                // Gets the coordinates and title as they are at tap time: 0.0 and null before the
                // hotel has loaded.
                fragment = new MapFragment();
                Bundle mapBundle = new Bundle();
                mapBundle.putDouble(AppConstants.LATITUDE, latitude);
                mapBundle.putDouble(AppConstants.LONGITUDE, longitude);
                mapBundle.putString(AppConstants.TITLE, hotelTitle);
                fragment.setArguments(mapBundle);
                addFragment(fragment, R.id.dashboard_frame, true);
                break;
            case R.id.detail_btn_reserve:
                // hotelJson is set here because this listener is attached only after a successful
                // load.
                if (!hotelJson.toString().isEmpty()) {
                    bundle.putString(AppConstants.HOTEL_DATA, hotelJson.toString());
                    bundle.putString(AppConstants.CHECK_IN, checkIn);
                    bundle.putString(AppConstants.CHECK_OUT, checkOut);
                    fragment = new ReserveFragment();
                    fragment.setArguments(bundle);
                    addFragment(fragment, R.id.dashboard_frame, true);
                    // The FAB is hidden while the reserve screen covers the page, and
                    // onPageSelected shows it again.
                    commentFab.setVisibility(View.GONE);
                }
                break;
            case R.id.frg_comment_fl_insert_comment:
                replaceFragment(new InsertCommentFragment(), R.id.dashboard_frame, true);
                commentFab.setVisibility(View.GONE);
                break;
            case R.id.detail_image_one:
                // Before the first load there is no image list, so the tap does nothing.
                if (hotelJson == null) break;
                try {
                    bundle.putString(AppConstants.IMAGES_JSON, hotelJson.getJSONArray("images").toString());
                    bundle.putString(AppConstants.TITLE, "هتل " + hotelJson.getString("nameFa"));
                    // The index equals the slot number, and loadImage fills that slot from the
                    // same array position, so the gallery opens on the tapped picture. Array
                    // position 0 never fills a slot.
                    bundle.putInt(AppConstants.IMAGE_INDEX, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the JSON lookup throws, the gallery still opens with whatever reached the
                // bundle before the failure.
                galleryFragment.setArguments(bundle);
                addFragment(galleryFragment, R.id.dashboard_frame, true);
                break;
            case R.id.detail_image_two:
                if (hotelJson == null) break;
                try {
                    bundle.putString(AppConstants.IMAGES_JSON, hotelJson.getJSONArray("images").toString());
                    bundle.putString(AppConstants.TITLE, "هتل " + hotelJson.getString("nameFa"));
                    bundle.putInt(AppConstants.IMAGE_INDEX, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                galleryFragment.setArguments(bundle);
                addFragment(galleryFragment, R.id.dashboard_frame, true);
                break;
            case R.id.detail_image_three:
                if (hotelJson == null) break;
                try {
                    bundle.putString(AppConstants.IMAGES_JSON, hotelJson.getJSONArray("images").toString());
                    bundle.putString(AppConstants.TITLE, "هتل " + hotelJson.getString("nameFa"));
                    bundle.putInt(AppConstants.IMAGE_INDEX, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                galleryFragment.setArguments(bundle);
                addFragment(galleryFragment, R.id.dashboard_frame, true);
                break;
            case R.id.detail_image_four:
                if (hotelJson == null) break;
                try {
                    bundle.putString(AppConstants.IMAGES_JSON, hotelJson.getJSONArray("images").toString());
                    bundle.putString(AppConstants.TITLE, "هتل " + hotelJson.getString("nameFa"));
                    bundle.putInt(AppConstants.IMAGE_INDEX, 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                galleryFragment.setArguments(bundle);
                addFragment(galleryFragment, R.id.dashboard_frame, true);
                break;
            case R.id.detail_image_five:
                if (hotelJson == null) break;
                try {
                    bundle.putString(AppConstants.IMAGES_JSON, hotelJson.getJSONArray("images").toString());
                    bundle.putString(AppConstants.TITLE, "هتل " + hotelJson.getString("nameFa"));
                    bundle.putInt(AppConstants.IMAGE_INDEX, 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                galleryFragment.setArguments(bundle);
                addFragment(galleryFragment, R.id.dashboard_frame, true);
                break;

            case R.id.toolbar_img_back:
                finish();
                break;

            case R.id.toolbar_img_favorite:
                // After the flip, true means the hotel is added and false means it is removed, for
                // a logged-in user.
                favoriteToggled = !favoriteToggled;
                if (Application.getInstance().isLoggedIn()) {
                    if (!favoriteToggled) {
                        removeFavorite(Application.getInstance().getSession(), String.valueOf(hotelId));
                        // The icon changes right away, without waiting for the request, whose
                        // callbacks do nothing.
                        favoriteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_heart));
                    } else {
                        addFavorite(Application.getInstance().getSession(), String.valueOf(hotelId));
                        favoriteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_heart_filled));
                        Toast.makeText(context, "به علاقه مندی ها اضافه شد", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "لطفا وارد حساب کاربری خود شوید!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.toolbar_img_share:
                // The link joins the city from the intent with the slug from the name field. The
                // title and slug are null if the button is tapped before the hotel loads.
                shareText(hotelTitle + " را در StayFinder مشاهده کنید !" + "\nhttps://www.stayfinder.example/" + hotelCity + "Hotels/" + hotelSlug + "Hotel.html", hotelTitle);
                break;

        }
    }

    // Shows the bottom gradient when the app bar is collapsed and hides it when idle
    private void setupAppBarListener() {
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                Log.d("STATE", state.name());
                // Matches on the state's name string, so a renamed state constant would match no
                // case. EXPANDED leaves the gradient as it was.
                switch (state.name()) {
                    case "COLLAPSED":
                        showBottomGradient();
                        break;
                    case "EXPANDED":
                        break;
                    case "IDLE":
                        hideBottomGradient();
                        break;
                }
            }
        });
    }

    private void showBottomGradient() {
        bottomGradient.setVisibility(View.VISIBLE);
    }

    private void hideBottomGradient() {
        bottomGradient.setVisibility(View.GONE);
    }

    /**
     * On API 21 and newer, when a software bar is present, gives dashboard_frame a bottom margin
     * equal to the bar's height, so fragments shown there end above the bar. The cast needs that
     * frame's parent to be a FrameLayout.
     */
    private void adjustLayoutForNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasNavigationBar(this)) {
                FrameLayout imagesFrame = (FrameLayout) findViewById(R.id.dashboard_frame);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imagesFrame.getLayoutParams();
                params.setMargins(0, 0, 0, getNavigationBarHeight());
                imagesFrame.setLayoutParams(params);
            }
        }
    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's own dimension by name. getIdentifier returns 0 if it is not
        // defined, and the margin then becomes 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // A software navigation bar exists when the real display is larger than the usable display
    public static boolean hasNavigationBar(BaseActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Below API 17 the real metrics stay all zero, so both differences are at most 0 and the
        // method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Example: real 1080x2340 and usable 1080x2214 give a height difference of 126, so the
        // result is true. A bar on the side in landscape shows up in the width instead.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Replaces each tab's view with a custom label and two icons. Positions 0, 1 and 2 must match
     * the order in which setupViewPager adds comments, options and about.
     */
    private void setupTabs() {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null);
        textView.setText(R.string.user_comments);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.line, 0, R.drawable.ic_notes, 0);
        textView.setPadding(0, 0, 8, 0);
        tabLayout.getTabAt(0).setCustomView(textView);

        textView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null);
        textView.setText(R.string.hotel_option);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.line, 0, R.drawable.ic_briefcase, 0);
        textView.setPadding(0, 0, 8, 0);
        tabLayout.getTabAt(1).setCustomView(textView);

        textView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null);
        textView.setText(R.string.about_hotel);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.line, 0, R.drawable.ic_hotel, 0);
        textView.setPadding(0, 0, 8, 0);
        tabLayout.getTabAt(2).setCustomView(textView);
    }

    private void setReserveClickListener() {
        findViewById(R.id.detail_btn_reserve).setOnClickListener(this);
    }

    /**
     * Builds the three tab fragments from hotelJson, which must be non-null here. All three
     * receive the same Bundle, holding the hotel as a JSON string.
     */
    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        Fragment commentsFragment = new CommentsHotelFragment();
        Fragment optionsFragment = new OptionHotelFragment();
        Fragment aboutFragment = new AboutHotelFragment();

        Bundle hotelBundle = new Bundle();
        hotelBundle.putString(AppConstants.HOTEL_DATA, hotelJson.toString());

        optionsFragment.setArguments(hotelBundle);
        commentsFragment.setArguments(hotelBundle);
        aboutFragment.setArguments(hotelBundle);

        // These titles come back from getPageTitle when the tabs are created, but setupTabs then
        // covers each tab with its own custom view.
        adapter.addFragment(commentsFragment, "CommentsHotelFragment");
        adapter.addFragment(optionsFragment, "OptionHotelFragment");
        adapter.addFragment(aboutFragment, "AboutHotelFragment");
        viewPager.setAdapter(adapter);
        // Opens on the about tab, the last of the three pages.
        viewPager.setCurrentItem(2);
        commentFab.show();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change shows the FAB again, even after the reserve or comment screens
                // hid it.
                commentFab.show();
            }
        });
    }

    // Loads the image into one of the five header slots (1..5) with a fade-in
    private void loadImage(int imageIndex, String imageUrl) {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(800);

        // A new AnimationSet is built on each call, so each slot fades in on its own.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);

        // Index 0 and any index above 5 match no case and load nothing here.
        switch (imageIndex) {
            case 1:
                // The stored path is appended to the image base URL, and the placeholder shows
                // until Picasso delivers the bitmap.
                Picasso.with(this)
                        .load(AppConstants.IMAGE_BASE_URL + imageUrl)
                        .placeholder(R.drawable.ic_blank_logo)
                        .into(imageOne);
                imageOne.setAnimation(animation);
                break;

            case 2:
                Picasso.with(this)
                        .load(AppConstants.IMAGE_BASE_URL + imageUrl)
                        .placeholder(R.drawable.ic_blank_logo)
                        .into(imageTwo);
                imageTwo.setAnimation(animation);
                break;

            case 3:
                Picasso.with(this)
                        .load(AppConstants.IMAGE_BASE_URL + imageUrl)
                        .placeholder(R.drawable.ic_blank_logo)
                        .into(imageThree);
                imageThree.setAnimation(animation);
                break;

            case 4:
                Picasso.with(this)
                        .load(AppConstants.IMAGE_BASE_URL + imageUrl)
                        .placeholder(R.drawable.ic_blank_logo)
                        .into(imageFour);
                imageFour.setAnimation(animation);
                break;

            case 5:
                Picasso.with(this)
                        .load(AppConstants.IMAGE_BASE_URL + imageUrl)
                        .placeholder(R.drawable.ic_blank_logo)
                        .into(imageFive);
                imageFive.setAnimation(animation);
                break;
        }

    }

    private void setupToolbar() {

        findViewById(R.id.toolbar_img_back).setOnClickListener(this);
        // Kept as a field because both loadFavoriteStatus and the heart case in onClick change its
        // background.
        favoriteButton = (ImageView) findViewById(R.id.toolbar_img_favorite);
        shareButton = (ImageView) findViewById(R.id.toolbar_img_share);

        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Fetches the favorites of the session's user. If this hotel's id is among them, the heart is
     * shown filled.
     */
    private void loadFavoriteStatus() {
        HttpRequest request = HttpRequest.get(AppConstants.BASE_URL + "YOUR_API_KEY/json/appuserFavoriteHotels?userCode=" + Application.getInstance().getSession());
        request.setCallback(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onMessage(String response) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {

            }

            @Override
            public void onArraySuccess(JSONArray jsonArray) throws JSONException {
                // The favorites list is expected as a JSON array; an object response reaches
                // onSuccess and is ignored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Ids are compared as strings, so the response id must have the same decimal
                    // form as hotelId. Setting favoriteToggled makes the next heart tap remove the
                    // hotel.
                    if (obj.getString("id").equals(String.valueOf(hotelId))) {
                        isFavorite = true;
                        favoriteButton.setBackground(ContextCompat.getDrawable(DetailActivity.this, R.drawable.ic_heart_filled));
                        favoriteToggled = true;
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        }).send();
    }

    private void shareText(String shareText, String shareSubject) {
        // Plain text goes through the system chooser, so the user picks the target app on each
        // share.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
    }

    // Shows the promotion dialog configured for this hotel while its remaining repeat count is not zero
    private void showHotelPromotion() {
        try {
            // The text from getAddress must hold a JSON object. Its optional hotel array lists
            // promotions, each with value, id, repeat and url. Malformed JSON is caught, and then
            // no dialog appears.
            JSONObject jsonObject = new JSONObject(Application.getInstance().getAddress());
            if (jsonObject.has("hotel")) {
                JSONArray jsonArray = jsonObject.getJSONArray("hotel");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // An entry applies when its value equals this hotel's id as a decimal string.
                    if (object.getString("value").equals(String.valueOf(hotelId))) {
                        // The count is reseeded from repeat only when the value stored through
                        // setUsername is "null" or another entry's id, and the stored count is not
                        // "0". Example: repeat 3 seeds 3; visits then show the dialog at 3, 2 and
                        // 1, saving 2, 1 and 0. At 0 it stays silent, even after another promotion
                        // changes the stored id.
                        if (Application.getInstance().getUsername().equals("null") || !Application.getInstance().getUsername().equals(object.getString("id"))) {
                            if ((!Application.getInstance().getStoredValue(object.getString("id")).equals("0") || Application.getInstance().getStoredValue(object.getString("id")) == null)) {
                                Application.getInstance().setUsername(object.getString("id"));
                                Application.getInstance().savePreferenceValue(object.getString("id"), object.getString("repeat"));
                            }
                        }
                        // The stored count must parse as an integer. The dialog shows once per
                        // visit while the count is not zero, and the decremented count is saved
                        // right after it opens.
                        if (Integer.valueOf(Application.getInstance().getStoredValue(object.getString("id"))) != 0) {
                            PromotionDialog dialog = new PromotionDialog(DetailActivity.this, object.getString("url"));
                            dialog.init();
                            dialog.show();
                            Application.getInstance().savePreferenceValue(object.getString("id"), String.valueOf(Integer.valueOf(Application.getInstance().getStoredValue(object.getString("id"))) - 1));
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
