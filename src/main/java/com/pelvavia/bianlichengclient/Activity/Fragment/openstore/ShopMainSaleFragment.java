/*
 * Screen for editing a list of text values, such as main business items, row by row; it returns
 * the values to its caller when closed. Intent extras set the initial values, the row limit and
 * its message, the hint text, the add-button label, and whether rows are numbered. Each row's
 * Holder is kept in values, in the same order as the row views inside ll_model_size_warpper.
 * Adding a row appends to both, and the row's remove icon takes it out of both and renumbers the
 * rest. The title-bar function button returns every row's text as the VALUES string array with
 * RESULT_OK.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;

public class ShopMainSaleFragment extends BaseActivity implements View.OnClickListener{
	
	private String TAG = ShopMainSaleFragment.class.getSimpleName();
	public static final String TITLE = "title";
	public static final String VALUES = "VALUES";
	public static final String ATTR_LIMIT_SIZE = "ATTR_LIMIT_SIZE";
	public static final String ATTR_LIMIT_MESSAGE = "ATTR_LIMIT_MESSAGE";
	public static final String SHOW_INDEX = "SHOW_INDEX";
	public static final String ADD_BUTTON_TEXT = "ADD_BUTTON_TEXT";
	public static final String ATTR_INPUT_HINT = "ATTR_INPUT_HINT";
	private List<Holder> values = new ArrayList<Holder>();
	private int attrLimitSize = 0;
	private String attrLimitMessage = null;
	private String attr_input_hint = null;
	private boolean showIndex = false;
	private Handler hander;
	private LinearLayout ll_model_size_warpper;
	private Button btn_add_attr;
	private ScrollView sv_good_model_size;
	private static final int MSG_LOGIN_SUCCESS = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views are already in place if the base
		// class calls initLayout from there.
		setContentView(R.layout.main_project_fragment);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initLayout() {
		initTop();
		
		ll_model_size_warpper = (LinearLayout) findViewById(R.id.ll_model_size_wrapper);
		btn_add_attr = (Button) findViewById(R.id.btn_add_attr);
		btn_add_attr.setOnClickListener(this);
		sv_good_model_size = (ScrollView) findViewById(R.id.sv_attrs);
		
		Intent intent = getIntent();
		String[] values = intent.getStringArrayExtra(VALUES);
		// When no limit is passed, the limit is 20; a blank message, label or hint falls back to
		// the built-in Chinese default text below.
		attrLimitSize = intent.getIntExtra(ATTR_LIMIT_SIZE, 20);
		attrLimitMessage = intent.getStringExtra(ATTR_LIMIT_MESSAGE);
		showIndex = intent.getBooleanExtra(SHOW_INDEX, false);
		if (attrLimitMessage == null || "".equals(attrLimitMessage.trim())) {
			attrLimitMessage = "属性数量限制！";
		}
		
		hander = new AppBaseHandler(this);
		
		String btn_text = intent.getStringExtra(ADD_BUTTON_TEXT);
		if (btn_text == null || "".equals(btn_text.trim())) {
			btn_text = "添加属性";
		}
		
		btn_add_attr.setText(btn_text);
		
		attr_input_hint = intent.getStringExtra(ATTR_INPUT_HINT);
		if (attr_input_hint == null || "".equals(attr_input_hint.trim())) {
			attr_input_hint = "请输入属性值";
		}
		 
		/* 动态添加View */
		if(null != values && values.length > 0){
			for(String s : values){
				addModelSize(s);
			}
		} else {
			addModelSize(null);
		}
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
	}
	
	/**
	 * This renumbers the rows 1..n in list order after a removal; for example, removing the second
	 * of three rows changes the old "3、" to "2、".
	 */
	private void reIndex() {
		int i = 1;
		for(Holder h : values){
			h.getIndex().setText(String.valueOf(i++) + "、");
		}		
	}

	/**
	 * The inflated item wraps a row LinearLayout as its first child, and the holder binds that
	 * row's index, edit field and remove icon.
	 */
	private void addModelSize(final String value) {
		final LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.list_item_muti_attr_edit, null);
		final Holder holder = new Holder();
		holder.fromView((LinearLayout)view.getChildAt(0));
		holder.getValue().setHint(attr_input_hint);
		if (showIndex) {
			holder.getIndex().setVisibility(View.VISIBLE);
			// The number is the current row count plus one, set before the holder is added; with
			// two rows already present, the new row shows "3、".
			holder.getIndex().setText(String.valueOf(values.size() + 1) + "、");
			holder.getValue().setPadding(0, holder.getValue().getPaddingTop(), holder.getValue().getPaddingRight(), holder.getValue().getPaddingBottom());
		}
		if(null != value){
			holder.getValue().setText(value);
		}
		
		Log.d(TAG, "values size:" + values.size());
		// The row view is inserted at the index equal to the row count, so the wrapper's row
		// children stay in the same order as values.
		ll_model_size_warpper.addView(view,values.size());
		values.add(holder);
		
		// Posting the scroll and focus lets them run after the new row is laid out, so scrolling
		// to the bottom also reaches that row.
		hander.post(new Runnable() {
			@Override
			public void run() {
				sv_good_model_size.fullScroll(ScrollView.FOCUS_DOWN);
				holder.getValue().requestFocus();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_btn_function:
			Intent intent = new Intent();
			StringBuilder sb = new StringBuilder();
			// The values are collected in on-screen row order; empty rows are included as empty
			// strings.
			String[] vals = new String[values.size()];
			for (int i = 0; i < values.size(); i++) {
				vals[i] = values.get(i).getValue().getText().toString();
			}
			intent.putExtra(VALUES, vals);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.title_btn_exit:
			finish();
			break;
		case R.id.btn_add_attr:
			// The check uses >=, so adding is allowed while size < limit. With the default of 20, a
			// 20th row can still be added, and the toast shows after that.
			if (values.size() >= attrLimitSize) {
				Toast.makeText(this, attrLimitMessage, Toast.LENGTH_LONG).show();
				break;
			}
		
			addModelSize(null);
			break;
		}
		
	}

    private void initTop() {
    	Button titleBack = (Button) findViewById(R.id.title_btn_exit);
    	Button top_right = (Button) findViewById(R.id.title_btn_function);
    	TextView tv_title = (TextView) findViewById(R.id.title_bar_textview);
    	tv_title.setText("主营项目");
    	titleBack.setOnClickListener(this);
    	top_right.setOnClickListener(this);
    }
    
    /**
     * This is an inner class, so the remove listener can update the activity's row container and
     * values list.
     */
    public class Holder {
    	private TextView index;
    	private EditText value;
    	private ImageView btnRemove;
    	private LinearLayout item;
    	
    	/**
    	 * 从一个View获取各子控件并绑定删除事件
    	 */
    	public void fromView(LinearLayout view){
    		this.item = view;
    		this.index = (TextView) view.getChildAt(0);
    		this.value = (EditText) view.getChildAt(1);
    		this.btnRemove = (ImageView) view.getChildAt(2);
    		this.btnRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon's parent is the row, and the row's parent is the inflated item that
					// was added to the wrapper, so that item is the view to remove.
					LinearLayout ll = (LinearLayout)v.getParent().getParent();
					ll_model_size_warpper.removeView(ll);
					// The holder is removed from values and the rows are renumbered, so numbering
					// stays continuous after a middle row is deleted.
					values.remove(Holder.this);
					reIndex();
				}
			});
    	}
    	
    	public EditText getValue() {
			return value;
		}
		public void setValue(EditText value) {
			this.value = value;
		}
		public ImageView getBtnRemove() {
			return btnRemove;
		}
		public void setBtnRemove(ImageView btnRemove) {
			this.btnRemove = btnRemove;
		}
		
		public LinearLayout getItem() {
			return item;
		}
		public void setItem(LinearLayout item) {
			this.item = item;
		}

		public TextView getIndex() {
			return index;
		}

		public void setIndex(TextView index) {
			this.index = index;
		}
    	
    	
    }
 
}
