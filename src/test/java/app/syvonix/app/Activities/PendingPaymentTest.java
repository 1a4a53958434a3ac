/*
 * Exercises PendingPayment, mostly opened through Tracking for fixed tracking codes against the
 * test Backend. The first test covers the invoice text, the amounts, the factor toggle, the switch
 * between internet and card payment, the posted notification and copying the code. Later tests
 * cover the payment countdown taken from the reservation's remainPayment, and online payment
 * through a dialog or the browser depending on the reservation. The card-to-card form must lead to
 * the accounting screen. A right verification code must log in, and a wrong code must keep the
 * card. An intent extra that is not JSON is also handled.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import base.AppConstants;

import dialogs.PaymentDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PendingPaymentTest {

    /**
     * Reads a TextView's current text by id; a non-TextView id fails on the cast.
     */
    private static String text(PendingPayment screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInvoiceTogglesItSwitchesPaymentWaysNotifiesAndCopies() {
        PendingPayment screen = Tracking.open("100002", PendingPayment.class).get();

        assertEquals("کد پیگیری :100002", text(screen, R.id.toolbar_title));
        assertEquals("این فاکتور برای رزرو هتل داریوش ( اتاق دو تخته رو به دریا ) از تاریخ 1403/06/01 به مدت 3 شب"
                + " به نام علی رضایی و به شماره 09120000001 صادر شده است .", text(screen, R.id.tv_factor_owner_data));
        // Every amount is grouped with commas and ends with the currency word followed by a
        // trailing space, which the expected strings must keep.
        assertEquals("15,600,000 تومان ", text(screen, R.id.pending_payment_tv_pay_price));
        assertEquals("12,780,000 تومان ", text(screen, R.id.pending_payment_tv_pay_price_factor));
        assertEquals("500,000 تومان ", text(screen, R.id.pending_payment_tv_extra_person_factor));
        assertEquals("0 تومان ", text(screen, R.id.pending_payment_tv_send_voucher));
        assertEquals("3,120,000 تومان ", text(screen, R.id.pending_payment_tv_off_price));
        assertEquals("15,600,000 تومان ", text(screen, R.id.pending_payment_tv_sum_pay_price));
        assertEquals("قوانین خاص هتل داریوش", text(screen, R.id.pending_payment_tv_law_hotel));
        assertEquals("لغو رزرو تا ۴۸ ساعت پیش از ورود: کسر ۱۰ درصد مبلغ.لغو پس از آن: کسر هزینه یک شب.",
                text(screen, R.id.pending_payment_tv_law_hotel_text));
        assertEquals("شماره کارت: ۵۵۵۵-۶۶۶۶-۷۷۷۷-۸۸۸۸ به نام رزرو هتل", text(screen, R.id.card_number_detail));

        View factor = screen.findViewById(R.id.ll_factor);
        TextView toggle = screen.findViewById(R.id.tv_show_factor);
        // The same TextView both shows and hides ll_factor and swaps its own label, so two clicks
        // must restore the closed state.
        toggle.performClick();
        assertEquals(View.VISIBLE, factor.getVisibility());
        assertEquals("بستن", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.GONE, factor.getVisibility());
        assertEquals("مشاهده جزییات فاکتور", toggle.getText().toString());
        assertFalse(toggle.getCompoundDrawables()[0].getBounds().isEmpty()); // the arrow stays drawn

        View online = screen.findViewById(R.id.pay_internet_container);
        View card = screen.findViewById(R.id.pay_card_container);
        // Choosing card unchecks the internet radio and swaps which container is visible; choosing
        // internet swaps them back.
        screen.findViewById(R.id.radio_card).performClick();
        assertFalse(((RadioButton) screen.findViewById(R.id.radio_internet)).isChecked());
        assertEquals(View.GONE, online.getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
        screen.findViewById(R.id.radio_internet).performClick();
        assertEquals(View.VISIBLE, online.getVisibility());
        assertEquals(View.GONE, card.getVisibility());

        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The screen posts its notification with id 1 when it opens, before any click.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("رزرو شما پذیرفته شد", posted.extras.getString(Notification.EXTRA_TITLE));

        // Copying puts exactly the tracking code on the clipboard and confirms it with a toast.
        screen.findViewById(R.id.toolbar_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("کد پیگیری با موفقیت کپی شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownStartsFromRemainPaymentAndClosesTheScreenAtZero() throws Exception {
        PendingPayment screen = Tracking.open("100002", PendingPayment.class).get();
        // remainPayment comes from the same "object" JSON extra the screen was opened with and is
        // counted in seconds.
        int remain = new JSONObject(screen.getIntent().getStringExtra("object"))
                .getJSONObject("reservationInfo").getInt("remainPayment");
        TextView timer = screen.findViewById(R.id.pending_payment_tv_time_remaining);
        String[] shown = timer.getText().toString().split(":"); // minutes:seconds, the clock a moment on
        // The shown minutes:seconds are turned back into seconds with a tolerance of 1, because
        // the clock may already have ticked once. For example, 300 may read 05:00 or 04:59.
        assertEquals(remain, Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]), 1);

        // After remain - 1 seconds the countdown has not yet reached zero, so the screen is still
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(remain - 1));
        assertFalse(screen.isFinishing());
        // Two more seconds pass zero, which must finish the screen, show 00:00 and give the
        // time-up toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(screen.isFinishing());
        assertEquals("00:00", timer.getText().toString());
        assertEquals("زمان شما برای پرداخت به پایان رسید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOnlineUsesTheDialogInKishAndTheBrowserElsewhere() {
        // Code 100002 takes the dialog path: a PaymentDialog opens with its WebView on the payment
        // URL, and the screen stays open.
        PendingPayment kish = Tracking.open("100002", PendingPayment.class).get();
        kish.findViewById(R.id.pending_payment_btn_pay_online).performClick();
        PaymentDialog dialog = (PaymentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("رزرو تایید شد، در انتظار پرداخت",
                ((TextView) dialog.findViewById(R.id.payment_description)).getText().toString());
        // The payment URL is the base URL plus reserve/payment/app/code/ and the tracking code.
        assertEquals(System.getProperty("app.baseUrl") + "reserve/payment/app/code/100002",
                shadowOf((WebView) dialog.findViewById(R.id.payment_web)).getLastLoadedUrl());
        assertFalse(kish.isFinishing());

        // Code 100003 takes the browser path instead: an ACTION_VIEW intent for the same URL
        // shape, and the screen finishes.
        PendingPayment tehran = Tracking.open("100003", PendingPayment.class).get();
        tehran.findViewById(R.id.pending_payment_btn_pay_online).performClick();
        Intent browser = shadowOf(tehran).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(System.getProperty("app.baseUrl") + "reserve/payment/app/code/100003", browser.getDataString());
        assertTrue(tehran.isFinishing());
    }

    @Test
    public void cardToCardPostsTheFormAndOpensTheAccountingScreen() throws Exception {
        // A new reservation in pendingPayment status is created here instead of using a fixed code
        // such as 100002, which the other tests read.
        String code = Tracking.reserve("pendingPayment");
        PendingPayment screen = Tracking.open(code, PendingPayment.class).get();
        screen.findViewById(R.id.radio_card).performClick();
        ((TextView) screen.findViewById(R.id.card_to_card_cardNumber)).setText("6037991234567890");
        ((TextView) screen.findViewById(R.id.card_to_card_sendCode)).setText("778899");
        ((TextView) screen.findViewById(R.id.card_to_card_price)).setText("1710000");
        ((TextView) screen.findViewById(R.id.card_to_card_sendDetails)).setText("واریز");

        screen.findViewById(R.id.card_to_card_button).performClick();
        // The accounting screen is the one that follows the submitted form, and the payment screen
        // must have finished.
        AccountingReservationActivity accounting = Tracking.follow(screen, AccountingReservationActivity.class).get();

        assertTrue(screen.isFinishing());
        assertEquals("کد پیگیری : " + code, ((TextView) accounting.findViewById(R.id.toolbar_title)).getText().toString());
        // The accounting screen's "object" extra holds the server's answer. It carries the new
        // status, the tracking code and the card fields exactly as they were typed.
        JSONObject answer = new JSONObject(accounting.getIntent().getStringExtra("object"));
        assertEquals("accountingReservation", answer.getJSONObject("reservationStatus").getString("status"));
        JSONObject posted = answer.getJSONObject("cardPayment");
        assertEquals(code, answer.getString("trackingCode"));
        assertEquals("6037991234567890", posted.getString("cardNumber"));
        assertEquals("778899", posted.getString("sendCode"));
        assertEquals("1710000", posted.getString("price"));
        assertEquals("واریز", posted.getString("sendDetails"));
        // cardSelect is sent as the string "2" even though no card choice is made in this test.
        assertEquals("2", posted.getString("cardSelect"));
    }

    /**
     * Puts one character into each child of the picker in order, e.g. "1102" fills children 0 to 3
     * with "1", "1", "0" and "2". The code must not be longer than the number of children. After
     * sending, the helper waits for any toast as the sign that the server has answered.
     */
    private static void sendCode(PendingPayment screen, String code) {
        ViewGroup picker = screen.findViewById(R.id.edt_confirm_code);
        for (int i = 0; i < code.length(); i++) {
            ((TextView) picker.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        screen.findViewById(R.id.tv_btn_send_code).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void rightVerificationCodeLogsInAndHidesTheCard() {
        PendingPayment screen = Tracking.open("100002", PendingPayment.class).get();
        View card = screen.findViewById(R.id.card_code_reserve);
        assertEquals(View.VISIBLE, card.getVisibility());

        // 1102 is the code the backend accepts for reservation 100002.
        sendCode(screen, "1102");

        assertEquals("شماره موبایل شما تایید شد", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card.getVisibility());
        // A successful check stores the user's session, email, full name, a 32-character token and
        // the tracking code in Application.
        Application app = Application.getInstance();
        assertTrue(app.isLoggedIn());
        assertEquals("5001", app.getSession());
        assertEquals("ali@example.com", app.getEmail());
        assertEquals("علی رضایی", app.getStoredValue(AppConstants.FULL_NAME_KEY));
        assertEquals(32, app.getToken().length());
        assertEquals("100002", app.getStoredValue(AppConstants.TRACKING_CODE_KEY));
        for (String setting : new String[] {app.getLanguage(), app.getCurrency(),
                app.getStoredValue(AppConstants.LOCALE_KEY), app.getStoredValue(AppConstants.NATIONALITY_KEY)}) {
            assertEquals("null", setting); // the settings keep their own values
        }

        // A fresh screen for the same code also hides the card, so the verified state outlives the
        // screen that did it.
        PendingPayment again = Tracking.open("100002", PendingPayment.class).get();
        assertEquals(View.GONE, again.findViewById(R.id.card_code_reserve).getVisibility());
    }

    @Test
    public void wrongVerificationCodeShowsTheServerMessageAndKeepsTheCard() {
        PendingPayment screen = Tracking.open("100002", PendingPayment.class).get();

        sendCode(screen, "9999");

        assertEquals("کد تایید اشتباه است", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_code_reserve).getVisibility());
        // A rejected code shows the server's message and leaves the app logged out.
        assertFalse(Application.getInstance().isLoggedIn());
    }

    @Test
    public void extraThatIsNotJsonShowsNullCodeAndClosesAtOnce() {
        // The activity is built directly with Robolectric, so the backend is started here first.
        Backend.start();
        PendingPayment screen = Robolectric.buildActivity(PendingPayment.class,
                new Intent().putExtra("object", "not json")).setup().get();

        // With unparseable JSON, the title shows the label followed by the literal text null. The
        // screen finishes at once with the same time-up toast as an expired countdown.
        assertEquals("کد پیگیری :null", text(screen, R.id.toolbar_title));
        assertTrue(screen.isFinishing());
        assertEquals("زمان شما برای پرداخت به پایان رسید.", ShadowToast.getTextOfLatestToast());
    }
}
