/*
 * Adapter over "label##tag" strings that shows each label and highlights the entry equal to
 * currentSelect; setSelect picks an entry by index and redraws.
 */
package com.example.stickyheader;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;

public class MyFloatAdapter extends BaseAdapter {

	Context mContext;
	String[]  names;
	public MyFloatAdapter (Context context,String[] names)
	{
		this.mContext = context;
		this.names = names;
		// With no entries nothing is selected.
		currentSelect = names.length > 0 ? names[0] : "";
	}
	public String  currentSelect ;

	public void setSelect(int position){
		currentSelect = names[position];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null, false);
		
		// The item layout's first child must be the TextView; the part after ## goes into its tag.
		TextView v = (TextView)((ViewGroup)convertView).getChildAt(0);

		// each entry is "label##tag"
		String[] data = names[position].split("##");
		v.setText(data[0]);
		v.setTag(data[1]);

		// currentSelect is compared with the whole entry, tag included, so two entries sharing a
		// label are told apart.
		if(currentSelect.equals(names[position])){
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			v.setTextColor(Color.parseColor("#2DC1AA"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
			v.setTextColor(Color.parseColor("#565656"));
		} 
		
		return convertView;
	}

}
