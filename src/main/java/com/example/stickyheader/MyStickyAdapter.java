/*
 * Shows Product rows under sticky headers, one header per consecutive run of rows with the same
 * branch name, and lets a fast-scroll index jump between those runs. Section start positions and
 * their names are computed from the list in the constructor and cached. restore recomputes them
 * and clear empties both the list and the caches; any other change to the list leaves the caches
 * stale until restore runs. getHeaderId, getSectionForPosition and getPositionForSection all read
 * the cached starts. Row binding and the plus and minus buttons edit the Product objects in the
 * list and report through GourmetMerchantDetailsActivity3.handler and, for plus, the default
 * EventBus.
 */
package com.example.stickyheader;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.util.StringUtils;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.base.Product;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyStickyAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater mInflater;
	/**
	 * The list passed to the constructor, so clear empties it for the caller too.
	 */
	private List<Product> products;
	/**
	 * Start position of each section in ascending order; the first entry is 0 when the list is not
	 * empty.
	 */
	private int[] mSectionIndices;
	/**
	 * Branch name at each section start, in the same order and length as mSectionIndices.
	 */
	private String[] mSectionLetters;
	private final Context mContext;

	public MyStickyAdapter(Context context, List<Product> mlist) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.products = mlist;
		// Indices must be built before names, since getSectionLetters reads mSectionIndices.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Scans once and starts a new section wherever a row's branch name differs from the row before
	 * it. Example: names A, A, B, B, A give starts 0, 2, 4, so a name that comes back later forms
	 * a section of its own instead of joining the first.
	 */
	public int[] getSectionIndices() {
		// An empty list has no sections
		if (products.isEmpty()) {
			return new int[0];
		}
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastFirstName = products.get(0).getBranch_name();
		int size = products.size();
		sectionIndices.add(0);

		for (int i = 1; i < size; i++) {
			String name = products.get(i).getBranch_name();
			if (!lastFirstName.equals(name)) {
				lastFirstName = name;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}

		return sections;
	}

	/**
	 * For the starts 0, 2, 4 above this returns A, B, A.
	 */
	private String[] getSectionLetters() {
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = products.get(mSectionIndices[i]).getBranch_name();
		}
		return letters;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void loadImage(String url, ImageView view) {
		BaseActivity.loadImage(view, url, mContext, 180, 160);
	}


	private void setTextN(TextView tv, String text, String text2, String text3) {
		String[] texts = new String[] { text, text2, text3 };
		int[] colors = new int[] {
				mContext.getResources().getColor(R.color.black_text),
				mContext.getResources().getColor(R.color.blue_light),
				mContext.getResources().getColor(R.color.black_text) };
		tv.setText(setTextColorChonge(texts, colors));
	}

	private SpannableStringBuilder setTextColorChonge(String[] string,
			int[] color) {

		int[] l = new int[string.length];
		String str = "";
		ForegroundColorSpan[] fcSpan = new ForegroundColorSpan[string.length];
		for (int i = 0; i < string.length; i++) {
			l[i] = i == 0 ? string[i].length() : (l[i - 1] + string[i]
					.length());
			str += string[i];
			fcSpan[i] = new ForegroundColorSpan(color[i]);
		}
		SpannableStringBuilder styled = new SpannableStringBuilder(str);
		for (int i = 0; i < fcSpan.length; i++) {
			styled.setSpan(fcSpan[i], i == 0 ? 0 : l[i - 1], l[i],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styled;
	}

	/**
	 * Reuses the ChildHold kept in a recycled row's tag and rebinds it to this position's product.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildHold holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.dish_books_list_item, null);
			holder = new ChildHold(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildHold) convertView.getTag();
		}
		holder.initData(products.get(position));
		return convertView;
	}

	/**
	 * Builds or reuses a header holding one TextView and sets it to the branch name of the row at
	 * position; inflating with parent and false applies the parent's layout params without
	 * attaching the view.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);

		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.text.setText(products.get(position).getBranch_name());
		return convertView;
	}

	/**
	 * The id is the row's section index, so each run of one branch name has its own header.
	 */
	@Override
	public long getHeaderId(int position) {
		// With starts 0, 2, 4, rows 2 and 3 get header id 1 and row 4 gets id 2.
		return getSectionForPosition(position);
	}

	/**
	 * Returns the cached start with no range check, so section must lie between 0 and the section
	 * count minus one.
	 */
	@Override
	public int getSectionPosition(int section) {
		return mSectionIndices[section];
	}

	@Override
	public int getPositionForSection(int section) {
		// With no sections, every section maps to position 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// Out-of-range sections are clamped, e.g. with starts 0, 2, 4 section 7 gives 4 and -1
		// gives 0.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];

	}

	/**
	 * Returns the section before the first start that exceeds position. With starts 0, 2, 4,
	 * position 3 stops at start 4 and returns 1, and position 4 never stops, so it falls through
	 * to the last section, 2. With no sections it returns -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	/**
	 * Resets both caches to empty arrays along with the list, so the section methods agree with
	 * zero rows before views refresh.
	 */
	public void clear() {
		products.clear();
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}

	/**
	 * Recomputes both caches from the current list, indices first, then refreshes; call it after
	 * the list has been refilled.
	 */
	public void restore() {
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView text;
	}

	class HeaderViewHolder {
		TextView text;
	}

	/**
	 * Caches one row's child views and one click listener that reads its product from the clicked
	 * button's tag, so a recycled holder acts on whatever initData bound last.
	 */
	class ChildHold {
		TextView tv_name;
		TextView tv_total;
		TextView tv_post_total;

		View tv_jia;
		View tv_jian;
		TextView tv_n;
		ImageView img_logo;
		TextView et_n;
		TextView tv_dbli_sale;
		TextView tv_dbli_post_limit;
		View limit_content;

		/**
		 * Shows at most two decimals and drops trailing zeros, e.g. 12.0 shows as "12" and 3.456
		 * as "3.46".
		 */
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		
		public ChildHold(View myView) {
			tv_name = (TextView) myView.findViewById(R.id.tv_dbli_name);
			tv_total = (TextView) myView.findViewById(R.id.tv_dbli_total);
			tv_post_total = (TextView) myView
					.findViewById(R.id.tv_dbli_post_total);
			tv_jia = myView.findViewById(R.id.tv_dbli_jia);
			tv_jian = myView.findViewById(R.id.tv_dbli_jian);
			tv_n = (TextView) myView.findViewById(R.id.tv_dbli_n);
			img_logo = (ImageView) myView.findViewById(R.id.img_dbli_logo);
			et_n = (TextView) myView.findViewById(R.id.et_dbli_num);
			tv_dbli_sale = (TextView) myView.findViewById(R.id.tv_dbli_sale);

			// Listeners are set once here and work only after initData has put a Product in each
			// button's tag.
			tv_jia.setOnClickListener(clickListener);
			tv_jian.setOnClickListener(clickListener);
			// Adds strike-through to this price text while keeping its other paint flags.
			tv_post_total.getPaint().setFlags(tv_post_total.getPaint().getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			tv_dbli_post_limit = (TextView) myView

					.findViewById(R.id.tv_dbli_post_limit);
			limit_content = myView
					.findViewById(R.id.limit_content);
		}

		/**
		 * Fills the row and writes back into the product itself: an empty g_yprice becomes "0"
		 * before it is parsed, and an unchosen product gets num 0.
		 */
		public void initData(Product product) {

			loadImage(product.getImag(), img_logo);
			tv_name.setText(product.getName());
			Double price = product.getPrice();
			tv_total.setText(decimalFormat.format(price));
			/**
			 * num选择的数量
			 */
			if(StringUtils.isEmpty(product.g_yprice))
			{
				// Stores "0" back into an empty g_yprice so both parseDouble calls in this method
				// read a number.
				product.g_yprice="0";
			}
			tv_post_total .setText(decimalFormat. format(Double.parseDouble(product.g_yprice)));
			// Unchosen rows hide the minus button and count and force num to 0, so num is 0
			// whenever the product is not chosen.
			if (!product.isChoosed()) {
				tv_jian.setVisibility(View.INVISIBLE);
				et_n.setVisibility(View.INVISIBLE);
				et_n.setText("0");
				product.setNum(0);
			} else {
				tv_jian.setVisibility(View.VISIBLE);
				et_n.setVisibility(View.VISIBLE);
				et_n.setText(product.getNum() + "");
			}

			tv_dbli_sale.setText("月销量 " + product.sales_num);

			// Replaces the product from the row's previous binding, so clicks on a recycled row
			// act on this position.
			img_logo.setTag(R.id.img_dbli_logo, product);
			tv_jia.setTag(product);
			tv_jian.setTag(product);
			// Shows the block only when g_yprice is strictly greater than price, e.g. 20 against
			// 18 shows it and 18 against 18 hides it.
			if((Double.parseDouble(product.g_yprice)) > product.price)
			{
				limit_content. setVisibility(View.VISIBLE);
			}else
			{
				limit_content. setVisibility(View.GONE);
			}
			// The limit label shows only when special_products is 1 and special_num is positive.
			if(product.special_products==1&&product.special_num>0)
			{
				tv_dbli_post_limit.setText("限购"+product.special_num);
				 tv_dbli_post_limit.setVisibility(View.VISIBLE);
			}else
			{
				tv_dbli_post_limit.setVisibility(View.GONE);
			}
		}

		View.OnClickListener cb_click = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Product product = (Product) arg0.getTag();
				CheckBox cbox = (CheckBox) arg0;
				if (cbox.isChecked())

					product.setChoosed(true);
				else {
					product.setChoosed(false);
				}
				GourmetMerchantDetailsActivity3.handler
						.sendEmptyMessage(213);
				EventBus.getDefault().post(
						new DetailsListFragment.UpdateListEvent(arg0, img_logo.getDrawable()));
			}
		};

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both buttons share this listener; the view id picks the branch and the product
				// comes from the view's tag.
				switch (view.getId()) {
				case R.id.tv_dbli_jian:
					Product jian_product = (Product) view.getTag();

					int n = jian_product.num;
					// A count of 0 is left alone, so num never goes negative and no message is
					// sent. At 1 to 0 the product is unmarked and the minus button and count are
					// hidden, as initData shows unchosen rows.
					if (n > 0) {
						n = n - 1;
						if (n == 0) {
							jian_product.setChoosed(false);
							tv_jian.setVisibility(View.INVISIBLE);
							et_n.setVisibility(View.INVISIBLE);

						}
						et_n.setText(n + "");
						jian_product.setNum(n);
						// The handler is a static field that may be null, so the message is sent
						// only when it exists.
						if (GourmetMerchantDetailsActivity3.handler != null)
							GourmetMerchantDetailsActivity3.handler
									.sendEmptyMessage(213);
					}

					break;
				case R.id.tv_dbli_jia:
					Product jia_product = (Product) view.getTag();
					// Plus marks the product chosen and adds one, e.g. 2 becomes 3, then shows the
					// minus button and count and posts an UpdateListEvent with the clicked view
					// and the logo's current drawable.
					jia_product.setChoosed(true);
					int j = jia_product.num;
					j = j + 1;
					jia_product.setNum(j);
					et_n.setText(j + "");
					tv_jian.setVisibility(View.VISIBLE);
					et_n.setVisibility(View.VISIBLE);
					EventBus.getDefault().post(
							new DetailsListFragment.UpdateListEvent(view, img_logo.getDrawable()));
					
					
					if (jia_product.isChoosed())
						if (GourmetMerchantDetailsActivity3.handler != null)
							GourmetMerchantDetailsActivity3.handler
									.sendEmptyMessage(213);
					break;
				default:
					break;
				}
			}
		};
	}

}
