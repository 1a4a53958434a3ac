// Stand-in for the justified text view library the app builds on (unknown, not served here): a
// text view that justifies its text where the platform can (API 26 and later).
package justify;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextBase extends TextView {
    public JustifyTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
