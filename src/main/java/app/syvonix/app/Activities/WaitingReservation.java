/*
 * Shows a waiting reservation's tracking code in the toolbar and copies it to the clipboard on
 * request. onCreate pads dashboard_frame above the navigation bar. Then initViews wires the back
 * and copy buttons and parses the JSON from the "object" extra into reservation and trackingCode,
 * which onClick later copies.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.syvonix.app.Components.CustomTextView;
import app.syvonix.com.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingReservation extends BaseActivity implements View.OnClickListener {

    //ابجکت ها
    private JSONObject reservation;

    //متغییر ها
    private CustomTextView copyCodeView;
    private CustomTextView titleView;
    /**
     * Null until initViews parses it, and onClick checks for null before copying.
     */
    private String trackingCode;

    /**
     * Returns the platform's navigation_bar_height in pixels, or 0 when getIdentifier finds no
     * such resource.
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

    /**
     * On Lollipop or later, when MainActivity.hasNavigationBar reports a bar, the frame's bottom
     * margin is set to the bar height. The cast needs dashboard_frame's parent to be a
     * FrameLayout.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_toolbar_img_back:
                finish();
                break;
            case R.id.toolbar_copy_code:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies trackingCode. It is null if reading the JSON failed, and then nothing is
                // copied.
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
        setContentView(R.layout.activity_waiting_reservation);

        applyNavigationBarMargin();
        initViews();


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

            // The title is set before trackingCode is assigned. If getString throws here, the
            // title is unchanged, trackingCode stays null, and the copy button copies nothing.
            titleView.setText("کد پیگیری :" + reservation.getString("trackingCode"));
            trackingCode = reservation.getString("trackingCode");
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

}
