/*
 * Lets a member change an existing shipping address. The form is filled from the launching
 * Intent's name, phone, address and id extras. The edited values are validated, signed together
 * with the record id and posted to the server. The submit flow matches the add-address screen,
 * with the id added to both the signed string and the request. Unless the reply is marked as a
 * failure, it opens ShippingAddress and closes itself.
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

public class EditShippingAddress extends Activity {
	Button bn;
	EditText name, phone, address;
	ImageView go_back;
	/**
	 * id comes from the Intent and is never shown or edited; if the extra is absent it stays null
	 * and is still sent with every submit.
	 */
	String memberid, id;
	/**
	 * Only a whole 11-digit string of 1, then 3 to 9, then nine digits passes, e.g. 13912345678.
	 */
	String telRegex = "[1][3-9]\\d{9}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_shipping_address);
		initView();
	}

	private void initView() {
		memberid = PreferencesUtils.getString(EditShippingAddress.this,
				"member_id");
		Intent intent = getIntent();
		bn = (Button) findViewById(R.id.edit_shippingaddress_button);
		name = (EditText) findViewById(R.id.edit_shippingaddress_name);
		phone = (EditText) findViewById(R.id.edit_shippingaddress_phone);
		address = (EditText) findViewById(R.id.edit_shippingaddress_address);
		go_back = (ImageView) findViewById(R.id.edit_shippingaddress_goback);

		// A missing extra leaves its field empty, so the empty-field checks reject it on submit.
		name.setText(intent.getStringExtra("name"));
		phone.setText(intent.getStringExtra("phone"));
		address.setText(intent.getStringExtra("address"));
		id = intent.getStringExtra("id");

		bn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String names = name.getText().toString().trim();
				String phones = phone.getText().toString().trim();
				String addresss = address.getText().toString().trim();
				// Only the first failing check is reported, and the phone format is checked only
				// once all three fields are non-empty.
				if (TextUtils.isEmpty(names)) {
					ToastUtils.show(EditShippingAddress.this, "收货人不能为空");
				} else if (TextUtils.isEmpty(phones)) {
					ToastUtils.show(EditShippingAddress.this, "手机号不能为空");
				} else if (TextUtils.isEmpty(addresss)) {
					ToastUtils.show(EditShippingAddress.this, "收货地址不能为空");
				} else if (!phones.matches(telRegex)) {
					ToastUtils.show(EditShippingAddress.this, "请输入正确的手机号");
				} else {
					// Sign the request parameters in key order
					String s = SignPut.put("address", addresss)
							+ SignPut.put("appid", "YOUR_APP_ID")
							+ SignPut.put("id", id)
							+ SignPut.put("member_id", memberid)
							+ SignPut.put("mobile", phones)
							+ SignPut.put("name", names);
					// id sits between appid and member_id in the signed string, keeping the keys
					// in alphabetical order. update must send the same six keys plus sign, or the
					// signature no longer covers the request.
					String sign = Sign.sign(s);
					update(memberid, id, names, phones, addresss, sign);
				}

			}
		});

		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditShippingAddress.this.finish();

			}
		});
	}

	private void update(String memberid, String id, String name, String phone,
			String address, String sign) {
		// Insertion order here does not follow the signed order; the signature was already
		// computed from the values in key order.
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("appid", "YOUR_APP_ID");
		params.put("name", name);
		params.put("address", address);
		params.put("id", id);
		params.put("member_id", memberid);
		params.put("sign", sign);
		HttpUtil.post("http://api.example/app/address/upd_address", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject respose) {
						try {
							// A missing status reads as an empty string, so only an explicit "n"
							// is treated as a failed update.
							if (respose.optString("status").equals("n")) {
								ToastUtils.show(EditShippingAddress.this,
										"地址修改失败");
							} else {
								ToastUtils.show(EditShippingAddress.this,
										"地址修改成功");
								Intent intent = new Intent(
										EditShippingAddress.this,
										ShippingAddress.class);
								intent.putExtra("intent", "1");
								startActivity(intent);
								// Finishing after starting ShippingAddress removes this form, so
								// back does not reopen the edited values.
								EditShippingAddress.this.finish();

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
						ToastUtils.show(EditShippingAddress.this, "地址修改失败");
					}

				});
	}
}
