/*
 * Forwards a post with an added message. The intent's ATTRS array supplies the post's image URL,
 * subject, description and id at indexes 0 to 3, so it needs at least four entries. onCreate shows
 * the post through ViewHolder and keeps the id in req. The title function button calls forward,
 * which sends req on the shared pool with op type "4" and the typed text. On FORWARD_SUCCESS the
 * handler shows a popup whose confirm button routes back into onClick.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.AlertPopupWindow;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.StringUtils;

/**
 * 转发微贴页面
 */
public class ForwardWeiTieActivity extends WCBaseActivity implements View.OnClickListener{
	private ViewHolder holder;
	private static final String TAG = "ForwardWeiTieActivity";
	/**
	 * Reused across forward calls. Only the id is set in onCreate; the content and op type are
	 * rewritten on each send.
	 */
	private NoteTalkRequest req = new NoteTalkRequest();
	private static final int FORWARD_SUCCESS =1;
	private AlertPopupWindow alert;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forward_wei_tie);
		titleBarHolder.from(this);
		titleBarHolder.getTitle_btn_function().setOnClickListener(this);
		titleBarHolder.getTitle_bar_textview().setText("转发微贴");
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		String[] attrs = getIntent().getStringArrayExtra("ATTRS"); 
		for(int i=0;i<attrs.length;i++){
			Log.d(TAG, "i="+i+"=="+"attrs[1]=" +attrs[i]);
		}
		Log.d(TAG, attrs.toString());
		req.setId(attrs[3]);
		holder = new ViewHolder();
		holder.fromView(this);
		holder.setValue(attrs);
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case FORWARD_SUCCESS:
					// A new popup is created for each success, with this activity as its button
					// listener, so the confirm click lands in onClick.
					alert = new AlertPopupWindow(ForwardWeiTieActivity.this, "转发成功！");
					alert.getBtn_confirm().setOnClickListener(ForwardWeiTieActivity.this);
					alert.show(findViewById(R.id.rl_page));
				}
				super.handleMessage(msg);
			}
		};
	}
	
	public void forward(){
		BianlichengClientAplication.getInstance().pool.execute(new Runnable(){

			@Override
			public void run() {
				// The message starts as what 0, so a failure reaches AppBaseHandler with the
				// server's description in obj.
				Message msg = handler.obtainMessage(0);
				// The text is read on the pool thread at send time and may be empty.
				req.setContent(holder.et_forward_msg.getText().toString());
				req.setOpType("4");
				NoteTalkResponse res  = UserService.talkNote(req);
				if(res.isSuccess()){
					msg.what = FORWARD_SUCCESS;
				}else{
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Confirm dismisses the popup and has no break, so it falls through and finishes the
		// activity just like the exit button.
		case R.id.btn_confirm:
			alert.dismiss();
		case R.id.title_btn_exit:
			this.finish();
			break;
		case R.id.title_btn_function:
			this.forward();
		}
	}


	public class ViewHolder{
		private EditText	et_forward_msg;
		private ImageView	itm_image;
		private TextView itm_subject;
		private TextView itm_description;
		/**
		 * Looks the views up in the activity's own layout rather than in a row view.
		 */
		public void fromView(android.view.View.OnClickListener listener){
			et_forward_msg = (EditText)ForwardWeiTieActivity.this.findViewById(R.id.et_forward_msg);	
			itm_image = (ImageView)ForwardWeiTieActivity.this.findViewById(R.id.itm_image);
			itm_subject = (TextView)ForwardWeiTieActivity.this.findViewById(R.id.itm_subject);
			itm_description = (TextView)ForwardWeiTieActivity.this.findViewById(R.id.itm_description);
		}
		
		public void setValue(String[] attrs){
			// The image is loaded only for a non-empty URL; otherwise the view keeps whatever the
			// layout gives it.
			if(!StringUtils.isEmpty(attrs[0]))
				ForwardWeiTieActivity.this.getImageLoader().displayImage(attrs[0], itm_image);
			itm_subject.setText(attrs[1]);
			// The description is passed through ExpressionUtils.getExpressionString before
			// display, while the subject is shown exactly as given.
			itm_description.setText(ExpressionUtils.getExpressionString(ForwardWeiTieActivity.this,
					attrs[2]));
		}
	}

}
