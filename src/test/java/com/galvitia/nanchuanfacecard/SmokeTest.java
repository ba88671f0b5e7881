package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.galvitia.nanchuanfacecard.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends ScreenTest {

    @Test
    public void opens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout shops = (LinearLayout) activity.findViewById(R.id.shop_content);
        waitFor("shops", () -> shops.getChildCount() == 16);
        assertEquals(16, shops.getChildCount());
    }
}
