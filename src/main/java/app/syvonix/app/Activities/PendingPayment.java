/*
 * Shows a hotel reservation that is waiting for payment and lets the user pay online or by
 * card-to-card transfer before a server-supplied deadline runs out. onCreate loads the layout and
 * calls initPaymentViews. That method finds the views, parses the reservation JSON from the
 * launching Intent's "object" extra, starts the countdown, wires the payment-method radios and
 * posts a notification. Every click goes through onClick: online payment opens a PaymentDialog or
 * an external viewer, the card form posts through payByCard, and the code card logs the user in
 * through sendConfirmCode. The session that sendConfirmCode stores is what payByCard later sends
 * as userCode.
 */
package app.syvonix.app.Activities;

import base.AppConstants;
import base.BaseActivity;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;

import app.syvonix.app.Components.CodePicker;
import app.syvonix.app.Components.CustomEditText;
import app.syvonix.app.Components.CustomTextView;
import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import utils.ScreenUtils;

import network.HttpRequest;
import network.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialogs.PaymentDialog;

public class PendingPayment extends BaseActivity implements View.OnClickListener {
    /**
     * Raw JSON text from the Intent extra; it is kept as a string after being parsed into
     * reservationInfo.
     */
    String reservationJson;
    private ImageView backImage;
    private CustomTextView factorToggleText, factorOwnerText, payPriceText, payPriceFactorText, extraPersonPriceText;
    private CustomTextView sendVoucherText, offPriceText, sumPayPriceText, lawHotelTitle;
    private   CustomTextView timerText,lawHotelText;
    private   CustomTextView copyCodeButton;
    /**
     * Remaining payment time in milliseconds. bindReservationInfo derives it from the
     * remainPayment seconds; it is 0 until then.
     */
    private int paymentMillis;
    private CountDownTimer paymentTimer;
    private   CustomTextView payOnlineButton;
    private   CustomTextView cardToCardButton;
    private   CardView factorCard;
    private   LinearLayout internetContainer;
    private   LinearLayout cardContainer;
   private RadioButton internetRadio,cardRadio;
    private CustomEditText sendCodeEdit,priceEdit,cardNumberEdit,sendDetailsEdit;
   private CustomTextView sendCodeButton, toolbarTitle;
    private CardView codeReserveCard;
    private CodePicker codePicker;
    /**
     * Parsed reservation. onClick reads reservationInfo.cityName and description from it after
     * binding; it stays null if the JSON did not parse.
     */
    private JSONObject reservationInfo;
    private CustomTextView cardNumberDetail;
    /**
     * Id of the card used for card-to-card payment. The last cardInfo entry wins, and it stays
     * null when that array is empty or missing.
     */
    private String  selectedCardId;
    /**
     * Tracking code from the reservation JSON. It is sent with both POSTs, appended to the payment
     * URL and used by the copy button.
     */
    private String trackingCode;
    /**
     * Whether the factor card is open. It starts false and is flipped only by the factor toggle in
     * onClick.
     */
    private boolean factorExpanded = false;

    /**
     * Returns the height of the bottom navigation bar in pixels, or 0 if absent.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // The platform dimension is looked up by name at runtime; getIdentifier returns 0 when no
        // such resource exists, which is mapped to a height of 0.
        int id = resources.getIdentifier(
                "navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Posts the card-to-card form with the tracking code and the stored session. Success opens
     * AccountingReservationActivity with the raw response and closes this screen. A failure or a
     * message is shown in a Toast and leaves the user on the form.
     */
    private void payByCard() {
        // Each parameter is read from its form field at the moment of the call, so the values are
        // sent exactly as typed. No checks are made here before sending.
        HttpRequest.post(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + "apppaymentByCard")
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        Intent intent = new Intent(PendingPayment.this,AccountingReservationActivity.class);
                        intent.putExtra("object",response.toString());
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onArraySuccess(JSONArray response) throws JSONException {

                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                })
                .addParam("trackingCode",trackingCode)
                .addParam("price",priceEdit.getText().toString())
                .addParam("userCode",Application.getInstance().getSession())
                .addParam("sendDetails",sendDetailsEdit.getText().toString())
                .addParam("cardNumber",cardNumberEdit.getText().toString())
                .addParam("cardSelect",selectedCardId)
                .addParam("sendCode",sendCodeEdit.getText().toString())
                .showProgress(PendingPayment.this, "در حال ارسال ...").send();
    }

    /**
     * Sends the digits from codePicker with trackingCode to the verify endpoint. A true status
     * saves the logged-in flag, email, token, session (from userCode) and full name into
     * Application, then hides the code card. A false status only shows the server message.
     * Failures and plain messages are ignored, so the screen stays unchanged.
     */
    private void sendConfirmCode() {
        HttpRequest.post(AppConstants.BASE_URL + AppConstants.API_PATH + AppConstants.API_SUB_PATH + "appReserveVerify")
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        if (response.getBoolean("status")){
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            Application.getInstance().setLoggedIn(true);
                            Application.getInstance().setEmail(response.getString("email"));
                            Application.getInstance().setToken(response.getString("token"));
                            Application.getInstance().setSession(response.getString("userCode"));
                            Application.getInstance().setPreferenceValue(AppConstants.FULL_NAME_KEY, response.getString("fullName"));
                            codeReserveCard.setVisibility(View.GONE);
                        }else {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onArraySuccess(JSONArray response) throws JSONException {

                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                })
                .addParam("verifyCode",codePicker.getCode())
                .addParam("trackingCode",trackingCode)
                .showProgress(PendingPayment.this, "درحال ارسال اطلاعات ...").send();
    }

    /**
     * Reads the reservation JSON from the launching Intent and fills the header sentence, price
     * rows, hotel rules and card label. It also sets trackingCode and paymentMillis, which the
     * countdown and click handlers rely on. The views it writes must already be found. A
     * JSONException stops filling at the failing key and is only logged, so the later views keep
     * their layout defaults.
     */
    private void bindReservationInfo(){
        Intent intent = getIntent();
        reservationJson = intent.getStringExtra("object");

        try {
            reservationInfo = new JSONObject(reservationJson);
            trackingCode = reservationInfo.getString("trackingCode");
            // Stores the tracking code in preferences so it is still available after this screen
            // closes.
            Application.getInstance().setPreferenceValue(AppConstants.TRACKING_CODE_KEY, trackingCode);
            // remainPayment arrives as a string of seconds. For example, "900" becomes 900000 ms,
            // so the countdown starts at 15 minutes.
            int remainSecond = Integer.parseInt(reservationInfo.getJSONObject("reservationInfo").getString("remainPayment"));
            paymentMillis = remainSecond * 1000;
            // Builds a sentence from the hotel, room, check-in date (dashes turned into slashes),
            // number of nights, passenger name and mobile.
            factorOwnerText = (CustomTextView) findViewById(R.id.tv_factor_owner_data);
            factorOwnerText.setText("این فاکتور برای رزرو هتل "+reservationInfo.getJSONObject("reservationInfo").getString("hotelNameFa")+" ( "+reservationInfo.getJSONObject("reservationInfo").getString("roomNameFa")+" ) از تاریخ "+reservationInfo.getJSONObject("reservationInfo").getString("inDate").replace("-","/")+" به مدت "+reservationInfo.getJSONObject("reservationInfo").getString("numberOfNights")+" شب به نام "+reservationInfo.getJSONObject("passengerInfo").getString("passengerName")+" و به شماره "+reservationInfo.getJSONObject("passengerInfo").getString("passengerMobile")+" صادر شده است .");
            // Each amount arrives as a numeric string, is parsed to a long and formatted by
            // ScreenUtils.formatPrice, and then gets the currency word appended. This row and
            // sumPayPriceText both show sumPrice.
            payPriceText.setText(ScreenUtils.formatPrice(Long.parseLong(reservationInfo.getJSONObject("reservationInfo").getString("sumPrice")))+' '+"تومان ");
            payPriceFactorText.setText(ScreenUtils.formatPrice(Long.parseLong(reservationInfo.getJSONObject("reservationInfo").getString("reservePrice")))+' '+"تومان ");
            extraPersonPriceText.setText(ScreenUtils.formatPrice(Long.parseLong(reservationInfo.getJSONObject("reservationInfo").getString("extraPersonPrice")))+' '+"تومان ");
            sendVoucherText.setText(ScreenUtils.formatPrice(Long.parseLong(reservationInfo.getJSONObject("reservationInfo").getString("postPrice")))+' '+"تومان ");
            offPriceText.setText(ScreenUtils.formatPrice(Long.parseLong(reservationInfo.getJSONObject("reservationInfo").getString("discountPrice")))+' '+"تومان ");
            sumPayPriceText.setText(ScreenUtils.formatPrice(Long.parseLong(reservationInfo.getJSONObject("reservationInfo").getString("sumPrice")))+' '+"تومان ");
            lawHotelTitle.setText("قوانین خاص هتل "+reservationInfo.getJSONObject("reservationInfo").getString("hotelNameFa"));
            // Scans the rules array. Only the cancellationRules entry sets lawHotelText, with
            // escaped br entities removed; if several entries match, the last one is shown.
            for (int y = 0; y < reservationInfo.getJSONObject("reservationInfo").getJSONArray("rules").length(); y++) {
                JSONObject jsonObject = reservationInfo.getJSONObject("reservationInfo").getJSONArray("rules").getJSONObject(y);
                if (jsonObject.getString("key").equals("cancellationRules"))
                    lawHotelText.setText(jsonObject.getString("description").replace("&lt;br&gt;",""));
                if (jsonObject.getString("key").equals("childrenInhabitancyCost"))
                    continue;
            }
            // Each cardInfo entry overwrites both the label and selectedCardId. The last entry is
            // therefore what is shown and what payByCard sends.
            for (int y = 0; y < reservationInfo.getJSONArray("cardInfo").length(); y++) {
                JSONObject jsonObject = reservationInfo.getJSONArray("cardInfo").getJSONObject(y);
                cardNumberDetail.setText(jsonObject.getString("text"));
                selectedCardId = jsonObject.getString("id");

            }




        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This sits outside the try, so the title is set even after a parse error, using whatever
        // value trackingCode reached.
        toolbarTitle.setText("کد پیگیری :"+trackingCode);
    }
   /**
    * If a software navigation bar is detected, add a bottom margin so content isn't obscured.
    */
   private void applyNavigationBarMargin() {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           if (MainActivity.hasNavigationBar(PendingPayment.this)) {
               FrameLayout rootLayout = (FrameLayout) findViewById(R.id.dashboard_frame);
               FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                       rootLayout.getLayoutParams();
               params.setMargins(0, 0, 0, getNavigationBarHeight());
               rootLayout.setLayoutParams(params);
           }
       }
   }

    /**
     * Makes the two radios behave as a single choice: checking one unchecks the other and swaps
     * which of internetContainer and cardContainer is visible. Internet is checked before the
     * listeners are attached. That first check fires no callback, so the containers keep the
     * visibility set in the layout.
     */
    private void setupPaymentOptions() {
        internetRadio = (RadioButton) findViewById(R.id.radio_internet);
        cardRadio = (RadioButton) findViewById(R.id.radio_card);
        internetRadio.setChecked(true);

        internetRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other radio fires its listener with isChecked false. Its if
                    // skips that case, so the two listeners do not loop.
                    cardRadio.setChecked(false);
                    cardContainer.setVisibility(View.GONE);
                    internetContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        cardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    internetRadio.setChecked(false);
                    cardContainer.setVisibility(View.VISIBLE);
                    internetContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Counts down from paymentMillis, so bindReservationInfo must run first. When it is 0 the timer
     * finishes at once. On finish the user is told time is up and the screen closes. It is
     * cancelled when the screen is destroyed.
     */
    public void startPaymentCountdown() {
        paymentTimer = new CountDownTimer(paymentMillis, 1000) {

            public void onFinish() {
                timerText.setText("00:00");
                Toast.makeText(context, "زمان شما برای پرداخت به پایان رسید.", Toast.LENGTH_SHORT).show();
                // Closing the screen triggers onDestroy, which cancels this already finished
                // timer.
                finish();

            }

            public void onTick(long millisUntilFinished) {
                // Example: with 754000 ms left, seconds = 754 % 60 = 34 and minutes = 12, shown as
                // "12:34". Numbers are not zero-padded, so 65000 shows "1:5". Minutes are taken
                // modulo 60, so only the part under an hour is shown.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                timerText.setText(minutes + ":" + seconds);
            }

        }.start();

    }

    /**
     * Posts a notification that the reservation was accepted and is awaiting payment. The fixed id
     * 1 means a repeated post replaces the earlier one, and auto-cancel removes it once tapped.
     */
    public void showReservationNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.tick)
                        .setContentTitle("رزرو شما پذیرفته شد")
                        .setContentText("رزرو شما در انتظار پرداخت می باشد ، لطفا نسبت به پرداخت اقدام فرمایید.")
                 .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_toolbar_img_back:
                finish();
                break;
            case R.id.tv_show_factor:

                // Changes the card visibility, toggle label and arrow icon together, so
                // factorExpanded always matches what is on screen.
                if (factorExpanded) {
                    Drawable arrow = getResources().getDrawable(R.drawable.ic_drop_down_arrow);
                    factorCard.setVisibility(View.GONE);
                    factorToggleText.setText("مشاهده جزییات فاکتور");
                    factorToggleText.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
                    factorExpanded = false;
                } else {
                    Drawable arrow = getResources().getDrawable(R.drawable.ic_drop_up_arrow);
                    factorCard.setVisibility(View.VISIBLE);
                    factorToggleText.setText("بستن");
                    factorToggleText.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
                    factorExpanded = true;
                }

                break;
            case R.id.pending_payment_btn_pay_online:
                try {
                    // Reservations whose cityName equals "Kish" pay inside the app. PaymentDialog
                    // gets the payment base URL, the tracking code and the reservation description
                    // separately. Every other reservation opens the URL with trackingCode appended
                    // in an external viewer and closes this screen. A JSON error is only logged
                    // and nothing opens.
                    if (reservationInfo.getJSONObject("reservationInfo").getString("cityName").equals("Kish")) {
                        PaymentDialog paymentDialog = new PaymentDialog(PendingPayment.this, AppConstants.siteUrl + "reserve/payment/app/code/", trackingCode, reservationInfo.getJSONObject("reservationInfo").getString("description"));
                        paymentDialog.prepare();
                        paymentDialog.show();
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.siteUrl + "reserve/payment/app/code/" + trackingCode)));
                        finish();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_btn_send_code:
                sendConfirmCode();
                break;
            case R.id.toolbar_copy_code:
                // trackingCode stays null when binding failed before reading it; copying is
                // skipped in that case.
                if (trackingCode == null) break;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("کد پیگیری", trackingCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "کد پیگیری با موفقیت کپی شد", Toast.LENGTH_SHORT).show();
               break;
            case R.id.card_to_card_button:
                payByCard();
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_payment);
        applyNavigationBarMargin();
        initPaymentViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentTimer.cancel();
    }

    /**
     * Finds every view and sets this activity as the click listener for the back, factor toggle,
     * pay online, card-to-card, send code and copy views. onClick tells them apart by view id.
     */
    public void initPaymentViews() {
        backImage = (ImageView) findViewById(R.id.search_toolbar_img_back);
        factorToggleText = (CustomTextView) findViewById(R.id.tv_show_factor);
        factorCard = (CardView) findViewById(R.id.ll_factor);
        payPriceText = (CustomTextView) findViewById(R.id.pending_payment_tv_pay_price);
        sendVoucherText = (CustomTextView) findViewById(R.id.pending_payment_tv_send_voucher);
        extraPersonPriceText = (CustomTextView) findViewById(R.id.pending_payment_tv_extra_person_factor);
        offPriceText = (CustomTextView) findViewById(R.id.pending_payment_tv_off_price);
        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        payPriceFactorText = (CustomTextView) findViewById(R.id.pending_payment_tv_pay_price_factor);
        sumPayPriceText = (CustomTextView) findViewById(R.id.pending_payment_tv_sum_pay_price);
        lawHotelTitle = (CustomTextView) findViewById(R.id.pending_payment_tv_law_hotel);
        lawHotelText = (CustomTextView) findViewById(R.id.pending_payment_tv_law_hotel_text);
        internetContainer = (LinearLayout) findViewById(R.id.pay_internet_container);
        cardContainer = (LinearLayout) findViewById(R.id.pay_card_container);
        payOnlineButton = (CustomTextView) findViewById(R.id.pending_payment_btn_pay_online);
        cardNumberDetail = (CustomTextView) findViewById(R.id.card_number_detail);
        cardNumberEdit = (CustomEditText) findViewById(R.id.card_to_card_cardNumber);
        sendCodeEdit = (CustomEditText) findViewById(R.id.card_to_card_sendCode);
        priceEdit = (CustomEditText) findViewById(R.id.card_to_card_price);
        sendDetailsEdit = (CustomEditText) findViewById(R.id.card_to_card_sendDetails);
        cardToCardButton = (CustomTextView) findViewById(R.id.card_to_card_button);
        codeReserveCard = (CardView) findViewById(R.id.card_code_reserve);
        codePicker = (CodePicker) findViewById(R.id.edt_confirm_code);
        sendCodeButton = (CustomTextView) findViewById(R.id.tv_btn_send_code);
        sendCodeButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        factorToggleText.setOnClickListener(this);
        payOnlineButton.setOnClickListener(this);
        cardToCardButton.setOnClickListener(this);
        copyCodeButton = (CustomTextView) findViewById(R.id.toolbar_copy_code);
        copyCodeButton.setOnClickListener(this);
        timerText = (CustomTextView) findViewById(R.id.pending_payment_tv_time_remaining);
        // The order matters here. Binding sets paymentMillis and trackingCode, which the countdown
        // and the click handlers use.
        bindReservationInfo();
        startPaymentCountdown();
        setupPaymentOptions();
        showReservationNotification();
        // Users who are already logged in skip code verification, so the code card is hidden.
        // Others must verify before a session exists for payByCard.
        if (Application.getInstance().isLoggedIn()){
            codeReserveCard.setVisibility(View.GONE);
        }

    }
}
