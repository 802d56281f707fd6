/*
 * Search page: a title-bar search box with a clear button, and two tabs, history
 * (SearchHisFragment) and hot (SearchHotFragment), that share the fl_content container. Each tab
 * row stores its index as a view tag; tabListener reads the tag to colour the rows and switch the
 * fragment. Pressing the keyboard search action with non-empty text opens SearchWeiTieFragment
 * with the text under "keyName" through switchFragment. The back button and the system back key
 * both end in goBack from BaseBackFragment.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.R;

import java.util.HashMap;
import java.util.Map;

public class WeiCSearchFragment extends BaseBackFragment implements View.OnClickListener,View.OnFocusChangeListener{
	private final static String TAG=WeiCSearchFragment.class.getSimpleName();
	private LinearLayout ll_tab_0, ll_tab_1;

	private Button callBackButton;// 返回按钮
	private Button delectButton;
	private EditText searchEditText; // 搜索 edittext
	/**
	 * Keys 0 and 1 are the tab indexes stored as view tags; fMap uses the same keys for the
	 * fragments.
	 */
	private Map<Integer, LinearLayout> tabMap = new HashMap<Integer, LinearLayout>(2 );
	private Map<Integer, Fragment> fMap = new HashMap<Integer, Fragment>(2 );
	private BaseActivity mActivity;
	/**
	 * Null until the first showFragment call, so the first call has nothing to hide.
	 */
	private Integer lastIdx;
   //常用标签或热门标签的监听
	private View.OnClickListener tabListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag set in initLayout is an Integer index, 0 or 1.
			Integer idx = (Integer) v.getTag();
			setTabActive(idx);
			showFragment(idx);
		}
	};

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		return View.inflate(mActivity, R.layout.fragment_wc_search, null);
	}

	//设置按钮文字的选中状态
	private void setTabActive(Integer idx) {
		for (Map.Entry<Integer, LinearLayout> e : tabMap.entrySet()) {
			// 判断选中
			if (e.getKey().equals(idx)) {
				e.getValue().setBackgroundColor(getResources().getColor(R.color.text_red));
				// The row's first child is taken to be its label TextView.
				TextView tv = (TextView) e.getValue().getChildAt(0);
				tv.setTextColor(getResources().getColor(R.color.text_red));
			} else {
				e.getValue().setBackgroundColor(getResources().getColor(R.color.bg_white));
				TextView tv = (TextView) e.getValue().getChildAt(0);
				tv.setTextColor(getResources().getColor(R.color.default_text_color));
			}
		}

	}
	//显示fragment
	private void showFragment(Integer idx) {
		// Uses the activity's support fragment manager, not this fragment's child manager.
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		if (lastIdx != null) {
			Fragment lf = fMap.get(lastIdx);
			ft.hide(lf);
			lf.onPause();
		}
		Fragment fragment = fMap.get(idx);
		// Only an already-added fragment needs an explicit show; add() on its own makes the new
		// fragment visible.
		if (fragment.isAdded()) {
			fragment.onResume();
			ft.show(fragment);
		} else {
			ft.add(R.id.fl_content, fragment);
		}
		
		ft.commit();
		lastIdx = idx;
	}

	@Override
	public void initLayout(View view) {
		ll_tab_0 = (LinearLayout) view.findViewById(R.id.ll_tab_0);
		ll_tab_0.setOnClickListener(tabListener);
		ll_tab_0.setTag(Integer.valueOf(0));
		tabMap.put(0, ll_tab_0);
		ll_tab_1 = (LinearLayout) view.findViewById(R.id.ll_tab_1);
		ll_tab_1.setOnClickListener(tabListener);
		ll_tab_1.setTag(Integer.valueOf(1));
		tabMap.put(1, ll_tab_1);
		callBackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callBackButton.setOnClickListener(this);
		
		delectButton=(Button)view.findViewById(R.id.title_button_delete);
		delectButton.setOnClickListener(this);
		// Hidden until there is text; MyTextWatcher toggles it.
		delectButton.setVisibility(View.GONE);
		
		searchEditText = (EditText) view.findViewById(R.id.title_edittext_search);
		searchEditText.setOnFocusChangeListener(this);
		
		fMap.put(0, new SearchHisFragment());
		fMap.put(1, new SearchHotFragment());
		// Opens the history tab when the layout is first built.
		showFragment(0);
	}

	@Override
	public void initListener() {
		searchEditText.addTextChangedListener(new MyTextWatcher());
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean rs=false;
				// Only the IME search action is handled; any other action returns false, so the
				// editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d(TAG, "====action 点击===");
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		            // Closes the soft keyboard before the results page opens.
		            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		            
					String key = searchEditText.getText().toString();
					// Empty text is ignored, and false tells the editor the action was not
					// consumed.
					if(ViewTools.strIsEmpty(key)){
						rs=false;
					}else{
						// SearchWeiTieFragment takes the search text from its arguments under
						// "keyName".
						Bundle args = new Bundle();
						args.putString("keyName", key);
						
						SearchWeiTieFragment fragment = new SearchWeiTieFragment();
						fragment.setArguments(args);
						switchFragment(fragment, true);
						rs=true;
					}
				}
		        
				return rs;
			}
		});
	}

	
	@Override
	public void loadMethod() {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			// Routes through the activity's back handling, which can in turn reach this fragment's
			// onBackPressed.
			getActivity().onBackPressed();
			break;
		case R.id.title_button_delete:
			// Clearing the text fires MyTextWatcher with length 0, which hides this delete button
			// again.
			searchEditText.setText("");
			break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns true so the caller treats the back press as handled after goBack.
		goBack();
		return true;
	}
	
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Example: typing "a" shows the delete button, and removing the last character hides
			// it.
			if(s.length()>0){
				delectButton.setVisibility(View.VISIBLE);
			}else{
				delectButton.setVisibility(View.GONE);
			}

		}
	}
}
