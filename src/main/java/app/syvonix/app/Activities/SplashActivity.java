/*
 * Shows a loading spinner for two seconds, then opens MainActivity and closes itself. onCreate
 * sets the layout and calls setupSplash, which pads dashboard_frame above the navigation bar,
 * tints the spinner white and posts the delayed switch on splashHandler. onDestroy clears that
 * handler, so a splash that has already closed does not open the main screen.
 */
package app.syvonix.app.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.syvonix.com.R;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Created on the main thread along with the activity, so the posted Runnable runs there.
     * onDestroy removes everything queued on it.
     */
    private final Handler splashHandler = new Handler();

    private int getNavigationBarHeight() {

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {

            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    /**
     * Compares the full screen size from getRealMetrics with the size the app may use from
     * getMetrics, and treats any gap as a navigation bar. For example, a real size of 1080x1920
     * and a usable size of 1080x1794 leave 126 pixels, so it returns true. Below Jelly Bean the
     * real metrics stay zero, neither difference is positive, and it returns false.
     */
    public static boolean hasNavigationBar(SplashActivity activity) {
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
    private void setupSplash() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasNavigationBar(SplashActivity.this)) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dashboard_frame);
                // This cast needs dashboard_frame's parent in activity_splash to be a
                // LinearLayout.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                p.setMargins(0, 0, 0, getNavigationBarHeight());
                frameLayout.setLayoutParams(p);

            }
        }
        progressBar = (ProgressBar) findViewById(R.id.prg_loading);
        // SRC_IN keeps the drawable's shape and replaces its colour with white.
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(SplashActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        // بعد از 2 ثانیه برو به صفحه اصلی
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }, 2000);


    }

    //چرخه حیات برنامه
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        setupSplash();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash cancels the move to the main screen.
        splashHandler.removeCallbacksAndMessages(null);
    }
}
