/*
 * Lets the user set the price, seat sharing and pickup time for a cab order, then either submits
 * it as a new order or sends a change to an existing one. onCreate finds the views and then calls
 * initData, which reads the "user" and INTOORDER extras to choose between new-order mode and edit
 * mode and to preload the stored tip, fixed price and sharing choice. Taps are routed through
 * onClick into shareChange, priceChange and priceAdds, which keep the fields share, priceType and
 * addPirce in step with the highlighted buttons. The pickup time passes from a today/tomorrow
 * dialog through a handler message into a managed TimePickerDialog, which writes mHour and
 * mMinute. On confirm, confirms or changeOrder copies these fields into the order, runs the
 * request through LongOperation and acts on the reply code in uiUpdate.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.OrderMore;
import net.dorlevik.cab.communication.Parameters;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.custom.view.LiftImgButton;
import net.dorlevik.cab.datebase.service.HOrderMoreService;
import net.dorlevik.cab.datebase.service.HOrderSequenceService;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

/**
 * Screen for choosing price, sharing and pickup time of a cab order; the activity is itself the
 * click listener, so each tappable view is matched by identity in onClick.
 */
public class DadiOrderEditActivity extends Activity implements View.OnClickListener {

    /**
     * Day the pickup time refers to; the date dialog's buttons set it before the time picker
     * opens, and timeConvert and the time check both read it.
     */
    private boolean today = true;
    /**
     * Chosen pickup hour and minute; both stay 0 until a time is set, and confirms then falls back
     * to five minutes from now, because midnight today is already past.
     */
    private int mHour = 0;
    private int mMinute = 0;

    /**
     * True when a new order is being placed, false in edit mode; initData sets it from the "user"
     * extra, and it decides whether confirm sends a new order or a change and whether the price
     * type may be switched.
     */
    private boolean orderIn = true;

    /**
     * These hold the last server replies (null after a request that could not be made) and are
     * read in uiUpdate after the background request.
     */
    RequestResult<String> orderresopce = null;
    RequestResult<String> changeresopce = null;

    /**
     * Waiting value written into every new order's OrderMore by confirms; nothing in this class
     * changes it.
     */
    private int time = 10;
    private long reserve = 0L;

    /**
     * Extra key under which the caller passes the Order; the separate "user" extra holds
     * ORDEREEDIT for edit mode, and any other non-empty value means a new order.
     */
    public static String INTOORDER = "edit";
    public static String ORDERING = "ordering";
    public static String ORDEREEDIT = "orderedit";

    private TextView placeshow;
    private TextView priceshow;
    private TextView reservetime;
    private TextView reseveshow;
    private EditText fixpricEedittext;
    private Order order;

    private RelativeLayout addpricerel;
    private RelativeLayout fixpricerel;
    private Button titlecancle;
    private Button fixpirce;
    private Button addprice;
    private Button priceadd;
    private Button pricecut;

    private Button sharingno;
    private Button sharingone;
    private Button sharingtwo;
    private Button sharingthree;

    /**
     * Sharing choice: 0 means not shared and sends one person; 1 to 3 are sent as the person
     * number, with merger set to 1.
     */
    private int share = 0;

    private LiftImgButton cancle;
    private LiftImgButton confirm;

    /**
     * Floor for the tip stepper: 0 for a new order, the stored tip in edit mode, so a tip already
     * placed can only be raised.
     */
    private int minSum = 0;
    private int addPirce = 0;

    /**
     * True while the fixed price field is in use, false while the tip stepper is; it decides which
     * value confirms and changeOrder send.
     */
    private boolean priceType = false;

    /**
     * Time of the last "too many digits" toast, so that message shows at most once every five
     * seconds while the user keeps typing.
     */
    private long fixTostTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        StaticValues.context = this;

        // initUI has to run before initData, because initData writes into the views that initUI
        // looks up.
        initUI();

        initData();
    }

    /**
     * Looks up every view, gives the two LiftImgButtons their image and label, and points all
     * taps, including the reserve time text, at onClick.
     */
    private void initUI() {
        addpricerel = (RelativeLayout) findViewById(R.id.edit_addprice_rel);
        fixpricerel = (RelativeLayout) findViewById(R.id.edit_fixprice_rel);

        priceshow = (TextView) findViewById(R.id.edit_price_shows);
        placeshow = (TextView) findViewById(R.id.edit_place_show);
        reseveshow = (TextView) findViewById(R.id.edit_time_reseve_show);
        reservetime = (TextView) findViewById(R.id.reserve_time);

        fixpricEedittext = (EditText) findViewById(R.id.edit_fixprice_edittext);

        titlecancle = (Button) findViewById(R.id.title_cancle);
        fixpirce = (Button) findViewById(R.id.edit_price_fixpirce);
        addprice = (Button) findViewById(R.id.edit_price_addprice);
        priceadd = (Button) findViewById(R.id.edit_price_add);
        pricecut = (Button) findViewById(R.id.edit_price_cut);

        sharingno = (Button) findViewById(R.id.edit_sharing_no);
        sharingone = (Button) findViewById(R.id.edit_sharing_one);
        sharingtwo = (Button) findViewById(R.id.edit_sharing_two);
        sharingthree = (Button) findViewById(R.id.edit_sharing_three);

        cancle = (LiftImgButton) findViewById(R.id.edit_cancle);
        confirm = (LiftImgButton) findViewById(R.id.edit_confirm);

        cancle.setImg(R.drawable.cancle_img);
        cancle.setTxt(getString(R.string.edit_cancne));
        confirm.setImg(R.drawable.edit_confirm);
        confirm.setTxt(getString(R.string.edit_confirm));

        titlecancle.setOnClickListener(this);
        fixpirce.setOnClickListener(this);
        addprice.setOnClickListener(this);
        priceadd.setOnClickListener(this);
        pricecut.setOnClickListener(this);
        sharingno.setOnClickListener(this);
        sharingone.setOnClickListener(this);
        sharingtwo.setOnClickListener(this);
        sharingthree.setOnClickListener(this);

        cancle.setOnClickListener(this);
        confirm.setOnClickListener(this);
        reservetime.setOnClickListener(this);

        // Filters the fixed price field as the user types; each setText below runs this watcher
        // again with the new text.
        fixpricEedittext.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String pri = fixpricEedittext.getText().toString().trim();
                        // Text that isNumeric1 rejects is cleared; the clear calls the watcher
                        // again with an empty field, which stops at the isEmpty check.
                        if (!TextUtils.isEmpty(pri) ) {
                            if(!FunUtils.isNumeric1(pri)){
                                fixpricEedittext.setText("");
                                Toast.makeText(DadiOrderEditActivity.this, R.string.edit_input_digit, Toast.LENGTH_SHORT).show();
                                return ;
                            }
                            // Values below 1, such as "0", stay in the field unchanged; the checks
                            // at submit time decide what is sent.
                            if( Integer.parseInt(pri) < 1 ){
                                return ;
                            }
                            // Limit the fixed price to five digits
                            if (pri.length() > 5) {
                                // The cut re-enters the watcher with five digits, which then
                                // passes every check; for example "123456" becomes "12345".
                                fixpricEedittext.setText(pri.substring(0, 5));

                                Editable txt = fixpricEedittext.getText();

                                // The selection is set to the end of the shortened text so that
                                // the caret sits after the last digit.
                                if (txt instanceof Spannable) {
                                    Spannable spanText = txt;
                                    Selection.setSelection(spanText, txt.length());
                                }
                                // A second overflow within 5000 ms is still cut but shows no
                                // toast.
                                if (System.currentTimeMillis() - fixTostTime > 5000) {
                                    Toast.makeText(DadiOrderEditActivity.this, R.string.edit_input_upper, Toast.LENGTH_SHORT).show();
                                    fixTostTime = System.currentTimeMillis();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

    }

    /**
     * Reads the launch extras; an empty "user" extra or a missing order shows a toast and finishes
     * the screen. In edit mode the stored OrderMore values preset the price type, the price and
     * the sharing buttons.
     */
    private void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                String userIn = bundle.getString("user");
                order = (Order) bundle.getSerializable(INTOORDER);
                if (StringUtil.isEmpty(userIn)) {
                    Toast.makeText(this, R.string.edit_user_into_error, Toast.LENGTH_SHORT).show();
                    this.finish();
                    return;
                }
                if (order == null) {
                    Toast.makeText(this, R.string.edit_user_into_errors, Toast.LENGTH_SHORT).show();
                    this.finish();
                    return;
                }
                if (userIn.equals(ORDEREEDIT)) {
                    orderIn = false;
                } else {
                    orderIn = true;
                }
            }
            placeshow.setText(order.getPickupPlace());

            // A new order starts in tip mode with the stepper at 0 and sharing off, so the tip is
            // the default price type.
            if (orderIn) {
                addpricerel.setVisibility(View.VISIBLE);
                fixpricerel.setVisibility(View.GONE);
                shareChange(0);
            } else {
                OrderMore more = order.getOrderMore();
                if (more != null) {
                    // A stored tip of 5 or more opens tip mode with that tip as the floor; for
                    // example a tip of 10 shows 10 and the minus button cannot go below it.
                    // Smaller tips open fixed price mode with the stored dead price in the field.
                    if (more.getTips() >= 5) {
                        priceType = false;
                        priceChange(true);
                        minSum =more.getTips();
                        addPirce = minSum;
                        priceshow.setText(String.valueOf(addPirce));
                    } else {
                        priceType = true;
                        priceChange(false);
                        fixpricEedittext.setText(String.valueOf(more.getDeadPrice()));
                    }

                    // Merger 0 highlights "not shared"; otherwise the stored person number picks
                    // the button, and a number outside 1 to 3 leaves all four unhighlighted.
                    if (more.getMerger() == 0) {
                        shareChange(0);
                    } else {
                        shareChange(order.getPersonNumber());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Resets all four sharing buttons to their default look, then highlights only the one for
     * change and stores it in share; a value other than 0 to 3 leaves share as it was.
     */
    private void shareChange(int change) {
        try {
            sharingno.setBackgroundResource(R.drawable.edit_left_default);
            sharingone.setBackgroundResource(R.drawable.edit_middle_default);
            sharingtwo.setBackgroundResource(R.drawable.edit_middle_default);
            sharingthree.setBackgroundResource(R.drawable.edit_right_default);
            sharingno.setTextColor(getResources().getColor(R.color.ahint));
            sharingone.setTextColor(getResources().getColor(R.color.ahint));
            sharingtwo.setTextColor(getResources().getColor(R.color.ahint));
            sharingthree.setTextColor(getResources().getColor(R.color.ahint));

            if (change == 0) {
                share = 0;
                sharingno.setBackgroundResource(R.drawable.edit_left_change);
                sharingno.setTextColor(getResources().getColor(R.color.ablack));
            } else if (change == 1) {
                share = 1;
                sharingone.setBackgroundResource(R.drawable.edit_middle_change);
                sharingone.setTextColor(getResources().getColor(R.color.ablack));
            } else if (change == 2) {
                share = 2;
                sharingtwo.setBackgroundResource(R.drawable.edit_middle_change);
                sharingtwo.setTextColor(getResources().getColor(R.color.ablack));
            } else if (change == 3) {
                share = 3;
                sharingthree.setBackgroundResource(R.drawable.edit_right_change);
                sharingthree.setTextColor(getResources().getColor(R.color.ablack));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the tip by 5 between minSum and 200: adding stops once addPirce reaches 200, cutting
     * once it is at or below minSum. From 0 the values run 0, 5, 10 up to 200.
     */
    private void priceAdds(boolean add) {
        try {
            if (add) {
                if (addPirce >= 200) {
                    return;
                }
                addPirce = addPirce + 5;
            } else {
                if (addPirce <= minSum) {
                    return;
                }
                addPirce = addPirce - 5;
            }

            priceshow.setText(String.valueOf(addPirce));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true selects tip mode and false selects fixed price mode; the layout of the other mode is
     * hidden but keeps its value, so switching back shows the old tip or text.
     */
    private void priceChange(boolean add) {
        try {
            if (add) {
                priceType = false;
                addpricerel.setVisibility(View.VISIBLE);
                fixpricerel.setVisibility(View.GONE);
                addprice.setBackgroundResource(R.drawable.edit_addprice_change);
                addprice.setTextColor(getResources().getColor(R.color.ablack));
                fixpirce.setBackgroundResource(R.drawable.edit_fixprice_default);
                fixpirce.setTextColor(getResources().getColor(R.color.ahint));
            } else {
                priceType = true;
                fixpricerel.setVisibility(View.VISIBLE);
                addpricerel.setVisibility(View.GONE);
                fixpirce.setBackgroundResource(R.drawable.edit_fixprice_change);
                fixpirce.setTextColor(getResources().getColor(R.color.ablack));
                addprice.setBackgroundResource(R.drawable.edit_addprice_default);
                addprice.setTextColor(getResources().getColor(R.color.ahint));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        // The title button and the cancel button both close the screen with the push-right
        // animation, like the back key.
        try {
            if (v == titlecancle) {
                finish();
                AnimationUtil.AnimationPushToRight(DadiOrderEditActivity.this);
            } else if (v == cancle) {
                finish();
                AnimationUtil.AnimationPushToRight(DadiOrderEditActivity.this);
            } else if (v == confirm) {
                // The network is checked before either request; with no connection a toast is
                // shown and nothing is sent.
                if(!HttpClientUtil.checkNetConn(this)){
                    DialogUtil.showLongToast(this, R.string.dadi_ordering_nointent);
                    return;
                }
                // A new order is sent from this button; in edit mode the change is sent.
                if (orderIn) {

                    confirms();
                } else {
                    changeOrder();
                }
            } else if (v == reservetime) {
                // Date choice dialog built from a custom layout; its left button chooses today and
                // its right button tomorrow.
                final AlertDialog dlg = new AlertDialog.Builder(DadiOrderEditActivity.this).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.show_ordercancle_dialog);
                TextView title = (TextView) window.findViewById(R.id.dia_title);
                TextView left = (TextView) window.findViewById(R.id.dia_left);
                TextView right = (TextView) window.findViewById(R.id.dia_right);

                title.setText("请选择预约日期");
                left.setText("今天");
                right.setText("明天");

                left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // today is set first because setTimeOfDay derives the suggested time
                            // from it; the picker is then opened through dateandtimeHandler with
                            // SHOW_TIMEPICK rather than directly.
                            today = true;
                            setTimeOfDay();
                            Message msg = new Message();
                            msg.what = SHOW_TIMEPICK;
                            dateandtimeHandler.sendMessage(msg);
                            dlg.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            today = false;
                            setTimeOfDay();
                            Message msg = new Message();
                            msg.what = SHOW_TIMEPICK;
                            dateandtimeHandler.sendMessage(msg);
                            dlg.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (v == fixpirce) {
                // The price type can be switched only for a new order; in edit mode it stays as
                // initData chose it.
                if (orderIn) {
                    priceChange(false);
                }
            } else if (v == addprice) {
                if (orderIn) {
                    priceChange(true);
                }
            } else if (v == priceadd) {
                priceAdds(true);
            } else if (v == pricecut) {
                priceAdds(false);
            } else if (v == sharingno) {
                shareChange(0);
            } else if (v == sharingone) {
                shareChange(1);
            } else if (v == sharingtwo) {
                shareChange(2);
            } else if (v == sharingthree) {
                shareChange(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the edited price and sharing into the existing order and sends them. A fixed price
     * may not fall below the stored dead price: with 30 stored, typing 25 is refused with a toast,
     * while 30 or more is accepted. An empty field counts as 0 only when the stored price is 0 or
     * less.
     */
    private void changeOrder() {
        try {
            if (priceType) {
                String fix = fixpricEedittext.getText().toString().trim();
                if (!StringUtil.isEmpty(fix)) {
                    if (Integer.parseInt(fix) < order.getOrderMore().getDeadPrice()) {
                        Toast.makeText(this, R.string.edit_fixprice_error_cut, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    order.getOrderMore().setDeadPrice(Integer.parseInt(fix));

                } else {
                    if (order.getOrderMore().getDeadPrice() > 0) {
                        Toast.makeText(this, R.string.edit_fixprice_error_cut, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    order.getOrderMore().setDeadPrice(0);
                }
            } else {
                order.getOrderMore().setTips(addPirce);
            }
            // Not shared sends merger 0 with one person; a share of 2 sends merger 1 with person
            // number 2.
            if (share == 0) {
                order.getOrderMore().setMerger(0);
                order.setPersonNumber(1);
            } else {
                order.getOrderMore().setMerger(1);
                order.setPersonNumber(share);
            }
            new LongOperation(this, new LongOperation.Excution() {

                @Override
                public void longExcute() {
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        // The change goes as one price (type 1 the fixed price, 0 the tip) with
                        // the person number.
                        map.put("URL", ConnUrl.msgOrderSubmit(order.getOrderid(), priceType ? 1 : 0,
                            priceType ? order.getOrderMore().getDeadPrice() : order.getOrderMore().getTips(),
                            order.getPersonNumber()));
                        // New orders and changes use the same endpoint, with the whole request
                        // carried in the "URL" entry of the map.
                        changeresopce = HttpClientUtil.performWEBSERVICEOneRow("OrderformByMobile.action", map,
                            String.class, DadiOrderEditActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        changeresopce = null;
                    }

                }

                @Override
                public void uiUpdate() {
                    try {
                        // A missing or empty reply and "-1" show the failure toast; "1", after
                        // trimming, saves the change locally. Any other reply shows nothing and
                        // keeps the screen open.
                        if (changeresopce != null && !TextUtils.isEmpty(changeresopce.getResult())) {
                            if (changeresopce.getResult().equals("-1")) {
                                DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.orderfiled);
                                return;
                            } else if (changeresopce.getResult().trim().equals("1")) {
                                // The OrderMore row is updated only when the order row was stored,
                                // that is when insertOrUpdate did not return -1; the updated order
                                // then goes back to the caller under "order" with result code 1.
                                if (HOrderService.getInstance().insertOrUpdate(order) != -1) {
                                    HOrderMoreService.getInstance().update(order.getOrderMore());
                                    Intent result = new Intent();
                                    result.putExtra("order", order);
                                    setResult(1, result);
                                    finish();
                                    AnimationUtil.AnimationPushToLeft(DadiOrderEditActivity.this);
                                } else {
                                    DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.orderfiled);
                                }

                            }

                        } else {
                            DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.orderfiled);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh OrderMore for a new order, with the wait value from the field time, category
     * and order type 0, and either the typed fixed price or the tip, then sets the sharing and
     * pickup time and sends the order.
     */
    private void confirms() {
        try {

            OrderMore more = new OrderMore();
            more.setWait(time);
            more.setCategory(0);
            more.setOrdertype(0);
            if (priceType) {
                String fix = fixpricEedittext.getText().toString().trim();
                // An empty fixed price field sends 0; text that isNumeric1 rejects is refused with
                // a toast and nothing is sent.
                if (!StringUtil.isEmpty(fix)) {
                    if(!FunUtils.isNumeric1(fix)){
                        Toast.makeText(this, R.string.edit_fixprice_error, Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    more.setDeadPrice(Integer.parseInt(fix));
                }else{
                    more.setDeadPrice(0);
                }
                
            } else {
                more.setTips(addPirce);
            }
            if (share == 0) {
                more.setMerger(0);
                order.setPersonNumber(1);
            } else {
                more.setMerger(1);
                order.setPersonNumber(share);
            }
            order.setOrderMore(more);
            // This local time hides the field time used by setWait above; it holds the chosen
            // pickup moment in milliseconds.
            long time = timeConvert(today, mHour, mMinute);
            // Pickup time is at least five minutes from now
            if ((time - System.currentTimeMillis()) < 300000L) {
                // For example, at 10:00 a pick of 10:03 is only 180000 ms ahead, so 10:05 is
                // stored instead; the time is stored as a string of milliseconds.
                order.setUserCarTime(String.valueOf(System.currentTimeMillis() + 300000L));
            } else {
                order.setUserCarTime(String.valueOf(time));
            }

            new LongOperation(this, new LongOperation.Excution() {

                @Override
                public void longExcute() {
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        // msgOrderConn builds the request from the whole order, so price, sharing
                        // and pickup time must all be set before execute.
                        map.put("URL", ConnUrl.msgOrderConn(order));
                        orderresopce = HttpClientUtil.performWEBSERVICEOneRow("OrderformByMobile.action", map,
                            String.class, DadiOrderEditActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        orderresopce = null;
                    }
                }

                @Override
                public void uiUpdate() {
                    try {
                        if (orderresopce != null && !TextUtils.isEmpty(orderresopce.getResult())) {
                            // An unreachable server reads NO_INTERNET, a failure like "-1".
                            if (orderresopce.getResult().equals("-1")
                                || orderresopce.getResult().equals(Parameters.responseType.NO_INTERNET)) {
                                DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.orderfiled);
                                return;
                            } else if (orderresopce.getResult().equals("-2") || orderresopce.getResult().equals("-5")) {
                                order.setState(OrderStatus.FREEED);
                                HOrderService.getInstance().insertOrUpdate(order);
                                DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.cannotorders);
                                return;
                            } else if (orderresopce.getResult().equals("-3")) {
                                order.setState(OrderStatus.FREEED);
                                HOrderService.getInstance().insertOrUpdate(order);
                                DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.order_address_error);
                                return;
                            } else if (orderresopce.getResult().equals("-4")) {
                                order.setState(OrderStatus.FREEED);
                                HOrderService.getInstance().insertOrUpdate(order);
                                DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.order_phone_error);
                                return;
                            } else {
                                // Any other reply is taken as the new server order id; only when
                                // the order is stored locally are the ids copied into OrderMore, a
                                // history entry recorded and DadiOrderActivity started in ORDERING
                                // mode with the order.
                                String myresult = orderresopce.getResult().trim();
                                order.setOrderid(myresult);
                                if (HOrderService.getInstance().insertOrUpdate(order) != -1) {
                                    order.getOrderMore().setOrderid(order.getOrderid());
                                    // getId is read after insertOrUpdate, so OrderMore gets the
                                    // row id the order carries after saving, cast to int.
                                    order.getOrderMore().setOid((int) order.getId());
                                    Intent intent = new Intent(DadiOrderEditActivity.this, DadiOrderActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user", DadiOrderActivity.ORDERING);
                                    bundle.putSerializable(DadiOrderActivity.INTOORDER, order);
                                    intent.putExtras(bundle);
                                    // The history entry pairs the new order id with the success
                                    // text plus the pickup place and the current time.
                                    HOrderSequenceService.getInstance().shortInsert(order.getOrderid(), 2, 1,
                                        getString(R.string.edit_show_ok) + order.getPickupPlace(),
                                        System.currentTimeMillis());
                                    startActivity(intent);
                                    AnimationUtil.AnimationPushToLeft(DadiOrderEditActivity.this);
                                }
                                return;
                            }

                        } else {
                            DialogUtil.showLongToast(DadiOrderEditActivity.this, R.string.orderfiled);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setIntent replaces what getIntent returns, so initData reads the new extras when this
     * activity is reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            setIntent(intent);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the current moment, moves it one day ahead for tomorrow and overwrites only hour and
     * minute, so seconds and milliseconds stay those of now; tomorrow at 08:30 gives tomorrow
     * 08:30 plus the current seconds. Returns 0 if anything throws, which confirms then replaces
     * with now plus five minutes.
     */
    private long timeConvert(boolean today, int hour, int minute) {

        try {
            Calendar c = Calendar.getInstance();
            if (!today) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);

            return c.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * What value for dateandtimeHandler; its only case opens the time picker.
     */
    private static final int SHOW_TIMEPICK = 0;

    /**
     * Suggests a start time for the picker: for tomorrow the current hour and minute, for today
     * the current minute plus RESERVE plus one, carried into the hour. A sum of exactly 60 becomes
     * minute 0 of the next hour, and one above 60 wraps, so 72 becomes 12 in the next hour. The
     * suggestion is shown at once through updateTimeDisplay.
     */
    private void setTimeOfDay() {
        try {
            final Calendar c = Calendar.getInstance();
            mMinute = c.get(Calendar.MINUTE);
            mHour = c.get(Calendar.HOUR_OF_DAY);

            if (today) {
                mMinute = c.get(Calendar.MINUTE) + StaticValues.RESERVE + 1;

                if (mMinute > 60) {
                    mMinute = mMinute - 60;
                    mHour += 1;
                } else if (mMinute == 60) {
                    mMinute = 0;
                    mHour += 1;
                }

            }
            updateTimeDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows H:MM with the minute padded to two digits and the hour not; hour 9 and minute 5 give
     * "9:05".
     */
    private void updateTimeDisplay() {

        reseveshow.setText(new StringBuilder().append(mHour).append(":")
            .append(mMinute < 10 ? ("0" + mMinute) : mMinute));
    }

    /**
     * Accepts a picked time only if it suits the chosen day: any time for tomorrow, and for today
     * one at least RESERVE minutes ahead. A rejected pick keeps the previous mHour and mMinute and
     * shows a toast.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            try {
                boolean pass = false;
                // A time for today must lie at least RESERVE minutes ahead
                if (today) {
                    Calendar c = Calendar.getInstance();

                    int nowMinute = c.get(Calendar.MINUTE);
                    int nowHour = c.get(Calendar.HOUR_OF_DAY);

                    // For example, if now is 10:50 and 11:05 is picked, minute - nowMinute is -45, the
                    // hour difference is 1, and 1 * 60 + 5 - 50 = 15 is then compared against RESERVE.
                    if ((minute - nowMinute) >= StaticValues.RESERVE) {
                        if ((hourOfDay - nowHour) >= 0) {
                            pass = true;
                        } else {
                            pass = false;
                        }
                    } else {
                        if ((hourOfDay - nowHour) <= 0) {
                            pass = false;
                        } else {
                            if ((hourOfDay - nowHour) * 60 + minute - nowMinute >= StaticValues.RESERVE) {
                                pass = true;
                            } else {
                                pass = false;
                            }

                        }
                    }
                } else {
                    pass = true;
                }

                // Only accepted picks are stored, and the display is refreshed from them.
                if (pass) {
                    mHour = hourOfDay;
                    mMinute = minute;
                    updateTimeDisplay();
                } else {
                    DialogUtil.showShortToast(DadiOrderEditActivity.this, "请设置正确的时间");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Opens the time picker from a message, so it is shown on a later pass of the main message
     * loop, after the date dialog's click handler returns and cancels that dialog.
     */
    Handler dateandtimeHandler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TIMEPICK:
                    // showDialog uses the deprecated managed dialog API: onCreateDialog builds the
                    // picker the first time, and onPrepareDialog runs before every showing.
                    showDialog(TIME_DIALOG_ID);
                    break;
            }
        }
    };

    private static final int TIME_DIALOG_ID = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // A 24-hour picker that starts at the current mHour and mMinute.
                return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // A managed dialog is reused, so this update makes each showing start from the newest
            // suggestion from setTimeOfDay rather than the time it was first built with.
            case TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
                break;
        }

    }

    /**
     * Back closes the screen with the same push-right animation as cancel; every other key returns
     * false without calling the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimationUtil.AnimationPushToRight(DadiOrderEditActivity.this);
            return true;
        }
        return false;
    }
}
