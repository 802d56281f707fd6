/*
 * Shows a paged list of posts addressed to the user, and lets each row open forwarding, the
 * comment list, a like request or the post detail. onResume resets queryPage and dataList and
 * calls queryData, which fetches a page on the shared pool and posts the result to the handler
 * built in loadMethod. That handler appends pages in order and notifies MyAdapter, which binds
 * each NoteDetail through Holder. Holder stores the data each button needs in that button's view
 * tag, so the single onClick can dispatch on view id. loadMethod must have created the handler
 * before queryData or zan runs, since both background tasks obtain messages from it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.AtInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetAtMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * feature@ 我的指定消息界面。
 */

public class ToMeMsgFragment extends BaseFragment implements View.OnClickListener {

	private final static String TAG = "ToMeMsgFragment";

	/**
	 * Message codes for the handler; failures are sent with what 0 and the server description in
	 * obj, which this class's switch does not handle, so only super.handleMessage sees them.
	 */
	private final static int QUERY_DATA_SUCCESS = 1;
	private final static int NO_MORE_DATA = 2;
	private final static int ZAN_SUCCESS = 3;
	
	/**
	 * noMoreData is set when an empty page arrives; isToastedNoMoreData keeps the end-of-list
	 * toast to one showing per fragment instance, as nothing in this class resets it.
	 */
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;

	private List<NoteDetail> dataList = new ArrayList<NoteDetail>();
	private ListView lv_list_view;
	/**
	 * Next page to request, starting at 1; it only advances when a reply for exactly this page is
	 * handled.
	 */
	private Integer queryPage = 1;
	/**
	 * Holds the note whose like button or row was clicked last.
	 */
	private NoteDetail currentPrizeNoteDetail = null;

	public ToMeMsgFragment() {
		super();
	}

	/** 点赞 */
	public void zan(final String id) {
		final NoteTalkRequest req = new NoteTalkRequest();
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(0);
				req.setId(id);
				req.setOpType("2");
				NoteTalkResponse res = UserService.talkNote(req);
				if (res.isSuccess()) {
					msg.what = ZAN_SUCCESS;
				} else {
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(),
				R.layout.fragment_to_me_msg, null);
	}

	@Override
	public void initLayout(View view) {
		imageLoader = BianlichengClientAplication.getImageLoader(getActivity());
		titleBarHolder.getTitle_bar_textview().setText("指定发给我的信息");
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// A page is appended only if its number matches queryPage, so stale or
					// duplicate replies are dropped: with queryPage 1, a page-1 reply is appended
					// and queryPage becomes 2; a second page-1 reply is then ignored.
					if (msg.arg1 == queryPage) {
						queryPage += 1;
						dataList.addAll((List<NoteDetail>) msg.obj); // 下一页的数据
					}
					((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData) {
						Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				case ZAN_SUCCESS:
					Toast.makeText(getActivity(), "赞+1", Toast.LENGTH_LONG).show();
					
					// After a successful like the list is rebuilt from page 1 so the new state
					// shows; control then falls into default, which only breaks.
					queryPage = 1;
					dataList.clear();	
					queryData();
				default:
					break;
				}
				// Every message, including what 0 failures, reaches the base handler after this
				// switch.
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	public void onResume() {
		// Each resume reloads from page 1, so returning from the comment, forward or detail screen
		// shows fresh data.
		queryPage = 1;
		dataList.clear();	
		queryData();
		super.onResume();
	}

	/**
	 * Fetches queryPage on the pool thread. A non-empty page is appended to dataList on the main
	 * thread, through the handler, which also notifies the adapter. An empty page yields
	 * NO_MORE_DATA.
	 */
	private void queryData() {
		/* 加载页面 */
				final int page = queryPage;
				// page is captured on the calling thread, so this task requests and reports in
				// arg1 the page current at submission even if queryPage changes meanwhile.
				BianlichengClientAplication.pool.execute(new Runnable() {
					@Override
					public void run() {
						GetAtMessageResponse res = UserService.getAtMessage(page);
						Message msg = handler.obtainMessage();
						if (res.isSuccess()) {
							// A successful but empty page means the end of the list; that message
							// carries no arg1 or obj.
							if (res.getList().size() > 0) {
								msg.what = QUERY_DATA_SUCCESS;
								msg.arg1 = page;
								msg.obj = res.getList();
							} else {
								msg.what = NO_MORE_DATA;
							}
						} else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
						}
						msg.sendToTarget();
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Each clickable part carries its payload in its tag, set in Holder.setValues: a String[]
		// for forward, the id string for comment, and the NoteDetail for like and the row.
		switch (v.getId()) {
		case R.id.title_btn_exit:
			this.getActivity().onBackPressed();
			break;
		case R.id.ll_btn_forward: {
			Intent info = new Intent(getActivity(),
					ForwardWeiTieActivity.class);
			// ATTRS order is first picture URL (or ""), title, content, id, as built in setValues.
			info.putExtra("ATTRS", (String[]) v.getTag());
			startActivity(info);
		}
			break;
		case R.id.ll_btn_comment: {
			/* 新开评论列表 */
			Intent info = new Intent(getActivity(), CommentsActivity.class);
			info.putExtra("ID", v.getTag().toString());
			startActivity(info);
		}
			break;

		case R.id.ll_btn_zan: {
			Log.d(TAG, "PRIZE CLICKIED!");
			NoteDetail nd = (NoteDetail) v.getTag();
			currentPrizeNoteDetail = nd;
			zan(nd.getId());
		}
			break;
		case R.id.ll_weitie: {
			Log.d(TAG, "weitie click!");
			NoteDetail nd = (NoteDetail) v.getTag();
			currentPrizeNoteDetail = nd;
			Intent info = new Intent(
					getActivity(),
					WeiTieActivity.class);
			info.putExtra("ID", nd.getId());
			info.putExtra("userid", nd.getUserId());
			getActivity().startActivity(info);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Caches one row's views and registers the fragment as click listener once per inflated row.
	 */
	private class Holder {
		private ImageView iv_image; 
		private TextView tv_nick;
		private TextView tv_on_title;
		private TextView tv_time;
		private TextView tv_on_desc; 
		private TextView tv_send_to; 
		private ImageView iv_on_image;
		private LinearLayout ll_weitie;
		private LinearLayout ll_btn_forward;
		private LinearLayout ll_btn_comment;
		private LinearLayout ll_btn_zan;
		
		public void from (View view) {
			iv_image = (ImageView) view.findViewById(R.id.iv_image); 
			tv_nick = (TextView) view.findViewById(R.id.tv_nick); 
			tv_time = (TextView) view.findViewById(R.id.tv_time); 
			tv_send_to = (TextView) view.findViewById(R.id.tv_send_to); 
			
			tv_on_title = (TextView) view.findViewById(R.id.tv_on_title); 
			iv_on_image = (ImageView) view.findViewById(R.id.iv_on_image); 
			tv_on_desc = (TextView) view.findViewById(R.id.tv_on_desc); 
			
			ll_btn_forward = (LinearLayout) view.findViewById(R.id.ll_btn_forward);
			ll_weitie = (LinearLayout) view.findViewById(R.id.ll_weitie);
			ll_btn_forward.setOnClickListener(ToMeMsgFragment.this);  
			ll_btn_comment = (LinearLayout) view.findViewById(R.id.ll_btn_comment);
			ll_btn_comment.setOnClickListener(ToMeMsgFragment.this);  
			
			ll_btn_zan = (LinearLayout) view.findViewById(R.id.ll_btn_zan);
			ll_btn_zan.setOnClickListener(ToMeMsgFragment.this); 
			
			ll_weitie.setOnClickListener(ToMeMsgFragment.this); 
		}
		
		/**
		 * Runs on every bind, re-tagging the buttons so a recycled row acts on its current item
		 * rather than the one it showed before.
		 */
		public void setValues (NoteDetail val) {
			imageLoader.displayImage(val.userLogo, iv_image);
			if(val.getPic() != null && val.getPic().size() > 0) {
				Pic pic = val.getPic().get(0);
				imageLoader.displayImage(pic.getProUrl(), iv_on_image);
			} else {
				// Clearing the image keeps a recycled row from showing the previous item's
				// picture.
				iv_on_image.setImageDrawable(null);
			}
			tv_nick.setText(val.nick);
			tv_time.setText(val.getCreateTime());
			ll_weitie.setTag(val);
			
			StringBuilder tt = new StringBuilder();
			// Builds "@nick " for each addressee, then drops the trailing space: nicks A and B
			// give "@A @B " and then "@A @B".
			for (AtInfo vip : val.getListAt()) {
				tt.append("@");
				tt.append(vip.nick);
				tt.append(" ");
			}
			if (tt.length() > 0) {
				tv_send_to
						.setText(tt.toString().substring(0, tt.length() - 1));
			} else {
				tv_send_to.setText("");
			}
			tv_on_title.setText(val.getMsgTitle());
			tv_on_desc.setText(val.getContent());
			
			List<Pic> pics = val.getPic();
			String[] forward_attrs = new String[4];
			forward_attrs[0] = (pics != null && pics.size() > 0 ? pics.get(0).getProUrl() : "");
			forward_attrs[1] = val.getMsgTitle();
			forward_attrs[2] = val.getContent();
			forward_attrs[3] = val.getId();

			ll_btn_forward.setTag(forward_attrs); 
			ll_btn_comment.setTag(val.getId());
			ll_btn_zan.setTag(val);
		}
	}
	
	/**
	 * Reads dataList directly, so list changes must be followed by notifyDataSetChanged on the
	 * main thread, as the handler does.
	 */
	private class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when there is no view to recycle; recycled views reuse
			// the Holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_to_me_msg, null);
				holder = new Holder();
				holder.from(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValues(dataList.get(position));
			return convertView;
		}
	}

}
