/*
 * Lets the user write a comment on the item whose ID arrives in the intent, and posts it off the
 * main thread. The title-bar function button calls comment, which rejects blank text and then runs
 * the request on the application's shared pool. The intent's flag picks which service receives the
 * request. The worker reports back through the handler built in onCreate, so onCreate must run
 * before comment. On COMMENT_SUCCESS the handler shows a confirmation popup whose button closes
 * the activity.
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
import com.pelvavia.bianlichengclient.Service.MovieService;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

/**
 *评论界面
 */
public class CommentsActivity extends WCBaseActivity implements View.OnClickListener {
	protected TitleBarHolder titleBarHolder = new TitleBarHolder();
	private AppBaseHandler handler;
	private EditText et_comment;
	private String id;
	/**
	 * Chooses the target service: 1 and 2 pick the two MovieService calls. Anything else,
	 * including the default 0 when the extra is absent, goes to UserService.talkNote.
	 */
	private int flag;
	private static final int COMMENT_SUCCESS = 1;
	private AlertPopupWindow	alert;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dp1 = Utils.dip2px(this, 1);
		this.setContentView(R.layout.activity_comments);
		id = getIntent().getStringExtra("ID");
		flag = getIntent().getIntExtra("flag", 0);
		// For flags 1 and 2, result code 2 is set before anything is sent, so the caller gets it
		// whenever this activity finishes, whether or not a comment was posted.
		switch(flag){
			case 1:
			case 2:
				setResult(2);
				break;
		}
		titleBarHolder.from(this);
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		titleBarHolder.getTitle_bar_textview().setText("发评论");
		titleBarHolder.getTitle_btn_function().setOnClickListener(this);

		et_comment = (EditText) this.findViewById(R.id.et_comment);
		et_comment.requestFocus();
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case COMMENT_SUCCESS:
						// The popup is built once and reused on later successes; its confirm
						// button dismisses it and finishes the activity.
						if(alert==null){
							alert=new AlertPopupWindow(CommentsActivity.this, "评论成功！");
							alert.getBtn_confirm().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alert.dismiss();
									finish();
								}
							});
						}
						alert.show(findViewById(R.id.rl_comment));
						break;
				}
				// Every message, including what 0 failures that carry a result description in obj,
				// is also passed on to AppBaseHandler.
				super.handleMessage(msg);
			}
		};
	}

	public void comment(final View v){
		// Whitespace-only input counts as empty: "  " trims to "" and only shows the toast. The
		// text that is actually sent is the untrimmed field content.
		if(et_comment.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_LONG).show();
		}else {
			final NoteTalkRequest req = new NoteTalkRequest();
			BianlichengClientAplication.getInstance().pool.execute(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage(0);
					NoteTalkResponse res = null;
					req.setId(id);
					req.setContent(et_comment.getText().toString());

					//默认的评论类型
					req.setOpType("1");

					req.setUserId(BianlichengClientAplication.getInstance().getUserId_2());

					//不同地方的评论需要做不同的处理
					switch(flag){
						case 1:
							// Replies under flag 1 clear the op type that was just set to "1", so
							// only flag 2 and the default case send "1".
							req.setOpType(null);
							res = MovieService.hfPl(req);
							break;
						case 2:
							res = MovieService.plFilmNote(req);
							break;
						default:
							res = UserService.talkNote(req);
							break;
					}

					// A null response is treated as a timeout. A response that is not successful
					// goes out as what 0 with its description in msg.obj.
					if(res !=null && res.isSuccess()) {
						msg.what = COMMENT_SUCCESS;
					}else{
						v.setEnabled(true);
						msg.what = 0;
						if (res==null){
							ToastUtil.show(CommentsActivity.this, "请求超时");
						}else {
							msg.obj = res.getResultDesc();
						}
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
				comment(v);
				break;
			case R.id.title_btn_exit:
				this.finish();
				break;
		}
	}

}
