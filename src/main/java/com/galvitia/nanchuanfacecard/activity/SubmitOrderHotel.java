/*
 * Builds and submits a booking order. Shop name, combo name, unit price, shop id and booking id
 * arrive as Intent extras and are held in fields. The user picks a time and fills in name, phone,
 * note, count and a title from the spinner, and the amount label tracks unit price times count.
 * Tapping pay validates name and phone, signs the fields, and passes them to Submit. Submit posts
 * them, and when the server does not reject the order it opens PayActivity with the returned
 * booking id and the total, then closes the form.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.DateTimePickDialogUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;
import com.galvitia.nanchuanfacecard.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 预订下单
 */
@SuppressLint("SimpleDateFormat")
public class SubmitOrderHotel extends Activity {

    /**
     * Current time captured once during creation, in a year-month-day hour:minute pattern with
     * Chinese unit characters; it fills the time field and seeds every picker dialog.
     */
    String date;
    EditText et1, et2, et3, et4, et5;
    String member_id, bespeakid, price, shopid, sign;
    private TextView ktv_name, combo, amount;
    private Spinner spinner_gender;
    /**
     * String.matches requires the whole input to match: exactly eleven digits starting with 1, so
     * "13800138000" passes while a ten-digit number or one starting with 2 fails.
     */
    String telRegex = "[1][0-9]{10}";
    String ktvGender;
    private ArrayAdapter<String> adapter2;
    private Spinner spinner_room;
    /**
     * Spinner choices; the chosen text itself, not its index, is sent as the gender parameter and
     * included in the signature.
     */
    private static final String[] gender = {"先生", "女士"};
    ImageView go_back;
    Button pay;
    EditText hotel_submitorder_edit_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_submitorder);
        // Keeps the soft keyboard closed when the form opens, even though the screen holds edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
    }

    private void initView() {
        member_id = PreferencesUtils.getString(this, "member_id");

        combo = (TextView) findViewById(R.id.hotel_submit_combo);
        et1 = (EditText) findViewById(R.id.hotel_submitorder_edit1);
        et3 = (EditText) findViewById(R.id.hotel_submitorder_edit3);
        et4 = (EditText) findViewById(R.id.hotel_submitorder_edit4);
        et5 = (EditText) findViewById(R.id.hotel_submitorder_edit5);
        go_back = (ImageView) findViewById(R.id.head8_backto);
        pay = (Button) findViewById(R.id.hotel_submitorder_button);
        ktv_name = (TextView) findViewById(R.id.hotel_submit_ktvname);
        amount = (TextView) findViewById(R.id.hotel_submitorder_amount);

        spinner_gender = (Spinner) findViewById(R.id.hotel_submit_spinner2);
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, gender);
        spinner_gender.setAdapter(adapter2);

        hotel_submitorder_edit_number = (EditText) findViewById(R.id.hotel_submitorder_edit_number);

        //时间选择器
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        date = sDateFormat.format(new java.util.Date());
        et1.setText(date);
        et1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is built on each tap and seeded with the time captured at creation,
                // not with whatever et1 currently shows.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        SubmitOrderHotel.this, date);
                dateTimePicKDialog.dateTimePicKDialog(et1);
            }
        });

        hotel_submitorder_edit_number.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Empty input leaves the last amount on screen. Otherwise the label becomes price
            // times count as a float, e.g. price "88" and count "2" give "¥176.0"; a non-numeric
            // count or price throws inside the try and the label stays unchanged.
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                if (TextUtils.isEmpty(num)) {
                } else {
                    try {
                        amount.setText("¥" + Float.valueOf(price) * Float.valueOf(num));
                    } catch (Exception e) {
                    }
                }
            }
        });

        // The extras are read during creation, before the user can type or tap, so price, shopid
        // and bespeakid are already set when the listeners above use them.
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        bespeakid = intent.getStringExtra("bespeakid");
        price = intent.getStringExtra("price");
        shopid = intent.getStringExtra("shopid");
        String combo_name = intent.getStringExtra("combo_name");

        ktv_name.setText(name);
        combo.setText(combo_name);
        // Until a count is typed, the amount shows the raw unit price, i.e. the cost of one unit.
        amount.setText("¥" + price);

        ktvGender = spinner_gender.getSelectedItem().toString();
        pay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String time = et1.getText().toString();
                String name = et3.getText().toString();
                String phone = et4.getText().toString();
                String note = et5.getText().toString();
                // Name is checked first and returns early; the phone checks below are chained, so
                // at most one toast appears per tap.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(SubmitOrderHotel.this, "请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(SubmitOrderHotel.this, "请输入手机号码");
                } else if (!phone.matches(telRegex)) {
                    ToastUtils.show(SubmitOrderHotel.this, "请输入正确的手机号");
                } else {
                    String number = hotel_submitorder_edit_number.getText().toString();
                    // An empty count is sent as "1", matching the single-unit amount shown before
                    // any count is typed.
                    if (TextUtils.isEmpty(number)) {
                        number = "1";
                    }
                    // Gender is read again at submit time so the spinner's latest choice is used.
                    ktvGender = spinner_gender.getSelectedItem().toString();

                    // Keys are concatenated in ascending order, the same order the TreeMap in
                    // Submit keeps them in, and they cover every sent parameter except sign
                    // itself; a parameter added in one place needs the same key and value in the
                    // other.
                    sign = Sign.sign(SignPut.put("appid", "YOUR_APP_ID") +
                            SignPut.put("bespeakid", bespeakid) +
                            SignPut.put("gender", ktvGender) +
                            SignPut.put("member_id", member_id) +
                            SignPut.put("mobile", phone) +
                            SignPut.put("money", price) +
                            SignPut.put("name", name) +
                            SignPut.put("note", note) +
                            SignPut.put("number", number) +
                            SignPut.put("shopid", shopid) +
                            SignPut.put("time", time));
                    Submit(member_id, shopid, bespeakid, time, name, ktvGender, phone, price, note, sign, number);

                }
            }
        });

        go_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The money entry in params takes the price field, which is what the caller passes as money;
     * the money argument is then used for the total handed to PayActivity.
     */
    private void Submit(String member_id, String shopid, String bespeakid, String time, String name, String gender, String phone, String money, String note, String sign, String number) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("bespeakid", bespeakid);
        params.put("appid", "YOUR_APP_ID");
        params.put("gender", gender);
        params.put("sign", sign);
        params.put("mobile", phone);
        params.put("money", price);
        params.put("note", note);
        params.put("number", number);
        params.put("shopid", shopid);
        params.put("member_id", member_id);
        params.put("time", time);
        params.put("name", name);

        // An exception inside the handler shows nothing to the user.
        CusHttpUtil.post("http://app.example/app/bespeaks/bespeaks_from", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // optString returns an empty string for a missing key, so only an explicit "n"
                    // counts as failure; any other or absent status is treated as success.
                    if (response.optString("status").equals("n")) {
                        ToastUtils.show(SubmitOrderHotel.this, "提交订单失败");
                    } else {
                        String order_id = "" + response.optString("bespeakid");
                        ToastUtils.show(SubmitOrderHotel.this, "提交订单成功");

                        Intent intent = new Intent(SubmitOrderHotel.this, PayActivity.class);
                        intent.putExtra("bespeakid", order_id);
                        intent.putExtra("shopid", shopid);
                        // Besides the returned bespeakid and shopid, PayActivity gets payfor "2"
                        // and a total of unit price times count, e.g. "88" and "2" give "176.0".
                        intent.putExtra("payfor", "2");
                        intent.putExtra("paymoney", "" + Float.valueOf(money) * Float.valueOf(number));
                        startActivity(intent);
                        // Finishing removes the form from the back stack once the order has been
                        // created.
                        finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport failures show the same toast as a server-side "n" status.
                ToastUtils.show(SubmitOrderHotel.this, "提交订单失败");
            }

            @Override
            public void onFinish(String url) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtil.initClear();
    }

}
