/*
 * Gender picker: tapping either option returns its visible text as the result.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;

/**
 * 性别: choosing 男 or 女 returns it in "gender" with result 2.
 */
public class PersonalGender extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_gender);
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the tapped view's own text, so both option views must be
                // TextViews. Result code 2 is what the caller has to check.
                setResult(2, new Intent().putExtra("gender", ((TextView) v).getText().toString()));
                finish();
            }
        };
        findViewById(R.id.personal_gender_male).setOnClickListener(choose);
        findViewById(R.id.personal_gender_female).setOnClickListener(choose);
    }
}
