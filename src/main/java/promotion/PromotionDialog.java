/*
 * Dialog that loads one image URL into its image view through Picasso, with a placeholder until
 * the image arrives.
 */
package promotion;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import app.syvonix.com.R;

import com.squareup.picasso.Picasso;

/**
 * Shows a promotion's image.
 */
public class PromotionDialog extends Dialog {
    private final String url;

    public PromotionDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    /**
     * Must be called before show to set the layout; url is used whole, not joined to
     * IMAGE_BASE_URL.
     */
    public void init() {
        setContentView(R.layout.dialog_promotion);
        Picasso.with(getContext()).load(url).placeholder(R.drawable.ic_blank_logo).into((ImageView) findViewById(R.id.promotion_image));
    }
}
