/*
 * Builds the list rows for Evaluation entries using evaluation_list_item, each showing the
 * reviewer name, the comment, the time and a star score. Child views are cached in a ViewHolder
 * stored as the row's tag, and list is read by reference.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Evaluation;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Evaluation evaluation;
	Context context;
	public List<Evaluation> list;


	public EvaluationAdapter(Context context, List<Evaluation> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A recycled view without a holder tag is inflated again instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.evaluation_list_item,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_eli_name);
			holder.comment = (TextView) convertView
					.findViewById(R.id.tv_eli_comment);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_eli_time);
			holder.score = (RatingBar) convertView
					.findViewById(R.id.rb_eli_xx);
			convertView.setTag(holder);
		}else {
			  holder = (ViewHolder) convertView.getTag();
		}
		// There is no bounds or null-list guard, so position must index a non-null list.
		evaluation = list.get(position);
		holder.name.setText(evaluation.getName());
		holder.comment.setText(evaluation.getComment());
		holder.time.setText(evaluation.getTime());
		// The score goes straight to RatingBar.setRating as a star value.
		holder.score.setRating(evaluation.getScore());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView comment;
		TextView time;
		RatingBar score;
	}


}
