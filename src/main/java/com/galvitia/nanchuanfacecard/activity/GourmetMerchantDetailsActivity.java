/*
 * Shows one merchant's page: shop details and dish categories fetched by the "mid" extra, a
 * running count and price of chosen dishes, and a list of evaluations. onCreate runs initData,
 * initView, initLoad and jiashiju in that order. The post callback fills the shop fields and the
 * per-category arrays, and onFinish then shows the shop and the first dish section. Later sections
 * are added on pull-up. Each category's adapter reports changes through the handler, which updates
 * the totals. On the pay click, chosen products are collected and sent to
 * FoodConfirmationOrderActivity.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.adapter.GourmetMerchantDetailsAdapter;
import com.galvitia.nanchuanfacecard.adapter.ShangjiaImgListAdapter;
import com.galvitia.nanchuanfacecard.base.Evaluation;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.BigNumber;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;
import com.galvitia.nanchuanfacecard.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GourmetMerchantDetailsActivity extends BaseActivity {
	Intent intent;
	Product product;
	ImageView img_shoplogo, img_businessprofilemore,
			backto;
	TextView tv_shopname, tv_shopphone, tv_shopaddress, tv_alltotal, tv_dishn,
			tv_title, tv_businessprofile, tv_commentmore;
	PullToRefreshLayout prl_gmda;
	private ProgressDialog pd = null;
	HorizontalListView hlv_dp;
	ShangjiaImgListAdapter adapterhlv;
	List<Product> listgoto, listhlv;
	List<Evaluation> listcomment;
	private LinearLayout mainline;
	LinearLayout maincomment;
	private View itemview;
	View itemview2;
	Evaluation evaluation;
	int viewn2 = 0;
	LinearLayout ll_goto;
	String shopname = "";
	String shopphone = "";
	String shopaddress = "";
	String shoplogo = "";
	/**
	 * Per-category chosen count and price, indexed from 0 and sized by initDishNum; their sums
	 * feed the footer.
	 */
	int[] dishn;
	double[] total;
	int alldishn = 0;
	double alltotal = 0;
	GourmetMerchantDetailsAdapter[] adapter;
	/**
	 * Number of dish sections already added to mainline; it is also the index of the next category
	 * to show.
	 */
	int viewn = 0;
	Boolean businessProfile = false;
	/**
	 * One product list per category, in the order of the response's "goods" array; it stays null
	 * until a response parses.
	 */
	List<Product>[] list;
	String[] dishname;
	String mid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gourmet_merchant_details_activity);
		// initData must come first: it creates the lists that initView's adapter wraps and sets
		// the mid that initLoad posts.
		initData();
		initView();
		initLoad();
		jiashiju();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) {
	        Log.d("lxm", ".............................."); 
	    }
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {// 更新各分类的菜品数量与总价（what 10~99：价格，100~999：数量）
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The price range stops below 100, so price codes can only reach total[8].
			if (msg.what >= 10 && msg.what < 100) {
				total[msg.what / 10 - 1] = (Double) msg.obj;
				getAlltotalprice();
			} else if (msg.what >= 100 && msg.what < 1000) {
				dishn[msg.what / 100 - 1] = (Integer) msg.obj;
				getAlldishnum();
			}
			switch (msg.what) {

			default:
				break;
			}
		};
	};

	PullToRefreshLayout.OnRefreshListener prlistener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {// 刷新
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			addCommentView(2);
		}
	};

	private void initData() {
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载");
		// The dialog is cancelled only by doNextSleepQuestion, two seconds after the request ends
		// or parsing fails.
		pd.show();
		listgoto = new ArrayList<Product>();
		listcomment = new ArrayList<Evaluation>();
		listhlv = new ArrayList<Product>();
		intent = getIntent();
		mid = intent.getStringExtra("mid");
	}

	private void initView() {
		img_shoplogo = (ImageView) findViewById(R.id.img_gmda_logo);
		tv_shopaddress = (TextView) findViewById(R.id.tv_gmda_addree);
		tv_shopname = (TextView) findViewById(R.id.tv_gmda_name);
		tv_shopphone = (TextView) findViewById(R.id.tv_gmda_phone);
		prl_gmda = (PullToRefreshLayout) findViewById(R.id.refresh_view_gmda);
		// Pulling is set up this way until the first section is added; addCommentView then changes
		// canotPullUp as sections run out.
		prl_gmda.canotPullDown = false;
		prl_gmda.canotPullUp = false;
		prl_gmda.setOnRefreshListener(prlistener);
		mainline = (LinearLayout) findViewById(R.id.ll_gmda_dishmain);
		maincomment = (LinearLayout) findViewById(R.id.ll_gmda_comment);
		tv_commentmore = (TextView) findViewById(R.id.tv_gmda_commentmore);
		tv_alltotal = (TextView) findViewById(R.id.tv_gmda_total);
		tv_dishn = (TextView) findViewById(R.id.tv_gmda_n);
		ll_goto = (LinearLayout) findViewById(R.id.ll_gmda_paymoney);
		tv_title = (TextView) findViewById(R.id.head2_title);
		tv_businessprofile = (TextView) findViewById(R.id.tv_gmda_business_profile);
		img_businessprofilemore = (ImageView) findViewById(R.id.img_gmda_business_profilemore);
		hlv_dp = (HorizontalListView) findViewById(R.id.hlv_gmda_sp);
		adapterhlv = new ShangjiaImgListAdapter(this, listhlv);
		hlv_dp.setAdapter(adapterhlv);
		tv_title.setText("美食详情");
		ll_goto.setOnClickListener(click);
		tv_commentmore.setOnClickListener(click);
		img_businessprofilemore.setOnClickListener(click);
		// Fixed sample text for the profile; businessProfileShow collapses it to one line or shows
		// it in full.
		tv_businessprofile.setText("赵客缦胡缨，吴钩霜雪明。银鞍照白马，飒沓如流星。十步杀一人，千里不留行。事了拂衣去，深藏身与名。闲过信陵饮，脱剑膝前横。将炙啖朱亥，持觞劝侯嬴。三杯吐然诺，五岳倒为轻。眼花耳热后，意气素霓生。救赵挥金锤，邯郸先震惊。千秋二壮士，烜赫大梁城。纵死侠骨香，不惭世上英。谁能书阁下，白首太玄经。");
	}

	private void initLoad() {
		postShopDetail();
	}

	private void initShopText() {
		ImageUtil.displayImageUseDefOptions(shoplogo, img_shoplogo);
		tv_shopname.setText(shopname);
		tv_shopaddress.setText(shopaddress);
		tv_shopphone.setText(shopphone);
	}

	private void getAlldishnum() {// 获得订单的总数量
		// Recomputes the sum from every category instead of adding a delta, so one category's new
		// count simply replaces its old one.
		alldishn = 0;
		for (int i = 0; i < dishn.length; i++) {
			alldishn += dishn[i];
			Log.d("lxm", i + ".......dishn[i]........." + dishn[i] + "");
		}
		tv_dishn.setText("(" + alldishn + ")");
	}

	private void getAlltotalprice() {// 获得订单的总价格
		alltotal = 0;
		for (int i = 0; i < total.length; i++) {
			alltotal += total[i];
			Log.d("lxm", i + ".......total[i]........." + total[i] + "");
		}
		// The sum goes through BigNumber.mulByTwoBit with factor 1.0 before display.
		tv_alltotal.setText("¥" + BigNumber.mulByTwoBit(alltotal, 1.0) + "元");
	}

	private void getDishList() {
		// Cleared first so repeated pay clicks don't add the same product twice.
		listgoto.clear();
		if (list == null) {// 商户信息未加载成功
			return;
		}
		for (int i = 0; i < list.length; i++) {
			for (int j = 0; j < list[i].size(); j++) {
				if (list[i].get(j).isChoosed()) {
					listgoto.add(list[i].get(j));
				}
			}
		}
	}
	/**
	 * Allocates the parallel per-category arrays with n slots and starts each count and price at
	 * zero. If n is 0, onFinish adds no section.
	 */
	public void initDishNum(int n) {
		list = new List[n];
		adapter = new GourmetMerchantDetailsAdapter[n];
		dishn = new int[n];
		total = new double[n];
		dishname = new String[n];
		for(int i=0;i<n;i++){
			list[i] = new ArrayList<Product>();
			dishn[i] = 0;
			total[i] = 0;
		}
	}
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.ll_gmda_paymoney:// 提交已选菜品，进入确认订单

				getDishList();
				if (listgoto.size() == 0) {
					toast("请选菜");
					return;
				}
				intent = new Intent();
				intent.setClass(GourmetMerchantDetailsActivity.this,
						FoodConfirmationOrderActivity.class);
				intent.putExtra("shopname", shopname);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable) listgoto);// 将对象序列化传输
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_gmda_commentmore:// 加载评价
				jiashiju();
				break;
			case R.id.img_gmda_business_profilemore:// 加载商家介绍

				businessProfile = !businessProfile;
				businessProfileShow();
				break;
			default:
				break;
			}

		}
	};

	private void addCommentView(int x) {// 添加单个样式
		// Requires list to be set. Once every category has a section, further calls do nothing.
		if (viewn >= list.length) {
			return;
		}
		itemview = View.inflate(this, R.layout.ll_gmda_dish, null);
		itemview.setId(viewn);
		mainline.addView(itemview);
		TextView name = (TextView) itemview.findViewById(R.id.tv_gmda_dish);
		ListView lv_dish = (ListView) itemview.findViewById(R.id.lv_gmda_dish);
		name.setText(dishname[viewn]);
		adapter[viewn] = new GourmetMerchantDetailsAdapter(list[viewn], this,
				handler, viewn + 1);
		lv_dish.setAdapter(adapter[viewn]);
		setListViewHeightBasedOnChildren(lv_dish);
		viewn++;
		// x is 1 for the initial adds and 2 for a load-more. Only load-more calls finish the
		// pull-up animation.
		if (x != 1) {
			prl_gmda.loadmoreFinish(0);
		} else if (x == 1) {
			prl_gmda.canotPullUp = true;
		}
		if (viewn >= list.length) {
			prl_gmda.canotPullUp = false;
		}
		// A one-item first category leaves the page short, so a second section is added at once.
		// E.g. with 3 categories and list[0] of size 1: sections 0 and 1 appear and viewn=2. The
		// next pull-up adds section 2, viewn=3, and pull-up is switched off.
		if (viewn == 1 && list[0].size() < 2) {// 第一个不足2个的话需要填满2个
			addCommentView(1);
		}
	}

	private void addCommentView2() {
		// Starts at viewn2, so each call renders only the evaluations appended since the last
		// call. The first jiashiju renders 0–4; a "more" click adds 5 more and renders 5–9.
		for (int i = viewn2; i < listcomment.size(); i++) {
			itemview2 = View.inflate(this, R.layout.evaluation_list_item, null);
			itemview2.setId(i);
			maincomment.addView(itemview2);
			TextView name = (TextView) itemview2
					.findViewById(R.id.tv_eli_name);
			TextView comment = (TextView) itemview2
					.findViewById(R.id.tv_eli_comment);
			TextView time = (TextView) itemview2
					.findViewById(R.id.tv_eli_time);
	    	RatingBar score = (RatingBar) itemview2.findViewById(R.id.rb_eli_xx);
			evaluation = listcomment.get(i);
			name.setText(evaluation.getName());
			comment.setText(evaluation.getComment());
			time.setText(evaluation.getTime());
			// The star count is the score cut to an int, so the bar shows the score as all stars
			// filled.
			score.setNumStars((int )evaluation.getScore());
        	score.setRating(evaluation.getScore());
		}
		viewn2 = listcomment.size();
	}

	private void jiashiju() {
		// Builds five evaluations in memory and appends them; nothing is fetched for comments.
		for (int i = 0; i < 5; i++) {
			evaluation = new Evaluation();
			evaluation.setName("好好吃" + i);
			evaluation.setComment("挺好吃的，点个赞+" + i);
			evaluation.setTime("2015-11-" + i);
			evaluation.setScore(i + 1);
			listcomment.add(evaluation);
		}
		addCommentView2();
	}

	private void businessProfileShow() {// 商家介绍（更多的点击后处理）
		// A profile that fits on one line needs no toggle, so the arrow is hidden whatever
		// businessProfile says.
		if (tv_businessprofile.getLineCount() <= 1) {
			img_businessprofilemore.setVisibility(View.GONE);
			tv_businessprofile.setLines(tv_businessprofile.getLineCount());
		} else {
			img_businessprofilemore.setVisibility(View.VISIBLE);
			if (businessProfile) {
				tv_businessprofile.setLines(tv_businessprofile.getLineCount());
				img_businessprofilemore.setImageResource(R.drawable.pull_up_gray);
			} else {
				tv_businessprofile.setLines(1);
				img_businessprofilemore.setImageResource(R.drawable.drop_more_gray);
			}
		}
	}

	private void postShopDetail() {
		// The signature is built from the same appid and shop_id values that are then sent as
		// parameters.
		String sign = "";
		sign += SignPut.put("appid", "YOUR_APP_ID");
		sign += SignPut.put("shop_id", mid);
		sign = Sign.sign(sign);
		RequestParams params = new RequestParams();
		params.put("shop_id", mid);
		params.put("appid", "YOUR_APP_ID");
		params.put("sign", sign);
		HttpUtil.post("http://customer.api.example/api/" + "nclk_app_api/getShopsInfo?", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						Log.d("lxm", "response=" + response);
						try {
							// "shop_info" and "goods" are read as strings and parsed again. Any
							// parse error, and any bad goods_id or price number, jumps to the
							// catch, which leaves list partly filled or null.
							JSONObject shopinfo = new JSONObject(response.optString("shop_info"));//商户信息
							shopaddress = shopinfo.optString("address");
							shoplogo = shopinfo.optString("picture");
							shopname = shopinfo.optString("name");
							shopphone = shopinfo.optString("telphone");
							JSONArray rootJson = new JSONArray(response.optString("goods"));//商品信息（菜）
							// Sized from the category count before filling, so dishname[i] and
							// list[i] line up with rootJson index i.
							initDishNum(rootJson.length());
							for (int i = 0; i < rootJson.length(); i++) {
							    dishname[i] = rootJson.optJSONObject(i).optString("cate_name")+":";
							    Log.d("lxm", "dishname[i]="+dishname[i]);
								JSONArray goods = new JSONArray(rootJson.optJSONObject(i).optString("goods"));
								for(int j=0;j<goods.length();j++){
									product = new Product();
									product.setId(Integer.parseInt(goods.optJSONObject(j).optString("goods_id")));
									product.setName(goods.optJSONObject(j).optString("name"));
									product.setPrice(Double.valueOf(goods.optJSONObject(j).optString("price")));
									// Backslashes are stripped from the picture path, which undoes
									// escaped slashes left in the response string.
									product.setImag(goods.optJSONObject(j).optString("picture").replaceAll("\\\\", ""));
									product.setG_yprice(goods.optJSONObject(j).optString("posted_price"));
									// Each product starts at quantity 1 and unchosen; the adapters
									// change isChoosed, which getDishList reads.
									product.setNum(1);
									product.setChoosed(false);
									list[i].add(product);
								}
							}
						} catch (Exception e) {
							doNextSleepQuestion();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						doNextSleepQuestion();
					}

					@Override
					public void onFinish(String url) {
						//根据获取的店铺信息显示店铺
						initShopText();
						// On failure or a parse error before initDishNum, list stays null and only
						// the shop text is shown.
						if(list != null && list.length!=0){
							addCommentView(1);
						}
						
						doNextSleepQuestion();
					}
				});
	}
	private void doNextSleepQuestion(){// 2秒后关闭加载框
		// Sleeps on a background thread, so the two-second wait does not block the UI thread;
		// isLive is always true here.
		new Thread() {
			boolean isLive = true;

			public void run() {
				if (isLive) {
					try {
						sleep(2000);
						pd.cancel();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtil.initClear();//清除缓存
	}
}
