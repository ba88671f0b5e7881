/*
 * Shows a grid of shop entries for one fixed bespeakid, fetched in pages of 10 by a signed POST
 * and appended to noteList, which ChildPlayAdapter displays. onCreate creates the list, then
 * builds the views and pull layout, then starts the first load. A pull-down refresh empties the
 * list and reloads from offset 0. A pull-up load more asks for the next page, starting at the
 * current list size. The prebusiness field records which gesture started a request, so the
 * response handler ends the matching pull animation; tapping an entry opens EntertainmentKTV with
 * that entry's id.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.adapter.ChildPlayAdapter;
import com.galvitia.nanchuanfacecard.model.ChildPlayInfo;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildPlay extends Activity{
    String sign;
    /**
     * Sent and signed with every request; the item click passes the same value as a literal.
     */
    String bespeakid="968";
    /**
     * 0 before any pull gesture, 1 during a refresh, 2 during a load more; prebusinessOk reads it
     * to pick which animation to end.
     */
    int prebusiness = 0;
    PullToRefreshLayout prl_prebusiness;
    List<ChildPlayInfo> noteList;
    GridView grid;
    ImageView search;
    ImageView go_back;
    ChildPlayAdapter adapter;
    ChildPlayInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.childplay);
        // With a link_id extra, the detail screen opens directly for that id and this screen
        // finishes.
        if(getIntent().hasExtra("link_id")){
            Intent intent=new Intent(this,EntertainmentKTV.class);
            intent.putExtra("id", getIntent().getStringExtra("link_id"));
            startActivity(intent);
            finish();
        }
        initData();
        initView();
        initLoad();
    }

    private void initLoad() {
        // Reuses the sign built in initView, so initView must run first; prebusiness is still 0
        // here, so no pull animation is ended afterwards.
        RefreshMyIndent(bespeakid, sign);
    }
    private void initData() {
        noteList = new ArrayList<ChildPlayInfo>();
    }
    private void initView() {
        // Signed with offset 0, since noteList is still empty here. A refresh empties noteList and
        // sends this string again; a load more signs its own offset.
        sign = Sign.sign(SignPut.put("appid", "appjk")+SignPut.put("bespeakid", bespeakid)+SignPut.put("limit", "10")+SignPut.put("offset", noteList.size()+""));
        search = (ImageView) findViewById(R.id.childplay_search);
        prl_prebusiness = (PullToRefreshLayout) findViewById(R.id.childplay_pull);
        grid = (GridView) findViewById(R.id.childplay_grid1);
        adapter = new ChildPlayAdapter(this,noteList);
        grid.setAdapter(adapter);
        prl_prebusiness.setOnRefreshListener(prlistener_prebusiness);
        go_back = (ImageView) findViewById(R.id.childplay_backto);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChildPlay.this,QueryActivtity.class);
                startActivity(intent);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ChildPlay.this,EntertainmentKTV.class);
                intent.putExtra("id", noteList.get(position).getId());
                intent.putExtra("bespeakid", "968");
                startActivity(intent);
            }
        });
    }
    PullToRefreshLayout.OnRefreshListener prlistener_prebusiness = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            prebusinessRefresh();
        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            prebusinessLoadMore();
        }
    };
    private void prebusinessRefresh() {
        prebusiness = 1;
        // Clearing before the request makes the offset 0, which matches the stored sign.
        noteList.clear();
        adapter.notifyDataSetChanged();
        RefreshMyIndent(bespeakid, sign);
    }
    private void prebusinessLoadMore() {
        prebusiness = 2;
        // The sign is built for this call only, from the current size; with 20 entries loaded,
        // "20" goes into both the signed string and the offset parameter.
        RefreshMyIndent(bespeakid, Sign.sign(SignPut.put("appid", "appjk")+SignPut.put("bespeakid", bespeakid)+SignPut.put("limit", "10")+SignPut.put("offset", noteList.size()+"")));
    }

    private void RefreshMyIndent(String bespeakid, String sign) {
        // TreeMap orders keys as appid, bespeakid, limit, offset, sign, the same order in which
        // the fields were joined to build the sign.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("sign", sign);
        params.put("limit", 10 + "");
        // The offset is read when the request is built, so callers must change noteList first, as
        // the refresh does by clearing it.
        params.put("offset", noteList.size()+"");
        params.put("bespeakid", bespeakid);
        params.put("appid", "appjk");
        CusHttpUtil.post("http://service.example/app/bespeaks/seller", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A status of "n" adds nothing; otherwise the shop string is parsed as a JSON
                    // array and each object is appended, so a page extends the list rather than
                    // replacing it.
                    if(!response.optString("status").equals("n")){
                        JSONArray rootJson=new JSONArray(response.optString("shop"));
                        for (int i = 0; i < rootJson.length(); i++) {
                            info = new ChildPlayInfo();
                            info.setId(rootJson.optJSONObject(i).optString("id"));
                            info.setName(rootJson.optJSONObject(i).optString("name"));
                            info.setRebate(rootJson.optJSONObject(i).optString("discount"));
                            info.setPhone(rootJson.optJSONObject(i).optString("mobile"));
                            info.setAddress(rootJson.optJSONObject(i).optString("address"));
                            info.setImg(rootJson.optJSONObject(i).optString("bimgs_url"));
                            info.setOld_price(rootJson.optJSONObject(i).optString("oldprice"));
                            info.setNew_price(rootJson.optJSONObject(i).optString("newprice"));
                            noteList.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // On a parse failure, entries added before the bad one stay in noteList
                    // without a notify.
                    Toast.makeText(ChildPlay.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    prebusinessOk();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Toast.makeText(ChildPlay.this, "网络异常", Toast.LENGTH_SHORT).show();
                prebusinessOk();
            }

            @Override
            public void onFinish(String url) {
                // Runs after success as well, so every completed request ends the pull animation.
                prebusinessOk();
            }

        });
    }
    private void prebusinessOk() {
        // Case 0 (the first load) started no pull gesture, so there is nothing to end.
        switch (prebusiness) {
            case 1:
                prl_prebusiness.refreshFinish(0);
                break;
            case 2:
                prl_prebusiness.loadmoreFinish(0);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtil.initClear();
    }

}
