/*
 * Shows one user's posts in a list: queryData fetches them on the shared thread pool, posts the
 * result to a handler, and the handler replaces dataList and refreshes MyAdapter. Each row is
 * filled by Holder, which routes its clicks back to this fragment's onClick. Praise and delete go
 * through talkNote, whose success message makes the handler redraw or remove the row. The handler
 * must exist before queryData or talkNote run, which is why setId builds it when needed. A single
 * MediaPlayer is reused for voice clips and released in onDestroy.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广播: the weitie of the user whose id comes in the "id" argument (or through setId), from
 * user/queryNote. The same rows as WeiTieSpeakFragment; the owner may delete his own posts.
 */
public class WeiTieFragment extends XiaoWoBaseFragment implements View.OnClickListener {

	private static final String TAG = "WeiTieFragment";
	/**
	 * Message codes for the handler; failures use what 0 with a text in obj, which no case
	 * matches, so only AppBaseHandler's own handling sees them.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;
	/**
	 * Sent when the query succeeds with no rows; setId and onResume clear dataList before
	 * querying, so the list then shows empty.
	 */
	protected static final int NO_MORE_DATA = 3;
	private static final int ZAN_SUCCESS = 4;
	private static final int DELETE_WT_SUCCESS = 5; // 删除成功

	private BaseActivity mActivity;
	/**
	 * Optional parent refreshed after a delete; when it stays null the header is simply not
	 * refreshed.
	 */
	private WeiCHomeInterface weiCHomeFragment;
	private ListView lv_listview;
	/**
	 * User whose posts are listed; also compared with the logged-in user to decide whether rows
	 * show the delete button.
	 */
	private String id;
	/**
	 * Backing list for MyAdapter; replaced as a whole on each successful query.
	 */
	private List<NoteDetail> dataList = new ArrayList<NoteDetail>();
	// 语音播放组件
	private MediaPlayer mediaPlayer;

	public void setWeiCHomeFragment(WeiCHomeInterface weiCHomeFragment) {
		this.weiCHomeFragment = weiCHomeFragment;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		View view = View.inflate(mActivity, R.layout.fragment_wei_tie, null);
		// getArguments() is used without a null check, so the fragment has to be created with an
		// arguments bundle holding "id".
		id = getArguments().getString("id");
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		// The adapter reads dataList directly, so later changes only show after
		// notifyDataSetChanged.
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes everything the detail screen needs so it can draw the post without
				// another query.
				NoteDetail dt = dataList.get(position);
				Intent info = new Intent(mActivity, WeiTieActivity.class);
				info.putExtra("ID", dt.getId());
				info.putExtra("userid", dt.getUserId());
				// Content, voice, forward count, comment count, praise count, title.
				info.putExtra("DATA", new String[] { dt.getContent(), dt.getYuyin(), dt.getZzCount(),
						dt.getDisCount(), dt.getZaCount(), dt.getMsgTitle() });
				Bundle bundle = new Bundle();
				// The picture list is cast to Serializable, so getPic() must return a serializable
				// list such as ArrayList.
				bundle.putSerializable("pics", (Serializable) dt.getPic());
				info.putExtras(bundle);
				info.putParcelableArrayListExtra("listAt", dt.getListAt());
				// The forwarded original goes as JSON.
				info.putExtra("note", new Gson().toJson(dt.getNote()));
				startActivity(info);
			}
		});
		// The handler must exist before any query posts to it; setId covers the case where it is
		// called first.
		newHandler();
		return view;
	}

	@Override
	public void initiateUI(View view) {
	}

	private void newHandler() {
		// Every case ends by calling super.handleMessage, so AppBaseHandler also sees each
		// message, including failures sent with what 0.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Falls through on purpose: a praise only needs a redraw, since talkNote has
				// already raised the count and set isZan on the same NoteDetail.
				case ZAN_SUCCESS:
					Toast.makeText(mActivity, "赞+1", Toast.LENGTH_LONG).show();
					// 继续刷新列表
				case DATA_QUERY_SUCCESS:
					// Guard needed because ZAN_SUCCESS also arrives here, and its obj is a
					// NoteDetail, not a list.
					if (msg.what == DATA_QUERY_SUCCESS) {
						// Replaces rather than appends, because queryNote answers the whole list
						// in one call.
						dataList.clear();
						dataList.addAll((List<NoteDetail>) msg.obj);
					}
					if (lv_listview != null) {
						((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					}
					break;
				case DELETE_WT_SUCCESS:
					// obj is the row's NoteDetail, the same instance the adapter read from
					// dataList, so List.remove(Object) can find it.
					dataList.remove(msg.obj);
					if (lv_listview != null) {
						((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					}
					// The header counts change with the list.
					if (weiCHomeFragment != null) {
						weiCHomeFragment.queryData();
					}
					break;
				// An empty result only redraws, showing whatever the caller of queryData left in
				// dataList.
				case NO_MORE_DATA:
					if (lv_listview != null) {
						((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Switches to another user: clears the old rows so they are not mixed with the new ones, then
	 * reloads.
	 */
	public void setId(String id) {
		this.id = id;
		dataList.clear();
		// setId may come before setContentView has made the handler.
		if (handler == null) {
			newHandler();
		}
		queryData();
	}

	@Override
	public void onDestroy() {
		// Frees the player; nulling it makes a later tap build a new player rather than reuse a
		// released one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Starts over so a resumed fragment does not show the rows twice.
		dataList.clear();
		queryData();
		super.onResume();
	}

	/**
	 * 查询数据: queryNote answers the whole list at once.
	 */
	private void queryData() {
		// The network call runs off the UI thread and the result comes back only through handler,
		// so id must be set and handler built before this is called.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// Asks for page 1 of this user's notes; a null reply is reported with the timeout
				// text.
				NoteQueryResponse res = UserService.queryNote(1, id);
				Message msg = handler.obtainMessage();
				// Three outcomes: a null reply or a server failure sends what 0 with a text in
				// obj; success with rows sends DATA_QUERY_SUCCESS with the list; success with a
				// null or empty list sends NO_MORE_DATA.
				if (res == null) {
					msg.what = 0;
					msg.obj = "请求超时……";
				} else if (res.isSuccess()) {
					if (res.getList() != null && res.getList().size() > 0) {
						msg.obj = res.getList();
						msg.what = DATA_QUERY_SUCCESS;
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
		// Each case reads its data from the clicked view's tag, set in Holder.setValue.
		switch (v.getId()) {
		case R.id.swipe_list_itm_show: {
			// 进入被转发的微贴
			Intent info = new Intent(getActivity(), WeiTieActivity.class);
			// Tag is the forwarded post's id; the viewer's own user id goes as userid here, unlike
			// the row click, which passes the post owner's.
			info.putExtra("ID", (String) v.getTag());
			info.putExtra("userid", BianlichengClientAplication.getUserId_2());
			getActivity().startActivity(info);
			break;
		}
		case R.id.item_forward_btn: { // 转发
			Intent info = new Intent(mActivity, ForwardWeiTieActivity.class);
			// Tag is the four-string array from setValue: first picture url or "", title, content,
			// post id.
			info.putExtra("ATTRS", (String[]) v.getTag());
			startActivity(info);
			break;
		}
		case R.id.item_comments_btn: // 评论
			Intent intent2CommentsActivity = new Intent(mActivity, CommentsActivity.class);
			intent2CommentsActivity.putExtra("ID", v.getTag().toString());
			startActivity(intent2CommentsActivity);
			break;
		case R.id.item_praise: { // 赞
			NoteDetail nd = (NoteDetail) v.getTag();
			// Two local checks come before any network call: a post already praised, and the
			// viewer's own post; only then is opType "2" sent.
			if (nd.getIsZan() == 1) {
				ToastUtil.show(mActivity, "已经赞过了");
				break;
			}
			// String.valueOf turns a null user id into the text "null", so this compare cannot
			// throw on it.
			if (String.valueOf(nd.getUserId()).equals(BianlichengClientAplication.getUserId_2())) {
				ToastUtil.show(mActivity, "不能给自己点赞");
				break;
			}
			talkNote(nd, "2", ZAN_SUCCESS);
			break;
		}
		case R.id.btn_delete_wt: // 删除微贴
			showDeleteDialog((NoteDetail) v.getTag());
			break;
		case R.id.iv_sound_minumte: // 播放语音
			// One player is reused; reset returns it to the idle state so a new source can be set
			// even while a clip is playing.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(v.getTag().toString());
				// On completion the player is released and nulled, so the next tap builds a new
				// one.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				});
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// Prepares without blocking and playback starts in onPrepared; of these calls only
				// setDataSource declares IOException.
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog(final NoteDetail nd) {
		// Only the OK button gets a listener here; the rest of the dialog's behavior comes from
		// DialogUtils.
		final Dialog dialog = DialogUtils.createDialog(mActivity, DialogUtils.DIALOG_TWOBUTTON);
		Button submit = (Button) dialog.findViewById(R.id.btn_ok);
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView content = (TextView) dialog.findViewById(R.id.tv_content);
		title.setVisibility(View.GONE);
		content.setText(Html.fromHtml("<br>确认要删除该贴吗？"));
		content.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes with opType "5"; the row is removed only when DELETE_WT_SUCCESS comes
				// back, not at click time.
				talkNote(nd, "5", DELETE_WT_SUCCESS);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 赞 ("2") 删除 ("5"); on success the message is what, with the post in obj.
	 */
	public void talkNote(final NoteDetail noteDetail, final String opt, final int what) {
		// Runs in the background; on success the message carries what and the NoteDetail, on
		// failure what stays 0 and obj holds the server text, or null when no reply came.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(0);
				NoteTalkRequest req = new NoteTalkRequest();
				req.setId(noteDetail.getId());
				req.setOpType(opt);
				NoteTalkResponse res = UserService.talkNote(req);
				if (res != null && res.isSuccess()) {
					msg.what = what;
					msg.obj = noteDetail;
					// For a praise the NoteDetail is updated here, before the message is sent, so
					// the handler only needs to redraw; zaCount must be a decimal integer string,
					// e.g. "7" becomes "8".
					if (what == ZAN_SUCCESS) {
						noteDetail.setIsZan(1);
						noteDetail.setZaCount(String.valueOf(Integer.parseInt(noteDetail.getZaCount()) + 1));
					}
				} else {
					msg.obj = res != null ? res.getResultDesc() : null;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Caches a row's views: fromView runs once per inflated row and wires its clicks, setValue
	 * runs on every bind.
	 */
	public class Holder {
		private TextView item_title;
		private TextView item_browsers;
		private TextView item_praise;
		private TextView item_forward;
		private TextView item_comments;
		private TextView item_description;
		private TextView item_speak_num;
		private TextView item_creatdata;
		private TextView iv_sound; // 语音
		private LinearLayout item_forward_btn;
		private LinearLayout item_comments_btn;
		private LinearLayout ll_image_wrapper;
		private RelativeLayout rl_message_wrapper;
		private LinearLayout swipe_list_itm_show;
		private ImageView itm_image;
		private TextView itm_subject;
		private TextView itm_description;
		private Button btnDeleteWt; // 删除微贴

		public void fromView(View view, View.OnClickListener listener) {
			item_title = (TextView) view.findViewById(R.id.item_title);
			item_browsers = (TextView) view.findViewById(R.id.item_browsers);
			item_forward = (TextView) view.findViewById(R.id.item_forward);
			item_comments = (TextView) view.findViewById(R.id.item_comments);
			item_praise = (TextView) view.findViewById(R.id.item_praise);
			item_description = (TextView) view.findViewById(R.id.item_description);
			item_speak_num = (TextView) view.findViewById(R.id.item_speak_num);
			item_creatdata = (TextView) view.findViewById(R.id.item_creatdata);
			iv_sound = (TextView) view.findViewById(R.id.iv_sound_minumte);
			item_forward_btn = (LinearLayout) view.findViewById(R.id.item_forward_btn);
			item_forward_btn.setOnClickListener(listener);
			item_comments_btn = (LinearLayout) view.findViewById(R.id.item_comments_btn);
			item_comments_btn.setOnClickListener(listener);
			rl_message_wrapper = (RelativeLayout) view.findViewById(R.id.rl_message_wrapper);
			ll_image_wrapper = (LinearLayout) view.findViewById(R.id.ll_image_wrapper);
			swipe_list_itm_show = (LinearLayout) view.findViewById(R.id.swipe_list_itm_show);
			swipe_list_itm_show.setOnClickListener(listener);
			itm_image = (ImageView) view.findViewById(R.id.itm_image);
			itm_subject = (TextView) view.findViewById(R.id.itm_subject);
			itm_description = (TextView) view.findViewById(R.id.itm_description);
			view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
			btnDeleteWt = (Button) view.findViewById(R.id.btn_delete_wt);
			// Only the owner of this xiaowo may delete.
			btnDeleteWt.setVisibility(BianlichengClientAplication.getUserId_2().equals(id) ? View.VISIBLE : View.GONE);
			btnDeleteWt.setOnClickListener(listener);
			item_praise.setOnClickListener(listener);
		}

		/**
		 * Runs for every bind, including recycled views, so each view it touches is set in both
		 * branches or cleared first.
		 */
		public void setValue(NoteDetail it) {
			// A null picture list is treated as empty, so the counts and loops below need no null
			// checks.
			final List<Pic> pics = it.getPic() != null ? it.getPic() : new ArrayList<Pic>();
			String[] forward_attrs = new String[] { pics.size() > 0 ? pics.get(0).getProUrl() : "", // 图片_0
					it.getMsgTitle(), // 标题
					it.getContent(), // 描述
					it.getId() };
			item_title.setText(it.getMsgTitle());
			item_forward_btn.setTag(forward_attrs);
			item_creatdata.setText(it.getCreateTime());
			btnDeleteWt.setTag(it);
			// Recycled rows would otherwise keep the previous post's thumbnails.
			ll_image_wrapper.removeAllViews();

			// 被转发的原贴
			if (it.getNote() != null) {
				swipe_list_itm_show.setVisibility(View.VISIBLE);
				imageLoader.displayImage(it.getNote().userLogo, itm_image);
				// The subject shows the forwarding post's own title, while the text and image come
				// from the forwarded note.
				itm_subject.setText(it.getMsgTitle());
				itm_description.setText(it.getNote().content);
				// Tag read by onClick to open the forwarded post.
				swipe_list_itm_show.setTag(it.getNote().id);
			} else {
				swipe_list_itm_show.setVisibility(View.GONE);
			}

			// At most four thumbnails; proDesc "0" opens the gallery, any other value is a goods id.
			for (int i = 0; i < pics.size() && i < 4; i++) {
				final Pic pic = pics.get(i);
				ImageView iv = newImageview();
				imageLoader.displayImage(pic.getProUrl(), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						// The gallery gets every picture of the post, not just the four shown,
						// each as "url||desc".
						if ("0".equals(pic.getProDesc())) {
							intent = new Intent(mActivity, GoodImageDetailActivity.class);
							List<String> items = new ArrayList<String>();
							for (Pic t : pics) {
								items.add(String.format("%s||%s", t.getProUrl(), t.getProDesc()));
							}
							intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
						} else {
							intent = new Intent(mActivity, GoodDetailActivity.class);
							intent.putExtra("ID", pic.getProDesc());
						}
						startActivity(intent);
					}
				});
				ll_image_wrapper.addView(iv);
			}

			item_praise.setTag(it);
			item_browsers.setText(it.getSeeCount() + "人浏览");
			item_forward.setText(it.getZzCount());
			item_comments.setText(it.getDisCount());
			item_comments_btn.setTag(it.getId());
			item_praise.setText(it.getZaCount());
			SpannableString ss = ExpressionUtils.getExpressionString(mActivity, it.getContent());
			item_description.setText(ss);
			// "4/N" when there are more than four pictures.
			if (pics.size() > 4) {
				item_speak_num.setVisibility(View.VISIBLE);
				item_speak_num.setText("4/" + pics.size());
			} else {
				item_speak_num.setVisibility(View.GONE);
			}

			// A blank or whitespace-only voice url counts as no voice.
			boolean hasVoice = it.getYuyin() != null && it.getYuyin().trim().length() > 0;
			if (hasVoice) {
				iv_sound.setTag(it.getYuyin());
				iv_sound.setVisibility(View.VISIBLE);
				// The label shows getBussId; the url to play rides in the tag for onClick.
				iv_sound.setText(String.valueOf(it.getBussId()));
				iv_sound.setOnClickListener(WeiTieFragment.this);
			} else {
				iv_sound.setVisibility(View.GONE);
			}
			// The media area is hidden only when there are neither pictures nor voice; e.g. no
			// pictures but a voice url keeps it visible.
			rl_message_wrapper.setVisibility(pics.size() == 0 && !hasVoice ? View.GONE : View.VISIBLE);
		}

		/**
		 * 新建图片视图
		 */
		private ImageView newImageview() {
			ImageView iv = new ImageView(mActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60 * dp1, 60 * dp1);
			lp.setMargins(0, 0, 10 * dp1, 0);
			iv.setLayoutParams(lp);
			// FIT_XY stretches each picture to fill the fixed square, whatever its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			return iv;
		}
	}

	/**
	 * Reads dataList live; any change to the list needs notifyDataSetChanged afterwards, as the
	 * handler does.
	 */
	public class MyAdapter extends BaseAdapter {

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
			// Every row reports id 0, so the onItemClick id argument carries no meaning; the click
			// handler uses position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates and wires a row once; recycled views get their Holder back from the tag,
			// and setValue rebinds all data.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_wei_tie_xw, null);
				holder = new Holder();
				holder.fromView(convertView, WeiTieFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValue(dataList.get(position));
			return convertView;
		}
	}
}
