/*
 * Builds a purchase popup that slides up from the bottom of the screen. The constructor collects
 * each item's color and style values, drops duplicates while keeping first-seen order, and lays
 * them out as radio buttons two per row. The caller's click listener is attached to every option
 * and to the confirm button. Add and reduce buttons step a quantity field through getSelectCount,
 * which reads the field's text at click time. Cancel, or a touch released above the content block,
 * dismisses the window; callers construct it with the listener and data, then call show.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Bean.Item;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SureBuySelectColorTypePopupWindow extends PopupWindow {

	//窗口对象
	private View popView;
	//颜色尺寸布局对象
	private LinearLayout ll_good_select_color_size;
	private LinearLayout ll_good_select_color_color;
	//商品对象图片
	private ImageView iv_good_select_color_logo;
	//价格
	private TextView iv_good_select_color_price;
	//确定
	private Button bt_good_select_color_sure;
	//取消
	private ImageView iv_good_select_color_cancel;
	
	//商品数量
	private EditText et_good_select_count;
	private Button bt_good_select_reduce,bt_good_select_add;
	
	
	/**
	 * Raw color and style values, one per item in input order with duplicates; colorData and
	 * sizeData hold the distinct values in first-seen order and drive the option buttons.
	 */
	private List<String> colorDataTemp = new ArrayList<String>();
	private List<String> sizeDataTemp = new ArrayList<String>();
	private List<String> colorData = new ArrayList<String>();
	private List<String> sizeData = new ArrayList<String>();
	
	
	
	/**
	 * Kept as passed in; the price line reads from it by row index.
	 */
	private List<Item> data;
	public SureBuySelectColorTypePopupWindow(final Activity context,View.OnClickListener onClickListener,List<Item> data){
		super(context);
		this.data = data;
		popView = LayoutInflater.from(context).inflate(R.layout.popup_sure_buy_select_confirm, null);
		ll_good_select_color_size = (LinearLayout)popView.findViewById(R.id.ll_good_select_color_size);
		iv_good_select_color_price = (TextView)popView.findViewById(R.id.iv_good_select_color_price);
		ll_good_select_color_color = (LinearLayout)popView.findViewById(R.id.ll_good_select_color_color);
		//颜色和尺寸
		for(int i=0;i<data.size();i++)
		{
			colorDataTemp.add(data.get(i).getItemColType());
			sizeDataTemp.add(data.get(i).getItemStyleType());
		}
		
		//去掉重复
		for(int i=0;i<colorDataTemp.size();i++)
		{
			// The contains check keeps the first occurrence only, so red, blue, red becomes red,
			// blue.
			if(!colorData.contains(colorDataTemp.get(i)))
				colorData.add(colorDataTemp.get(i));
		}
		Log.i("TAG", "colorData IS:"+colorData);
		
		//去掉重复
		for(int i=0;i<sizeDataTemp.size();i++)
		{
			if(!sizeData.contains(sizeDataTemp.get(i)))
				sizeData.add(sizeDataTemp.get(i));
		}
		Log.i("TAG", "sizeData IS:"+sizeData);
		
		//循环加入
		for(int i=0;i<sizeData.size() && i<sizeData.size();i+=2){
			// The outer loop steps two at a time, so each inflated horizontal layout holds one
			// row; with five sizes i takes 0, 2 and 4, and the last row gets a single button.
			View viewll = LayoutInflater.from(context).inflate(R.layout.linearlayout_view, null);
			LinearLayout layout = (LinearLayout)viewll;
			// The i+j bound stops the second slot when the count is odd.
			for(int j=0;j<2 && i+j<sizeData.size();j++){
				// Width MATCH_PARENT with weight 1 makes the buttons in a row share the width
				// equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT,1);
				View view = LayoutInflater.from(context).inflate(R.layout.radiobutton_view, null);
				RadioButton vView = (RadioButton)view;
				vView.setLayoutParams(params);
				vView.setText(sizeData.get(i+j));
				// Only the first eight options, indices 0 to 7, get a fixed resource id; later
				// ones keep whatever id the inflated layout gives them.
				if(i+j==0)vView.setId(R.id.sizetag0);
				if(i+j==1)vView.setId(R.id.sizetag1);
				if(i+j==2)vView.setId(R.id.sizetag2);
				if(i+j==3)vView.setId(R.id.sizetag3);
				if(i+j==4)vView.setId(R.id.sizetag4);
				if(i+j==5)vView.setId(R.id.sizetag5);
				if(i+j==6)vView.setId(R.id.sizetag6);
				if(i+j==7)vView.setId(R.id.sizetag7);
				// The tag encodes position as (index+1)*1000, e.g. index 2 gives 3000, so the
				// shared listener can tell which size was clicked.
				vView.setTag((i+j)*1000+1000);
				vView.setOnClickListener(onClickListener);
				layout.addView(vView);
			}
			ll_good_select_color_size.addView(layout);
			
			// This runs once per row, so the final text is the price of the data item at the last
			// row's starting index, e.g. index 4 for five sizes. That index exists because there
			// are never more distinct sizes than items.
			iv_good_select_color_price.setText("￥"+data.get(i).getPrice());
			
		}
		
		
		
		
		//循环加入
		for(int i=0;i<colorData.size() && i<colorData.size();i+=2){
			View viewll = LayoutInflater.from(context).inflate(R.layout.linearlayout_view, null);
			LinearLayout layout = (LinearLayout)viewll;
			for(int j=0;j<2 && i+j<colorData.size();j++){
				View view = LayoutInflater.from(context).inflate(R.layout.radiobutton_view, null);
				RadioButton vView = (RadioButton)view;
				vView.setText(colorData.get(i+j));
				if(i+j==0)vView.setId(R.id.colortag0);
				if(i+j==1)vView.setId(R.id.colortag1);
				if(i+j==2)vView.setId(R.id.colortag2);
				if(i+j==3)vView.setId(R.id.colortag3);
				if(i+j==4)vView.setId(R.id.colortag4);
				if(i+j==5)vView.setId(R.id.colortag5);
				if(i+j==6)vView.setId(R.id.colortag6);
				if(i+j==7)vView.setId(R.id.colortag7);
				vView.setOnClickListener(onClickListener);
				layout.addView(vView);
			}
			ll_good_select_color_color.addView(layout);
		}
		
		//----------------------------------------选择数量---------------------------------------//
		//减
		bt_good_select_reduce = (Button)popView.findViewById(R.id.bt_good_select_reduce);
		// Both quantity listeners read et_good_select_count when clicked; the field is looked up
		// further down, before the window can be shown.
		bt_good_select_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops at 0, so this button never takes the count negative. An empty or
				// non-numeric field counts as 0.
				if(getSelectCount() != 0)
					et_good_select_count.setText(getSelectCount()-1+"");
			}
		});
		
		//加
		bt_good_select_add = (Button)popView.findViewById(R.id.bt_good_select_add);
		bt_good_select_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There is no upper bound; an empty or unparseable field restarts at 1.
				et_good_select_count.setText(getSelectCount()+1+"");
			}
		});
		
		
		//数量
		et_good_select_count = (EditText)popView.findViewById(R.id.et_good_select_count);
		
	//----------------------------------------选择数量---------------------------------------//
		//取消
		iv_good_select_color_cancel = (ImageView)popView.findViewById(R.id.iv_good_select_color_cancel);
		iv_good_select_color_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		
		
		//确定
		bt_good_select_color_sure = (Button)popView.findViewById(R.id.bt_good_select_color_sure);
		// Confirm shares the caller's listener with all option buttons, so the caller must branch
		// on the clicked view.
		bt_good_select_color_sure.setOnClickListener(onClickListener);
		
		this.setContentView(popView);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		//可以获得焦点
		this.setFocusable(true);
		//设置弹窗动画
		this.setAnimationStyle(R.style.share_popup_animation);
		//实例化一个colordrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//触摸点击事件
		popView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top of the content block in popView's coordinates; a touch released above it
				// counts as outside the dialog.
				int height = popView.findViewById(R.id.rl_popup_sure_buy).getTop();
				int y = (int)event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Only ACTION_UP can dismiss, and returning true consumes every touch that
					// reaches popView.
					if(y<height)dismiss();
				}
				return true;
			}
		});
	}
	/**
	 * Empty text, non-digits, or a value beyond int range throw NumberFormatException and yield 0.
	 */
	private int getSelectCount(){
		try {
			return Integer.parseInt(et_good_select_count.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	//显示方法
	public void show(View parent){
		// Anchors to the bottom center of the parent's window with no offset; with MATCH_PARENT
		// width it spans the screen.
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	public View getPopView() {
		return popView;
	}
	/**
	 * The touch listener reads this field, so after replacing it the dismiss check looks up
	 * rl_popup_sure_buy in the new view, while the displayed content stays the original.
	 */
	public void setPopView(View popView) {
		this.popView = popView;
	}
	public LinearLayout getLl_good_select_color_size() {
		return ll_good_select_color_size;
	}
	public void setLl_good_select_color_size(LinearLayout ll_good_select_color_size) {
		this.ll_good_select_color_size = ll_good_select_color_size;
	}
	public LinearLayout getLl_good_select_color_color() {
		return ll_good_select_color_color;
	}
	public void setLl_good_select_color_color(
			LinearLayout ll_good_select_color_color) {
		this.ll_good_select_color_color = ll_good_select_color_color;
	}
	public ImageView getIv_good_select_color_logo() {
		return iv_good_select_color_logo;
	}
	public void setIv_good_select_color_logo(ImageView iv_good_select_color_logo) {
		this.iv_good_select_color_logo = iv_good_select_color_logo;
	}
	public TextView getIv_good_select_color_price() {
		return iv_good_select_color_price;
	}
	public void setIv_good_select_color_price(TextView iv_good_select_color_price) {
		this.iv_good_select_color_price = iv_good_select_color_price;
	}
	public Button getBt_good_select_color_sure() {
		return bt_good_select_color_sure;
	}
	public void setBt_good_select_color_sure(Button bt_good_select_color_sure) {
		this.bt_good_select_color_sure = bt_good_select_color_sure;
	}
	public ImageView getIv_good_select_color_cancel() {
		return iv_good_select_color_cancel;
	}
	
	public void setIv_good_select_color_cancel(
			ImageView iv_good_select_color_cancel) {
		this.iv_good_select_color_cancel = iv_good_select_color_cancel;
	}
}
