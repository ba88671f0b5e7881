/*
 * Lets the user type a nickname. Confirm returns it to the caller with result code 1 under the
 * "nickname" extra, while the back arrow finishes with no result set.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;

/**
 * 个人昵称
 * 
 */
public class PersonalNickName extends Activity {

	ImageView go_back;
	EditText et;
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_nickname);
		initView();
	}

	private void initView() {
		et = (EditText) findViewById(R.id.personal_edit);
		tv = (TextView) findViewById(R.id.personal_nickname_confirm);
		go_back = (ImageView) findViewById(R.id.personal_nickname_goback);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname;
				nickname = et.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("nickname", nickname);
				// The result code 1 is the value PersonalInfomation checks together with request
				// code 1.
				setResult(1, intent);
				finish();
			}
		});
	}
}
