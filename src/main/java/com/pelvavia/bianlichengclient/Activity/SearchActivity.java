/*
 * A search screen that sends the entered text to an order search result screen. Whenever the
 * editor action fires with non-empty text, it starts SearchOrderResultActivity with the text under
 * "searchString", then closes itself. A text watcher shows the delete button while the box holds
 * text and hides it when empty.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	  private static final String TAG = SearchActivity.class.getSimpleName();

	  private TextView titleTextView;

	  private EditText searchEditText;

	  private Button delectButton;

	  @Override
	  public void initLayout() {

			// initLayout must run before initListener, because it assigns searchEditText, which
			// initListener uses.
			setContentView(R.layout.popup_search);

		delectButton = (Button) findViewById(R.id.title_button_delete);
		delectButton.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.title_edittext_search);
		searchEditText.setOnEditorActionListener(this);
	}

	@Override
	public void initListener() {
		searchEditText.addTextChangedListener(new MyTextWatcher());
	}

	@Override
	public void loadMethod() {

	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Empty text leaves the screen open. It still returns true, so the editor action is
		// consumed either way.
		if (searchEditText.getText().toString().length() > 0) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, SearchOrderResultActivity.class);
			mIntent.putExtra("searchString", searchEditText.getText().toString());
			// 启动Activity
			this.startActivity(mIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Finishing here drops the search screen, so going back from the results skips it.
			this.finish();
		}
		return true;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			default :
				break;
		}

	}

	// 文字输入框事件
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(final Editable s) {

		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			// Called after every edit, so clearing the text hides the delete button at once.
			if (s.length() > 0) {
				delectButton.setVisibility(View.VISIBLE);
			} else {
				delectButton.setVisibility(View.GONE);
			}

		}
	}
}
