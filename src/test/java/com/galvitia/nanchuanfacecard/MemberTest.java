/*
 * Drives the member screens under Robolectric against the server reached through the inherited
 * `server` field. It covers the personal-information screen, its nickname and gender screens
 * opened for a result, the birthday date picker and the head-picture pick-and-crop flow. It also
 * covers the shipping-address create and edit screens, which on success open the address list.
 * Every test logs in member "1" first. One test stops the server and then replaces it with a
 * freshly started one.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.CreateShippingAddress;
import com.galvitia.nanchuanfacecard.activity.EditShippingAddress;
import com.galvitia.nanchuanfacecard.activity.PersonalGender;
import com.galvitia.nanchuanfacecard.activity.PersonalInfomation;
import com.galvitia.nanchuanfacecard.activity.PersonalNickName;
import com.galvitia.nanchuanfacecard.activity.ShippingAddress;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import standin.StandInServer;

public class MemberTest extends ScreenTest {

    /**
     * Builds a new PersonalInfomation screen on each call and returns only once its nickname is
     * non-empty, that is, once the member data has arrived. Because each call opens a new screen,
     * polling it inside `waitFor` rereads whatever the server currently holds.
     */
    private PersonalInfomation openInfo() {
        PersonalInfomation info = Robolectric.buildActivity(PersonalInfomation.class).setup().get();
        TextView name = info.findViewById(R.id.personal_infomation_nickname);
        waitFor("member data", () -> name.length() > 0);
        return info;
    }

    /**
     * Casts the view to TextView, so an id that names any other kind of view fails with a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the screen started for a result, taps viewId there and hands its result back. */
    private void answer(Activity from, Class<? extends Activity> type, int viewId, Consumer<Activity> before) {
        // The caller must already have clicked the row that starts the screen, because this takes
        // the next activity started for a result. The new screen is built from that same intent,
        // so its extras arrive as the app sent them. The `before` hook fills in input before
        // `viewId` is tapped. The tap must finish the screen, and its result code and intent are
        // then delivered back to `from`, just as returning from it would.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(type, started).setup().get();
        before.accept(next);
        click(next.findViewById(viewId));
        // Without this check, a tap that did not finish the screen would hand back the default
        // result and the next assertion would fail for a less obvious reason.
        assertTrue(next.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    @Test
    public void personalDataIsShownChangedAndKept() throws Exception {
        // Member "1" is the account whose nickname, gender and birthday the assertions below
        // expect.
        login("1");
        ActivityController<PersonalInfomation> controller =
                Robolectric.buildActivity(PersonalInfomation.class).setup();
        PersonalInfomation info = controller.get();
        ImageView header = info.findViewById(R.id.personal_header);
        // Waits for both the head picture and the nickname, so the text assertions never read a
        // half-filled screen.
        waitFor("member data and head picture", () -> header.getDrawable() != null
                && info.<TextView>findViewById(R.id.personal_infomation_nickname).length() > 0);
        assertEquals("张小明", text(info, R.id.personal_infomation_nickname));
        assertEquals("男", text(info, R.id.personal_infomation_gender));
        assertEquals("1990-5-12", text(info, R.id.personal_time));

        // The third row opens the nickname screen, and the confirmed name shows on this screen
        // without reloading it.
        click(info.findViewById(R.id.personal_layout3));
        answer(info, PersonalNickName.class, R.id.personal_nickname_confirm,
                nick -> nick.<EditText>findViewById(R.id.personal_edit).setText("小明同学"));
        assertEquals("小明同学", text(info, R.id.personal_infomation_nickname));

        click(info.findViewById(R.id.personal_layout4));
        answer(info, PersonalGender.class, R.id.personal_gender_female, gender -> { });
        assertEquals("女", text(info, R.id.personal_infomation_gender));

        click(info.findViewById(R.id.personal_layout5));
        // DatePicker months are zero-based, so `updateDate(2001, 1, 3)` is February 3rd. The
        // screen shows it as "2001-2-3": month plus one, with no zero padding, matching
        // "1990-5-12" above.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2001, 1, 3);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2001-2-3", text(info, R.id.personal_time));

        // the head row's context menu: its second item picks a picture, which is then cropped
        info.findViewById(R.id.personal_layout2).performLongClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        assertEquals("拍照", items.getAdapter().getItem(0).toString());
        assertEquals("上传本地照片", items.getAdapter().getItem(1).toString());
        // Position 1 is "上传本地照片", which must start an ACTION_PICK request rather than the camera.
        items.performItemClick(items.getChildAt(1), 1, 1);
        idle();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a content URI. The screen then starts a CROP request, and the
        // cropped bitmap comes back in the "data" extra. The header shows that 20-pixel-wide
        // bitmap before the upload toast appears.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(20, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        waitFor("upload", () -> "头像上传成功".equals(toast()));

        controller.pause().stop().destroy(); // leaving posts the changed data
        // The changes are posted only on destroy, so the assertion polls by reopening the screen
        // until the server returns the new nickname.
        waitFor("the server to keep the change",
                () -> "小明同学".equals(text(openInfo(), R.id.personal_infomation_nickname)));
        PersonalInfomation again = openInfo();
        assertEquals("女", text(again, R.id.personal_infomation_gender));
        assertEquals("2001-2-3", text(again, R.id.personal_time));
        // After the upload, the head-picture path in preferences ends with the path the server
        // assigned.
        assertTrue(PreferencesUtils.getString(app(), "User_Header").endsWith("/member_header/h9001.jpg"));

        // leaving when the data could not be fetched posts nothing over the server's data
        server.stop();
        controller = Robolectric.buildActivity(PersonalInfomation.class).setup();
        waitFor("the failure", () -> "网络异常".equals(toast()));
        // The newly started server replaces the stopped one, and the loop expects the starting
        // nickname "张小明" from it. Reading it three times gives any post sent on the destroy below
        // a chance to land before the last read.
        server = StandInServer.start();
        controller.pause().stop().destroy();
        for (int i = 0; i < 3; i++) {
            assertEquals("张小明", text(openInfo(), R.id.personal_infomation_nickname));
        }
    }

    /**
     * Fills in all three fields and taps save without waiting. Callers check the toast or wait for
     * the screen to finish.
     */
    private void save(CreateShippingAddress create, String name, String phone, String address) {
        create.<EditText>findViewById(R.id.create_shippingaddress_name).setText(name);
        create.<EditText>findViewById(R.id.create_shippingaddress_phone).setText(phone);
        create.<EditText>findViewById(R.id.create_shippingaddress_address).setText(address);
        click(create.findViewById(R.id.create_shippingaddress_button));
    }

    /**
     * Checks that the screen started on success is ShippingAddress with extra "intent" = "1",
     * opens it with that intent and waits until its adapter holds rows.
     */
    private ListView openAddresses(Intent intent) {
        assertEquals(ShippingAddress.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("intent"));
        ShippingAddress list = Robolectric.buildActivity(ShippingAddress.class, intent).setup().get();
        ListView view = list.findViewById(R.id.address_list);
        waitFor("addresses", () -> view.getAdapter().getCount() > 0);
        return view;
    }

    /**
     * Asks the adapter for a new row view (null convertView), so the text can be read at any
     * position whether or not the list has laid that row out.
     */
    private String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void newAddressIsCheckedStoredAndListed() {
        login("1");
        CreateShippingAddress create = Robolectric.buildActivity(CreateShippingAddress.class).setup().get();
        // Each case is name, phone, address and the expected toast. The address " " counts as
        // empty, and "12912345678" has 11 digits yet is refused as a phone number.
        String[][] refused = {
                {"", "13912345678", "北街1号", "收货人不能为空"},
                {"王五", "", "北街1号", "手机号不能为空"},
                {"王五", "13912345678", " ", "收货地址不能为空"},
                {"王五", "12912345678", "北街1号", "请输入正确的手机号"}};
        for (String[] c : refused) {
            save(create, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
            // A refused save must start nothing, so the address list is never opened for invalid
            // input.
            assertNull(shadowOf(create).getNextStartedActivity());
        }
        save(create, "王五", "17712345678", "北街1号"); // 17x is a mobile number too
        waitFor("address added", () -> create.isFinishing());
        ListView list = openAddresses(shadowOf(create).getNextStartedActivity());
        // Member 1's two stored addresses come first, and the new one is appended at position 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("王五", row(list, 2, R.id.address_item_name));
        assertEquals("17712345678", row(list, 2, R.id.address_item_phone));
        assertEquals("北街1号", row(list, 2, R.id.address_item_address));
    }

    @Test
    public void editedAddressIsCheckedAndStored() {
        login("1");
        // The edit screen takes the current values and the address id "2" from extras and shows
        // them as its starting text.
        Intent intent = new Intent(app(), EditShippingAddress.class).putExtra("name", "李芳")
                .putExtra("phone", "15800000002").putExtra("address", "滨江大道88号").putExtra("id", "2");
        EditShippingAddress edit = Robolectric.buildActivity(EditShippingAddress.class, intent).setup().get();
        EditText phone = edit.findViewById(R.id.edit_shippingaddress_phone);
        EditText address = edit.findViewById(R.id.edit_shippingaddress_address);
        assertEquals("李芳", text(edit, R.id.edit_shippingaddress_name));
        assertEquals("15800000002", phone.getText().toString());
        assertEquals("滨江大道88号", address.getText().toString());

        // Ten digits are refused with the phone-number toast before anything is sent.
        phone.setText("1580000000");
        click(edit.findViewById(R.id.edit_shippingaddress_button));
        assertEquals("请输入正确的手机号", toast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        phone.setText("19900000002");
        address.setText("滨江大道99号");
        click(edit.findViewById(R.id.edit_shippingaddress_button));
        waitFor("address changed", () -> edit.isFinishing());
        ListView list = openAddresses(shadowOf(edit).getNextStartedActivity());
        // The count stays at 2 because the edit replaces address "2" in place at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("19900000002", row(list, 1, R.id.address_item_phone));
        assertEquals("滨江大道99号", row(list, 1, R.id.address_item_address));
    }
}
