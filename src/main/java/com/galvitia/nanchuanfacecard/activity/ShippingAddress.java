/*
 * Address list screen. It fetches the member's addresses, renders them through an inline
 * ArrayAdapter and marks the row whose id equals "intent_check". In picking mode the tapped
 * address is sent back as extras and the screen finishes. The adapter is bound to the addresses
 * field, and the request later refills that same list in place and notifies the adapter.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.ShippingAddressInfo;
import com.galvitia.nanchuanfacecard.sys.Constant;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 收货地址: the member's addresses. Opened with "intent" = "2" a tapped address is returned with
 * result 11; "intent_check" marks the current one.
 */
public class ShippingAddress extends BaseActivity {
    /**
     * The adapter holds this exact list, so it must be changed in place and never reassigned.
     */
    List<ShippingAddressInfo> addresses = new ArrayList<>();
    ArrayAdapter<ShippingAddressInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_address);
        ((TextView) findViewById(R.id.head3_title)).setText("收货地址");
        // This may be null. In that case no row is marked, because the comparison requires a
        // non-null id.
        final String checkedId = getIntent().getStringExtra("intent_check");
        // getView is overridden to fill the custom row layout. Recycled rows are reused, and every
        // field is set again on each bind so no stale values remain.
        adapter = new ArrayAdapter<ShippingAddressInfo>(this, R.layout.shipping_address_item, addresses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.shipping_address_item, parent, false);
                }
                ShippingAddressInfo info = getItem(position);
                ((TextView) convertView.findViewById(R.id.address_item_name)).setText(info.name);
                ((TextView) convertView.findViewById(R.id.address_item_phone)).setText(info.mobile);
                ((TextView) convertView.findViewById(R.id.address_item_address)).setText(info.address);
                // activated: the list resets its rows' selected state when it lays them out
                convertView.setActivated(info.id != null && info.id.equals(checkedId));
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.address_list);
        listView.setAdapter(adapter);
        // Only when "intent" equals "2" do taps return an address. Otherwise rows are not
        // clickable.
        if ("2".equals(getIntent().getStringExtra("intent"))) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is used directly as the index into addresses.
                    ShippingAddressInfo info = addresses.get(position);
                    Intent data = new Intent();
                    data.putExtra("address", info.address);
                    data.putExtra("id", info.id);
                    data.putExtra("name", info.name);
                    data.putExtra("phone", info.mobile);
                    // The caller reads the extras "address", "id", "name" and "phone" from result
                    // 11.
                    setResult(11, data);
                    finish();
                }
            });
        }
        load();
    }

    private void load() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", "YOUR_APP_ID");
        // The member id comes from stored preferences.
        params.put("member_id", PreferencesUtils.getString(this, "member_id"));
        CusHttpUtil.post(Constant.SHIPPING_ADDRESS, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if ("y".equals(response.optString("status"))) {
                    // Gson parses the "address" field, a JSON array in string form, into a list of
                    // ShippingAddressInfo.
                    List<ShippingAddressInfo> list = new Gson().fromJson(response.optString("address"),
                            new TypeToken<List<ShippingAddressInfo>>() {
                            }.getType());
                    // Clearing before adding replaces the whole list, so repeated loads never
                    // duplicate rows.
                    addresses.clear();
                    addresses.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-"y" status leaves the current list unchanged and shows the server's
                    // info text.
                    toast(response.optString("info"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                toast("网络异常");
            }
        });
    }
}
