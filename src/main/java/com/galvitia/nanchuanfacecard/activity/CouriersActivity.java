/*
 * Lists available couriers fetched from the server and lets the user pick one. getcourier posts
 * the request behind a progress dialog; a reply with status y is parsed by Gson into
 * courierResponse, and fillCourier inflates one row per courier, tagging each row with its bean
 * and marking the one passed in as courier. things returns the tagged bean with result code 11001,
 * while the head3_btn_bj button returns 11002 with no data.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.http.CourierResponse;
import com.galvitia.nanchuanfacecard.http.entity.CourierBean;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.Utils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouriersActivity extends BaseActivity {

    LinearLayout info_content;/**快递员信息数据容器*/

    /**快递员信息对象*/
    CourierBean courierBean;

    CourierResponse courierResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couriers);
        info_content = (LinearLayout) findViewById(R.id.info_content);

        // May be null when no courier was chosen before; fillCourier checks for that before
        // comparing.
        courierBean = (CourierBean) getIntent().getSerializableExtra("courier");
        getcourier();
    }

    @Override
    public void doBack(View view) {
        switch (view.getId()) {
            case R.id.head3_backto:
                finish();
                break;
            case R.id.head3_btn_bj:
                Intent intent = new Intent();
                // The 11002 result carries an empty intent, so callers tell it apart from a pick
                // by the code alone.
                setResult(11002, intent);
                finish();
                break;
            default:
                break;
        }

    }

    public void getcourier(){
        Utils.showProcessDialog(CouriersActivity.this, "正在加载...");
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", "YOUR_APP_ID");
        CusHttpUtil.post("http://api.example/api/deliverys/deliver_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                try {
                    // getString throws if status is missing; the catch below only logs it, and
                    // onFinish still dismisses the dialog.
                    String  status = obj.getString("status");
                if("y".equals(status)){
                    Gson json = new Gson();
                    courierResponse = json.fromJson(obj.toString(), CourierResponse.class);
                    fillCourier();
                }else{
                    // Any status other than y shows the server's info text instead of rows.
                    removeProgressDialog();
                    Utils.showToast(obj.optString("info"));
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(String content) {
                super.onFinish(content);
                Utils.dismissProcessDialog();
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                super.onFailure(throwable);
            }
        });
    }

    public void fillCourier(){
        List<CourierBean> courierBeanList = courierResponse.getCont();
        int count = courierBeanList.size();
        // Old rows are removed first so a repeated load does not stack a second copy of the list.
        info_content.removeAllViews();
        View view;
        for (int i = 0; i < count; i++) {
            view = LayoutInflater.from(CouriersActivity.this).inflate(R.layout.preorder_courier_item_new, null);
            TextView num_tv = (TextView) view.findViewById(R.id.courier_item_index);
            CourierBean bean = courierBeanList.get(i);
            // Selection depends on CourierBean.equals, so the preset courier is highlighted only
            // if it compares equal to a fetched one.
            if(courierBean!=null&&courierBean.equals(bean)){
                num_tv.setSelected(true);
            }
            TextView courier_item_code = (TextView) view.findViewById(R.id.courier_item_code);
            num_tv.setText("编号：" + bean.delivery_id + "   " + bean.getNichen());
            courier_item_code.setText("综合评分 " + bean.express_rating);
            // The bean stored as the tag is what things later returns, so each row must carry one.
            view.setTag(bean);
            info_content.addView(view);
        }
    }

    public void things(View view) {
        // Views without a tag are ignored, so only inflated courier rows produce a result.
        if(view.getTag()!=null){
            Intent intent = new Intent();
            intent.putExtra("courier", (Serializable) view.getTag());
            setResult(11001, intent);
            finish();
        }
    }
}
