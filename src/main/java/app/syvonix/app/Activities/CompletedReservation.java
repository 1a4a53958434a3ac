/*
 * Shows a finished reservation's tracking code, parsed from the JSON string in the intent extra
 * "object", and offers links built from that code. Buttons open the voucher or factor page for the
 * code through an ACTION_VIEW intent, or share the voucher link as plain text through a chooser.
 * onCreate inflates the layout, adds a bottom margin for any navigation bar, then initViews wires
 * the five click targets and parses the extra. Every click goes through the single onClick switch
 * on the view id.
 */
package app.syvonix.app.Activities;

import base.AppConstants;
import base.BaseActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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

public class CompletedReservation extends BaseActivity
        implements View.OnClickListener {
    private CustomTextView titleView;
    private JSONObject reservation;
    private CustomTextView voucherButton, factorButton, shareVoucherButton, shareButton;
    /**
     * Filled only when the extra parses; each URL built in onClick appends it as the cid query
     * parameter.
     */
    private String trackingCode;

    /**
     * Returns the system navigation_bar_height in pixels, or 0 when getIdentifier finds no such
     * dimension.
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
     * Same margin logic as the accounting screen: on API 21 and later with a navigation bar,
     * dashboard_frame gets a bottom margin of the bar height, which requires a FrameLayout with a
     * FrameLayout parent.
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

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.search_toolbar_img_back:
                finish();
                break;
            case R.id.btn_get_voucher:
                // Example: with trackingCode 12345 the URL is BASE_URL followed by
                // app/public/new_voucher/roomer_voucher.php?cid=12345; ACTION_VIEW hands it to
                // whichever app handles that link.
                String url = AppConstants.BASE_URL + "app/public/new_voucher/roomer_voucher.php?cid=" + trackingCode;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.btn_get_factor:
                url = AppConstants.BASE_URL + "app/public/new_voucher/roomer_factor.php?cid=" + trackingCode;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;
            // Builds the same voucher URL as btn_get_voucher but sends it as EXTRA_TEXT in an
            // ACTION_SEND intent; createChooser lets the user pick the target app, titled with the
            // share_using string.
            case R.id.btn_share_voucher:
                url = AppConstants.BASE_URL + "app/public/new_voucher/roomer_voucher.php?cid=" + trackingCode;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "");
                share.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using)));
                break;
            case R.id.share:
                Toast.makeText(context, "Test", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compeleted_reserve);
        applyNavigationBarMargin();
        initViews();
        setupExtras();
    }


    public void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.search_toolbar_img_back);
        voucherButton = (CustomTextView) findViewById(R.id.btn_get_voucher);
        shareVoucherButton = (CustomTextView) findViewById(R.id.btn_share_voucher);
        shareButton = (CustomTextView) findViewById(R.id.share);
        factorButton = (CustomTextView) findViewById(R.id.btn_get_factor);
        backBtn.setOnClickListener(this);
        voucherButton.setOnClickListener(this);
        factorButton.setOnClickListener(this);
        shareVoucherButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        String json = getIntent().getStringExtra("object");
        try {
            reservation = new JSONObject(json);
            // The title is set before trackingCode is stored; if the key is missing, getString
            // throws on this line, so both stay unset and the exception is only logged.
            titleView.setText("کد پیگیری :" + reservation.getString("trackingCode"));
            trackingCode = reservation.getString("trackingCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
