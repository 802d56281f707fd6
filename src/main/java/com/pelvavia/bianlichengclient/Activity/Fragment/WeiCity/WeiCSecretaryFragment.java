/*
 * Shows a paged list of NoteDetail items in a ListView and lets the user play a note's voice clip,
 * open its pictures or detail screen, forward it, comment on it or like it. onResume resets to
 * page one and calls queryData, which fetches the page on the shared pool thread and posts the
 * result to the handler built in loadMethod. The handler appends rows to dataList only when the
 * page number matches queryPage. MyAdapter and Holder bind each note to a recycled row and store
 * per-row data in the button tags, which onClick reads back to build intents or start a like. A
 * like runs on the pool thread, and the handler toasts and refreshes the list when it succeeds.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WeiCSecretaryFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "WeiCSecretaryFragment";
	private ListView lv_list_view;
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	private static final int ZAN_SUCCESS = 3;

	/**
	 * Rows shown by MyAdapter; in the shown code it changes only in onResume, which clears it, and
	 * in the handler, which appends to it, both on the UI thread.
	 */
	private List<NoteDetail> dataList = new ArrayList<NoteDetail>();
	/**
	 * Number of the next page to accept: onResume resets it to 1, and it rises by one each time a
	 * page with rows is appended.
	 */
	private Integer queryPage = 1;
	/**
	 * Created on the first voice click and released either when a clip finishes or in onDestroy;
	 * null means no player is held.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	public void onDestroy() {
		// Releases a player that is still playing or preparing, so its native resources are freed
		// with the fragment.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private NoteDetail currentPrizeNoteDetail = null;

	private MyAdapter adapter;
	/**
	 * 没有更多时置为true
	 */
	protected boolean noMoreData = false;
	
	/**
	 * 是否已经显示过“没有更多”的提示
	 */
	protected boolean isToastedNoMoreData = false;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sound:// 点击声音播放
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			try {
				// The player is reused across clicks, so reset returns it to the idle state that
				// setDataSource requires; a second click on a live player would otherwise throw
				// IllegalStateException.
				mediaPlayer.reset();
				// The tag holds the note's getYuyin value, set in Holder.setValues.
				mediaPlayer.setDataSource(v.getTag().toString());
				Log.d(TAG, "==============voice path:" + v.getTag().toString() + "==================");
				// After a clip ends the player is released and the field cleared, so the next
				// click builds a fresh player.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				});
				// prepareAsync does not block the UI thread; playback starts once the source is
				// ready.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();

			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			break;
		case R.id.title_btn_exit:
			getActivity().onBackPressed();
			break;
		case R.id.ll_btn_forward:
			// The tag is the four-element array from setValues: the first picture URL or an empty
			// string, the title, the content and the note id.
			Intent info = new Intent(this.getActivity(), ForwardWeiTieActivity.class);
			info.putExtra("ATTRS", (String []) v.getTag());
			startActivity(info);
			break;
		case R.id.ll_btn_comment:
			Intent intent = new Intent(this.getActivity(), CommentsActivity.class);
			// The tag is the note id string set in setValues.
			intent.putExtra("ID", v.getTag().toString());
			startActivity(intent);
			break;
		case R.id.ll_btn_zan:
			Log.d(TAG, "PRIZE CLICKIED!");
			// The tag is the same NoteDetail object held in dataList, so the changes zan makes
			// appear once the list is refreshed.
			NoteDetail nd = (NoteDetail) v.getTag();
			// A note already marked with getIsZan() == 1 is not sent again; the user only gets a
			// toast.
			if (nd.getIsZan() == 1) {
				ToastUtil.show(this.getActivity(), "已经点过赞了");
			} else {
				currentPrizeNoteDetail = nd;
				zan(nd);
			}
			break;
		default:
			break;
		}
	}

	/** 点赞 */
	public void zan(final NoteDetail note) {
		// Sends opType "2" with the note id on the pool thread. On success it marks the note as
		// liked and bumps its count string (for example "5" becomes "6"), and ZAN_SUCCESS makes
		// the handler toast and redraw. On failure what is 0 and obj carries the server's result
		// text.
		final NoteTalkRequest req = new NoteTalkRequest();
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// Obtained with what 0, so the failure path only has to set obj; the success path
				// overwrites what.
				Message msg = handler.obtainMessage(0);
				req.setId(note.getId());
				req.setOpType("2");
				NoteTalkResponse res = UserService.talkNote(req);
				if (res.isSuccess()) {
					msg.what = ZAN_SUCCESS;
					note.setIsZan(1);// 完成后，设为已经点击过的形式
					note.setZaCount(String.valueOf(Integer.parseInt(note.getZaCount()) + 1));
				} else {
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Host activity, cast to BaseActivity in initLayout; used for the like toast and for the image
	 * intents.
	 */
	protected BaseActivity mActivity;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_wc_secretary, null);
	}

	@Override
	public void initLayout(View view) {
		mActivity = (BaseActivity) getActivity();
		titleBarHolder.getTitle_bar_textview().setText("微橙小秘书");
		titleBarHolder.getTitle_btn_function().setVisibility(View.GONE);

		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		adapter = new MyAdapter();

		lv_list_view.setAdapter(adapter);
		// Opening a row passes the note to WeiTieActivity: its id, its user id, a six-string DATA
		// array in fixed order (content, getYuyin, getZzCount, getDisCount, getZaCount, title),
		// the picture list as a Serializable, and the @ list.
		lv_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent info = new Intent(getActivity(), WeiTieActivity.class);
				NoteDetail dt = dataList.get(position);
				info.putExtra("ID", dt.getId());
				info.putExtra("userid", dt.getUserId());
				if (dt.getPic() != null && dt.getPic().size() > 0) {
					String[] attrs = new String[dt.getPic().size()];
					for (int i = 0; i < dt.getPic().size(); i++) {
						attrs[i] = dt.getPic().get(i).getProUrl();
					}
					StringUtils.join(attrs, ",");

				}
				info.putExtra("DATA", new String[] { dt.getContent(), dt.getYuyin(), dt.getZzCount(), dt.getDisCount(), dt.getZaCount(),
						dt.getMsgTitle() });
				Bundle bundle = new Bundle();
				bundle.putSerializable("pics", (Serializable) dt.getPic());
				info.putExtras(bundle);
				info.putParcelableArrayListExtra("listAt", dt.getListAt());// 增加@功能

				getActivity().startActivity(info);
			}
		});

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// queryData and zan use this handler to carry results from pool threads back to the UI
		// thread; every message, including what 0 with a result description, is also passed to the
		// base handler.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// A page other than the one expected next, such as one asked for before a
					// resume, is dropped.
					if (msg.arg1 == queryPage) {
						// Example: after onResume queryPage is 1, and page 1 arrives with arg1 1,
						// so its rows are appended and queryPage becomes 2.
						dataList.addAll((List<NoteDetail>) msg.obj);
						queryPage++;
						((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
					}
					break;
				case NO_MORE_DATA:
					// The flag is never reset in the shown code, so the toast appears once per
					// fragment instance, while noMoreData is set on every such message.
					if (!isToastedNoMoreData) {
						Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				case ZAN_SUCCESS:
					Toast.makeText(mActivity, "赞+1", Toast.LENGTH_LONG).show();
					// Redraws the rows so the liked row shows its new count and liked state.
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onResume() {
		// The reset comes before queryData, so the page it captures is 1 and old rows are cleared
		// while it loads; the refresh is skipped if the adapter has not been created yet.
		queryPage = 1;
		dataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		queryData();
		super.onResume();
	}

	private void queryData() {
		// The page is copied into a final local, so the worker and the handler's page check both
		// see the number as it was when the request was made.
		final int page = queryPage;
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				GetMessageResponse res = UserService.getWcMessage(page);
				Message msg = handler.obtainMessage();
				if (res.isSuccess()) {
					// A successful but empty list means the end has been reached, so NO_MORE_DATA
					// is sent instead of rows.
					if (res.getList().size() > 0) {
						msg.what = QUERY_DATA_SUCCESS;
						// Rows are appended on the UI thread, in the handler, which then calls
						// notifyDataSetChanged.
						msg.arg1 = page;
						msg.obj = res.getList();
					} else {
						msg.what = NO_MORE_DATA;
					}
				} else {
					// Failures use what 0 with the server text in obj; this fragment's switch has
					// no case for it.
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Reads dataList directly, so every change to the list must be followed by
	 * notifyDataSetChanged on the UI thread.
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// New rows are inflated once and their Holder is stored in the view tag; recycled rows
			// reuse that Holder and are fully rebound by setValues.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_msg_secretary, null);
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

	/** 列表项视图与数据绑定 */
	private class Holder {
		private ImageView iv_image;
		private ImageView iv_sound;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_content;
		private TextView tv_img_count;
		private LinearLayout ll_image_wrapper;
		private RelativeLayout rl_message_wrapper;
		private LinearLayout ll_btn_forward;
		private LinearLayout ll_btn_comment;
		private LinearLayout ll_btn_zan;

		/**
		 * Looks up the row's views once and routes the forward, comment and like buttons to the
		 * fragment's onClick.
		 */
		public void from(View view) {
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
			iv_sound = (ImageView) view.findViewById(R.id.iv_sound);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_img_count = (TextView) view.findViewById(R.id.tv_img_count);
			ll_image_wrapper = (LinearLayout) view.findViewById(R.id.ll_image_wrapper);
			ll_image_wrapper.setOnClickListener(WeiCSecretaryFragment.this);
			rl_message_wrapper = (RelativeLayout) view.findViewById(R.id.rl_message_wrapper);

			ll_btn_forward = (LinearLayout) view.findViewById(R.id.ll_btn_forward);
			ll_btn_forward.setOnClickListener(WeiCSecretaryFragment.this);

			ll_btn_comment = (LinearLayout) view.findViewById(R.id.ll_btn_comment);
			ll_btn_comment.setOnClickListener(WeiCSecretaryFragment.this);

			ll_btn_zan = (LinearLayout) view.findViewById(R.id.ll_btn_zan);
			ll_btn_zan.setOnClickListener(WeiCSecretaryFragment.this);
		}

		public void setValues(NoteDetail val) {
			iv_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_wc_sys_msg));
			iv_sound.setTag(val.getYuyin());
			tv_title.setText(val.getMsgTitle());
			tv_time.setText(val.getCreateTime());
			tv_content.setText(val.getContent());

			// A recycled row still holds the previous note's thumbnails, so they are removed
			// before this note's are added.
			if (ll_image_wrapper.getChildCount() > 0) {
				ll_image_wrapper.removeAllViews();
			}
			final List<Pic> pics = val.getPic();
			for (int i = 0; i < pics.size(); i++) {
				Pic pic = pics.get(i);
				final String type = pic.getProductType();
				final Pic pic2 = pic;
				ImageView iv = newImageview();
				imageLoader.displayImage(pic.getProUrl(), iv);
				ll_image_wrapper.addView(iv);
				// A picture with no product type opens the gallery, with every picture of the note
				// as a "url||description" item. Types "1", "2" and "3" open the goods, food or
				// movie detail screen with getProDesc as the id; the movie screen takes it under
				// the key productId.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "=====type===" + type);
						Intent intent = null;
						if (type == null || type.length() == 0) {
							intent = new Intent(mActivity, GoodImageDetailActivity.class);
							intent.putExtra("title", pic2.getDecs());
							List<String> items = new ArrayList<String>();
							for (Pic t : pics) {
								items.add(String.format("%s||%s", t.getProUrl(), t.getDecs()));
							}
							intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
						} else {
							String id = pic2.getProDesc();
							if (type.equals("1")) {
								intent = new Intent(getActivity(), GoodDetailActivity.class);
								intent.putExtra("ID", "" + id);
							} else if (type.equals("2")) {
								intent = new Intent(getActivity(), FoodDetaiActivity.class);
								intent.putExtra("ID", "" + id);
							} else if (type.equals("3")) {
								intent = new Intent(getActivity(), MovieDetailActivity.class);
								intent.putExtra("productId", "" + id);
							}
						}
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				});
				// The check runs after the add, so indices 0 to 3 are added and at most four
				// thumbnails appear.
				if (i > 2) {
					break;
				}
			}

			String[] forward_attrs = new String[4];
			// Index 0 is an empty string when the note has no pictures.
			forward_attrs[0] = pics.size() > 0 ? pics.get(0).getProUrl() : "";
			forward_attrs[1] = val.getMsgTitle();
			forward_attrs[2] = val.getContent();
			forward_attrs[3] = val.getId();
			
			// tags set
			ll_btn_comment.setTag(val.getId());
			// Tags are reset on every bind, so a recycled row's buttons act on the note now shown
			// and not on the one bound before.
			ll_btn_forward.setTag(forward_attrs);
			ll_btn_zan.setTag(val);
			
			String num;
			// Example: five pictures give "3/8", two give "2/8".
			if (val.getPic().size() > 3) {
				num = "3/" + 8;
			} else {
				num = val.getPic().size() + "/" + 8;
			}
			tv_img_count.setText(num);

			boolean yuyin = true;
			// A null or blank getYuyin hides the sound icon; the flag feeds the wrapper check
			// below.
			if (val.getYuyin() == null || val.getYuyin().trim().equals("")) {
				iv_sound.setVisibility(View.GONE);
				yuyin = false;
			} else {
				iv_sound.setVisibility(View.VISIBLE);
				iv_sound.setTag(val.getYuyin());
				iv_sound.setOnClickListener(WeiCSecretaryFragment.this);
			}
			// The media area is hidden only when the note has neither pictures nor a voice clip.
			if (pics.size() == 0 && !yuyin) {
				rl_message_wrapper.setVisibility(View.GONE);
			} else {
				rl_message_wrapper.setVisibility(View.VISIBLE);
			}
		}

		private ImageView newImageview() {
			ImageView iv = new ImageView(getActivity());
			// Square thumbnail of 60 × dp1 per side with a 10 × dp1 right gap; FIT_XY stretches
			// the image to fill it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60 * dp1, 60 * dp1);
			lp.setMargins(0, 0, 10 * dp1, 0);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			return iv;
		}
	}

}
