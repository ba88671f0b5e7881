/*
 * Records a completed login by setting is_login and turn_back in preferences, shows the success
 * layout, and then moves on to MainActivity.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;

public class ThirdLoginSuccess extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_login_success);
		initView();
	}

	private void initView() {
		PreferencesUtils.putBoolean(this, "is_login", true);
		PreferencesUtils.putBoolean(this, "turn_back", true);
		// The posted runnable calls jump 1000 ms after creation, which opens MainActivity and
		// finishes this screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				jump();
			}
		}, 1000);
	}

	protected void jump() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
