/*
 * Shows the notes the user has liked as a list, with thumbnails, an optional voice clip and
 * forward, comment and like buttons on each row. Pages come from UserService.getZanMessage on the
 * shared thread pool. Results reach the UI as Messages to the handler that loadMethod builds, and
 * the handler appends them to dataList and refreshes the adapter. onResume and a successful like
 * both clear the list and fetch page 1 again. Row buttons carry their data in view tags, and
 * onClick reads those tags to start other activities, play audio or send a like.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetZanMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MeZanFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "MeZanFragment";
    private ListView lv_list_view;
    protected boolean noMoreData = false;
    /**
     * Set once the end-of-data toast has shown, and nothing in this class sets it back, so that
     * toast appears at most once while the fragment lives.
     */
    protected boolean isToastedNoMoreData = false;
    /**
     * queryData fetches pages on worker threads; the handler appends them to this list on the UI
     * thread when QUERY_DATA_SUCCESS arrives, and the adapter reads it there.
     */
    private List<NoteDetail> dataList = new ArrayList<NoteDetail>();
    /**
     * Next page to fetch: queryData captures it when called, and the handler advances it only when
     * a page with that same number arrives, so a reply for an older page is dropped.
     */
    private Integer queryPage = 1;
    /**
     * Codes for msg.what; failures are sent with what 0 and the server's result description in
     * obj, which this handler's own switch does not match.
     */
    private final static int QUERY_DATA_SUCCESS = 1;
    private final static int NO_MORE_DATA = 2;
    private final static int ZAN_SUCCESS = 3;
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_me_zan, null);
    } 
    @Override
    public void initLayout(View view) {
        titleBarHolder.getTitle_bar_textview().setText("我赞过的微贴");
        titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
        lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
        // The adapter reads dataList directly, so every change to that list must be followed by
        // notifyDataSetChanged on the adapter.
        lv_list_view.setAdapter(new MyAdapter());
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
            Holder holder = null;
            // A recycled row already holds its Holder in the tag, so views are looked up only when
            // a row is first inflated.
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

    private class Holder {
        private ImageView iv_image;
        private TextView  tv_title;
        private TextView  tv_time;
        private TextView  tv_content;
        private TextView  tv_img_count;
        private LinearLayout ll_image_wrapper;
        private RelativeLayout rl_message_wrapper;
        private LinearLayout ll_btn_forward;
        private LinearLayout ll_btn_comment;
        private LinearLayout ll_btn_zan;
        private ImageView iv_sound;

        /**
         * Finds the row's views and points the image strip and the three action buttons at the
         * fragment's onClick, which tells them apart by view id.
         */
        public void from(View view) {
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            iv_sound = (ImageView) view.findViewById(R.id.iv_sound);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_img_count = (TextView) view.findViewById(R.id.tv_img_count);

            ll_image_wrapper = (LinearLayout) view.findViewById(R.id.ll_image_wrapper);
            ll_image_wrapper.setOnClickListener(MeZanFragment.this);
            rl_message_wrapper = (RelativeLayout) view.findViewById(R.id.rl_message_wrapper);

            ll_btn_forward = (LinearLayout) view.findViewById(R.id.ll_btn_forward);
            ll_btn_forward.setOnClickListener(MeZanFragment.this);
            ll_btn_comment = (LinearLayout) view.findViewById(R.id.ll_btn_comment);
            ll_btn_comment.setOnClickListener(MeZanFragment.this);
            ll_btn_zan = (LinearLayout) view.findViewById(R.id.ll_btn_zan);
            ll_btn_zan.setOnClickListener(MeZanFragment.this);
        }
        /**
         * Binds one note to a possibly recycled row; getPic() must return a list, because it is
         * iterated with no null check.
         */
        public void setValues(NoteDetail val) {
            iv_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_wc_sys_msg));
            iv_sound.setTag(val.getYuyin());
            tv_title.setText(val.getMsgTitle());
            tv_time.setText(val.getCreateTime());
            tv_content.setText(val.getContent());
            // A recycled row still holds the previous item's thumbnails, so they are removed
            // before new ones are added.
            if (ll_image_wrapper.getChildCount() > 0) {
                ll_image_wrapper.removeAllViews();
            }
            List<Pic> pics = val.getPic();
            for (int i = 0; i < pics.size(); i++) {
                Pic pic = pics.get(i);
                ImageView iv = newImageview();
                imageLoader.displayImage(pic.getProUrl(), iv);
                ll_image_wrapper.addView(iv);
                // The check comes after the add, so the picture at index 3 is added before the
                // loop stops; six pictures show indices 0 to 3, at most four thumbnails.
                if (i > 2) {
                    break;
                }
            }
            // Forward data in a fixed order: first picture URL or an empty string, title, content,
            // id; onClick passes this array unchanged as the ATTRS extra.
            String[] forward_attrs = new String[]{
                    (pics.size() > 0 ? pics.get(0).getProUrl() : ""),
                    val.getMsgTitle(),
                    val.getContent(),
                    val.getId(),
            };
            ll_btn_forward.setTag(forward_attrs);
            // The comment button carries only the note id, sent as the ID extra; the like button
            // carries the whole NoteDetail.
            ll_btn_comment.setTag(val.getId());
            ll_btn_zan.setTag(val);

            // The label caps the count at three: two pictures give "2/8", five give "3/8".
            String num = val.getPic().size() > 3 ? "3/8" : val.getPic().size() + "/8";
            tv_img_count.setText(num);
            boolean yuyin = true;
            // A voice path that is null, empty or only whitespace counts as no voice, and the
            // sound icon is hidden.
            if (val.getYuyin() == null || val.getYuyin().trim().equals("")) {
                iv_sound.setVisibility(View.GONE);
                yuyin = false;
            } else {
                // recycled rows may have hidden these views for a previous item
                iv_sound.setVisibility(View.VISIBLE);
                iv_sound.setTag(val.getYuyin());
                iv_sound.setOnClickListener(MeZanFragment.this);
            }
            // The media area is hidden only when the note has neither pictures nor a voice clip.
            if (pics.size() == 0 && yuyin == false) {
                rl_message_wrapper.setVisibility(View.GONE);
            } else {
                rl_message_wrapper.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds one thumbnail, 60 times dp1 square with a right margin of 10 times dp1; FIT_XY
         * stretches the image to that square.
         */
        private ImageView newImageview() {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp1 * 60, dp1 * 60);
            lp.setMargins(0, 0, dp1 * 10, 0);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return iv;
        }
    }
    @Override
    public void initListener() {
    }
    @Override
    public void loadMethod() {
        // queryData and zan both post to this handler, so it has to exist before either of them
        // runs.
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MeZanFragment.QUERY_DATA_SUCCESS:
                    // Example: onResume sets queryPage to 1 and asks for page 1; the reply has
                    // arg1 1, which matches, so the list grows and queryPage becomes 2, and a
                    // second page-1 reply arriving later is ignored.
                    if (msg.arg1 == queryPage) {
                        queryPage += 1;
                        dataList.addAll((List<NoteDetail>) msg.obj);
                        ((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
                    }
                    break;
                case MeZanFragment.NO_MORE_DATA:
                    if (!isToastedNoMoreData) {
                        Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
                        isToastedNoMoreData = true;
                    }
                    noMoreData = true;
                    break;
                case MeZanFragment.ZAN_SUCCESS:
                    Toast.makeText(getActivity(), "赞+1", Toast.LENGTH_LONG).show();
                    // After a like, the list is cleared and page 1 is fetched again, so the
                    // reloaded rows are not appended to the old ones.
                    queryPage = 1;
                    dataList.clear();
                    queryData();
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }
    @Override
    public void onResume() {
        // Resets paging and empties the list before fetching, so coming back to the fragment does
        // not duplicate rows.
        queryPage = 1;
        dataList.clear();
        queryData();
        super.onResume();
    }
    private void queryData() {
        // Captured now so that the reply carries the page that was requested, even if queryPage
        // changes before the task runs.
        final int page = queryPage;
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, made on a pool thread, with the result sent back as a
                // Message.
                GetZanMessageResponse res = UserService.getZanMessage(page);
                Message msg = handler.obtainMessage();
                if (res.isSuccess()) {
                    // A non-empty page goes out as QUERY_DATA_SUCCESS with its page number in
                    // arg1, and an empty page as NO_MORE_DATA with no list.
                    if (res.getList().size() > 0) {
                        msg.what = MeZanFragment.QUERY_DATA_SUCCESS;
                        msg.arg1 = page;
                        msg.obj = res.getList();
                    } else {
                        msg.what = MeZanFragment.NO_MORE_DATA;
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
        switch (v.getId()) {
        case R.id.iv_sound:
            // The player is created on demand and set to null when it is released, so null means
            // no player is alive.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            try {
                // reset puts a reused player back into the idle state, which setDataSource
                // requires.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(v.getTag().toString());
                Log.d(TAG, "==============voice path:" + v.getTag().toString() + "==================");
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing the player when the clip ends means the next click builds a
                        // new one.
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
                // Prepares off the UI thread, and onPrepared starts playback; if setDataSource
                // throws IOException, the error is logged and nothing plays.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
            break;
        case R.id.title_btn_exit: {
            hostActivity.back();
            break;
        }
        case R.id.ll_btn_forward: { // 转发
            Intent info = new Intent(getActivity(), ForwardWeiTieActivity.class);
            info.putExtra("ATTRS", (String[]) v.getTag());
            startActivity(info);
            break;
        }
        case R.id.ll_btn_comment: // 评论
            Intent info = new Intent(getActivity(), CommentsActivity.class);
            info.putExtra("ID", v.getTag().toString());
            startActivity(info);
            break;
        case R.id.ll_btn_zan:
            Log.d(TAG, "PRIZE CLICKIED!");
            // The tag is the NoteDetail that setValues stored on this row's like button.
            NoteDetail nd = (NoteDetail) v.getTag();
            currentPrizeNoteDetail = nd;
            zan(nd.getId());
            break;
        }
    }
    private NoteDetail currentPrizeNoteDetail = null;
    
    private MediaPlayer mediaPlayer;

    @Override
    public void onDestroy() {
        // Frees a player that is still playing or preparing when the fragment goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
    /**
     * Sends the note id with op type "2" through UserService.talkNote on the pool; success posts
     * ZAN_SUCCESS, which reloads the list, and failure posts what 0 with the result description.
     */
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
                    msg.what = MeZanFragment.ZAN_SUCCESS;
                } else {
                    msg.what = 0;
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }

        });

    }

}
