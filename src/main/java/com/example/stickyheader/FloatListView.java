/*
 * Lets a list drag its scrollParent before scrolling its own rows, fading the activity's head2 bar
 * as the parent moves. Upward drags of more than 10 px scroll the parent until it reaches
 * canScrollDistance and are consumed; downward drags pull it back toward 0 only while the list
 * sits at its top. Other moves reach the list. setScrollParent and setScrollParentScrollDistance
 * must be called before touches arrive, since each gesture reads scrollParent.
 */
package com.example.stickyheader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.pullableview.PullableListView;

public class FloatListView  extends PullableListView{

	private ViewGroup scrollParent;
	private int canScrollDistance;
	private int lastY;
	boolean touchable;
	public FloatListView(Context context) {
		super(context);
		init();
	}
	
	public FloatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public FloatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		
	}
	
	/**
	 * The parent's context must be an Activity; the header views are looked up there once, and the
	 * fade is skipped when head2_content is absent.
	 */
	public void setScrollParent(ViewGroup viewGroup){
		this.scrollParent = viewGroup;

		if(viewGroup.getContext() != null){
			head2_content = ((Activity)viewGroup.getContext()).findViewById(R.id.head2_content);
			actionbarTitile = (TextView)((Activity)viewGroup.getContext()).findViewById(R.id.head2_title);
			head2_backto = (ImageView)((Activity)viewGroup.getContext()).findViewById(R.id.head2_backto);
			head2_more = (ImageView)((Activity)viewGroup.getContext()).findViewById(R.id.head2_more);
			head3_more = (ImageView)((Activity)viewGroup.getContext()).findViewById(R.id.head3_more);
		}
	}


	public void setScrollParentScrollDistance(int height) {
		canScrollDistance = height;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// With no rows every event is refused and false is returned.
		if(getChildAt(0) != null){
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen Y drives parent scrolling because local Y shifts as the parent
					// moves the list; local Y is kept in lastMove to tell taps from drags at
					// release.
					lastY = (int) ev.getRawY();
					touchable = false;
					lastMove = ev.getY();
					currentScroller = scrollParent.getScrollY();
					break;
				case MotionEvent.ACTION_MOVE:
					if(scrollParent.getScrollY() < canScrollDistance ){
						if(head2_content!=null){
							// Alpha follows the parent's progress, e.g. scrollY 150 of 300 gives
							// 0.5, with white title and icons; at or past the limit the bar is
							// opaque with dark styling.
							head2_content.setAlpha((float)scrollParent.getScrollY()/canScrollDistance);
							actionbarTitile.setTextColor(Color.parseColor("#FFFFFF"));
							actionbarTitile.setText("");
							head2_backto.setImageResource(R.drawable.arrows5);
							head2_more.setImageResource(R.drawable.search_fdj);
							head3_more.setSelected(false);
						}
					}else{
						if(head2_content!=null){
							head2_content.setAlpha(1f);
							if(actionbarTitile.getTag()!=null)
								actionbarTitile.setText(actionbarTitile.getTag().toString());
							actionbarTitile.setTextColor(Color.parseColor("#363636"));
							head2_backto.setImageResource(R.drawable.blue_backto_white);
							head2_more.setImageResource(R.drawable.blue_search_fdj);
							head3_more.setSelected(true);
						}

					}
					int nowY = (int) ev.getRawY();
					if(nowY < lastY && Math.abs(lastY - nowY) > 10){
						if(scrollParent.getScrollY() < canScrollDistance){
							// A finger moving up gives a positive delta that scrolls the parent
							// forward; overshoot is clamped, e.g. 280 plus 30 with a limit of 300
							// ends at 300.
							scrollParent.scrollBy(0, lastY - nowY);
							if(scrollParent.getScrollY() > canScrollDistance)
								scrollParent.scrollTo(0, canScrollDistance);
							lastY = nowY;
							touchable = true;
							return true;
						}
					}else {
						// Only when the first row is fully at the top does a downward drag pull
						// the parent back, clamped at 0.
						if(getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0){
							if(scrollParent.getScrollY() > 0 && Math.abs(lastY - nowY) > 10){
								scrollParent.scrollBy(0, lastY - nowY);
								lastY = nowY;
								if(scrollParent.getScrollY() < 0)
									scrollParent.scrollTo(0, 0);
								touchable = true;
								return true;
							}
						}
					}
					// Smaller moves add up until they pass 10 px.
					if (Math.abs(lastY - nowY) > 10)
						lastY = nowY;
					break;
				case MotionEvent.ACTION_UP:
					// A release after more than 5 px of movement, from a gesture that began before
					// the parent was fully collapsed, reaches the list as a cancel so no item click
					// fires.
					if(currentScroller < canScrollDistance  && (Math.abs(lastMove - ev.getY()) > 5) ) {
						lastMove = ev.getY();
						currentScroller = scrollParent.getScrollY();
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						return true;
				}
				break;
			}
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}
	public int currentScroller;
	public float lastMove;
	public TextView actionbarTitile;
	public ImageView head2_backto, head2_more,head3_more;
	public View head2_content;
}
