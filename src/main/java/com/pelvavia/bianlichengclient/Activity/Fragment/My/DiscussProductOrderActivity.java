/*
 * Lets the user score and comment on an order passed in through the launching intent, then posts
 * the review to the server. loadMethod reads the "order" extra into myOrderResponse and fills the
 * header views. Either the title function button or the comment button calls
 * discussProductOrderData, which builds the request on the shared pool thread from the three
 * rating bars and the text box. The worker reports back through handler, and a success message
 * closes the screen.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DiscussProductOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DiscussProductOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

public class DiscussProductOrderActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener{
	private static final String TAG = DiscussProductOrderActivity.class.getSimpleName();
	private RatingBar rb_discuss_environment_ratingbar_score;
	private RatingBar rb_discuss_attitude_ratingbar_score;
	private Button bt_discuss_comment;
	private RatingBar rb_discuss_describe_ratingbar_score;
	private Button callbackButton, functionButton;
	private TextView titleTextView;
	private TextView tv_discuss_goods_name;
	private TextView tv_discuss_order_create;
	private EditText et_discuss_describe;
	private ImageView iv_discuss_good_logo;
	/**
	 * Order being reviewed, deserialized in loadMethod; discussProductOrderData reads its ids and
	 * product list, so it must be set before any submit.
	 */
	private ZMyOrderResponse myOrderResponse;
	
	/**
	 * Message code the worker posts when the server accepts the review; a failure is posted as
	 * code 0 instead.
	 */
	private static final int DISCUSS_PRODUCT_ORDER_QUERY_DATA_SUCCESS = 1;
	@Override
	public void initLayout() {
		setContentView(R.layout.fragment_order_discuss);
		callbackButton = (Button) findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionButton = (Button) findViewById(R.id.title_btn_function);
		titleTextView = (TextView) findViewById(R.id.title_bar_textview);
		titleTextView.setText("商品评价");
		
		bt_discuss_comment = (Button) findViewById(R.id.bt_discuss_comment);
		bt_discuss_comment.setOnClickListener(this);
		
		rb_discuss_attitude_ratingbar_score = (RatingBar) findViewById(R.id.rb_discuss_attitude_ratingbar_score);
		rb_discuss_attitude_ratingbar_score.setOnRatingBarChangeListener(this);
		rb_discuss_environment_ratingbar_score = (RatingBar) findViewById(R.id.rb_discuss_environment_ratingbar_score);
		rb_discuss_environment_ratingbar_score.setOnRatingBarChangeListener(this);
		findViewById(R.id.title_btn_function).setOnClickListener(this);
		
		rb_discuss_describe_ratingbar_score = (RatingBar) findViewById(R.id.rb_discuss_describe_ratingbar_score);
		rb_discuss_describe_ratingbar_score.setOnRatingBarChangeListener(this);
		
		tv_discuss_goods_name = (TextView) findViewById(R.id.tv_discuss_goods_name);
		tv_discuss_order_create = (TextView) findViewById(R.id.tv_discuss_order_create);
		et_discuss_describe = (EditText) findViewById(R.id.et_discuss_describe);
		iv_discuss_good_logo = (ImageView) findViewById(R.id.iv_discuss_good_logo);
	}

	@Override
	public void initListener() {
		// Receives the result from the pool thread. Only the success code has its own branch, and
		// every message, including a failure with the description in obj, is then passed on to
		// AppBaseHandler.handleMessage.
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DISCUSS_PRODUCT_ORDER_QUERY_DATA_SUCCESS:
						Log.d(TAG, "====评论成功==");
						// Only success closes the screen; on any other result it stays open so the
						// user can submit again.
						finish();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void loadMethod() {
		imageLoader = new ImageLoader(this);
		// The launching intent must carry a Serializable ZMyOrderResponse under "order"; the cast
		// and the getOrderId call below both depend on it.
		myOrderResponse = 
				(ZMyOrderResponse) getIntent().getExtras().getSerializable("order");
		Log.v(TAG, "order id is:"+myOrderResponse.getOrderId());
		tv_discuss_order_create.setText("成交时间："+myOrderResponse.getCreateTime());
		imageLoader.displayImage(myOrderResponse.getLogo(), iv_discuss_good_logo);
		tv_discuss_goods_name.setText(myOrderResponse.getProductName());
	}

	private void discussProductOrderData() {
		// Runs on the app-wide pool so the UserService.discussProduct network call stays off the
		// main thread; the reply comes back as a handler message.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				DiscussProductOrderRequest req = new DiscussProductOrderRequest();
				req.setOrderId(myOrderResponse.orderId);
				req.setUserId(myOrderResponse.userId);
				
				// One comment entry per product of the order, or one for the order's single product
				ArrayList<DiscussContent>  dcList = new ArrayList<DiscussProductOrderActivity.DiscussContent>();
				Log.d(TAG, "===list size=="+(myOrderResponse.list == null ? 0 : myOrderResponse.list.size()));
				// With a list of three products this adds three entries, each holding the same
				// typed text and its own productId. With a null or empty list it falls back to the
				// order's own productId, so dcList always has at least one entry.
				if (myOrderResponse.list!=null&&myOrderResponse.list.size()>0) {
					
					for (int i = 0; i < myOrderResponse.list.size(); i++) {
						DiscussContent dc = new DiscussContent();
						dc.content = et_discuss_describe.getText().toString();
						dc.productId = myOrderResponse.list.get(i).productId;
						dcList.add(dc);
					}
					
				}else{
					DiscussContent dc = new DiscussContent();
					dc.content = et_discuss_describe.getText().toString();
					dc.productId = myOrderResponse.productId;
					dcList.add(dc);
				}

				// Gson turns the list into a JSON array of objects with content and productId
				// fields, sent as one string parameter.
				String content = new Gson().toJson(dcList);
				
				req.setContent(content);
				// Ratings are floats turned into strings by concatenation, so 4.5 stars is sent as
				// "4.5" and 4 stars as "4.0".
				req.setHjScore(rb_discuss_environment_ratingbar_score.getRating()+"");
				req.setMsScore(rb_discuss_describe_ratingbar_score.getRating()+"");
				req.setServiceScore(rb_discuss_attitude_ratingbar_score.getRating()+"");
				
				DiscussProductOrderResponse res = UserService.discussProduct(req);
				Message msg;
				// On failure, code 0 is posted with getResultDesc in obj, and handleMessage leaves
				// that code to the base handler.
				if(res.isSuccess()){
					msg = handler.obtainMessage(DISCUSS_PRODUCT_ORDER_QUERY_DATA_SUCCESS);
					Log.d(TAG, "====succcude======");
				}else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title function button and the comment button submit the same review. Each click
		// starts a new request, because neither button is disabled while one is running.
		case R.id.title_btn_function:
			discussProductOrderData();
			break;
		case R.id.title_btn_exit:
			finish();
			break;
		case R.id.bt_discuss_comment:
			discussProductOrderData();
			break;
		}
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		
	}
	/**
	 * One entry of the JSON content array; both fields are written under their field names.
	 */
	class DiscussContent{
		String content;
		String productId;
	}
}
