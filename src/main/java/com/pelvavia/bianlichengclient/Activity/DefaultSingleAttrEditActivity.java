/*
 * Screen that edits one string. initLayout wires the title bar's back and save buttons, titles the
 * screen from the intent and pre-fills the field. onClick then either returns the field's text to
 * the caller or closes without a result.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

/**
 * Edits one text attribute. The "title" extra names it and "VALUE" pre-fills it; saving returns
 * the text under "VALUE" with RESULT_OK.
 */
public class DefaultSingleAttrEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys; callers must use these same strings both to pass values in and to read
	 * the result.
	 */
	public static final String TITLE = "title";
	public static final String VALUE = "VALUE";

	private EditText et_value;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_default_single_attr_edit);

		Button callbackButton = (Button) findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		Button functionButton = (Button) findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		// The function button is hidden by default in the layout and is shown here because it acts
		// as the save button.
		functionButton.setVisibility(View.VISIBLE);
		TextView titleTextView = (TextView) findViewById(R.id.title_bar_textview);
		titleTextView.setText(getIntent().getStringExtra(TITLE));

		et_value = (EditText) findViewById(R.id.et_value);
		String value = getIntent().getStringExtra(VALUE);
		// Without a VALUE extra, the field keeps its layout default.
		if (value != null) {
			et_value.setText(value);
			// Puts the cursor after the pre-filled text.
			CharSequence text = et_value.getText();
			if (text instanceof Spannable) {
				Selection.setSelection((Spannable) text, text.length());
			}
		}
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
		case R.id.title_btn_function:// 保存
			Intent intent = new Intent();
			intent.putExtra(VALUE, et_value.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Back finishes without calling setResult, so the caller gets RESULT_CANCELED.
		case R.id.title_btn_exit:
			finish();
			break;
		}
	}
}
