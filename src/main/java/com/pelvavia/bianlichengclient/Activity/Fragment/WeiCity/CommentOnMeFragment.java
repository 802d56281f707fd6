/*
 * Shows a paged list of comment records (NoteDetail) fetched with UserService.getPlMessage. Each
 * onResume clears the list, bumps a generation counter and calls queryData. queryData runs the
 * fetch on the shared pool and posts the result to the handler built in loadMethod. That handler
 * appends a page only if its generation tag matches the current one, then refreshes the adapter,
 * whose rows are filled by Holder. The handler from loadMethod and the list view from initLayout
 * must both exist before onResume runs.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetPlMessageResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

public class CommentOnMeFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "CommentOnMeFragment";
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;

	private ListView lv_list_view;
	protected boolean noMoreData = false;
	/**
	 * Never reset by onResume, so the all-loaded toast appears at most once per fragment instance.
	 */
	protected boolean isToastedNoMoreData = false;
	private List<NoteDetail> dataList = new ArrayList<NoteDetail>();
	/**
	 * Next page to request; reset to 1 on each resume and advanced once per accepted page.
	 */
	private Integer queryPage = 1;
	/**
	 * Counts resumes; each request carries the value it started under in arg1, so replies from
	 * before the latest resume can be recognised and dropped.
	 */
	private int queryGeneration = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's exit button is the only view this listener is attached to, in
		// initLayout.
		case R.id.title_btn_exit:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_comment_on_me, null);
	}

	@Override
	public void initLayout(View view) {
		titleBarHolder.getTitle_bar_textview().setText("与我相关的评论");
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);

		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		// The adapter reads dataList directly, so every change to the list must be followed by
		// notifyDataSetChanged.
		lv_list_view.setAdapter(new MyAdapter());
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// Example: two quick resumes start requests tagged 1 and 2; if the tag-1 reply
					// arrives after the list was cleared for generation 2, 1 != 2 and it is
					// skipped, so old rows don't mix in.
					if (msg.arg1 == queryGeneration) {
						queryPage++;
						dataList.addAll((List<NoteDetail>) msg.obj);
						((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
					}
					break;
				// Empty replies carry no generation tag, so they set the flags whichever request
				// they came from.
				case NO_MORE_DATA:
					if (isToastedNoMoreData == false) {
						Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}
				// Every message, including failures sent with what 0 and the error text in obj,
				// still reaches the base handler.
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onResume() {
		queryPage = 1;
		queryGeneration++;
		// Clearing and notifying before the fetch empties the screen at once instead of leaving
		// stale rows until the reply comes.
		dataList.clear();
		((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}

	private void queryData() {
		// Copied into finals on the calling thread so the background task uses the values at the
		// moment of the call, not later changes made by another resume.
		final int generation = queryGeneration;
		final Integer page = queryPage;
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				GetPlMessageResponse res = UserService.getPlMessage(page);
				Message msg = handler.obtainMessage();
				// A successful reply with rows becomes QUERY_DATA_SUCCESS tagged with its
				// generation; a successful empty reply means the end; a failed reply goes out as
				// what 0 with the result description.
				if (res.isSuccess()) {
					if (res.getList().size() > 0) {
						msg.what = QUERY_DATA_SUCCESS;
						msg.obj = res.getList();
						msg.arg1 = generation;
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_to_me_msg, null);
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

	private class Holder {
		private ImageView iv_image;
		private TextView tv_nick;
		private TextView tv_time;
		private TextView tv_send_to;
		private TextView tv_on_title;
		private ImageView iv_on_image;
		private TextView tv_on_desc;

		public void from(View view) {
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
			tv_nick = (TextView) view.findViewById(R.id.tv_nick);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_send_to = (TextView) view.findViewById(R.id.tv_send_to);
			tv_on_title = (TextView) view.findViewById(R.id.tv_on_title);
			iv_on_image = (ImageView) view.findViewById(R.id.iv_on_image);
			tv_on_desc = (TextView) view.findViewById(R.id.tv_on_desc);
		}

		public void setValues(final NoteDetail val) {
			User user = BianlichengClientAplication.getInstance().getUser_2();
			imageLoader.displayImage(val.getPlLogo(), iv_image);
			// Only the first picture is shown; an empty picture list passes null as the URL.
			imageLoader.displayImage(val.getPic().isEmpty() ? null : val.getPic().get(0).getProUrl(), iv_on_image);
			tv_nick.setText(val.getPlNick());
			tv_time.setText(val.getCreateTime());

			String realName = user.getRealName();
			// Both strings are HTML-escaped before Html.fromHtml, so "a<b" becomes "a&lt;b" and
			// shows as text, not markup. A null name or null content prints as the word "null".
			String s = String.format("<font color=\"#f00\">@[%s]</font>",
					realName == null ? null : TextUtils.htmlEncode(realName));
			String plContent = val.getPlContent();
			if (plContent != null) {
				plContent = TextUtils.htmlEncode(plContent);
			}
			// The line reads "回复" plus the red @[name], a colon and the escaped content;
			// LinkMovementMethod lets any links in the resulting text respond to taps.
			tv_send_to.setText(Html.fromHtml("回复" + s + ":" + plContent));
			tv_send_to.setMovementMethod(LinkMovementMethod.getInstance());

			tv_on_title.setText(val.getMsgTitle());
			tv_on_desc.setText(val.getContent());
		}
	}

}
