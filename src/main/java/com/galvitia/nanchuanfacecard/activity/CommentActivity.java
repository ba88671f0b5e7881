/*
 * Builds the order review screen: the user rates the delivery and the shop, toggles comment tags,
 * attaches up to four uploaded photos and posts the review. initView binds the views to the order
 * bean passed in the "item" extra. initData loads the tag list from a stored copy, or fetches it
 * through getAllTags, and fillView turns each tag into a toggle view whose click builds selectTag.
 * Photo slots open an image picker; onActivityResult uploads the first chosen file off the main
 * thread, and each successful upload lands in imageDatas, which reflushImages redraws. send
 * gathers ratings, text, tags and uploaded URLs into a form post, and on success doBack opens the
 * order list with a refresh action.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.http.CommentTagsResponse;
import com.galvitia.nanchuanfacecard.http.OrderDetailsResponse;
import com.galvitia.nanchuanfacecard.oil.base.BaseActivity;
import com.galvitia.nanchuanfacecard.oil.util.DisplayUtil;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.FormFile;
import com.galvitia.nanchuanfacecard.util.HttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PerfHelper;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;
import com.galvitia.nanchuanfacecard.util.TimeUtils;
import com.galvitia.nanchuanfacecard.util.Utils;
import com.galvitia.nanchuanfacecard.view.TextGroup;
import com.google.gson.Gson;
import com.image.view.ImageSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    RatingBar shop_comment_code;
    RatingBar delivery_comment_code;

    TextGroup comment_tags_content;

    ImageView shop_icon;
    TextView shop_name;

    TextView delivery_name;
    TextView delivery_code;
    TextView delivery_time;

    TextView shop_comment_txt;

    /**
     * Order being reviewed, read from the "item" extra; initView dereferences it with no null
     * check, so the activity needs that extra to start.
     */
    OrderDetailsResponse.OrderInfoBean infoBean;

    /**
     * Set only by send's success handler; doBack reads it to choose between opening the order list
     * and simply finishing.
     */
    boolean isSendSuccess;

    /**
     * Static and shared, 24-hour "HH:mm", used only to append the clock time to the delivery line.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Mirrors of the two rating bars, written by the listeners set in initView and posted as text
     * by send. An untouched bar stays 0 and is sent as "0.0", because ""+0f gives "0.0".
     */
    float drating =0;
    float srating =0;

    /**
     * Parallel slot lists: index i of imageViews pairs with index i of imageCloseViews and with
     * entry i of imageDatas in reflushImages.
     */
    List<ImageView> imageViews = new ArrayList<>();
    List<ImageView> imageCloseViews = new ArrayList<>();

    LinearLayout image_content;

    Gson gson = new Gson();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment);
        TextView head3_title = (TextView) findViewById(R.id.head3_title);
        head3_title.setText("评价");
        infoBean = (OrderDetailsResponse.OrderInfoBean) getIntent().getSerializableExtra("item");
        findViewById(R.id.head3_backto).setVisibility(View.VISIBLE);
        delivery_comment_code = (RatingBar) findViewById(R.id.delivery_comment_code);
        delivery_comment_code.setRating(0);

        delivery_name = (TextView) findViewById(R.id.delivery_name);
        delivery_code = (TextView) findViewById(R.id.delivery_code);
        delivery_time = (TextView) findViewById(R.id.delivery_time);

        image_content = (LinearLayout)findViewById(R.id.image_content);
        // Fixes the photo strip to full width and a height of the value DisplayUtil.dip2px returns
        // for 80.
        int h = DisplayUtil.dip2px(this,80);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h);
        image_content.setLayoutParams(layoutParams);

        // String concatenation writes a null name or id as the text "null" instead of throwing.
        delivery_name.setText(""+infoBean.delivery_name);
        delivery_code.setText(""+infoBean.deliveryid);
        // The last paystatus_info entry gives the delivery time as seconds since the epoch, for
        // example "90" becomes new Date(90000L). An empty list throws IndexOutOfBoundsException,
        // and a non-numeric string throws NumberFormatException.
        String time_str = infoBean.getPaystatus_info().get(infoBean.getPaystatus_info().size()-1).time;
        delivery_time.setText(TimeUtils.getTimeStr(Long.valueOf(time_str))+dateFormat.format(new Date(Long.valueOf(time_str)*1000L))+" 左右送达");

        shop_comment_code = (RatingBar) findViewById(R.id.shop_comment_code);
        shop_comment_code.setRating(0);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_icon = (ImageView) findViewById(R.id.shop_icon);
        shop_name.setText(infoBean.shopname);
        ImageUtil.displayImageUseDefOptions(infoBean.shop_logo,shop_icon);

        shop_comment_txt=(TextView)findViewById(R.id.shop_comment_txt);

        comment_tags_content = (TextGroup) findViewById(R.id.comment_tags_content);

        // The listeners ignore fromUser and are attached after setRating(0), so drating and
        // srating change only on later rating changes.
        delivery_comment_code.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                drating = rating;
            }
        });
        shop_comment_code.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                srating = rating;
            }
        });

      // Add order matters: image1..image4 must sit at indexes 0..3 to line up with the close
      // buttons and with the indexes selectimage removes.
      imageViews.add((ImageView) findViewById(R.id.image1));
      imageViews.add((ImageView) findViewById(R.id.image2));
      imageViews.add((ImageView) findViewById(R.id.image3));
      imageViews.add((ImageView) findViewById(R.id.image4));

      imageCloseViews.add((ImageView) findViewById(R.id.image_close_1));
      imageCloseViews.add((ImageView) findViewById(R.id.image_close_2));
      imageCloseViews.add((ImageView) findViewById(R.id.image_close_3));
      imageCloseViews.add((ImageView) findViewById(R.id.image_close_4));

    }

    @Override
    protected void initData() {

        // use the cached tag list if present, otherwise fetch it
        String json = PerfHelper.getStringData("http://shop.example/app/order_up/comment_tab");

        // Gson returns null for a null stored string, which falls through to getAllTags; malformed
        // JSON throws and the catch fetches too.
        try {
            CommentTagsResponse response = gson.fromJson(json, CommentTagsResponse.class);
            if (response == null || !"y".equals(response.getStatus())) {
                getAllTags();
            } else {
                fillView(response);
            }
        }catch (Exception e){
            getAllTags();
        }
    }

    /**
     * Adds one inflated TextView per tag to comment_tags_content. The tag's iid is stored as the
     * view tag so clickListener can record it in selectTag.
     */
    public void fillView(CommentTagsResponse response ){
        List<CommentTagsResponse.CTag>  tags = response.getInfo();

        // With no info list nothing is added and the container keeps its layout size.
        if (tags == null)
            return ;

        View lastView = null;
                int count = tags.size();
                for (int i = 0; i < count; i++) {
                    CommentTagsResponse.CTag cTag = tags.get(i);
                    TextView view = (TextView) LayoutInflater.from(CommentActivity.this).inflate(R.layout.preorder_courier_item, null);
                    view.setText(cTag.getAssess());
                    view.setTag(cTag.getIid());
                    comment_tags_content.addView(view);
                    view.setOnClickListener(clickListener);
                    lastView = view;
                }
                if (lastView != null) {
                    final  View finalView = lastView;
                    // resize the tag container once its children have been laid out
                    lastView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            comment_tags_content.requestLayout();
                            // Height comes from TextGroup's heights field, read inside the layout
                            // callback so the children have already been measured.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, comment_tags_content.heights);
                            int xx = DisplayUtil.dip2px(CommentActivity.this, 5f);
                            int yy = DisplayUtil.dip2px(CommentActivity.this, 5f);
                            layoutParams.setMargins(xx, yy, xx, yy);
                            comment_tags_content.setLayoutParams(layoutParams);
                            // setLayoutParams triggers another layout pass; removing the listener
                            // here keeps that pass from running this resize again.
                            finalView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }

    }

    /**
     * Posts only appid and stores the raw response under the same key initData reads, so the next
     * screen can skip the request. The stored copy is kept even when status is not "y", and
     * initData then fetches again. onFailure does nothing, so the tag area stays empty.
     */
    public void getAllTags() {
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put("appid", "YOUR_APP_ID");
        CusHttpUtil.post("http://shop.example/app/order_up/comment_tab", hashMap, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                PerfHelper.setInfo("http://shop.example/app/order_up/comment_tab", response.toString());
                try {
                    CommentTagsResponse response1 = gson.fromJson(response.toString(), CommentTagsResponse.class);
                    if (response1 == null || !"y".equals(response1.getStatus())) {
                        return;
                    } else {
                        fillView(response1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onFinish(String url) {
                super.onFinish(url);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    /**
     * Click dispatcher; only send_info is acted on, and other ids fall through the switch.
     */
    public void things(View v) {
        switch (v.getId()) {
            case R.id.send_info:
                send();
                break;
        }

    }

    /**
     * v is unused, which lets send call this with null. After a successful post, MyIndentActivity2
     * is started with the refresh action and FLAG_ACTIVITY_NEW_TASK. Otherwise the screen just
     * finishes.
     */
    public void doBack(View v) {
        if (isSendSuccess) {
            Intent intent = new Intent();
            intent.setAction("com.order.reflush");
            intent.setPackage(getPackageName());
            intent.setClass(CommentActivity.this, MyIndentActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Only empty comment text blocks the post; ratings are not checked, so zeros can be sent.
     */
    public void send(){
        String comment_content = shop_comment_txt.getText().toString();

        if (TextUtils.isEmpty(comment_content)){
            Utils.showToast("请输入评价内容");
            return;
        }

        Utils.showProcessDialog(CommentActivity.this, "正在提交...");
        TreeMap<String,String> hashMap = new TreeMap<>();
        hashMap.put("appid","YOUR_APP_ID");
        hashMap.put("orderid",infoBean.getOrder_id());
        hashMap.put("member_id",infoBean.getMemberid());
        hashMap.put("express_rating",""+drating);
        hashMap.put("business_rating",""+srating);
        hashMap.put("comments",comment_content);

        hashMap.put("shop_id",infoBean.shopid);
        // selectTag "#3##7#" becomes "#3,7#" after the "##" replacement and "3,7" after dropping
        // "#". An empty selection posts "".
        hashMap.put("comments_tab",""+selectTag.replace("##",",").replace("#",""));
        String imgs = "";
        // comments_img is added only when a photo exists. Entries enter imageDatas only after a
        // successful upload, so each image_url is set; two photos join as "u1,u2".
        if (imageDatas.size()>0){
            int count = imageDatas.size();

            for (int i = 0; i < count; i++) {
                if (i==(count-1)){
                    imgs = imgs+imageDatas.get(i).image_url;
                }else{
                    imgs = imgs+imageDatas.get(i).image_url+",";
                }
            }
            hashMap.put("comments_img",""+imgs);
        }

        CusHttpUtil.post("http://shop.example/app/order_up/order_comment", hashMap, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    // Status "y" marks success and leaves through doBack; any other status shows
                    // the server's info text. A JSONException is only printed, and onFinish still
                    // dismisses the dialog.
                    if ("y".equals(response.getString("status"))) {
                        isSendSuccess=true;
                        doBack(null);
                    } else {
                        Utils.showToast(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                showToast("评论失败");
                super.onFailure(error);
            }

            @Override
            public void onFinish(String url) {
                super.onFinish(url);
                Utils.dismissProcessDialog();
            }
        });
    }

    /**
     * Slot last clicked for adding a photo; uploadImage captures it at start, so the result goes
     * to the slot that was tapped.
     */
    ImageView current_image;

    /**
     * Close buttons remove entry 0–3 and redraw, shifting later photos down one slot. Any other
     * view is treated as a photo slot and opens the picker.
     */
    public void selectimage(View view){
        switch (view.getId()){
            case R.id.image_close_1:
                imageDatas.remove(0);
                reflushImages();
                break;
            case R.id.image_close_2:
                imageDatas.remove(1);
                reflushImages();
                break;
            case R.id.image_close_3:
                imageDatas.remove(2);
                reflushImages();
                break;
            case R.id.image_close_4:
                imageDatas.remove(3);
                reflushImages();
                break;
            default:
                current_image = (ImageView) view;
                ImageSelectorActivity.start(this, 3, 2, true, true, true);
                break;
        }
    }

    /**
     * Uploaded photos in slot order. ImageData equality is by ImageView, so each slot holds at
     * most one entry.
     */
    List<ImageData> imageDatas = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only the picker's OK result is handled, and only the first returned path is used. The
        // upload starts on a new thread because uploadImage decodes and compresses the file before
        // it spawns its own network thread.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {

            final ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (images.size() == 0)
                return;
            new Thread() {
                @Override
                public void run() {
                    uploadImage(images.get(0));
                }
                }.start();
        }
    }

    /**
     * Decodes the file and recompresses it as JPEG at quality 80 into memory. It sends the file as
     * "pic_<millis>.jpg" with a typ of 1 and a signature of the appid. A file that cannot be
     * decoded ends here with a failure toast, posted to the slot view so it runs on the main
     * thread.
     */
    private void uploadImage(String pathName) {
        final ImageData imageData = new ImageData();
        imageData.imageView = current_image;
        imageData.image_local_url=pathName;
        final HashMap<String, String> param = new HashMap<String, String>();
        String sign =  Sign.sign(SignPut.put("appid","YOUR_APP_ID"));
        param.put("typ","1");
        param.put("sign",sign);
        final FormFile[] files = new FormFile[1];
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        Bitmap picture = BitmapFactory.decodeFile(pathName);
        if (picture == null) {
            imageData.imageView.post(() -> Utils.showToast("图片上传失败"));
            return;
        }
        picture.compress(Bitmap.CompressFormat.JPEG, 80, compressed);
        FormFile file = new FormFile("pic_" + new Date().getTime() + ".jpg", compressed.toByteArray(), "pic_" + new Date().getTime()+".jpg", null);
        files[0] = file;
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String urlStr = "http://shop.example/app/imgupload/multiMapUpload";
                        InputStream is = HttpUtil.post(urlStr, param, files);
                        DataInputStream dis = new DataInputStream(is);
                        // Only the first line of the response is parsed as the JSON reply.
                        JSONObject object = new JSONObject(dis.readLine());
                        if ("y".equals(object.getString("status"))){
                            JSONArray imgs=object.getJSONArray("data");
                            if (imgs.length()>0){
                                JSONObject imgInfo = imgs.getJSONObject(0);
                                imageData.imageView.setTag(imgInfo.getString("file_url"));
                                ImageData imgD ;
                                // replace the entry for this slot or append a new one
                                if (imageDatas.contains(imageData)){
                                    imgD = imageDatas.get(imageDatas.indexOf(imageData));
                                    imgD.image_local_url = imageData.image_local_url;
                                }else{
                                    imgD = imageData;
                                    imageDatas.add(imgD);
                                }
                                imgD.image_url=imgInfo.getString("file_url");
                                imageData.imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageData.imageView.setImageBitmap(BitmapFactory.decodeFile(imageData.image_local_url));
                                        // Posted to the main thread. It shows the close button of
                                        // the last entry and, below four photos, reveals the next
                                        // empty slot. For example, after a second photo the close
                                        // button at index 1 appears and slot 2 is shown without
                                        // its close button.
                                        imageCloseViews.get(imageDatas.size()-1).setVisibility(View.VISIBLE);
                                        if (imageDatas.size()<4) {
                                            imageViews.get(imageDatas.size()).setVisibility(View.VISIBLE);
                                            imageCloseViews.get(imageDatas.size()).setVisibility(View.GONE);
                                        }
                                    }
                                });

                            }
                        }
                        dis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including an unparsable reply, ends in a toast posted to
                        // the main thread; a reply whose status is not "y" shows nothing.
                        imageData.imageView.post(() -> Utils.showToast("图片上传失败"));
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws all four slots from imageDatas. With count 2, slots 0–1 show photos and close
     * buttons, slot 2 is the empty add slot and slot 3 is INVISIBLE. Each entry's imageView is
     * rebound to its new slot, so equality still matches slots after a removal shifts entries.
     */
    public void reflushImages(){

        int count = imageDatas.size();
        for (int i = 0; i < 4; i++) {
            if (i<count){
                ImageView imageView = imageViews.get(i);
                imageView.setVisibility(View.VISIBLE);
                imageCloseViews.get(i).setVisibility(View.VISIBLE);
                ImageData imageData = imageDatas.get(i);
                imageData.imageView=imageView;
                imageView.setImageBitmap(BitmapFactory.decodeFile(imageData.image_local_url));
            }else if (i==count){
                imageViews.get(i).setVisibility(View.VISIBLE);
                imageViews.get(i).setImageResource(R.mipmap.adddefault);
                imageCloseViews.get(i).setVisibility(View.GONE);
            }else{
                imageViews.get(i).setVisibility(View.INVISIBLE);
                imageViews.get(i).setImageResource(R.mipmap.adddefault);
                imageCloseViews.get(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * equals and hashCode use only imageView, so contains and indexOf in uploadImage find an entry
     * by its slot.
     */
    public class ImageData {
        public ImageView imageView;
        public String image_local_url;
        public String image_url;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ImageData imageData = (ImageData) o;

            return imageView != null ? imageView.equals(imageData.imageView) : imageData.imageView == null;

        }

        @Override
        public int hashCode() {
            return imageView != null ? imageView.hashCode() : 0;
        }
    }


    /**
     * Each selected iid is wrapped as "#id#", so deselecting "#12#" cannot also cut into "#112#";
     * selecting 3 then 7 gives "#3##7#".
     */
    String selectTag = "";
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.isSelected()) {
                view.setSelected(false);
                selectTag = selectTag.replace("#" + view.getTag() + "#", "");
            } else {
                selectTag = selectTag + "#" + view.getTag() + "#";
                view.setSelected(true);
            }
        }
    };
}
