/*
 * Hosts the dashboard: onCreate inflates the layout, places a DashboardFragment in
 * dashboard_frame, adjusts that frame's margins, and sends the user's session, email and mobile to
 * Firebase Analytics. hasNavigationBar is public and static so the reservation screens reuse the
 * same check. Back presses pop the fragment back stack first. With an empty stack, exiting takes
 * two presses within two seconds, and on exit the room and guest counts are set from
 * sessionValues.
 */
package app.syvonix.app.Activities;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import fragments.DashboardFragment;
import utils.ScreenUtils;

public class MainActivity extends BaseActivity {
    private FirebaseAnalytics analytics;
    /**
     * Set by the first back press on an empty stack and cleared by a delayed runnable 2000 ms
     * later; a press while it is true exits.
     */
    private boolean exitPending = false;
    /**
     * Five zeros passed to both setRoomCounts and setGuestCounts on exit; the same array instance
     * goes to both calls.
     */
    private int[] sessionValues = {0, 0, 0, 0, 0};

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // A navigation bar is assumed when the real display is larger than the usable area.
    @SuppressLint("NewApi")
    public static boolean hasNavigationBar(BaseActivity activity) {
        // Compares getRealMetrics, the full display, with getMetrics, the area left for the app.
        // Example: real 1080x1920 and usable 1080x1794 give a 126 px height difference, so it
        // returns true. Below JELLY_BEAN the real metrics are never read and stay 0, so both
        // differences are negative and the result is false.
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
        return (realWidth - displayWidth) > 0
                || (realHeight - displayHeight) > 0;
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are unwound one per press before the exit check is reached.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (exitPending) {
                Application.getInstance().setRoomCounts(sessionValues);
                Application.getInstance().setGuestCounts(sessionValues);
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(context, getResources().getString(R.string.double_click_exit),
                        Toast.LENGTH_SHORT).show();

                // Clears exitPending after 2000 ms, so a second press later than that shows the
                // toast again instead of exiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_main);
        replaceFragment(new DashboardFragment(), R.id.dashboard_frame, false);
        initViews();
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Session goes in as ITEM_ID and email as ITEM_NAME of a SELECT_CONTENT event; the same
        // values plus the mobile number are then set as user properties.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Application.getInstance().getSession());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Application.getInstance().getEmail());

        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        analytics.setUserProperty("شماره تماس :", Application.getInstance().getMobile());
        analytics.setUserProperty("ایمیل کاربر :", Application.getInstance().getEmail());
        analytics.setUserProperty("کد کاربر :", Application.getInstance().getSession());
    }


    public void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Bottom margin equal to the navigation bar height on API 21 and later, the same rule the
        // reservation screens apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasNavigationBar(this)) {
            FrameLayout mainContainer = (FrameLayout) this.findViewById(R.id.dashboard_frame);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
            params.setMargins(0, 0, 0, getNavigationBarHeight());
            mainContainer.setLayoutParams(params);
        }

        // On API 15 through 21 the frame is pulled up by the status bar height through a negative
        // top margin. bottomMargin is kept, so on API 21 with a navigation bar both margins apply,
        // e.g. top -48 px and bottom 126 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout mainContainer = (FrameLayout) this.findViewById(R.id.dashboard_frame);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
            params.setMargins(0, -ScreenUtils.getStatusBarHeight(this), 0, params.bottomMargin);
            mainContainer.setLayoutParams(params);
        }
    }
}
