/*
 * Edits a list of text rows, one EditText each, seeded from the VALUES argument or starting with
 * one empty row, and capped at ATTR_LIMIT_SIZE (default 20). Each row is a Holder kept in values
 * in the same order as its view in ll_model_size_warpper, so adding, removing and renumbering all
 * work through that list. The right title button joins the rows with commas into the DescTagList
 * of the OpenShopRequest argument. It then calls onResume on the fragment tagged
 * MyOpenstoreFragment, if present, and goes back.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;

public class MainProjectFragment extends BaseFragment implements
		View.OnClickListener {

	private static final int MSG_LOGIN_SUCCESS = 10;
	private String TAG=MainProjectFragment.class.getSimpleName();
	private Button btn_add_attr;
	private ScrollView sv_good_model_size;
	private LinearLayout ll_model_size_warpper;
	/**
	 * Holders in on-screen order; its size is also the insert index for the next row and the count
	 * used by the limit check.
	 */
	private List<Holder> values = new ArrayList<Holder>();

	private int attrLimitSize = 0;
	private String attrLimitMessage = null;
	private String attr_input_hint = null;
	private Handler hander;
	private boolean showIndex = false;
	private OpenShopRequest openShopRequest;

	public static final String VALUES = "VALUES";

	public static final String SHOW_INDEX = "SHOW_INDEX";
	public static final String TITLE = "title";

	/** 属性的限制个数 */
	public static final String ATTR_LIMIT_SIZE = "ATTR_LIMIT_SIZE";

	/** 限制个数的提示信息 */
	public static final String ATTR_LIMIT_MESSAGE = "ATTR_LIMIT_MESSAGE";

	/** 添加属性按钮的文字 */
	public static final String ADD_BUTTON_TEXT = "ADD_BUTTON_TEXT";

	/** 输入框的提示文字 */
	public static final String ATTR_INPUT_HINT = "ATTR_INPUT_HINT";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.main_project_fragment,
				null);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		ll_model_size_warpper = (LinearLayout) view
				.findViewById(R.id.ll_model_size_wrapper);
		btn_add_attr = (Button) view.findViewById(R.id.btn_add_attr);
		btn_add_attr.setOnClickListener(this);
		sv_good_model_size = (ScrollView) view.findViewById(R.id.sv_attrs);
		String[] values = getArguments().getStringArray(VALUES);
		// Missing arguments fall back to defaults: a limit of 20, and fixed texts for the limit
		// message, button and hint when those are null or blank.
		attrLimitSize = getArguments().getInt(ATTR_LIMIT_SIZE, 20);
		attrLimitMessage = getArguments().getString(ATTR_LIMIT_MESSAGE);
		openShopRequest=(OpenShopRequest)getArguments().getParcelable("openShopRequest");
		showIndex=getArguments().getBoolean(SHOW_INDEX,false);
		if (attrLimitMessage == null || "".equals(attrLimitMessage.trim())) {
			attrLimitMessage = "属性数量限制！";
		}
		// addModelSize posts its scroll and focus through this handler, so it must exist before
		// the first row is added below.
		hander = new AppBaseHandler(this.getActivity());
		String btn_text = getArguments().getString(ADD_BUTTON_TEXT);
		if (btn_text == null || "".equals(btn_text.trim())) {
			btn_text = "添加属性";
		}
		btn_add_attr.setText(btn_text);
		attr_input_hint = getArguments().getString(ATTR_INPUT_HINT);
		if (attr_input_hint == null || "".equals(attr_input_hint.trim())) {
			attr_input_hint = "请输入属性值";
		}
		// With no preset values, one empty row is shown, so the editor never starts empty.
		if (values == null || values.length <= 0) {
			addModelSize(null);
		} else {
			for (String s : values) {
				addModelSize(s);
			}
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}

	/**
	 * Renumbers rows from 1 after a removal; for example, removing the second of three rows turns
	 * the old third row's label into 2、.
	 */
	private void reIndex() {
		int i = 1;
		for (Holder h : values) {
			h.getIndex().setText(String.valueOf(i++) + "、");
		}
	}

	private void addModelSize(String value) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.list_item_muti_attr_edit, null);
		final Holder holder = new Holder();
		holder.fromView((LinearLayout) view.getChildAt(0));
		holder.getValue().setHint(attr_input_hint);
		if (showIndex) {
			holder.getIndex().setVisibility(View.VISIBLE);
			// The number is set before the holder is added, so with two rows the new one gets 3、.
			// The value's left padding is cleared when the index is shown.
			holder.getIndex().setText(String.valueOf(values.size() + 1) + "、");
			holder.getValue().setPadding(0, holder.getValue().getPaddingTop(),
					holder.getValue().getPaddingRight(),
					holder.getValue().getPaddingBottom());
		}
		if (value != null) {
			holder.getValue().setText(value);
		}
		// Inserting at values.size() places the row after the existing rows and before any other
		// children of the wrapper.
		ll_model_size_warpper.addView(view, values.size());
		values.add(holder);
		// Posted rather than run at once, so the scroll to the bottom and the focus request happen
		// after the new row has joined the view tree.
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
		Intent data = null;
		switch (v.getId()) {
		case R.id.title_btn_exit:
			goBack();
			break;

		case R.id.title_btn_function:
			data = new Intent();
			String saleMain=null;
			// Blank rows are kept, so rows a, empty, c give a,,c; with no rows saleMain stays
			// null.
			String[] vals = new String[values.size()];
			for (int i = 0; i < values.size(); i++) {
				vals[i] = values.get(i).getValue().getText().toString();
				if(i==0){
					saleMain=vals[i];
				}else {
					saleMain=saleMain+","+vals[i];
				}
			}
			Log.i(TAG,"vals is:"+vals.toString());
			Log.i(TAG,"saleMain is:"+saleMain);
			openShopRequest.setDescTagList(saleMain);
			Log.i(TAG,"openShopRequest DescTagList is:"+openShopRequest.getDescTagList());
			// onResume is called directly on the fragment found by tag, before going back.
			Fragment f=getActivity().getSupportFragmentManager().findFragmentByTag("MyOpenstoreFragment");
			if(f!=null) {
				f.onResume();
			}
			getActivity().onBackPressed();
			break;

		case R.id.btn_add_attr:
			// The check is "greater than or equal", so with the default limit of 20 no row can be
			// added at 20 rows, allowing 20 in all.
			if (values.size() >= attrLimitSize) {
				Toast.makeText(getActivity(), attrLimitMessage,
						Toast.LENGTH_LONG).show();
			} else {
				addModelSize(null);
			}
			break;

		}
	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		tv_top_title.setText("主营项目");
		top_right.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	public class Holder {
		private LinearLayout item;
		private TextView index;
		private EditText value;
		private ImageView btnRemove;

		/**
		 * Relies on the row layout's child order: the index text at 0, the EditText at 1 and the
		 * remove button at 2.
		 */
		public void fromView(LinearLayout view) {
			item = view;
			index = (TextView) view.getChildAt(0);
			value = (EditText) view.getChildAt(1);
			btnRemove = (ImageView) view.getChildAt(2);
			btnRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button's parent is the inner row, and its grandparent is the inflated
					// view that was added to the wrapper, so that view is the one removed.
					LinearLayout ll = ((LinearLayout) (v.getParent().getParent()));
					ll_model_size_warpper.removeView(ll);
					// Holder does not override equals, so this removes this exact instance.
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
