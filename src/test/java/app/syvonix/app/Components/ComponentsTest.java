/*
 * Exercises the custom views on a plain Activity themed with AppTheme: CodePicker's digit boxes,
 * the font each custom text view loads from assets, and the right-to-left layout managers.
 * fontPath reads the family name that Robolectric's typeface shadow records, which is the asset
 * path the view gave when it created its Typeface, so the tests compare paths instead of glyphs.
 * firstItemRight lays out a 600 by 600 RecyclerView of three 100-pixel items and reports where
 * item 0 ends, which shows which edge the manager starts from.
 */
package app.syvonix.app.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.syvonix.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any layout is inflated, so every later inflation resolves
        // AppTheme attributes.
        activity.setTheme(R.style.AppTheme);
    }

    private static String fontPath(TextView view) {
        Typeface typeface = view.getTypeface();
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void codePickerMovesFocusWithTheDigitsAndJoinsThem() {
        activity.setContentView(R.layout.activity_pending_payment);
        CodePicker picker = activity.findViewById(R.id.edt_confirm_code);
        // The confirm-code picker in this layout holds four EditText children, one per digit.
        assertEquals(4, picker.getChildCount());
        EditText first = (EditText) picker.getChildAt(0);
        EditText second = (EditText) picker.getChildAt(1);

        // Filling a box moves focus to the next box and clearing one moves it back. getCode joins
        // the boxes in order, so "7" then "3" gives "73", and clearing the second box gives "7".
        first.setText("7");
        assertTrue(second.hasFocus());
        second.setText("3");
        assertEquals("73", picker.getCode());
        second.setText("");
        assertTrue(first.hasFocus());
        assertEquals("7", picker.getCode());
    }

    @Test
    public void textViewsLoadTheirFontFromTheFontsFolderTheOthersFromTheAssetsRoot() {
        View layout = activity.getLayoutInflater().inflate(R.layout.activity_pending_payment, null);
        // Views in activity_pending_payment resolve to "fonts/iran.ttf". about_hotel_text, and the
        // views built below, use "iran.ttf" as is, from the assets root.
        assertEquals("fonts/iran.ttf", fontPath((TextView) layout.findViewById(R.id.toolbar_title)));
        assertEquals("fonts/iran.ttf", fontPath((TextView) layout.findViewById(R.id.card_to_card_price)));
        View about = activity.getLayoutInflater().inflate(R.layout.fragment_about_hotel, null);
        assertEquals("iran.ttf", fontPath((TextView) about.findViewById(R.id.about_hotel_text)));

        // The attribute set carries only fontName, so these two views get their font from that
        // attribute alone.
        AttributeSet font = Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, "iran.ttf").build();
        assertEquals("iran.ttf", fontPath(new CustomButton(activity, font)));
        assertEquals("iran.ttf", fontPath(new CustomAutoCompleteTextView(activity, font)));
    }

    private int firstItemRight(RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // An exact 600 by 600 measure followed by layout makes the RecyclerView place its children
        // at once, with no window or frame pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        // With 100-pixel items laid from the right edge, item 0 spans 500 to 600, so a result of
        // 600 means right-to-left; left-to-right would give 100.
        return layoutManager.findViewByPosition(0).getRight();
    }

    @Test
    public void layoutManagersPlaceTheFirstItemAtTheRight() {
        // RTLStaggeredGridLayoutManager takes its orientation from XML-style attributes, so
        // horizontal is supplied as an attribute set.
        AttributeSet horizontal = Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "horizontal").build();
        assertEquals(600, firstItemRight(new RTLLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)));
        // Three columns across 600 pixels make each cell 200 wide. The first cell still ends at
        // 600 only when columns fill from the right.
        assertEquals(600, firstItemRight(new RTLGridLayoutManager(activity, 3)));
        assertEquals(600, firstItemRight(new RTLStaggeredGridLayoutManager(activity, horizontal, 0, 0)));
    }
}
