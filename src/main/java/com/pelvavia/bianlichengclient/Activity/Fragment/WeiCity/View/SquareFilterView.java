/*
 * Shows a full-screen, transparent popup of four filter checkboxes and reports a sex code and an
 * order code to a registered listener after every tap. The boxes form two pairs, cb1/cb2 for sex
 * and cb3/cb4 for order, and the click listener keeps at most one box per pair checked before
 * recomputing both codes. A touch on the popup's root view dismisses it when the finger lifts
 * outside the ll_wrapper bounds.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvavia.bianlichengclient.R;

/**
 * 广场的筛选界面
 */
public class SquareFilterView extends PopupWindow
{
	private View popView;
	/**
	 * Empty string means no box of the pair is checked; it is otherwise "1" (cb1) or "0" (cb2).
	 */
	private String sex = "";
	/**
	 * Empty string means no box of the pair is checked; it is otherwise "1" (cb3) or "2" (cb4).
	 */
	private String order = "";
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	public SquareFilterView(Activity context)
	{
		super(context);
		popView = LayoutInflater.from(context).inflate(R.layout.fragment_square_filter, null);
		this.setContentView(popView);
		cb1 = (CheckBox) popView.findViewById(R.id.cb_001);
		// The tags 1 to 4 are what clickListener switches on to find which pair was tapped.
		cb1.setTag(1);
		cb1.setOnClickListener(clickListener);
		cb2 = (CheckBox) popView.findViewById(R.id.cb_002);
		cb2.setTag(2);
		cb2.setOnClickListener(clickListener);
		
		cb3 = (CheckBox) popView.findViewById(R.id.cb_003);
		cb3.setTag(3);
		cb3.setOnClickListener(clickListener);
		cb4 = (CheckBox) popView.findViewById(R.id.cb_004);
		cb4.setTag(4);
		cb4.setOnClickListener(clickListener);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		
		// 点击内容区域以外时关闭
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				LinearLayout ll_wrapper = (LinearLayout) popView.findViewById(R.id.ll_wrapper);
				int top = ll_wrapper.getTop();
				int bottom = ll_wrapper.getBottom();
				int left = ll_wrapper.getLeft();
				int right = ll_wrapper.getRight(); 
				int y = (int) event.getY();
				int x = (int) event.getX();
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if(y < top || y > bottom || x < left || x > right)
					{
						SquareFilterView.this.dismiss();
					}
				}
				return true;
			}
		});
	}
	
	
	public void show(View view)
	{
		// Anchors the popup below the given view.
		showAsDropDown(view);
	}
	
	public View getPopView()
	{
		return popView;
	}


	public void setPopView(View popView)
	{
		this.popView = popView;
	}


	public FilterChangedListener getFilterChangedListener()
	{
		return filterChangedListener;
	}


	public void setFilterChangedListener(FilterChangedListener filterChangedListener)
	{
		this.filterChangedListener = filterChangedListener;
	}


	private FilterChangedListener filterChangedListener;
	//筛选改变回调
	public interface FilterChangedListener
	{
		public void changed(String sex,String order);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tapped box has already toggled, so unchecking its partner keeps each pair
			// mutually exclusive. For example, tapping cb2 while cb1 is on clears cb1 and leaves
			// sex as "0".
			switch((Integer)v.getTag())
			{
			case 1:
				if(cb2.isChecked())
				{
					cb2.setChecked(false);
				}
				break;
			case 2:
				if(cb1.isChecked())
				{
					cb1.setChecked(false);
				}
				break;
			case 3:
				if(cb4.isChecked())
				{
					cb4.setChecked(false);
				}
				break;
			case 4:
				if(cb3.isChecked())
				{
					cb3.setChecked(false);
				}
				break;
			}
			
			
			if(cb1.isChecked())
			{
				sex = "1";
			}else if(cb2.isChecked())
			{
				sex = "0";
			}else
			{
				sex = "";
			}
			
			if(cb3.isChecked())
			{
				order = "1";
			}else if(cb4.isChecked())
			{
				order = "2";
			}else
			{
				order = "";
			}
			// The callback fires on every tap, with both current codes, even when only one pair
			// changed.
			if(filterChangedListener!= null)
			{
				filterChangedListener.changed(sex,order);
			}
		}
	};
}
