/*
 * Shows a rejected reservation's tracking code in the toolbar and lets the user copy it to the
 * clipboard. onCreate first pads the bottom of dashboard_frame for the navigation bar. Then
 * initViews wires the back and copy buttons, parses the JSON from the "object" extra into
 * reservation and trackingCode, and starts a ten-minute countdown. onClick reads trackingCode, so
 * copying works only after initViews has parsed it, and onDestroy cancels the timer that initViews
 * created.
 */
package app.syvonix.app.Activities;

import base.BaseActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

public class RejectedReservation extends BaseActivity implements View.OnClickListener {

    //ابجکت ها
    private JSONObject reservation;

    //متغییر ها
    private CustomTextView copyCodeView;
    private CustomTextView titleView;
    /**
     * Set only when the "object" extra parses and holds "trackingCode"; it stays null otherwise.
     */
    private String trackingCode;
    /**
     * Created by startCountdownTimer, which initViews calls, and cancelled in onDestroy.
     */
    private CountDownTimer countdownTimer;

    /**
     * Looks up the platform's navigation_bar_height dimension by name. getIdentifier returns 0
     * when no such resource exists, and then this returns 0 so no margin is added.
     */
    private int getNavigationBarHeight() {

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void setupHook() {

    }

    /**
     * Only on Lollipop or later, and only when MainActivity.hasNavigationBar reports a bar, the
     * bottom margin of dashboard_frame becomes the bar height so content is not drawn under it.
     * The cast needs the frame's parent to be a FrameLayout.
     */
    private void applyNavigationBarMargin() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (MainActivity.hasNavigationBar(this)) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dashboard_frame);
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();

                p.setMargins(0, 0, 0, getNavigationBarHeight());
                frameLayout.setLayoutParams(p);
            }
        }

    }

    public void startCountdownTimer() {

        // Runs for ten minutes (600000 ms) and ticks once per second, until the screen is
        // destroyed.
        countdownTimer = new CountDownTimer(600000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_toolbar_img_back:
                finish();
                break;
            case R.id.toolbar_copy_code:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The label is only a description for the clipboard. The copied text is
                // trackingCode; when parsing failed it is null and nothing is copied.
                if (trackingCode == null) break;
                ClipData clip = ClipData.newPlainText("کد پیگیری", trackingCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "کد پیگیری با موفقیت کپی شد", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    //چرخه حیات برنامه
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected_reserve);

        applyNavigationBarMargin();
        initViews();
        setupHook();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdownTimer is assigned in initViews, which onCreate calls, so cancelling here stops
        // the ticks once the screen goes away.
        countdownTimer.cancel();
    }

    public void initViews() {
        ImageView toolbarNavigation = (ImageView) findViewById(R.id.search_toolbar_img_back);
        copyCodeView = (CustomTextView) findViewById(R.id.toolbar_copy_code);
        copyCodeView.setOnClickListener(this);
        toolbarNavigation.setOnClickListener(this);
        titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        Intent intent = getIntent();
        String result = intent.getStringExtra("object");
        try {
            reservation = new JSONObject(result);
            // getString throws JSONException when the key is missing. The catch then leaves
            // trackingCode null and the title unchanged.
            trackingCode = reservation.getString("trackingCode");

            titleView.setText("کد پیگیری :" + trackingCode);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Runs after the try block, so the timer starts even when parsing failed.
        startCountdownTimer();


    }

}
