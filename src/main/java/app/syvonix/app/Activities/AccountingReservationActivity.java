/*
 * Shows one reservation's tracking code in the toolbar title and lets the user copy it to the
 * clipboard. The code comes from the JSON string in the intent extra "object". onCreate inflates
 * the layout and pushes the frame above any navigation bar. initViews then wires the back and copy
 * buttons, parses the extra and starts a countdown that onDestroy cancels. The click handler reads
 * trackingCode, which only initViews sets.
 */
package app.syvonix.app.Activities;

import base.BaseActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.syvonix.app.Components.CustomTextView;
import app.syvonix.com.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountingReservationActivity extends BaseActivity implements View.OnClickListener {
    private CustomTextView titleView;
    /**
     * Parsed reservation from the intent extra; only its trackingCode field is read here.
     */
    private JSONObject reservation;
    private String trackingCode;
    private CustomTextView copyCodeView;
    private CountDownTimer expiryTimer;

    /**
     * Looks up the platform's navigation_bar_height dimension by name; getIdentifier returns 0
     * when the system defines none, so this returns 0 and the margin adds nothing.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    private void setupExtras() {
    }

    /**
     * On API 21 and later with a navigation bar, gives dashboard_frame a bottom margin equal to
     * the bar height so content is not drawn behind it; e.g. a 126 px bar yields a 126 px margin.
     * The layout must hold a FrameLayout with that id inside a FrameLayout parent, or the casts
     * fail.
     */
    private void applyNavigationBarMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MainActivity.hasNavigationBar(this)) {
            FrameLayout mainContainer = (FrameLayout) this.findViewById(
                    R.id.dashboard_frame);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    mainContainer.getLayoutParams();
            params.setMargins(0, 0, 0, this.getNavigationBarHeight());
            mainContainer.setLayoutParams(params);
        }
    }

    public void startExpiryTimer() {
        // Ten-minute countdown, cancelled when the screen is destroyed; the remaining time is not
        // displayed.
        expiryTimer = new CountDownTimer(600000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_toolbar_img_back:
                finish();
                break;
            case R.id.toolbar_copy_code:
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies trackingCode. It stays null when the extra did not parse, and then nothing
                // is copied.
                if (trackingCode == null) break;
                ClipData clip = ClipData.newPlainText("کد پیگیری", trackingCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "کد پیگیری با موفقیت کپی شد", Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cehck_by_accounting_reserve);
        applyNavigationBarMargin();
        initViews();
        setupExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is set here because initViews starts it on every onCreate, whether or not
        // parsing succeeded.
        expiryTimer.cancel();
    }


    public void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.search_toolbar_img_back);
        copyCodeView = (CustomTextView) findViewById(R.id.toolbar_copy_code);
        backBtn.setOnClickListener(this);
        copyCodeView.setOnClickListener(this);
        titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        // The extra is expected to be a JSON object string with a trackingCode key; a missing key
        // throws JSONException, which is only logged and leaves trackingCode null and the title
        // unchanged.
        String json = getIntent().getStringExtra("object");
        try {
            reservation = new JSONObject(json);
            trackingCode = reservation.getString("trackingCode");
            titleView.setText("کد پیگیری : " + trackingCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Started outside the try so onDestroy has a timer to cancel even when the extra fails to
        // parse.
        startExpiryTimer();
    }


}
