/*
 * Edits one text field of an OpenShopRequest (shop name, keeper name, address, phone, introduction
 * or main items) and returns the updated request to the caller. The caller passes a selector under
 * FLAG_CONTENT and the request under "openShopRequest"; initLayout uses the selector to set the
 * title, hint, line mode and starting text. Save rejects empty text with a toast and keeps the
 * screen open; otherwise it writes the text to the matching setter and finishes with
 * MODIFY_STORYINFO_RESULT_CODE, sending the request back under the same key.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.StringUtils;

public class ModifyStoreinfoActviity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Extra key for the selector; the constants 1 to 6 below are its valid values.
	 */
	public static final String FLAG_CONTENT = "flag_content";
	public static final int STORE_NAME = 1;
	public static final int SHOPKEEPER_NAME = 2;
	public static final int STORE_ADRESS = 3;
	public static final int PHONE_NUM = 4;
	public static final int STORE_INTRODUCTION = 5;
	public static final int STORE_MAIN_SALE = 6;
	private static final int MSG_LOGIN_SUCCESS = 10;
	public static final int MODIFY_STORYINFO_RESULT_CODE = 100;
	private String TAG = ModifyStoreinfoActviity.class.getSimpleName();
	/**
	 * A selector outside 1 to 6 matches no case, so title, hint and text keep their layout values
	 * and saving returns the request unchanged.
	 */
	private int flagContent = -1;
	private ImageView backBtn;
	private EditText et_info;
	private OpenShopRequest openShopRequest;

	private void initTop() {
		Button titleBack = (Button) findViewById(R.id.title_btn_exit);
		Button top_right = (Button) findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) findViewById(R.id.title_bar_textview);
		top_right.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
		switch (flagContent) {
		case STORE_NAME://商铺名称
			tv_top_title.setText("商铺名称");
			et_info.setHint("请输入店铺名称");
			break;
		case SHOPKEEPER_NAME://掌柜姓名
			tv_top_title.setText("掌柜姓名");
			et_info.setHint("请输入掌柜的姓名");
			break;
		case STORE_ADRESS://详细地址
			tv_top_title.setText("详细地址");
			et_info.setHint("请输入详细地址");
			break;
		case PHONE_NUM://联系电话
			tv_top_title.setText("联系电话");
			et_info.setHint("请输入联系电话");
			break;
		case STORE_INTRODUCTION://店铺介绍
			tv_top_title.setText("店铺介绍");
			et_info.setHint("请输入店铺介绍");
			break;
		case STORE_MAIN_SALE://主营项目
			tv_top_title.setText("主营项目");
			et_info.setHint("请输入主营项目用逗号隔开例：上衣，毛衣，裙子");
			break;

		default:
			break;
		}

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.modify_storeinfo_fragment);
		Bundle bundle = getIntent().getExtras();
		// getInt yields 0 when the key is absent, which matches no field.
		flagContent = bundle.getInt(FLAG_CONTENT);
		openShopRequest = bundle.getParcelable("openShopRequest");
		
		backBtn = (ImageView) findViewById(R.id.back_btn);
		et_info = (EditText) findViewById(R.id.et_info);
		// initTop sets the hint on et_info, so it must run after et_info is found.
		initTop();
		//如果是店铺地址和店铺介绍就设置为多行
		if (flagContent==STORE_ADRESS||flagContent==STORE_INTRODUCTION) {
			et_info.setSingleLine(false);
		}
		String content = "";
		switch (flagContent) {
		case STORE_NAME:
			// A field that is not set yet shows as an empty box, so the empty check still applies.
			content = toText(openShopRequest.getShopName());
			break;
		case SHOPKEEPER_NAME:
			// The keeper's name is read from, and saved to, the pinyin field of the request.
			content = toText(openShopRequest.getPinyin());
			break;
		case STORE_ADRESS:
			content = toText(openShopRequest.getAddress());
			break;
		case PHONE_NUM:
			content = toText(openShopRequest.getTelephone());
			break;
		case STORE_INTRODUCTION:
			content = toText(openShopRequest.getShopDesc());
			break;
		case STORE_MAIN_SALE:
			// toText takes any object, so the tag list is shown as its string form.
			content = toText(openShopRequest.getDescTagList());
			break;

		default:
			break;
		}
		et_info.setText(content);
		// Puts the cursor after the existing text; with content "abc" the selection is set to 3,
		// so typing appends.
		CharSequence text = et_info.getText();
		if (text != null && (text instanceof Spannable)) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		}

	/**
	 * null becomes "" and any other value becomes its string through concatenation, for example
	 * the number 5 becomes "5".
	 */
	private static String toText(Object value) {
		return value == null ? "" : value + "";
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function://右上角的保存按钮
			// Stays true unless the chosen field is empty; an unknown selector leaves it true, so
			// the screen still closes.
			boolean res = true;
			String string = et_info.getText().toString();
			switch (flagContent) {
			case STORE_NAME:
				//如果为空给提示，否则就赋值并结束activity
				if (StringUtils.isEmpty(string)) {
					Toast.makeText(this, "商铺名称不能为空！", Toast.LENGTH_LONG).show();
					res = false;
				} else {
					openShopRequest.setShopName(string);
				}
				break;
			case SHOPKEEPER_NAME:
				if (StringUtils.isEmpty(string)) {
					Toast.makeText(this, "掌柜姓名不能为空！", Toast.LENGTH_LONG).show();
					res = false;
				} else {
					openShopRequest.setPinyin(string);
				}
				break;
			case STORE_ADRESS:
				if (StringUtils.isEmpty(string)) {
					Toast.makeText(this, "详细地址不能为空！", Toast.LENGTH_LONG).show();
					res = false;
				} else {
					openShopRequest.setAddress(string);
				}
				break;
			case PHONE_NUM:
				if (StringUtils.isEmpty(string)) {
					Toast.makeText(this, "联系电话不能为空！", Toast.LENGTH_LONG).show();
					res = false;
				} else {
					openShopRequest.setTelephone(string);
				}
				break;
			case STORE_INTRODUCTION:
				if (StringUtils.isEmpty(string)) {
					Toast.makeText(this, "店铺介绍不能为空！", Toast.LENGTH_LONG).show();
					res = false;
				} else {
					openShopRequest.setShopDesc(string);
				}
				break;
			case STORE_MAIN_SALE:
				if (StringUtils.isEmpty(string)) {
					Toast.makeText(this, "主营项目不能为空！", Toast.LENGTH_LONG).show();
					res = false;
				} else {
					openShopRequest.setDescTagList(string);
				}
				break;

			default:
				break;
			}
			if (res) {
				// Reusing the launching intent keeps its original extras, FLAG_CONTENT included,
				// while putExtras replaces "openShopRequest" with the updated request.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("openShopRequest", openShopRequest);
				intent.putExtras(bundle);
				// The result code is 100, not RESULT_OK, so the caller must check for
				// MODIFY_STORYINFO_RESULT_CODE.
				setResult(MODIFY_STORYINFO_RESULT_CODE, intent);
				finish();
			}
			break;
		case R.id.title_btn_exit:
			// Leaving this way sets no result, so the caller gets RESULT_CANCELED and no updated
			// request.
			onBackPressed();
			break;
		
		}
	}
}
