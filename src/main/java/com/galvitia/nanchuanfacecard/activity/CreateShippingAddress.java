/*
 * Lets a member enter a recipient name, mobile number and address, validates them, signs them and
 * posts them to the server to add a shipping address. initView reads the stored member id and
 * wires the submit and back buttons. A valid submit builds the signature string and hands every
 * value to update. update sends the POST asynchronously and, unless the reply is marked as a
 * failure, opens ShippingAddress and closes this screen.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;
import com.galvitia.nanchuanfacecard.util.ToastUtils;

import org.json.JSONObject;

public class CreateShippingAddress extends Activity {
	Button bn;
	EditText name, phone, address;
	ImageView go_back;
	String memberid;

	/**
	 * Only a whole 11-digit string matches, because String.matches must match the entire input. It
	 * must be 1, then a digit from 3 to 9, then nine digits: 13812345678 passes, while 12812345678
	 * fails.
	 */
	String telRegex = "[1][3-9]\\d{9}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_shipping_address);
		initView();
	}

	private void initView() {
		// Read once here; the same value goes into both the signed string and the request.
		memberid = PreferencesUtils.getString(CreateShippingAddress.this,
				"member_id");

		bn = (Button) findViewById(R.id.create_shippingaddress_button);
		name = (EditText) findViewById(R.id.create_shippingaddress_name);
		phone = (EditText) findViewById(R.id.create_shippingaddress_phone);
		address = (EditText) findViewById(R.id.create_shippingaddress_address);
		go_back = (ImageView) findViewById(R.id.create_shippingaddress_goback);

		bn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String names = name.getText().toString().trim();
				String phones = phone.getText().toString().trim();
				String addresss = address.getText().toString().trim();
				// Only the first failing check shows a message. The format check runs last, so an
				// empty phone gets the empty-field message.
				if (TextUtils.isEmpty(names)) {
					ToastUtils.show(CreateShippingAddress.this, "收货人不能为空");
				} else if (TextUtils.isEmpty(phones)) {
					ToastUtils.show(CreateShippingAddress.this, "手机号不能为空");
				} else if (TextUtils.isEmpty(addresss)) {
					ToastUtils.show(CreateShippingAddress.this, "收货地址不能为空");
				} else if (!phones.matches(telRegex)) {
					ToastUtils.show(CreateShippingAddress.this, "请输入正确的手机号");
				} else {
					// Sign the request parameters in key order
					String s = SignPut.put("address", addresss)
							+ SignPut.put("appid", "YOUR_APP_ID")
							+ SignPut.put("member_id", memberid)
							+ SignPut.put("mobile", phones)
							+ SignPut.put("name", names);
					// The signed string covers exactly the five non-sign keys that update sends,
					// so a parameter added or renamed in one place must be matched in the other.
					String sign = Sign.sign(s);
					update(memberid, names, phones, addresss, sign);
				}
			}
		});

		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateShippingAddress.this.finish();

			}
		});
	}

	private void update(String memberid, String name, String phone,
			String address, String sign) {
		RequestParams params = new RequestParams();
		params.put("address", address);
		params.put("mobile", phone);
		params.put("appid", "YOUR_APP_ID");
		params.put("name", name);
		params.put("member_id", memberid);
		params.put("sign", sign);
		HttpUtil.post("http://api.example/app/address/add_address", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject respose) {
						try {
							// optString returns an empty string when status is missing. Only an
							// explicit "n" counts as a failure; any other reply takes the success
							// path.
							if (respose.optString("status").equals("n")) {
								ToastUtils.show(CreateShippingAddress.this,
										"地址新增失败");
							} else {
								ToastUtils.show(CreateShippingAddress.this,
										"地址新增成功");
								Intent intent = new Intent(
										CreateShippingAddress.this,
										ShippingAddress.class);
								intent.putExtra("intent", "1");
								startActivity(intent);
								// Finishing after starting the list keeps back from returning to
								// this form.
								CreateShippingAddress.this.finish();

							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFinish(String content) {

					}

					@Override
					public void onFailure(Throwable error) {
						// Failures reported through onFailure show the same message as a reply
						// marked "n".
						ToastUtils.show(CreateShippingAddress.this, "地址新增失败");
					}

				});
	}

}
