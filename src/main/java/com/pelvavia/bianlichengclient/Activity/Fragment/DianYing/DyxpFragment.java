/*
 * Fragment whose left and right arrows move the shown date back or forward by one day, and whose
 * title-bar exit button calls goBack. The current date is kept only as the text of tv_date; each
 * arrow click parses that text, shifts it by one day and writes it back. The list and logo views
 * are found but not filled here.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类简介: 电影选片Fragment
 */

public class DyxpFragment extends BaseFragment implements View.OnClickListener {
	private ListView lv;
	private TextView tvName,tv_date,tv_today,tv_week_day; //电影信息文字视图
	private ImageView btnLeft,btnRight; //切换视图
	/**
	 * The pattern has no year, so parsed dates fall in 1970, a non-leap year, and "02月29日" never
	 * appears.
	 */
	private SimpleDateFormat mSimpdf = new SimpleDateFormat("MM月dd日");
	//商标图片视图
	private ImageView iv_logo1,iv_logo2,iv_logo3,iv_logo4;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false returns the view unattached; the caller adds it to the container.
		return inflater.inflate(R.layout.dyxp_fragment, container, false);
	}

	@Override
	public void initLayout(View view) {
		initTopView(view);
		initFindView(view);
	}

	private void initFindView(View view) {
		lv = (ListView) view.findViewById(R.id.lv);
		tvName = (TextView) view.findViewById(R.id.tv_xy_name);
		
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_today = (TextView) view.findViewById(R.id.tv_today);
		tv_week_day = (TextView) view.findViewById(R.id.tv_week_day);
		btnLeft = (ImageView) view.findViewById(R.id.btn_left);
		btnRight = (ImageView) view.findViewById(R.id.btn_right);
		iv_logo1 = (ImageView) view.findViewById(R.id.iv_logo1);
		iv_logo2 = (ImageView) view.findViewById(R.id.iv_logo2);
		iv_logo3 = (ImageView) view.findViewById(R.id.iv_logo3);
		iv_logo4 = (ImageView) view.findViewById(R.id.iv_logo4);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

	}

	/**
	 * The exit button shares onClick with the arrow buttons.
	 */
	private void initTopView(View view) {
		((TextView) view.findViewById(R.id.title_bar_textview)).setText("星际穿越");
		(view.findViewById(R.id.title_btn_exit)).setOnClickListener(this);
	}

	@Override
	public void loadMethod() {
	}
	
	@Override
	public void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: 
			try {
				// If the text does not match the pattern, ParseException leaves the date
				// unchanged.
				Date d = new Date(mSimpdf.parse(tv_date.getText().toString().trim()).getTime());
				// Date rolls a day of 0 back into the previous month: "01月01日" becomes December
				// 31, 1969, shown as "12月31日".
				d.setDate(d.getDate()-1);
				tv_date.setText(mSimpdf.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			break;

		case R.id.btn_right:
			try {
				Date d = new Date(mSimpdf.parse(tv_date.getText().toString().trim()).getTime());
				// A day past month end rolls forward: "12月31日" becomes "01月01日".
				d.setDate(d.getDate()+1);
				tv_date.setText(mSimpdf.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.title_btn_exit:
			goBack();
			break;
		default:
			break;
		}
	}
	
}
