/*
 * Binds wallet entries to list rows, showing each entry's time, amount and balance in a recycled
 * row whose three text views are cached in a ViewHolder stored on the row's tag.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.MyWalletInfo;

import java.util.List;

public class MyWalletAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	public List<MyWalletInfo> list ;
	private MyWalletInfo goods;
	
	public MyWalletAdapter(Context context, List<MyWalletInfo> list){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views without a holder tag are not reused; a new row is inflated and tagged instead.
		if(convertView != null && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.item_mywallet, null);
			
			holder = new ViewHolder();
			
			holder.time = (TextView) convertView.findViewById(R.id.item_mywallet_time);
			holder.money = (TextView) convertView.findViewById(R.id.item_mywallet_money);
			holder.balance = (TextView) convertView.findViewById(R.id.item_mywallet_balance);
			
			convertView.setTag(holder);
		}
		// There is no range check here, so a position at or past the list size throws from get.
		goods = list.get(position);
		holder.time.setText(goods.getTime());
		holder.money.setText(goods.getMoney());
		holder.balance.setText(goods.getBalance());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView time;
		TextView money;
		TextView balance;
	}

}
