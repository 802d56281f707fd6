/*
 * Composes and sends a private message to the user whose ID arrives in the intent extra "ID". The
 * title bar's function button calls comment(), which rejects blank text and otherwise posts the
 * request through UserService on the application's thread pool. The worker reports back to the
 * handler, which on success shows a popup; its confirm button closes the screen.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.AlertPopupWindow;
import com.pelvavia.bianlichengclient.Bean.TitleBarHolder;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

public class PostPrivateLetterActivity extends WCBaseActivity implements View.OnClickListener{
	private EditText et_comment;
	protected TitleBarHolder titleBarHolder = new TitleBarHolder();
	private AlertPopupWindow alert;
	private AppBaseHandler handler;
	private static final int COMMENT_SUCCESS = 1;
	
	private String id ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dp1 = Utils.dip2px(this, 1);
		setContentView(R.layout.activity_comments);
		id = this.getIntent().getStringExtra("ID");
		
		titleBarHolder.from(this);
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		titleBarHolder.getTitle_bar_textview().setText("发私信");
		titleBarHolder.getTitle_btn_function().setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setHint("发私信");
		et_comment.requestFocus();
		// The popup is built on the first success and reused after that. Other codes, including
		// the failure code 0, reach only AppBaseHandler's own handleMessage.
		handler = new AppBaseHandler(this) {
			public void handleMessage(final android.os.Message msg) {
				switch (msg.what) {
				case COMMENT_SUCCESS:
					if (null==alert) {
						alert = new AlertPopupWindow(PostPrivateLetterActivity.this, "发送成功！");
						alert.getBtn_confirm().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								alert.dismiss();
								finish();
							}
						});
					}
					alert.show(findViewById(R.id.rl_comment));
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	public void comment(){
		// Only the blank check uses the trimmed text; the request carries the text as typed.
		if (et_comment.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入私信内容！", Toast.LENGTH_LONG).show();
		} else{
			final NoteTalkRequest req = new NoteTalkRequest();
			BianlichengClientAplication.getInstance().pool.execute(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage(0);
					// The text is read when the pool task runs, not at the moment of the tap.
					req.setContent(et_comment.getText().toString());//发私信
					req.setContentType("0");
					req.setOtherId(id);
					NoteTalkResponse res = UserService.postMessage(req);
					// On failure the server's result description goes in obj under code 0.
					if (res.isSuccess()) {
						msg.what = COMMENT_SUCCESS;
	
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function:
			comment();
			break;
		case R.id.title_btn_exit:
			finish();
			break;
	}
	}
}
