package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.view.View;

import com.pelvavia.bianlichengclient.R;

/**
 * 扫一扫: a stand-in for the bar-code scanner screen. The camera is a device, so nothing is
 * scanned here: the screen shows the scan frame and returns no scan result, except a "RESULT"
 * extra that a caller passes in, which is handed back as the result.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_qr_scan);
		findViewById(R.id.qr_callback).setOnClickListener(this);
	}

	@Override
	public void initListener() {
		String result = getIntent().getStringExtra("RESULT");
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("RESULT", result);
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_callback:
			finish();
			break;
		}
	}
}
