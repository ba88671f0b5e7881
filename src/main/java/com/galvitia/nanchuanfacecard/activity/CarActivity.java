/*
 * Shows the main_favorable layout when created and adds no behaviour of its own.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galvitia.nanchuanfacecard.R;

public class CarActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_favorable);
	}

}
