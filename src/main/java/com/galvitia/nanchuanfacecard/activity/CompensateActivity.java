/*
 * Shows the complaint form for an order: five toggle buttons for complaint types, an opinion field
 * and links to a rules web page. If the order already has complaint info, the form is filled from
 * it, the send button is hidden and the opinion field is disabled. Toggling appends or removes
 * each button's text in the comma-terminated types string. send posts that string with the order
 * id, member id, price and opinion, and a success sets isSendSuccess so doBack opens the order
 * list with a refresh action.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.http.OrderDetailsResponse;
import com.galvitia.nanchuanfacecard.oil.base.BaseActivity;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.Utils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompensateActivity extends BaseActivity {
    View send_info;
    OrderDetailsResponse.OrderInfoBean infoBean;
    TextView tips;
    TextView other;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_compensate);
        infoBean = (OrderDetailsResponse.OrderInfoBean) getIntent().getSerializableExtra("item");
        TextView head3_title = (TextView) findViewById(R.id.head3_title);
        Button head3_btn_bj = (Button) findViewById(R.id.head3_btn_bj);
        head3_btn_bj.setText("赔付细则");
        head3_btn_bj.setBackgroundColor(Color.TRANSPARENT);
        head3_btn_bj.setVisibility(View.VISIBLE);
        head3_btn_bj.setTextColor(Color.parseColor("#878787"));
        head3_title.setText("投拆申请");
        findViewById(R.id.head3_backto).setVisibility(View.VISIBLE);
        other = (TextView) findViewById(R.id.other);

        tips = (TextView) findViewById(R.id.tips);
        send_info = findViewById(R.id.send_info);

        // an existing complaint is shown read-only with its types preselected
        OrderDetailsResponse.ComplaintsInfoBean complaintsInfoBean = infoBean.getComplaints_info();
        if (complaintsInfoBean != null) {
            send_info.setVisibility(View.GONE);
            tips.setText(complaintsInfoBean.getZt_txt());
            tips.setVisibility(View.VISIBLE);
            String types = complaintsInfoBean.getC_type();
            if (!TextUtils.isEmpty(types)) {
                String[] typearray = types.split(",");
                for (String s : typearray) {
                    // Each stored type is looked up as a view tag and toggled through things,
                    // which selects the button and rebuilds types. A type with no matching tagged
                    // view is skipped.
                    View v = getWindow().getDecorView().findViewWithTag(s);
                    if (v != null)
                        things(v);
                }
            }
           other.setText(complaintsInfoBean.getOpinion());
            other.setEnabled(false);

        }

        // The "timeout" extra value "1" preselects btn1. The isSelected check keeps an existing
        // complaint that already chose it from being toggled off.
        if ("1".equals(getIntent().getStringExtra("timeout")) && !findViewById(R.id.btn1).isSelected()){
            things( findViewById(R.id.btn1));
        }

        head3_btn_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(CompensateActivity.this,WebViewActivity.class);
                intent.putExtra("url","http://shop.example/app/cont");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * After a successful post, MyIndentActivity2 is started with the refresh action and
     * FLAG_ACTIVITY_NEW_TASK; otherwise the screen just finishes.
     */
    public void doBack(View v) {

        if (isSendSuccess) {
            Intent intent = new Intent();
            intent.setAction("com.order.reflush");
            intent.setPackage(getPackageName());
            intent.setClass(CompensateActivity.this, MyIndentActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }



    /**
     * Selected button texts, each followed by a comma. Selecting A then B gives "A,B,", and
     * deselecting A removes "A," to leave "B,". The trailing comma is posted as is.
     */
    public String types = "";

    public void things(View v) {
        switch (v.getId()) {
            case R.id.send_info:
                send();
                break;
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
                TextView textView = (TextView) v;
                if (v.isSelected()) {
                    v.setSelected(false);
                    types = types.replace(textView.getText().toString() + ",", "");
                } else {
                    v.setSelected(true);
                    types = types + textView.getText().toString() + ",";
                }
                break;
            case R.id.to_role_btn:
                Intent intent = new Intent();
                intent.setClass(CompensateActivity.this,WebViewActivity.class);
                intent.putExtra("url","http://shop.example/app/cont");
                startActivity(intent);
                break;
        }
    }

    boolean isSendSuccess;

    public void send() {
        // An empty types string means no button is selected, so nothing is posted.
        if (TextUtils.isEmpty(types)) {
            Utils.showToast("请选择投拆类型");
            return;
        }

        Utils.showProcessDialog(CompensateActivity.this, "正在提交...");
        TreeMap<String, String> hashMap = new TreeMap<>();

        hashMap.put("appid", "YOUR_APP_ID");
        hashMap.put("orderid", infoBean.getOrder_id());
        hashMap.put("member_id", infoBean.getMemberid());
        hashMap.put("total_price", "" + infoBean.getYh_price());
        hashMap.put("c_type", types);
        hashMap.put("opinion", other.getText().toString());

        CusHttpUtil.post("http://shop.example/app/order_up/order_complaints", hashMap, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // On status "y" the tips view is shown and the send button hidden; any other
                    // status shows the server's info text instead.
                    if ("y".equals(response.getString("status"))) {
                        isSendSuccess = true;
                        tips.setVisibility(View.VISIBLE);
                        findViewById(R.id.send_info).setVisibility(View.GONE);
                        showToast("申请成功");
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
                showToast("提交失败，请使用电话投拆");
                super.onFailure(error);
                Utils.dismissProcessDialog();
            }

            @Override
            public void onFinish(String url) {
                super.onFinish(url);
                Utils.dismissProcessDialog();
            }
        });

    }

}
