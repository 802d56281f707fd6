/*
 * Shows one post in full: its text with clickable @-mentions and expression images, up to four
 * thumbnails, an optional voice clip, a quoted note panel, its counts, and tabbed lists of
 * forwards, comments and praises. When the launching intent carries the "DATA" string array, the
 * post is drawn at once by Holder.setValues(); otherwise queryNoteDetail fetches it and
 * Holder.setValues(res) draws it. Requests run on the application's shared pool and post Messages
 * to the handler built in onCreate, which swaps the list fields and tells the matching adapter.
 * Every onResume reloads the three lists and records a browse. All clicks from the screen, its
 * rows and the share popup land in onClick or PopListener, and most actions first require login.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.CustomLinkMovementMethod;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.CustomizedClickableSpan;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.NoteDetailResponse;
import com.pelvavia.bianlichengclient.Bean.NoteInfo;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.AtInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.TalkRecord;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DateUtil;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 微贴正文
 * <p/>
 */
public class WeiTieActivity extends WCBaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate, with the default avatar as its placeholder, and shared by the main
     * view holder and all three row holders.
     */
    private ImageLoader imageLoader = null;
    private static final String TAG = "WeiTieActivity";

    /**
     * Built in onCreate right after setContentView, before anything is loaded. The handler, the
     * adapters and both render paths reach the screen's views only through it.
     */
    Holder holder;
    // 语音播放器
    MediaPlayer mediaPlayer = null;
    // 传过来的基本数据
    String[] args = null;
    /**
     * Pixels in one dp, from Utils.dip2px(this, 1). newImage multiplies it to size thumbnails, so
     * a value of 2 gives 120x120 px images with a 20 px gap.
     */
    private int dp1;
    private String id;
    /**
     * Sent with each of the three list queries. onCreate and onNewIntent overwrite it from the int
     * extra "msgType", which defaults to 1 and so gives "1".
     */
    private String msgType = "1";
    /**
     * Mentions drawn ahead of the post text on the intent path. Replaced from the intent's
     * parcelable list, which may be null; setValues() skips mentions in that case.
     */
    private ArrayList<AtInfo> listAt = new ArrayList<AtInfo>();
    /**
     * Blocks a second praise from this screen. ZAN_SUCCESS sets it, so an item_praise click after
     * that only shows a toast. zanPl's worker thread clears it again.
     */
    private boolean isZan = false;

    /**
     * null means the pictures are still loading: the quoted-note click sets it to null, and the
     * forward button refuses while it is null. setValues() turns null into an empty list, and
     * queryNoteDetail replaces it with res.pic.
     */
    private List<Pic> pics = new ArrayList<Pic>();
    /**
     * Author id of the post. showSharePop compares it with the current user's id to decide whether
     * the report and block group is shown.
     */
    private String userid;

    /**
     * One share controller per activity instance. The popup buttons set its content and call
     * postShare on it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    {
        // Instance initializer, so it runs before the constructor body each time the activity is
        // created. It fixes the order of the platforms in the share panel.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS);
    }

    /**
     * The three lists are replaced, never mutated, with the results of the query methods. The
     * adapters read these fields on every call, so a notifyDataSetChanged after the swap shows the
     * new list.
     */
    private List<TalkRecord> forwordList;
    private List<TalkRecord> commentList;
    private List<TalkRecord> zanList;

    private Integer forwardPage = 1;
    private Integer commentPage = 1;
    private Integer zanPage = 1;
    /**
     * Application singleton. onClick uses it for each login check, and the forward button uses it
     * as the toast context.
     */
    private BianlichengClientAplication ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_tie);
        // Binds the shared title bar. Its exit button finishes the activity, and its function
        // button, given a message icon, opens the share popup through onClick.
        titleBarHolder.from(this);
        titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
        titleBarHolder.getTitle_bar_textview().setText("微贴正文");
        titleBarHolder.getTitle_btn_function().setBackgroundResource(R.drawable.icon_msg);
        titleBarHolder.getTitle_btn_function().setOnClickListener(this);
        // The lists must exist before holder.from() at the next steps installs the adapters,
        // because getCount reads their size as soon as a list view lays out.
        forwordList = new ArrayList<TalkRecord>();
        commentList = new ArrayList<TalkRecord>();
        zanList = new ArrayList<TalkRecord>();
        imageLoader = BianlichengClientAplication.getImageLoader(this);
        imageLoader.setDefaultImageId(R.drawable.icon_default_header);
        dp1 = Utils.dip2px(this, 1);
        holder = new Holder();
        // Must follow setContentView, since from() looks every view up with findViewById on the
        // inflated layout.
        holder.from();
        Log.d(TAG, "----onCreate---");
        ctx = BianlichengClientAplication.getInstance();
        // Note id. It is sent with the detail, list, praise and browse requests.
        id = getIntent().getStringExtra("ID");
        // When present, the array is read by position: 0 is the text, 1 the voice clip URL, 2 the
        // forward count, 3 the comment count, 4 the praise count and 5 the subject.
        args = getIntent().getStringArrayExtra("DATA");
        // May hold null when the intent has no "pics" entry. setValues() and the forward button
        // both allow for that.
        pics = (List<Pic>) getIntent().getExtras().getSerializable("pics");
        msgType = String.valueOf(getIntent().getIntExtra("msgType", 1));
        listAt = getIntent().<AtInfo>getParcelableArrayListExtra("listAt");
        userid = getIntent().getStringExtra("userid");
        titleBarHolder.getTitle_btn_function().setVisibility(View.VISIBLE);
        // Created before setValues, queryNoteDetail and onResume can post to it. Messages that no
        // case matches, such as the what-0 failures the workers send with the error text in obj,
        // still reach the base class at the end.
        handler = new AppBaseHandler(this) {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case FORWARD_QUERY_SUCCESS:
                        // The worker passes the response list itself. Once the field points at it,
                        // the adapter's next getCount and getView read it.
                        forwordList = (List<TalkRecord>) msg.obj;
                        ((BaseAdapter) holder.lv_forward.getAdapter()).notifyDataSetChanged();
                        break;
                    case COMMENT_QUERY_SUCCESS:
                        commentList = (List<TalkRecord>) msg.obj;
                        ((BaseAdapter) holder.lv_comment.getAdapter()).notifyDataSetChanged();
                        break;
                    case ZAN_QUERY_SUCCESS:
                        zanList = (List<TalkRecord>) msg.obj;
                        ((BaseAdapter) holder.lv_zan.getAdapter()).notifyDataSetChanged();
                        break;
                    // Sent by zan after the server accepts the praise. zan has already queued
                    // queryZan, so a ZAN_QUERY_SUCCESS with the new praise list usually follows.
                    case ZAN_SUCCESS:
                        if (!isZan) {
                            Toast.makeText(WeiTieActivity.this, "赞+1", Toast.LENGTH_LONG).show();
                            // The shown count is the launch-time or fetched count plus one, not a
                            // fresh server value: an args[4] of "12" shows 13.
                            String zaCount = args != null ? args[4] : holder.ll_btn_zan.getText().toString();
                            holder.ll_btn_zan.setText(String.valueOf(ViewTools.StringConverInt(zaCount) + 1));
                            holder.tv_label_zan.setText(String.format("赞(%s)", String.valueOf(ViewTools.StringConverInt(zaCount) + 1)));
                        }
                        // Set here, after the check above, so the first praise still shows its count.
                        isZan = true;
                        break;
                    // zanPl has already raised the count on the TalkRecord that the comment list
                    // holds. Notifying redraws that row's "(n)" label with the new value.
                    case ZAN_pl_SUCCESS:
                        Toast.makeText(WeiTieActivity.this, "评论赞+1", Toast.LENGTH_LONG).show();
                        ((BaseAdapter) holder.lv_comment.getAdapter()).notifyDataSetChanged();
                        break;
                }
                // Runs for every message, including the handled ones, so the base handler sees
                // each result too.
                super.handleMessage(msg);
            }
        };
        // The intent decides the render path. With the array, the screen is drawn at once from
        // extras. Without it, the post is fetched and drawn when the response arrives.
        if (args != null) {
            holder.setValues();
            Log.d(TAG, StringUtils.join(args, ","));
        } else {
            queryNoteDetail();
        }

        // Must run before any share click, because showSharePop only sets the content of the
        // window made here.
        initPopWindow();
    }

    /**
     * Fetches one post by id. It sends userId "0" when nobody is logged in. On success it keeps
     * the parsed response in res, which the forward and share paths fall back to when args is
     * null, and draws it. A failure is only logged.
     */
    private void queryNoteDetail() {
        String url = AppConfig.APIUrl("user", "queryNoteDetail");
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        if (!BianlichengClientAplication.getInstance().isLogin()) {
            params.put("userId", "0");
        } else {
            params.put("userId", BianlichengClientAplication.getUserId_2());
        }
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "------onSuccess---t=" + t);
                Type type = new TypeToken<NoteDetailResponse>() {
                }.getType();
                // Gson maps the raw response text onto NoteDetailResponse through the TypeToken's
                // type.
                res = new Gson().fromJson(t.toString(), type);
                if (res != null && res.isSuccess()) {
                    // Replacing pics ends the loading state that the forward button checks, and
                    // gives it the picture URLs to pass on.
                    pics = res.pic;
                    holder.setValues(res);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d(TAG, "--onFailure---t=" + t);
            }
        });
    }

    private NoteDetailResponse res;
    /**
     * The what codes the handler switches on. The workers send 0 when a request fails.
     */
    private static final int FORWARD_QUERY_SUCCESS = 2;
    private static final int COMMENT_QUERY_SUCCESS = 3;
    private static final int ZAN_QUERY_SUCCESS = 4;
    private static final int ZAN_SUCCESS = 5;
    private static final int ZAN_pl_SUCCESS = 6;

    public WeiTieActivity() {
    }

    /**
     * Records one view of the post with opType "3". It runs on the shared pool and sends no
     * message, so the screen does not change. A failure is only logged. onResume calls it, so each
     * return to the screen sends another one.
     */
    public void browse(final String id) {
        final NoteTalkRequest req = new NoteTalkRequest();
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                req.setId(id);
                req.setOpType("3");
                NoteTalkResponse res = UserService.talkNote(req);
                if (!res.isSuccess()) {
                    Log.d(TAG, res.getResultDesc());
                }
            }
        });
    }

    /**
     * Praises the post with opType "2". On success it also queues queryZan, so the praise tab
     * refreshes, and then sends ZAN_SUCCESS. On failure it sends what 0 with the server's
     * description.
     */
    public void zan(final String id) {
        final NoteTalkRequest req = new NoteTalkRequest();
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                // The message is taken at the start and its what code is set from the outcome
                // before sendToTarget.
                Message msg = handler.obtainMessage(0);
                req.setId(id);
                req.setOpType("2");
                NoteTalkResponse res = UserService.talkNote(req);
                if (res.isSuccess()) {
                    msg.what = ZAN_SUCCESS;
                    queryZan();
                } else {
                    msg.what = 0;
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * Praises one comment by its record id, the current user and Const.cityCode. On success it
     * raises the record's own count in place, so a count of "2" becomes "3". The ZAN_pl_SUCCESS
     * message then only needs to redraw the list.
     */
    public void zanPl(final TalkRecord record) {
        final NoteTalkRequest req = new NoteTalkRequest();
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(0);
                req.setId(record.getId());
                req.setUserId(BianlichengClientAplication.getUserId_2());
                req.setCity(Const.cityCode);
                NoteTalkResponse res = UserService.zanPl(req);
                if (res.isSuccess()) {
                    msg.what = ZAN_pl_SUCCESS;
                    isZan = false;
                    // This changes the same TalkRecord object that commentList holds, so no new
                    // list is needed for the row to show the new count.
                    record.setZaCount(String.valueOf(ViewTools.StringConverInt(record.getZaCount()) + 1));
                } else {
                    msg.what = 0;
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * Loads only page 1 of the forwards for id and msgType. The new list is sent in msg.obj, and
     * the handler replaces the list field on the main thread.
     */
    private void queryForward() {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                final NoteTalkQueryRequest req = new NoteTalkQueryRequest();
                // Only page 1 is ever requested, so a list never shows more than the server's
                // first page.
                req.setPage("1");
                req.setMsgType(msgType);
                req.setId(id);
                // This method sends opType "4" for the forward list; queryComment sends "1" and
                // queryZan sends "2" on the same query call.
                req.setOpType("4");
                final NoteTalkQueryResponse res = UserService.queryTalkNote(req);
                if (res.isSuccess()) {
                    // On success the list goes in obj and the code goes in what. On failure the
                    // description goes in obj with what 0, so the handler leaves the field alone.
                    msg.obj = res.getList();
                    msg.what = FORWARD_QUERY_SUCCESS;
                } else {
                    msg.what = 0;
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * Loads only page 1 of the comments. As with forwards, the handler swaps the field.
     */
    private void queryComment() {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                final NoteTalkQueryRequest req = new NoteTalkQueryRequest();
                req.setMsgType(msgType);
                req.setId(id);
                req.setOpType("1");
                req.setPage("1");
                final NoteTalkQueryResponse res = UserService.queryTalkNote(req);
                if (res.isSuccess()) {
                    msg.obj = res.getList();
                    msg.what = COMMENT_QUERY_SUCCESS;

                } else {
                    msg.what = 0;
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * Loads only page 1 of the praise list. As with forwards, the handler swaps the field.
     */
    private void queryZan() {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                final NoteTalkQueryRequest req = new NoteTalkQueryRequest();
                req.setMsgType(msgType);
                req.setId(id);
                req.setOpType("2");
                req.setPage("1");
                final NoteTalkQueryResponse res = UserService.queryTalkNote(req);
                if (res.isSuccess()) {
                    msg.obj = res.getList();
                    msg.what = ZAN_QUERY_SUCCESS;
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
            // The quoted-note panel carries the quoted note's id as its tag. A click makes that
            // note the current one: pics goes to null, so forwarding waits, and the detail and all
            // three lists are reloaded for it.
            case R.id.swipe_list_itm_show:
                id = (String) v.getTag();
                pics = null;
                queryNoteDetail();
                queryForward();
                queryComment();
                queryZan();
                break;
            case R.id.iv_sound:
                // The tag is set only by setValues(res). On the intent path it is empty, so the
                // clip URL comes from args[1].
                String vedio = (String) v.getTag();
                if (ViewTools.strIsEmpty(vedio))
                    vedio = args[1];
                if (ViewTools.strIsEmpty(vedio)) {
                    ToastUtil.show(this, "没有语音消息");
                }
                // The first tap builds a player and prepares it asynchronously; playback starts in
                // onPrepared. While a player exists, later taps pause or resume it.
                if (null == mediaPlayer) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(vedio);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Releasing and clearing the player when the clip ends means the
                                // next tap builds and prepares a new one, so the clip plays again
                                // from the start.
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
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                }
                break;
            case R.id.title_btn_exit:
                finish();
                break;
            // Opens the share popup for logged-in users. showSharePop builds new content for the
            // window on each call, then it is shown at the bottom of the screen.
            case R.id.title_btn_function:
                if (!ctx.isLogin()){
                    ToastUtil.show(this, "请先登陆！");
                }else {
                    showSharePop();
                    mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // The three labels act as tabs. Each one shows its own list, hides the other two, and
            // turns its own label red while the other two use the light text color.
            case R.id.tv_label_forward:
                holder.lv_forward.setVisibility(View.VISIBLE);
                holder.lv_comment.setVisibility(View.GONE);
                holder.lv_zan.setVisibility(View.GONE);
                holder.tv_label_forward.setTextColor(getResources().getColor(R.color.text_red));
                holder.tv_label_comment.setTextColor(getResources().getColor(R.color.default_text_color_light));
                holder.tv_label_zan.setTextColor(getResources().getColor(R.color.default_text_color_light));
                break;
            case R.id.tv_label_comment:
                holder.lv_forward.setVisibility(View.GONE);
                holder.lv_comment.setVisibility(View.VISIBLE);
                holder.lv_zan.setVisibility(View.GONE);
                holder.tv_label_forward.setTextColor(getResources().getColor(R.color.default_text_color_light));
                holder.tv_label_comment.setTextColor(getResources().getColor(R.color.text_red));
                holder.tv_label_zan.setTextColor(getResources().getColor(R.color.default_text_color_light));
                break;
            case R.id.tv_label_zan:
                holder.lv_forward.setVisibility(View.GONE);
                holder.lv_comment.setVisibility(View.GONE);
                holder.lv_zan.setVisibility(View.VISIBLE);
                holder.tv_label_forward.setTextColor(getResources().getColor(R.color.default_text_color_light));
                holder.tv_label_comment.setTextColor(getResources().getColor(R.color.default_text_color_light));
                holder.tv_label_zan.setTextColor(getResources().getColor(R.color.text_red));
                break;
            //转发
            case R.id.item_forward_btn:
                if (!ctx.isLogin()){
                    ToastUtil.show(this, "请先登陆！");
                }else {
                    // Null pics is still loading; a post without pictures forwards with none.
                    if (pics == null || (args == null && res == null)) {
                        ToastUtil.show(ctx, "数据正在加载中");
                    } else {
                        // Picture urls are joined with commas, so a.jpg and b.jpg give
                        // "a.jpg,b.jpg". ATTRS holds, in order, the pictures, the subject, the
                        // text and the note id.
                        String[] picArray = new String[pics.size()];
                        for (int i = 0; i < pics.size(); i++) {
                            picArray[i] = pics.get(i).getProUrl();
                        }
                        final String pics_str = StringUtils.join(picArray, ",");
                        Intent info = new Intent(WeiTieActivity.this, ForwardWeiTieActivity.class);
                        info.putExtra("ATTRS", new String[]{pics_str, args != null ? args[5] : res.msgTitle, args != null ? args[0] : res.content, id});
                        startActivity(info);
                    }
                }
                break;
            //评论
            case R.id.item_comments_btn:
                if (!ctx.isLogin()){
                    ToastUtil.show(this, "请先登陆！");
                }else {
                    // Opens the comment screen with only the note id. Comments made there show up
                    // through the queryComment that onResume runs on return.
                    Intent info = new Intent(WeiTieActivity.this, CommentsActivity.class);
                    info.putExtra("ID", id);
                    startActivity(info);
                }
                break;
            //点赞
            case R.id.item_praise:
                if (!ctx.isLogin()){
                    ToastUtil.show(this, "请先登陆！");
                }else {
                    Log.d(TAG, "PRIZE CLICKIED!");
                    // A praise already made from this screen is refused locally, so no request is
                    // sent.
                    if (isZan) {
                        ToastUtil.show(this, "已经点过赞了");
                    } else {
                        zan(id);
                    }
                }
                break;
            // Opens the same share popup as the title bar button.
            case R.id.item_praise_person_btn:
                if (!ctx.isLogin()){
                    ToastUtil.show(this, "请先登陆！");
                }else {
                    showSharePop();
                    mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            case R.id.civ_image:
                if (!ctx.isLogin()){
                    ToastUtil.show(this, "请先登陆！");
                }else {
                    // Row holders tag each avatar with the poster's user id. That id opens their
                    // home screen under the extra "id".
                    String userId = (String) v.getTag();
                    Intent intent = new Intent(this, WeiCCyHomeActivity.class);
                    intent.putExtra("id", userId);
                    startActivity(intent);
                }
                break;
            case R.id.btn_pl_zan:
                if (!ctx.isLogin()){
                    ToastUtil.show(this, "请先登陆！");
                }else {
                    // CommentHolder tags each praise button with its whole TalkRecord, so zanPl
                    // can send the id and raise the count on the same object.
                    TalkRecord talk = (TalkRecord) v.getTag();
                    zanPl(talk);
                }
                break;
        }
    }

    private PopupWindow mPopWindow;

    /**
     * Builds new popup content and puts it in the window made by initPopWindow. All buttons share
     * one PopListener. The "opreate" group, which holds report and block, is hidden when the
     * post's author is the current user.
     */
    private void showSharePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_share_weitie, null);
        PopListener listener = new PopListener();
        view.findViewById(R.id.btn_share_sinna).setOnClickListener(listener);
        view.findViewById(R.id.btn_share_qq).setOnClickListener(listener);
        view.findViewById(R.id.btn_share_weixin).setOnClickListener(listener);
        if (userid.equals(BianlichengClientAplication.getUserId_2())) {
            view.findViewById(R.id.opreate).setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_jubao).setOnClickListener(listener);
        view.findViewById(R.id.btn_lahei).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        mPopWindow.setContentView(view);
    }

    @Override
    protected void onResume() {
        // Runs on first show and after every return, such as from the comment or forward screens.
        // It reloads page 1 of all three lists and records one browse.
        super.onResume();
        Log.d(TAG, "====onResume()-----");
        Log.d(TAG, "id==" + id + " --args---" + args);
        queryForward();
        queryComment();
        queryZan();
        browse(id);
    }


    /**
     * Method Description : 初试化popupWindow的设置
     */
    private void initPopWindow() {
        // Builds the window only once. It is full width and as tall as its content, takes focus,
        // uses the share animation style and has a transparent background. showSharePop supplies
        // its content later.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow();
            mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(true);
            // 设置动画
            mPopWindow.setAnimationStyle(R.style.share_popup_animation);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 设置弹出窗体的背景
            mPopWindow.setBackgroundDrawable(dw);
        }
    }

    /**
     * Method Description : 关闭popWindow
     */
    public void popDismiss() {
        // Dismisses only while the popup is showing, so calling it when the popup is already
        // closed does nothing.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * 拉黑
     */
    public void pullBlack() {
        // Posts the current user as userId, the id field as otherId and op "1". A success toast
        // shows only when the parsed APIResponse reports success. A failure is only logged.
        String url = AppConfig.APIUrl("user", "pullBlack");
        AjaxParams params = new AjaxParams();
        params.put("userId", BianlichengClientAplication.getUserId_2());
        params.put("otherId", id);
        params.put("op", "1");
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "拉黑成功t===" + t);
                APIResponse res = new Gson().fromJson(t.toString(), APIResponse.class);
                if (null != res && res.isSuccess()) {
                    ToastUtil.show(WeiTieActivity.this, "拉黑成功");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d(TAG, "拉黑失败==" + t + "--errono==" + errorNo);
            }
        });
    }

    /**
     * 举报
     */
    public void report(String content) {
        // Posts the current user, the id field as otherId, and the reason typed in
        // showOperatDialog. A success toast follows only when the server reports success. A
        // failure is only logged.
        String url = AppConfig.APIUrl("user", "report");
        AjaxParams params = new AjaxParams();
        params.put("userId", BianlichengClientAplication.getUserId_2());
        params.put("otherId", id);
        params.put("content", content);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "举报成功t===" + t);
                APIResponse res = new Gson().fromJson(t.toString(), APIResponse.class);
                if (null != res && res.isSuccess()) {
                    ToastUtil.show(WeiTieActivity.this, "举报成功");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d(TAG, "举报失败==" + t + "--errono==" + errorNo);
            }
        });

    }

    /**
     * 举报拉黑 弹框
     */
    public void showOperatDialog(String title, String content) {
        // An empty content string picks report mode: a reason field is shown and OK sends report.
        // Any other content picks block mode: the title becomes that text and OK calls pullBlack.
        // PopListener passes null for report and a confirmation line for block.
        final Dialog dialog = DialogUtils.createDialog(this, DialogUtils.DIALOG_TWOBUTTON);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvtitle.setText(title);
        if (ViewTools.strIsEmpty(content)) {
            final EditText et = (EditText) dialog.findViewById(R.id.et_text);
            et.setVisibility(View.VISIBLE);
            Button sure = (Button) dialog.findViewById(R.id.btn_ok);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty reason shows a toast and leaves the dialog open, so nothing is sent
                    // until a reason is typed.
                    if (ViewTools.strIsEmpty(et.getText().toString())) {
                        ToastUtil.show(WeiTieActivity.this, "请填写举报原因");
                    } else {
                        report(et.getText().toString());
                        dialog.dismiss();
                    }
                }
            });

        } else {
            tvtitle.setText(content);
            Button sure = (Button) dialog.findViewById(R.id.btn_ok);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pullBlack();
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 友盟分享点击监听事件
     */
    class PopListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each share case takes its text from args[0] and falls back to the fetched
            // res.content. When neither exists it shows a toast and returns early, which skips the
            // dismiss at the end and leaves the popup open.
            switch (v.getId()) {
                case R.id.btn_share_sinna:
                    if (args == null || args.length == 0) {
                        if (res == null) {
                            ToastUtil.show(WeiTieActivity.this, "数据正在加载中……");
                            return;
                        }
                        // SHARE_MEDIA.SINA gets plain text with the public note link appended
                        // directly after the post text, with no space between them.
                        mController.setShareContent(res.content + "http://www.share-host.example/customer/wccenter/publicNote");
                    } else mController.setShareContent(args[0] + "http://www.share-host.example/customer/wccenter/publicNote");
                    mController.postShare(WeiTieActivity.this, SHARE_MEDIA.SINA, new MySnsPostListener());

                    break;
                case R.id.btn_share_qq:
                    // QQ自定义分享内容
                    QQShareContent qqShareContent = new QQShareContent();
                    if (args == null || args.length == 0) {
                        if (res == null) {
                            ToastUtil.show(WeiTieActivity.this, "数据正在加载中……");
                            return;
                        }
                        // SHARE_MEDIA.QQ gets structured content: the text, a fixed title, the
                        // launcher icon as image and the note link as target, all set on the
                        // controller before postShare.
                        qqShareContent.setShareContent(res.content);
                    } else qqShareContent.setShareContent(args[0]);
                    qqShareContent.setTitle("便利橙");
                    qqShareContent.setShareImage(new UMImage(WeiTieActivity.this,
                            R.drawable.ic_launcher));
                    qqShareContent.setTargetUrl("http://www.share-host.example/customer/wccenter/publicNote");
                    mController.setShareMedia(qqShareContent);
                    mController.postShare(WeiTieActivity.this, SHARE_MEDIA.QQ,
                            new MySnsPostListener());

                    break;
                case R.id.btn_share_weixin:
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    if (args == null || args.length == 0) {
                        if (res == null) {
                            ToastUtil.show(WeiTieActivity.this, "数据正在加载中……");
                            return;
                        }
                        weixinContent.setShareContent(res.content);
                    } else weixinContent.setShareContent(args[0]);
                    weixinContent.setTitle("便利橙");
                    weixinContent.setTargetUrl("http://www.share-host.example/customer/wccenter/publicNote");
                    // SHARE_MEDIA.WEIXIN takes a decoded Bitmap of the launcher icon, while the QQ
                    // case passes the resource id directly.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher);
                    UMImage localImage = new UMImage(WeiTieActivity.this, bitmap);
                    weixinContent.setShareImage(localImage);
                    mController.setShareMedia(weixinContent);
                    mController.postShare(WeiTieActivity.this, SHARE_MEDIA.WEIXIN,
                            new MySnsPostListener());
                    break;
                case R.id.btn_jubao:
                    // Closes the popup before opening the report or block dialog so the two do not
                    // overlap.
                    popDismiss();
                    showOperatDialog("举报原因？", null);
                    break;
                case R.id.btn_lahei:
                    popDismiss();
                    showOperatDialog("", "确定拉黑？");
                    break;
            }
            // Every case that does not return early closes the popup here after its action.
            mPopWindow.dismiss();
        }
    }

    /**
     * Share callback. onStart does nothing, a result code of 200 passes silently, and any other
     * code shows a toast with that code in brackets, such as "[40000]".
     */
    class MySnsPostListener implements SocializeListeners.SnsPostListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            if (eCode == 200) {
            } else {
                ToastUtil.show(WeiTieActivity.this, "分享失败[" + eCode
                        + "]");
            }
        }
    }

    /**
     * View cache for the main layout. from() binds the views and installs the three list adapters.
     * The two setValues methods draw the post either from intent extras or from a fetched
     * response.
     */
    private class Holder {
        private ImageView itm_image;
        private TextView itm_subject;
        private TextView itm_description;
        private LinearLayout swipe_list_itm_show;
        TextView tv_content;
        LinearLayout ll_image_wrapper;
        TextView tv_img_count;
        TextView item_comments;
        TextView item_foward;
        TextView ll_btn_zan;
        LinearLayout ll_btn_forward, ll_btn_comment, item_praise_person_btn;
        ImageView iv_sound;
        ListView lv_forward, lv_comment, lv_zan;
        // 标签页
        TextView tv_label_forward, tv_label_comment, tv_label_zan;

        /**
         * Binds the views and makes the activity the click listener of each clickable one, so
         * every tap goes through the id switch in onClick.
         */
        public void from() {
            tv_content = (TextView) findViewById(R.id.tv_content);
            ll_image_wrapper = (LinearLayout) findViewById(R.id.ll_image_wrapper);
            tv_img_count = (TextView) findViewById(R.id.tv_img_count);
            iv_sound = (ImageView) findViewById(R.id.iv_sound);
            iv_sound.setOnClickListener(WeiTieActivity.this);
            tv_label_forward = (TextView) findViewById(R.id.tv_label_forward);
            item_foward = (TextView) findViewById(R.id.item_forward);
            item_comments = (TextView) findViewById(R.id.item_comments);
            tv_label_forward = (TextView) findViewById(R.id.tv_label_forward);
            tv_label_forward.setOnClickListener(WeiTieActivity.this);
            tv_label_comment = (TextView) findViewById(R.id.tv_label_comment);
            tv_label_comment.setOnClickListener(WeiTieActivity.this);
            tv_label_zan = (TextView) findViewById(R.id.tv_label_zan);
            tv_label_zan.setOnClickListener(WeiTieActivity.this);

            item_praise_person_btn = (LinearLayout) findViewById(R.id.item_praise_person_btn);
            item_praise_person_btn.setOnClickListener(WeiTieActivity.this);
            ll_btn_forward = (LinearLayout) findViewById(R.id.item_forward_btn);
            ll_btn_forward.setOnClickListener(WeiTieActivity.this);
            ll_btn_comment = (LinearLayout) findViewById(R.id.item_comments_btn);
            ll_btn_comment.setOnClickListener(WeiTieActivity.this);
            ll_btn_zan = (TextView) findViewById(R.id.item_praise);
            ll_btn_zan.setOnClickListener(WeiTieActivity.this);

            itm_image = (ImageView) findViewById(R.id.itm_image);
            itm_subject = (TextView) findViewById(R.id.itm_subject);
            itm_description = (TextView) findViewById(R.id.itm_description);
            swipe_list_itm_show = (LinearLayout) findViewById(R.id.swipe_list_itm_show);
            lv_forward = (ListView) findViewById(R.id.lv_forward);
            swipe_list_itm_show.setOnClickListener(WeiTieActivity.this);
            // Each adapter reads its list field on every call rather than keeping a copy, which is
            // why the handler's swap plus notify is enough. getItemId gives 0 for every row.
            lv_forward.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ForwardHolder holder;
                    // A recycled row already carries its holder in its tag. Only new rows are
                    // inflated and bound.
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.wei_tie_content_forward, null);
                        holder = new ForwardHolder();
                        holder.fromView(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ForwardHolder) convertView.getTag();
                    }
                    holder.setValue(forwordList.get(position));
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return forwordList.get(position);
                }

                @Override
                public int getCount() {
                    return forwordList.size();
                }
            });


            lv_comment = (ListView) findViewById(R.id.lv_comment);
            lv_comment.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    CommentHolder holder;
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.wei_tie_content_comments, null);
                        holder = new CommentHolder();
                        holder.fromView(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (CommentHolder) convertView.getTag();
                    }
                    holder.setValue(commentList.get(position));
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return commentList.get(position);
                }

                @Override
                public int getCount() {
                    return commentList.size();
                }
            });
            lv_zan = (ListView) findViewById(R.id.lv_zan);
            lv_zan.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    PraiseHolder holder;
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.wei_tie_content_zan, null);
                        holder = new PraiseHolder();
                        holder.fromView(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (PraiseHolder) convertView.getTag();
                    }
                    if (null == holder) {
                        Log.d(TAG, "holder is null");
                    } else {
                        if (null == zanList) {
                            Log.d(TAG, "zanlist is null");
                        }
                    }
                    holder.setValue(zanList.get(position));
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return zanList.get(position);
                }

                @Override
                public int getCount() {
                    return zanList.size();
                }
            });

        }

        /**
         * Draws the post from the launching intent. An optional "note" JSON extra fills the quoted
         * panel; mentions and text come from listAt and args[0]; thumbnails from pics; the voice
         * icon and all counts from args.
         */
        public void setValues() {

            String note = getIntent().getStringExtra("note");
            // A missing or empty "note" extra, or JSON that parses to null, hides the quoted
            // panel.
            if (note != null && note.length() > 0) {
                NoteInfo ni = new Gson().fromJson(note, NoteInfo.class);
                if (ni != null) {
                    swipe_list_itm_show.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(ni.userLogo, itm_image);
                    // The subject comes from args[5] rather than from the parsed note.
                    itm_subject.setText(args[5]);
                    itm_description.setText(ni.content);
                    swipe_list_itm_show.setTag(ni.id);
                } else {
                    swipe_list_itm_show.setVisibility(View.GONE);
                }
            } else {
                swipe_list_itm_show.setVisibility(View.GONE);
            }

            tv_content.setText("");
            SpannableString spStr;
            // Each mention becomes "@nick" with its own click span, and all are appended before
            // the text with no separator. Mentions A and B followed by the text "hi" give
            // "@A@Bhi".
            if (null != listAt) {
                for (int j = 0; j < listAt.size(); j++) {
                    String str = "@" + listAt.get(j).nick;
                    Log.d(TAG, "str==" + str);
                    spStr = new SpannableString(str);
                    ClickableSpan clickSpan = new CustomizedClickableSpan(WeiTieActivity.this, listAt.get(j));
                    spStr.setSpan(clickSpan, 0, str.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_content.append(spStr);
                }
            }
            // 表情
            SpannableString ss = ExpressionUtils.getExpressionString(WeiTieActivity.this, args[0]);
            tv_content.append(ss);
            // Without a link movement method the spans would not receive taps.
            tv_content.setMovementMethod(new CustomLinkMovementMethod());
            // Also replaces the field, so a post without pictures leaves pics empty rather than
            // null and the forward button accepts it.
            if (null == pics) {
                pics = new ArrayList<Pic>();
            }
            ll_image_wrapper.removeAllViews();
            // Adds at most four thumbnails: the break follows the add when i reaches 3. Six
            // pictures give four views labelled "4/6"; three give three views labelled "3/3".
            for (int i = 0; i < pics.size(); i++) {
                final Pic pic = pics.get(i);
                final String type = pic.getProductType();
                ImageView iv = newImage();
                imageLoader.displayImage(pic.getProUrl(), iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // A picture with no product type opens the gallery with every picture as
                        // "url||desc". Types "1", "2" and "3" open the goods, food and movie
                        // detail screens with getProDesc as the id. Any other type leaves intent
                        // null.
                        if (type == null || type.length() == 0) {
                            intent = new Intent(WeiTieActivity.this, GoodImageDetailActivity.class);
                            intent.putExtra("title", pic.getDecs());
                            List<String> items = new ArrayList<String>();
                            for (Pic t : pics) {
                                items.add(String.format("%s||%s", t.getProUrl(), t.getDecs()));
                            }
                            intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
                        } else {
                            String id = pic.getProDesc();
                            if (type.equals("1")) {
                                intent = new Intent(WeiTieActivity.this, GoodDetailActivity.class);
                                intent.putExtra("ID", "" + id);
                            } else if (type.equals("2")) {
                                intent = new Intent(WeiTieActivity.this, FoodDetaiActivity.class);
                                intent.putExtra("ID", "" + id);
                            } else if (type.equals("3")) {
                                intent = new Intent(WeiTieActivity.this, MovieDetailActivity.class);
                                intent.putExtra("productId", "" + id);
                            }
                        }
                        startActivity(intent);
                    }
                });
                ll_image_wrapper.addView(iv);
                if (i >= 3)
                    break;
            }
            if (pics.size() < 1) tv_img_count.setVisibility(View.GONE);
            else tv_img_count.setText(pics.size() > 4 ? ("4/" + pics.size()) : (pics.size() + "/" + pics.size()));
            // The voice icon is hidden when args[1] is null or blank. The clip itself is read from
            // args[1] in onClick, because this path sets no tag on the icon.
            if (null == args[1] || args[1].trim().equals("")) {
                iv_sound.setVisibility(View.GONE);
            } else iv_sound.setVisibility(View.VISIBLE);

            // Tab labels show counts as "label(n)", while the action buttons show the bare number.
            tv_label_forward.setText(String.format("转发(%s)", args[2]));
            tv_label_comment.setText(String.format("评论(%s)", args[3]));
            tv_label_zan.setText(String.format("赞(%s)", args[4]));
            item_comments.setText(args[3]);
            item_foward.setText(args[2]);
            ll_btn_zan.setText(args[4]);
        }

        /**
         * Same drawing as setValues(), but from a fetched response: mentions come from res.listAt,
         * the quoted panel from res.note with res.msgTitle as subject, thumbnails from res.pic,
         * and the clip and counts from res fields.
         */
        public void setValues(final NoteDetailResponse res) {
            tv_content.setText("");
            SpannableString spStr;
            for (int j = 0; j < res.listAt.size(); j++) {
                String str = "@" + res.listAt.get(j).nick;
                Log.d(TAG, "str==" + str);
                spStr = new SpannableString(str);
                ClickableSpan clickSpan = new CustomizedClickableSpan(WeiTieActivity.this, res.listAt.get(j));
                spStr.setSpan(clickSpan, 0, str.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_content.append(spStr);
            }
            // 表情
            SpannableString ss = ExpressionUtils.getExpressionString(WeiTieActivity.this, res.content);
            tv_content.append(ss);
            tv_content.setMovementMethod(new CustomLinkMovementMethod());
            NoteInfo ni = res.note;
            if (ni != null) {
                swipe_list_itm_show.setVisibility(View.VISIBLE);
                imageLoader.displayImage(ni.userLogo, itm_image);
                itm_subject.setText(res.msgTitle);
                swipe_list_itm_show.setTag(ni.id);
                itm_description.setText(ni.content);
            } else {
                swipe_list_itm_show.setVisibility(View.GONE);
            }
            ll_image_wrapper.removeAllViews();
            // Same four-thumbnail cap and click routing as the intent path. The gallery list is
            // built from res.pic, which queryNoteDetail has also placed in pics.
            for (int i = 0; i < res.pic.size(); i++) {
                final Pic pic = res.pic.get(i);
                final String type = pic.getProductType();
                ImageView iv = newImage();
                imageLoader.displayImage(pic.getProUrl(), iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        if (type == null || type.length() == 0) {
                            intent = new Intent(WeiTieActivity.this, GoodImageDetailActivity.class);
                            intent.putExtra("title", pic.getDecs());
                            List<String> items = new ArrayList<String>();
                            for (Pic t : res.pic) {
                                items.add(String.format("%s||%s", t.getProUrl(), t.getDecs()));
                            }
                            intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
                        } else {
                            String id = pic.getProDesc();
                            if (type.equals("1")) {
                                intent = new Intent(WeiTieActivity.this, GoodDetailActivity.class);
                                intent.putExtra("ID", "" + id);
                            } else if (type.equals("2")) {
                                intent = new Intent(WeiTieActivity.this, FoodDetaiActivity.class);
                                intent.putExtra("ID", "" + id);
                            } else if (type.equals("3")) {
                                intent = new Intent(WeiTieActivity.this, MovieDetailActivity.class);
                                intent.putExtra("productId", "" + id);
                            }
                        }
                        startActivity(intent);
                    }
                });
                ll_image_wrapper.addView(iv);
                if (i >= 3)
                    break;
            }
            if (res.pic.size() < 1) tv_img_count.setVisibility(View.GONE);
            else tv_img_count.setText(res.pic.size() > 4 ? ("4/" + res.pic.size()) : (res.pic.size() + "/" + res.pic.size()));
            if (null == res.yuyin || res.yuyin.trim().equals("")) {
                iv_sound.setVisibility(View.GONE);
            } else iv_sound.setVisibility(View.VISIBLE);
            // Tagging the icon with the clip URL is how onClick finds it on this path.
            iv_sound.setTag(res.yuyin);

            tv_label_forward.setText(String.format("转发(%s)", res.zzCount));
            tv_label_comment.setText(String.format("评论(%s)", res.disCount));
            tv_label_zan.setText(String.format("赞(%s)", res.zaCount));
            item_comments.setText(res.disCount);
            item_foward.setText(res.zzCount);
            ll_btn_zan.setText(res.zaCount);
        }

        /**
         * A 60x60 dp thumbnail with a 10 dp right margin. FIT_XY stretches each image to the
         * square whatever its shape.
         */
        public ImageView newImage() {
            ImageView iv = new ImageView(WeiTieActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp1 * 60, dp1 * 60);
            lp.setMargins(0, 0, dp1 * 10, 0);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(lp);
            return iv;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "===onNewIntent");
        id = intent.getStringExtra("ID");
        args = intent.getStringArrayExtra("DATA");
        pics = (List<Pic>) intent.getExtras().getSerializable("pics");
        listAt = intent.<AtInfo>getParcelableArrayListExtra("listAt");
        userid = intent.getStringExtra("userid");
        msgType = String.valueOf(intent.getIntExtra("msgType", 1));
        if (args != null) {
            holder.setValues();
            Log.d(TAG, StringUtils.join(args, ","));
        } else {
            queryNoteDetail();
        }
        Log.d(TAG, "id==" + id + " --args---" + args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult===");
    }

    @Override
    protected void onPause() {
        // Only pauses, so the clip keeps its position and a later icon tap resumes it.
        super.onPause();
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player and clears the field so no reference outlives the activity.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Row view cache for the forward list. The avatar's click goes to onClick, which reads the
     * user id that setValue tags on it.
     */
    public class ForwardHolder {

        private CircleImageView civ_image;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_address;

        public void fromView(View view) {
            civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            civ_image.setOnClickListener(WeiTieActivity.this);
        }


        public void setValue(TalkRecord item) {
            imageLoader.displayImage(item.getLogo(), civ_image);
            civ_image.setTag(item.getUserId());
            tv_title.setText(item.getNick());
            tv_address.setText(item.getCity());
            tv_time.setText(DateUtil.getInterval(item.getCreateTime()));
            Log.d(TAG, "content==" + item.getContent());
            tv_content.setText(item.getContent());
        }
    }

    /**
     * Row view cache for the comment list. Besides avatar, name, city, time and text, it shows the
     * comment's praise count in parentheses, "(3)" for "3", on a button tagged with the record.
     */
    public class CommentHolder {
        private TextView tv_address;
        private TextView tv_time;
        private TextView tv_content;
        private TextView tv_title;
        private CircleImageView civ_image;
        private TextView btn_pl_zan;

        public void fromView(View view) {
            civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = ((TextView) view.findViewById(R.id.tv_content));
            btn_pl_zan = ((TextView) view.findViewById(R.id.btn_pl_zan));
            civ_image.setOnClickListener(WeiTieActivity.this);
            btn_pl_zan.setOnClickListener(WeiTieActivity.this);
        }


        public void setValue(TalkRecord item) {
            imageLoader.displayImage(item.getLogo(), civ_image);
            civ_image.setTag(item.getUserId());
            tv_title.setText(item.getNick());
            tv_address.setText(item.getCity());
            tv_time.setText(DateUtil.getInterval(item.getCreateTime()));
            tv_content.setText(item.getContent());
            btn_pl_zan.setText(String.format("(%s)", item.getZaCount()));
            btn_pl_zan.setTag(item);
        }
    }

    /**
     * Row view cache for the praise list: only the avatar, tagged with the user id for onClick,
     * and the nickname.
     */
    public class PraiseHolder {
        private TextView tv_title;
        private CircleImageView civ_image;

        public void fromView(View view) {
            civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            civ_image.setOnClickListener(WeiTieActivity.this);
        }

        public void setValue(TalkRecord item) {
            imageLoader.displayImage(item.getLogo(), civ_image);
            civ_image.setTag(item.getUserId());
            tv_title.setText(item.getNick());
        }
    }
}
