/*
 * Binds shop comments to list rows, filling each row with the comment text, a formatted time, a
 * read-only rating bar and up to four thumbnails. getView reuses a recycled row when one is given,
 * and initPic either hides the image strip or loads the pictures and stores the picture list on
 * the strip as its view tag. A tap on the strip reads that tag back in clickListener and opens
 * CommentImageActivity with full image URLs. The parse helpers turn bad numeric strings into zero,
 * so one malformed record does not break a row.
 */
package com.example.stickyheader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.CommentImageActivity;
import com.galvitia.nanchuanfacecard.model.CommentsResponse;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's, so the caller's list is the one the
	 * adapter reads. Appending to it or clearing it must be followed by notifyDataSetChanged.
	 */
	public List<CommentsResponse.ContBean> comments = new ArrayList<>();
	Context mContext;
	@Override
	public int getCount()
	{
		return comments.size();
	}
	public CommentAdapter(Context context,List<CommentsResponse.ContBean> comments) {
		this.mContext = context;
		this.comments = comments;
	}
	public void setSelect(int position) {
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}
	 
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewGroup;
		if (convertView!=null) {
			viewGroup = convertView;
		}else {
			viewGroup = LayoutInflater.from(mContext).inflate(R.layout.comments_item, null, false);
		}
		CommentsResponse.ContBean contBean = comments.get(position);
		TextView comment_name = (TextView) viewGroup.findViewById(R.id.comment_name);
		TextView comment_txt = (TextView) viewGroup.findViewById(R.id.comment_txt);
		TextView comment_time = (TextView) viewGroup.findViewById(R.id.comment_time);
		RatingBar comment_code = (RatingBar) viewGroup.findViewById(R.id.comment_code);
		
		comment_txt.setText(contBean.comments);
		// time is given in seconds
		comment_time.setText(simpleDateFormat.format(new Date(getLong(contBean.time)*1000)));
		comment_code.setRating(getFloat(contBean.getBusiness_rating()));
		// Disabled so the bar only displays the rating; a null or unparsable rating shows as zero.
		comment_code.setEnabled(false);
		initPic(viewGroup, contBean);
		return viewGroup;
	}
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public void initPic(View view, CommentsResponse.ContBean contBean) {
		ImageView image1 = (ImageView) view.findViewById(R.id.image1);
		ImageView image2 = (ImageView) view.findViewById(R.id.image2);
		ImageView image3 = (ImageView) view.findViewById(R.id.image3);
		ImageView image4 = (ImageView) view.findViewById(R.id.image4);
		// Any value that is not a list, a string included, counts as no pictures. The strip is
		// hidden and all four images are cleared so a recycled row shows none of the previous
		// comment's pictures.
		if (contBean.img==null||contBean.img instanceof String) {
			view.findViewById(R.id.image_content).setVisibility(View.GONE);
			image1.setImageResource(0);
			image2.setImageResource(0);
			image3.setImageResource(0);
			image4.setImageResource(0);
			return;
		}
		if (contBean.img instanceof List) {
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.image_content);
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.setTag(contBean.img);
			linearLayout.setOnClickListener(clickListener);
			@SuppressWarnings("unchecked")
			List<String> pics = (List<String>) contBean.img;
			int length = pics.size();
			// Always walks four slots and relies on the strip's first four children being the
			// image views. With 2 pictures, slots 0 and 1 load, and slots 2 and 3 become
			// INVISIBLE, keeping their space. With 6 pictures, only the first four appear.
			for (int i = 0; i < 4; i++) {
				ImageView imageView = (ImageView) linearLayout.getChildAt(i);
				if (i<length) {
					// Clearing first keeps the recycled row's old bitmap from showing while the
					// new one loads.
					imageView.setImageResource(0);
					ImageUtil.displayImageUseDefOptions("http://host.example"+pics.get(i), imageView); 
					imageView.setVisibility(View.VISIBLE);
				}else {
					imageView.setVisibility(View.INVISIBLE);
					imageView.setImageResource(0);
				}
			}
		}
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			
			@SuppressWarnings("unchecked")
			List<String> images = (List<String>) v.getTag();
	        // Every stored picture is passed, not only the four shown in the row.
	        String[] imageInfos = new String[images.size()];
	        for (int i = 0, size = images.size(); i < size; i++) {
	        	imageInfos[i]="http://host.example"+images.get(i);
	        }
	        intent.putExtra("images", imageInfos);
	        intent.setClass(mContext, CommentImageActivity.class);
	        mContext.startActivity(intent);
		}
	};
	
	/**
	 * Each parse helper returns 0 when the value is null, empty or not a number, since the parse
	 * exception is caught and ignored.
	 */
	public int getInt(String vlaue) {
		int result =0;
		try {
			result = Integer.parseInt(vlaue);
		} catch (Exception e) {
		}
		return result;
	}
	
	public float getFloat(String vlaue) {
		float result =0;
		try {
			result = Float.parseFloat(vlaue);
		} catch (Exception e) {
		}
		return result;
	}
	
	public long getLong(String vlaue) {
		long result =0;
		try {
			result = Long.parseLong(vlaue);
		} catch (Exception e) {
		}
		return result;
	}
	
	
}
