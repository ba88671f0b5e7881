/*
 * Shows the member's shopping cart as a list and lets the user select items to total, check out or
 * delete them, and saves edited quantities when the screen is left. postProducts fetches the cart
 * with a signed POST, parses it into the shared list field and hands that list to
 * ShoppingCartAdapter. The adapter also gets the handler, whose cases 10 to 12 update the total,
 * the select-all checkboxes and the count from message objects. Checkout and delete first copy the
 * chosen items into checkedList, then go through handler cases 14 and 15. onPause copies the list
 * into modifyList and saves each quantity in turn; onStart skips fetching while that chain runs,
 * and the chain fetches again when it ends.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.adapter.ShoppingCartAdapter;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.util.BigNumber;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity{

	/**
	 * Shown by onStart and postDeleteList, and cancelled by postProducts' onFinish, by a failed
	 * request or by a parse error.
	 */
	private ProgressDialog progressDialog = null;
	
	ListView lvShopping;// 商品列表
	TextView tvAllTotal,// 所有被选中商品总价
			tvTitle,// 标题
			tvSelectAll,// 全选
			tvCount;// 数量
	CheckBox cbAllDelete,// 全选删除
			cbAllShopping;// 全选购物车
	ShoppingCartAdapter adapter;// 数据源
	/**
	 * Sum of num times price over chosen products, recomputed by selectedAll or replaced by
	 * handler message 10; initLoad resets it to 0.
	 */
	public double alltotal = 0;// 总价
	Intent intent;
	/**
	 * list holds the rows of the latest fetch and is the same object handed to the adapter;
	 * checkedList is rebuilt by deleteOrCheckOutShop before each checkout or delete.
	 */
	List<Product> list,// 加入购物车的商品列表
			 checkedList,// 选中的商品购物车
			 modifyList;// 离开时正在保存数量的商品，保存完为 null
	Button btnEdit,// 编辑
			btnDelete;// 删除
	LinearLayout 
			llSelectAll,// 全选
			llDelete,// 删除
			llSettlement,// 结算
			llShopping;// 去结算
	ImageView imgBackTo;// 返回
	Product product;// 商品
	
	String title = "购物车";// 标题
	/**
	 * Toggled by getEditJudge; true shows the delete panel and false shows the settlement panel.
	 */
	Boolean editing = false;// ture为编辑，flase为完成
	/**
	 * The value selectedAll writes into every product's chosen flag; the click handlers set it
	 * from a checkbox just before calling selectedAll.
	 */
	private boolean selected = true;// 是否选中状态，true为选中 false反之
	String countText = "";// 选中计数值
	
	/**
	 * Stays empty when no member_id preference is stored, and is then sent and signed as empty.
	 */
	String memberId = "";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_activity);
		initData();
		initView();
		initLoad();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs right after onCreate, so the dialog appears on first launch and on
		// every return to the screen.
		progressDialog.show();
		initLoad();
		// While the quantity chain started in onPause is still posting, setModifyList fetches once
		// the chain ends, so fetching here as well would overlap with it.
		if(modifyList == null)// 数量还在保存时，保存完再取
			postProducts();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(list.size() != 0 && modifyList == null){
			// The copy keeps the items being saved fixed even though a later fetch clears list; an
			// empty cart or a chain already running skips the save.
			modifyList = new ArrayList<Product>(list);
			setModifyList(0);
		}
	}
	
	private void initData(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载");
		list = new ArrayList<Product>();
		checkedList = new ArrayList<Product>();
		if(PreferencesUtils.getString(this, "member_id") != null)
			memberId = PreferencesUtils.getString(this, "member_id");
	}
	
	/**
	 * 初始化view组件
	 */
	private void initView() {
		llSelectAll = (LinearLayout) findViewById(R.id.ll_sca_cbsall);
		tvSelectAll = (TextView) findViewById(R.id.tv_sca_cbdall);
		lvShopping = (ListView) findViewById(R.id.lv_sca_shoping);
		cbAllDelete = (CheckBox) findViewById(R.id.cb_sca_alldelete);
		cbAllShopping = (CheckBox) findViewById(R.id.cb_sca_allshopping);
		tvAllTotal = (TextView) findViewById(R.id.tv_sca_total);
		tvTitle = (TextView) findViewById(R.id.head3_title);
		tvCount = (TextView) findViewById(R.id.tv_sca_n);
		btnEdit = (Button) findViewById(R.id.head3_btn_bj);// 编辑
		btnDelete = (Button) findViewById(R.id.btn_sca_delete);// 删除
		llShopping = (LinearLayout) findViewById(R.id.ll_sca_shopping);
		llDelete = (LinearLayout) findViewById(R.id.ll_sca_delete);
		llSettlement = (LinearLayout) findViewById(R.id.ll_sca_settlement);
		imgBackTo = (ImageView) findViewById(R.id.head3_backto);
		
		imgBackTo.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.VISIBLE);
		
		tvTitle.setText(title);
		tvCount.setText(countText);
		
		cbAllDelete.setOnClickListener(clickListener);
		cbAllShopping.setOnClickListener(clickListener);
		btnEdit.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		llShopping.setOnClickListener(clickListener);
		imgBackTo.setOnClickListener(clickListener);
		llSelectAll.setOnClickListener(clickListener);
		tvSelectAll.setOnClickListener(clickListener);
		lvShopping.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 数据初始化
	 */
	private void initLoad(){
		// Resets only the displayed total, count and checkboxes; products' chosen flags are
		// untouched, and the next fetch recreates every product as unchosen.
		countText = "";// 选中计数值
		alltotal = 0;// 总价
		selected = true;
		tvAllTotal.setText("¥" + BigNumber.mulByTwoBit(alltotal, 1) + "元");// 所有被选中商品总价
		tvCount.setText(countText);
		cbAllShopping.setChecked(false);
		cbAllDelete.setChecked(false);
	}
	
	/**
	 * 是否为编辑点击的 判断
	 */
	private void getEditJudge(){
		// Everything is deselected with selected set to false, then selected goes back to true so
		// the next select-all press checks items.
		editing = !editing;// 切换编辑状态
		selected = false;
		// 全选函数
		selectedAll();
		selected = true;
		if(editing){//显示删除按钮
			llSettlement.setVisibility(View.GONE);
			llDelete.setVisibility(View.VISIBLE);
			btnEdit.setText(getResources().getString(R.string.complete));
		}else{//显示结算按钮
			llSettlement.setVisibility(View.VISIBLE);
			llDelete.setVisibility(View.GONE);
			btnEdit.setText(getResources().getString(R.string.edit));
		}
		cbAllDelete.setChecked(false);
		cbAllShopping.setChecked(false);
	}
	
	/**
	 * 全选按钮
	 */
	private void selectedAll(){
		alltotal = 0;
		int countIndex = 0;// 商品选中的数量
		// Example: chosen items (price 12.5, num 2) and (price 3, num 1) give alltotal 28.0 and
		// countText "(2)"; with selected false, both end unchosen, with total 0 and an empty
		// count.
		for(int i=0; i<list.size(); i++){
			list.get(i).setChoosed(selected);
			if(list.get(i).isChoosed()){// 全部选中累加
				alltotal += list.get(i).getNum() * list.get(i).getPrice();
				countIndex++;
			}
		}
		tvAllTotal.setText("￥" + BigNumber.mulByTwoBit(alltotal, 1) + "元");
		if(countIndex != 0)
			countText = "(" + countIndex + ")";
		else
			countText = "";
		tvCount.setText(countText);
		// Redraws the rows so their check marks match the flags just written.
		dataChanged();
	}
	
	/**
	 * 删除或结算加入选中商品
	 */
	private void deleteOrCheckOutShop(){
		// Cleared first so repeated presses of checkout or delete don't add the same products
		// twice.
		checkedList.clear();
		for(int i=0; i<list.size(); i++){
			product = list.get(i);
			if(list.get(i).isChoosed())// 有选中的商品
				checkedList.add(product);// 商品添加到选中列表
		}
	}
	
	/**
	 * 刷新adapter
	 */
	public void dataChanged(){
		// 列表尚未加载成功时没有adapter
		if(adapter == null)
			return;
		// Points the adapter's fields at the current list and handler before notifying, since a
		// fetch may have replaced their contents.
		adapter.list = list;
		adapter.mHandler = handler;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 为listview添加Adapter
	 */
	private void intoAdapter(){
		// A new adapter is built after each fetch response that ends in intoAdapter.
		adapter = new ShoppingCartAdapter(list, ShoppingCartActivity.this,handler);
		lvShopping.setAdapter(adapter);
	}
	
	/**
	 * 该函数是删除购物车的商品
	 */
	private void setDeleteList(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(ShoppingCartActivity.this)
			.setTitle("温馨提示")
			.setMessage("确定移出购物车吗？")
			.setNegativeButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String cart_id= ListToString(checkedList);
					postDeleteList(cart_id);
				}
			})
			.setPositiveButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		dialog.create().show();
	}
	
	/*
	 *  List转成string例如：12,13,14
	 * 
	 */
	private String ListToString(List<Product> list){
	    // Joins product ids with commas: ids 12, 13 and 14 give "12,13,14", and an empty list
	    // gives "".
	    String cart_id="";
	    for(int i=0;i<list.size();i++){
	    	if (i==0){
	    		cart_id =cart_id+list.get(i).getId();
	    	}else {
	    		cart_id =cart_id+","+list.get(i).getId();
	    	}	    	
	    }
	    return cart_id;
	}
	
	/*
	 *  选中商品的数量，例如：[{"cart_id":12,"num":2}]
	 */
	private String ListToInfo(List<Product> list){
		// Example: id 12 with num 2 and id 13 with num 1 give
		// [{"cart_id":12,"num":2},{"cart_id":13,"num":1}]; a JSONException ends the loop and
		// returns whatever was built so far.
		JSONArray info = new JSONArray();
		try {
			for (Product product : list) {
				info.put(new JSONObject().put("cart_id", product.getId()).put("num", product.getNum()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}
	
	/********************************************************
	 * 商品获取请求
	 ********************************************************/
	private void postProducts(){
		Log.d("cart", "memberid3="+memberId);
		// Cleared before the request, and onSuccess clears it again, so if two fetches overlap
		// only the rows of the last response remain.
		list.clear();
		
		// The sign covers the same appid and member_id pairs that are sent as params, so a new
		// parameter must be added both to the signed string and to params.
		String a = "";
		a +=  SignPut.put("appid", "appjk");
		a +=  SignPut.put("member_id", memberId);
		String sign = Sign.sign(a);
		RequestParams params = new RequestParams();
		params.put("member_id",memberId);
		params.put("appid", "appjk");
		params.put("sign",sign);

		HttpUtil.post("http://shop.example/app/cart/cart_list?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.d("cart", "response="+response);
				list.clear();// 两次请求的结果只留后到的
				try {
					// Status "n" shows the server's info text and attaches the adapter to the
					// emptied list, so no rows are displayed.
					if(response.optString("status").equals("n")){
						toast(response.optString("info"));
						intoAdapter();// 将list放入adapter管理
						return;
					}
					JSONArray rootJson = new JSONArray(response.optString("cart"));
					for(int i = 0; i < rootJson.length(); i++) {
						product = new Product();
						// parseInt and valueOf throw on missing or non-numeric fields, which leads
						// to the catch below; products parsed before the failure stay in list, but
						// this call attaches no adapter.
						product.setId(Integer.parseInt(rootJson.optJSONObject(i).optString("id")));
						product.setName(rootJson.optJSONObject(i).optString("name"));
						product.setPrice(Double.valueOf(rootJson.optJSONObject(i).optString("price")));
						// Backslashes are removed from the image path, and the result is
						// URL-encoded as UTF-8 before it is stored.
						product.setImag(URLEncoder
								.encode(rootJson.optJSONObject(i).optString("img").replaceAll("\\\\", ""), "UTF-8"));
						product.setG_color(rootJson.optJSONObject(i).optString("color"));
						product.setG_size(rootJson.optJSONObject(i).optString("size"));
						product.setNum(Integer.parseInt(rootJson.optJSONObject(i).optString("num")));
						// Every fetched product starts unchosen, which matches the zero total left
						// by initLoad.
						product.setChoosed(false);
						list.add(product);
					}
					intoAdapter();// 将list放入adapter管理
				} catch (Exception e) {
					toast("数据加载失败");
					progressDialog.cancel();
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				toast("网络异常");
				progressDialog.cancel();
			}
			
			@Override
			public void onFinish(String arg0) {
				progressDialog.cancel();
			}
		});
	}
	
	/********************************************************
	 * 删除购物车的商品请求
	 ********************************************************/
	private void postDeleteList(String cart_id){
		progressDialog.show();
		String a = "";
		a +=  SignPut.put("appid", "appjk");
		// cart_id is the comma-joined id string built by ListToString.
		a +=  SignPut.put("cart_id", cart_id);
		a +=  SignPut.put("member_id", memberId);
		String sign =Sign.sign(a);
		RequestParams params = new RequestParams();
		params.put("member_id", memberId);
		params.put("cart_id",cart_id);
		params.put("appid","appjk");
		params.put("sign",sign);

		HttpUtil.post("http://shop.example/app/cart/del_cart?", params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					toast(response.optString("info"));
				} catch (Exception e) {
					toast("数据加载失败");
					progressDialog.cancel();
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				progressDialog.cancel();
			}
			
			@Override
			public void onFinish(String arg0) {
				 // Fetches the cart again after the delete request finishes, so the list reflects
				 // the server's state.
				 postProducts();
			}
		});
	}
	
	/********************************************************
	 * 修改购物车的商品请求
	 ********************************************************/
	private void setModifyList(int ii){
		// Each finished request, whether it succeeds or fails, calls this with index+1, so items
		// are saved one at a time in list order; past the end, modifyList returns to null.
		if(ii<modifyList.size()){
			postSetList(modifyList.get(ii).getId()+"",modifyList.get(ii).getNum(),ii);
		}else{
			modifyList = null;
			list.clear();
			// Clears the rows so stale quantities aren't shown before the next fetch.
			adapter.notifyDataSetChanged();
			// Fetches only if the activity is started; otherwise onStart will fetch, because
			// modifyList is null again.
			if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
				postProducts();
		}
	}
	
	private void postSetList(String cart_id,int num,final int index){
		String a = "";
		a +=  SignPut.put("appid", "appjk");
		a +=  SignPut.put("cart_id", cart_id);
		a +=  SignPut.put("member_id", memberId);
		// num is sent as a string and is part of the signed pairs.
		a +=  SignPut.put("num", num+"");
		String sign =Sign.sign(a);
		RequestParams params = new RequestParams();
		params.put("member_id", memberId);
		params.put("cart_id",cart_id);
		params.put("num", num+"");
		params.put("appid","appjk");
		params.put("sign",sign);

		HttpUtil.post("http://shop.example/app/cart/upd_cart?", params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.d("cart", "response="+response);
				try {
					setModifyList(index+1);
				} catch (Exception e) {
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				toast("网络异常");
				// A failed item doesn't stop the chain: a toast is shown and the next item is
				// posted.
				setModifyList(index+1);
			}
			
			@Override
			public void onFinish(String arg0) {
				
			}
		});
	}

	/**
	 * 线程：sleep 2s
	 */
	private void doNextSleepQuestion(){
		// The loop body runs once, because isLive becomes false after the first pass: it waits 2
		// s, then sends message 13 so the rows refresh on the handler's thread.
		new Thread(){
			public void run() {
				boolean isLive = true;		
				while(isLive){
					try {
						Thread.sleep(2000);
						handler.sendEmptyMessage(13);// 通知更新数据
					} catch (InterruptedException e) {
						e.printStackTrace();
					}						
					isLive = false;
				};
			}
		}.start();
	}
	
	/********************************************************
	 * 	事件 clickListener
	 ********************************************************/
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head3_backto:// 返回
				finish();
				break;
			case R.id.head3_btn_bj:// 编辑按钮
				getEditJudge();
				break;
			// Text and layout views aren't checkboxes, so the checkbox is flipped by hand before
			// its new state is read.
			case R.id.tv_sca_cbdall:// 全选,单纯的改变checkbox
				cbAllDelete.setChecked(!cbAllDelete.isChecked());
				selected = cbAllDelete.isChecked();// true选中,flase反选
				selectedAll();
				break;
			case R.id.ll_sca_cbsall:// 全选
				cbAllShopping.setChecked(!cbAllShopping.isChecked());
				selected = cbAllShopping.isChecked();// true选中,flase反选
				selectedAll();
				break;
			case R.id.cb_sca_alldelete:// 全选删除
				// A clicked checkbox has already toggled itself, so its state is read as it is.
				selected = cbAllDelete.isChecked();// true选中,flase反选
				selectedAll();
				break;
			case R.id.cb_sca_allshopping:// 全选购物车
				selected = cbAllShopping.isChecked();// true选中,flase反选
				selectedAll();
				break;
			// Checkout and delete both collect the chosen items first, then hand the next step to
			// the handler.
			case R.id.ll_sca_shopping:// 结算被选中的商品
				deleteOrCheckOutShop();
				if(checkedList.size() != 0){
					handler.sendEmptyMessage(14);
				}else
					toast("请选中商品");
				break;
			case R.id.btn_sca_delete:// 删除购物车选择的商品
				deleteOrCheckOutShop();
				if(checkedList.size() != 0){
					handler.sendEmptyMessage(15);
				}else
					toast("请选中商品");
				break;
			default:
				break;
			}
		}
	};
	
	/********************************************************
	 * 	事件  ItemClicklistener
	 ********************************************************/
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};
	
	/********************************************************
	 * 	事件     handler
	 ********************************************************/
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:// 改变总价格
				// The casts assume message 10 carries a Double, message 11 a Boolean and message
				// 12 an Integer.
				alltotal = (double) msg.obj;
				tvAllTotal.setText("¥" + BigNumber.mulByTwoBit(alltotal, 1) + "元");// 所有被选中商品总价
				break;
			case 11:// 改变选中和全选
				// selected takes the opposite of the reported all-checked flag, and both
				// select-all checkboxes mirror the flag itself.
				selected = !((boolean) msg.obj);
				cbAllShopping.setChecked((boolean) msg.obj);
				cbAllDelete.setChecked((boolean) msg.obj);// 修改全选的状态
				break;
			case 12:// 计数
				if((int) msg.obj != 0)
					countText = "(" + msg.obj + ")";
				else
					countText = "";
				tvCount.setText(countText);
				break;
			case 13:// 刷新列表
				// An empty list skips the refresh.
				if(list.size() != 0)
					dataChanged();// 数据变化提示更新adapter
				break;
			case 14:
				intent = new Intent();
				// Passes the chosen ids joined by commas, the per-item quantities as JSON, the
				// chosen products as a Serializable list, and payfor "1".
				intent.setClass(ShoppingCartActivity.this, NPreOrderActivity.class);
				intent.putExtra("ids", ListToString(checkedList));
				intent.putExtra("info", ListToInfo(checkedList));
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable) checkedList);
				intent.putExtras(bundle);
				intent.putExtra("payfor", "1");
				startActivity(intent);
				// Cleared once the checkout screen is started, so the next press rebuilds it from
				// the current flags.
				checkedList.clear();
				break;
			case 15:
				setDeleteList();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtil.initClear();
	}
}
