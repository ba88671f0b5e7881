/*
 * Drives the comment and complaint screens for one order against the server that ScreenTest starts
 * before each test. Orders come from parsing JSON into OrderInfoBean, and open hands that bean and
 * an optional timeout string to the activity and runs it through setup. The comment tests check
 * what the screen shows and feed it picture choices through a faked picker result. They then read
 * back what the server stored by posting to shop_comment_list. Several tests stop the server
 * partway through so that the same button reaches its failure toast.
 */
package com.galvitia.nanchuanfacecard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.CommentActivity;
import com.galvitia.nanchuanfacecard.activity.CompensateActivity;
import com.galvitia.nanchuanfacecard.activity.MyIndentActivity2;
import com.galvitia.nanchuanfacecard.activity.WebViewActivity;
import com.galvitia.nanchuanfacecard.http.OrderDetailsResponse.OrderInfoBean;
import com.galvitia.nanchuanfacecard.util.PerfHelper;
import com.google.gson.Gson;
import com.image.view.ImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

public class OrderFeedbackTest extends ScreenTest {
    /** An order of member 1 as the order screens read it from JSON; paid at the given time. */
    private static OrderInfoBean order(String orderId, Calendar paid, String complaint) {
        // The second paystatus_info entry, with zt 2, carries the paid time in whole seconds; for
        // example, 1717200000123 ms becomes 1717200000. The delivery_time checks below follow that
        // time. The complaint text is spliced in raw, so it must already be a JSON object. Passing
        // null leaves the complaints_info key out.
        return new Gson().fromJson("{\"memberid\":\"1\",\"order_id\":\"" + orderId + "\",\"shopid\":\"101\","
                + "\"shopname\":\"川味小馆\",\"shop_logo\":\"http://service3.example/shop_imgs/s101.png\","
                + "\"delivery_name\":\"李师傅\",\"deliveryid\":\"D07\",\"yh_price\":36.5,"
                + "\"paystatus_info\":[{\"zt\":1,\"time\":\"1717200000\"},"
                + "{\"zt\":2,\"time\":\"" + paid.getTimeInMillis() / 1000 + "\"}]"
                + (complaint == null ? "" : ",\"complaints_info\":" + complaint) + "}", OrderInfoBean.class);
    }

    /**
     * Moves today's date by the given number of days and sets only the hour and minute; seconds
     * and milliseconds keep their current values. The screens are compared only to the minute. For
     * example, at(3, 9, 5) is three days ahead at 09:05.
     */
    private static Calendar at(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /**
     * The bean goes in under item and the timeout under timeout, which is null unless given. setup
     * runs the activity through create, start and resume, so the screen has read its extras before
     * the caller looks at it.
     */
    private static <T extends Activity> T open(Class<T> type, OrderInfoBean item, String timeout) {
        Intent intent = new Intent().putExtra("item", item).putExtra("timeout", timeout);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The server's shop_comment_list now, asked the way the app asks. */
    private static JSONObject ask(String form) throws Exception {
        // Sends the form as the raw body of a POST over a plain HttpURLConnection. This is the
        // same route the app's requests take to the server, and the reply body is parsed as a
        // single JSON object.
        URL url = new URL("http://shop.example/app/order_up/shop_comment_list");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        // getInputStream throws on an error status, so a failing server surfaces as an exception
        // rather than an empty list.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /**
     * Taps the first picture slot and answers the picker request that this starts with a one-entry
     * outputList holding the file's path. receiveResult delivers the answer at once, so the upload
     * starts here and the caller has to wait for its outcome.
     */
    private void pick(CommentActivity comment, File picture) {
        tap(comment, R.id.image1);
        // getNextStartedActivityForResult removes the entry it returns, so each pick sees only its
        // own picker request.
        IntentForResult started = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ImageSelectorActivity.REQUEST_IMAGE, started.requestCode);
        shadowOf(comment).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(List.of(picture.getPath()))));
    }

    /**
     * Meant only for pictures that upload successfully: the first slot's close button becomes
     * visible only after that, and waitFor would otherwise time out.
     */
    private void choosePicture(CommentActivity comment, File picture) {
        pick(comment, picture);
        View close = comment.findViewById(R.id.image_close_1);
        waitFor("picture uploaded", () -> close.getVisibility() == View.VISIBLE);
    }

    @Test
    public void commentIsSentWithRatingsTagsAndPicture() throws Exception {
        // A real 8 by 8 PNG is written into the public Pictures folder, so the screen has genuine
        // image bytes to decode and send.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dish.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);

        CommentActivity comment = open(CommentActivity.class, order("1001", at(0, 12, 30), null), null);
        assertEquals("李师傅", text(comment, R.id.delivery_name));
        assertEquals("D07", text(comment, R.id.delivery_code));
        assertEquals("今天12:30 左右送达", text(comment, R.id.delivery_time));
        assertEquals("川味小馆", text(comment, R.id.shop_name));
        ImageView logo = comment.findViewById(R.id.shop_icon);
        ViewGroup tags = comment.findViewById(R.id.comment_tags_content);
        // The tag list and the shop logo both arrive after setup, so the test waits for six tag
        // views and a drawable before touching either.
        waitFor("tags and logo", () -> tags.getChildCount() == 6 && logo.getDrawable() != null);
        assertEquals("味道好", ((TextView) tags.getChildAt(0)).getText().toString());
        for (int i : new int[]{0, 2, 0, 5}) { // 味道好 on and off again, 送餐快, 性价比高
            click(tags.getChildAt(i));
        }
        // Each tag click toggles it: tag 0, clicked twice, ends unselected, while tags 2 and 5
        // stay on. The server checks at the end depend on this, querying tab_iid 6 for a hit and
        // tab_iid 1 for a miss.
        assertFalse(tags.getChildAt(0).isSelected());
        assertTrue(tags.getChildAt(2).isSelected() && tags.getChildAt(5).isSelected());
        comment.<RatingBar>findViewById(R.id.shop_comment_code).setRating(4);
        comment.<RatingBar>findViewById(R.id.delivery_comment_code).setRating(5);

        File text = new File(picture.getParentFile(), "menu.txt");
        Files.writeString(text.toPath(), "not a picture");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: it decodes to null
        // A text file passed off as a picture decodes to no bitmap, and the screen reports that
        // with the 图片上传失败 toast instead of sending it.
        pick(comment, text);
        waitFor("the refusal", () -> "图片上传失败".equals(toast()));
        // A successful pick reveals the second slot, image2. Closing the first slot hides its
        // close button and sets image2 back to INVISIBLE rather than GONE. The picture is then
        // chosen again, so exactly one image goes with the comment.
        choosePicture(comment, picture);
        assertEquals(View.VISIBLE, comment.findViewById(R.id.image2).getVisibility());
        tap(comment, R.id.image_close_1);
        assertEquals(View.GONE, comment.findViewById(R.id.image_close_1).getVisibility());
        assertEquals(View.INVISIBLE, comment.findViewById(R.id.image2).getVisibility());
        choosePicture(comment, picture);

        // The first send has no text and is refused with 请输入评价内容 as soon as the looper is idled,
        // without waiting on the server.
        tap(comment, R.id.send_info);
        assertEquals("请输入评价内容", toast());
        comment.<EditText>findViewById(R.id.shop_comment_txt).setText("鱼香肉丝很下饭");
        tap(comment, R.id.send_info);
        waitFor("sent, then the orders", () -> MyIndentActivity2.class.getName().equals(
                shadowOf(comment).peekNextStartedActivity().getComponent().getClassName()));

        // The server filters by tab_iid, so finding exactly one comment under tag 6 shows the tag
        // was sent with it. Both ratings come back as numbers and are compared exactly. The single
        // stored image path has the form /comment_imgs/c<digits>.jpg even though a PNG was picked.
        JSONArray withTag6 = ask("shop_id=101&tab_iid=6").getJSONArray("cont");
        assertEquals(1, withTag6.length());
        JSONObject sent = withTag6.getJSONObject(0);
        assertEquals("鱼香肉丝很下饭", sent.getString("comments"));
        assertEquals(4, sent.getDouble("business_rating"), 0);
        assertEquals(5, sent.getDouble("express_rating"), 0);
        JSONArray img = sent.getJSONArray("img");
        assertTrue(img.length() == 1 && img.getString(0).matches("/comment_imgs/c\\d+\\.jpg"));
        // Tag 0 was toggled off before sending, so the comment must not appear under tab_iid 1.
        assertFalse(ask("shop_id=101&tab_iid=1").toString().contains("鱼香肉丝很下饭"));
    }

    @Test
    public void commentUsesCachedTagsAndReportsRefusalAndServerDown() {
        // Stores a comment_tab reply holding a single tag in PerfHelper. The tag row is checked
        // right after setup, without running the looper further, so the single tag shown must come
        // from this stored reply.
        PerfHelper.setInfo("http://shop.example/app/order_up/comment_tab",
                "{\"status\":\"y\",\"info\":[{\"iid\":\"9\",\"assess\":\"存着的标签\"}]}");
        Calendar paid = at(3, 9, 5);
        CommentActivity comment = open(CommentActivity.class, order("1002", paid, null), null);
        // Three days away is not today, so the date is written in %tF's year-month-day form ahead
        // of the time.
        assertEquals(String.format("%tF 09:05 左右送达", paid), text(comment, R.id.delivery_time));
        ViewGroup tags = comment.findViewById(R.id.comment_tags_content);
        assertEquals(1, tags.getChildCount());
        assertEquals("存着的标签", ((TextView) tags.getChildAt(0)).getText().toString());

        comment.<EditText>findViewById(R.id.shop_comment_txt).setText("不错");
        tap(comment, R.id.send_info);
        waitFor("refusal", () -> "订单不存在".equals(toast())); // order 1002 is member 2's
        // With the server stopped, the same tap fails in transport and shows 评论失败. No screen was
        // started, because neither send succeeded.
        server.stop();
        tap(comment, R.id.send_info);
        waitFor("failure", () -> "评论失败".equals(toast()));
        assertNull(shadowOf(comment).getNextStartedActivity());
    }

    /**
     * Clicks each id in order and idles the main looper after every click, so in sequences like
     * btn3, btn3 each tap sees the state left by the one before.
     */
    private void tap(Activity activity, int... ids) {
        for (int id : ids) {
            click(activity.findViewById(id));
        }
    }

    @Test
    public void complaintIsCheckedSentOnceAndRulesOpen() {
        CompensateActivity complain = open(CompensateActivity.class, order("1001", Calendar.getInstance(), null), "1");
        assertTrue(complain.findViewById(R.id.btn1).isSelected()); // timeout marks 配送超时
        // Tapping btn1 again deselects it, leaving no complaint type chosen, so the send is
        // refused locally.
        tap(complain, R.id.btn1, R.id.send_info);
        assertEquals("请选择投拆类型", toast());
        // btn3 tapped twice ends unselected, leaving btn1 and btn2 as the chosen types for the
        // send below.
        tap(complain, R.id.btn3, R.id.btn3, R.id.btn1, R.id.btn2);
        assertFalse(complain.findViewById(R.id.btn3).isSelected());
        complain.<EditText>findViewById(R.id.other).setText("汤洒了一半");
        tap(complain, R.id.send_info);
        TextView tips = complain.findViewById(R.id.tips);
        // tips is shown only after the server accepts the complaint. From then on send_info is
        // GONE, so this screen cannot submit the complaint a second time.
        waitFor("sent", () -> tips.isShown());
        assertEquals("申请成功", toast());
        assertTrue(tips.length() > 0);
        assertEquals(View.GONE, complain.findViewById(R.id.send_info).getVisibility());
        // The header button and the rules button both open WebViewActivity with the same cont URL.
        for (int rules : new int[]{R.id.head3_btn_bj, R.id.to_role_btn}) {
            tap(complain, rules);
            Intent web = shadowOf(complain).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://shop.example/app/cont", web.getStringExtra("url"));
        }

        // the server kept it, so the order can't be complained about again
        CompensateActivity again = open(CompensateActivity.class, order("1001", Calendar.getInstance(), null), null);
        // btn4 gives a valid type, so this send reaches the server, which refuses the repeat with
        // 该订单已投诉.
        tap(again, R.id.btn4, R.id.send_info);
        waitFor("refusal", () -> "该订单已投诉".equals(toast()));
        // With the server down, the failure toast appears while send_info stays shown and tips
        // stays hidden, leaving the form open for another try.
        server.stop();
        tap(again, R.id.send_info);
        waitFor("failure", () -> "提交失败，请使用电话投拆".equals(toast()));
        assertTrue(again.findViewById(R.id.send_info).isShown());
        assertFalse(again.findViewById(R.id.tips).isShown());
    }

    @Test
    public void existingComplaintIsShownReadOnly() {
        // c_type lists the chosen types separated by commas, with a trailing comma. The checks
        // below show 配送超时 and 其他问题 selecting btn1 and btn5 and leaving btn2 off. zt_txt fills
        // tips, and opinion fills the other field, which is disabled.
        CompensateActivity complain = open(CompensateActivity.class, order("1001", Calendar.getInstance(),
                "{\"c_type\":\"配送超时,其他问题,\",\"opinion\":\"送了两小时\",\"zt\":\"0\","
                        + "\"zt_txt\":\"已退款10元\"}"), null);
        assertEquals(View.GONE, complain.findViewById(R.id.send_info).getVisibility());
        assertEquals("已退款10元", text(complain, R.id.tips));
        assertTrue(complain.findViewById(R.id.tips).isShown());
        assertTrue(complain.findViewById(R.id.btn1).isSelected());
        assertTrue(complain.findViewById(R.id.btn5).isSelected());
        assertFalse(complain.findViewById(R.id.btn2).isSelected());
        assertEquals("送了两小时", text(complain, R.id.other));
        assertFalse(complain.findViewById(R.id.other).isEnabled());
    }
}
