/*
 * Dialog that shows a reservation description above a web view that loads the payment page.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import app.syvonix.com.R;

/**
 * In-app payment: the reservation's description over the payment page for its tracking code.
 */
public class PaymentDialog extends Dialog {
    private final String url;
    private final String trackingCode;
    private final String description;

    public PaymentDialog(Activity activity, String url, String trackingCode, String description) {
        super(activity);
        this.url = url;
        this.trackingCode = trackingCode;
        this.description = description;
    }

    /**
     * Must run before the dialog is shown, because it sets the layout the two views come from; the
     * page address is url with the tracking code appended directly, so url must end where the code
     * belongs.
     */
    public void prepare() {
        setContentView(R.layout.dialog_payment);
        ((TextView) findViewById(R.id.payment_description)).setText(description);
        ((WebView) findViewById(R.id.payment_web)).loadUrl(url + trackingCode);
    }
}
