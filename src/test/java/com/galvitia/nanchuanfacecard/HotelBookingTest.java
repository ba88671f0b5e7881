/*
 * Fills in the hotel booking form and checks what a submit does. A valid form books, toasts, and
 * passes the booking id and total to PayActivity. Missing or malformed fields toast and start
 * nothing, and a refused booking toasts and keeps the form open. open() builds the form from
 * intent extras that fix the hotel, the room and the unit price. field(), text() and submit() read
 * and drive that form.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.PayActivity;
import com.galvitia.nanchuanfacecard.activity.SubmitOrderHotel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HotelBookingTest extends ScreenTest {
    private SubmitOrderHotel form;

    private void open() {
        // price "349" is the per-room price from which the amount field and the payment total are
        // computed.
        Intent intent = new Intent(app(), SubmitOrderHotel.class).putExtra("name", "江景大酒店")
                .putExtra("bespeakid", "960").putExtra("price", "349").putExtra("shopid", "401")
                .putExtra("combo_name", "豪华江景房");
        form = Robolectric.buildActivity(SubmitOrderHotel.class, intent).setup().get();
    }

    private EditText field(int id) {
        return (EditText) form.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private Intent submit() {
        // Returns the screen the click started at once, or null when validation stopped the
        // submit.
        click(form.findViewById(R.id.hotel_submitorder_button));
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void aValidFormBooksAndOpensPayment() {
        // A logged-in member lets the booking pass; aRefusedBookingIsToasted shows the same form
        // failing without one.
        login("1");
        open();
        assertEquals("江景大酒店", text(R.id.hotel_submit_ktvname));
        assertEquals("豪华江景房", text(R.id.hotel_submit_combo));
        assertEquals("¥349", text(R.id.hotel_submitorder_amount));
        field(R.id.hotel_submitorder_edit_number).setText("2");
        // Two rooms give 349 × 2 = 698, shown as a float with one decimal, unlike the initial text
        // taken straight from the extra.
        assertEquals("¥698.0", text(R.id.hotel_submitorder_amount));

        // The date field opens a dialog. Its picker is set three days ahead and then confirmed.
        click(field(R.id.hotel_submitorder_edit1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        datePicker(dialog.getWindow().getDecorView()).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        String when = text(R.id.hotel_submitorder_edit1);
        // Only the date prefix, including its trailing space, is compared. The message argument
        // shows the actual text on failure.
        assertTrue(when, when.startsWith(new SimpleDateFormat("yyyy年MM月dd日 ").format(day.getTime())));

        field(R.id.hotel_submitorder_edit3).setText("张小明");
        field(R.id.hotel_submitorder_edit4).setText("13800000001");
        click(form.findViewById(R.id.hotel_submitorder_button));
        waitFor("the booking", () -> "提交订单成功".equals(toast()));
        // After the success toast, the form has started PayActivity with the booking and finished
        // itself.
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("9001", pay.getStringExtra("bespeakid")); // the server's first booking
        assertEquals("698.0", pay.getStringExtra("paymoney"));
        assertTrue(form.isFinishing());
    }

    /**
     * Searches the view tree depth first for the first DatePicker and returns null if there is
     * none, in which case the caller throws.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anIncompleteFormSendsNothing() {
        login("1");
        open();
        // Checks run in order: the name first, then whether a phone was given, then its format.
        assertNull(submit());
        assertEquals("请输入姓名", toast());
        field(R.id.hotel_submitorder_edit3).setText("张小明");
        assertNull(submit());
        assertEquals("请输入手机号码", toast());
        // A ten-digit number and an eleven-digit number starting with 2 get the same format toast.
        for (String phone : new String[] {"1380000000", "23800000001"}) {
            field(R.id.hotel_submitorder_edit4).setText(phone);
            assertNull(submit());
            assertEquals("请输入正确的手机号", toast());
        }
        field(R.id.hotel_submitorder_edit4).setText("13800000001");
        click(form.findViewById(R.id.hotel_submitorder_button));
        waitFor("the booking", () -> "提交订单成功".equals(toast()));
        // nothing was booked before: this is the server's first booking, for one room
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals("9001", pay.getStringExtra("bespeakid"));
        // No room count was entered, so the total is one room at 349.0.
        assertEquals("349.0", pay.getStringExtra("paymoney"));
    }

    @Test
    public void aRefusedBookingIsToasted() {
        open(); // nobody logged in: the server knows no such member
        field(R.id.hotel_submitorder_edit3).setText("张小明");
        field(R.id.hotel_submitorder_edit4).setText("13800000001");
        click(form.findViewById(R.id.hotel_submitorder_button));
        waitFor("the refusal", () -> "提交订单失败".equals(toast()));
        // Nothing was started and the form stays open for another try.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }
}
