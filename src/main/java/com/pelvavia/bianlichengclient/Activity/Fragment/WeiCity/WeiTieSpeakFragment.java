/*
 * Shows a list of notes for the owner id given in the fragment arguments, and lets the viewer
 * praise, delete, forward, comment on, share and play voice from each note, or post a new one.
 * Every server call in UserService runs on BianlichengClientAplication.pool. Each worker reports
 * back by sending a Message to the fragment's handler, which changes dataList and refreshes
 * MyAdapter on the main thread. onResume and setId clear dataList and start a new query. Holder
 * binds each row and sends its clicks to the fragment's onClick, which picks the action by view id
 * and reads the row's data from the view tag. An emoji table with a sliding input bar supports
 * writing a note, and one shared PopupWindow offers sharing.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteWriteRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteWriteResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is the click listener for every row control and for the emoji button. Row controls
 * carry their data in view tags, so onClick needs no position lookup.
 */
public class WeiTieSpeakFragment extends XiaoWoBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, View.OnTouchListener {
    private TableLayout tl_emotion_wrapper;
    private TextView itm_subject;
    private TextView itm_description;
    private ImageView iv_btn_emotion;
    private LinearLayout ll_input_wrapper;
    private BaseActivity mActivity;
    private static final String TAG = "WeiTieFragment";
    /**
     * Parent screen asked to reload after a new note is posted. It must be set through
     * setWeiCHomeFragment before a post succeeds, because the WRITE_NOTE_SUCCESS branch calls it
     * without a null check.
     */
    private WeiCHomeInterface weiCHomeFragment;
    /**
     * Handler message codes. Failures from the workers are sent with what 0, which matches none of
     * these cases.
     */
    private static final int WRITE_NOTE_SUCCESS=2;
    private static final int  DELETE_WT_SUCCESS=5;  // 删除成功
    private static final int DATA_QUERY_SUCCESS =1;

    public void setWeiCHomeFragment(WeiCHomeInterface weiCHomeFragment) {
        this.weiCHomeFragment = weiCHomeFragment;
    }

    @Override
    public void initiateUI(View view) {
    }
    private static final int ZAN_SUCCESS = 4;
    protected static final int NO_MORE_DATA = 3;
    public final int WEI_TIE=10;
    public final int SHUO_SHUO=11;
    /**
     * Set each time a query returns an empty list; nothing in this class clears it.
     */
    protected boolean noMoreData=false;
    /**
     * Lets the end-of-list toast appear at most once per fragment instance. Nothing here resets
     * it, so a later reload that reaches the end again stays silent.
     */
    protected boolean isToastedNoMoreData=false; // 是否Toast了 没有更多数据的信息
    /**
     * Increased after each non-empty result and reset to 1 in onResume.
     */
    private Integer queryPage = 1;
    private ListView lv_listview;
    /**
     * Owner id, taken from the arguments or from setId. It is sent with each query, and it is
     * compared with the signed-in user id to decide whether rows show the delete button.
     */
    private String id;
    /**
     * Backing list for MyAdapter. Only the handler appends to it or removes from it, on the main
     * thread. onResume and setId clear it before a reload so rows do not repeat.
     */
    private List<NoteDetail> dataList = new ArrayList<NoteDetail>();
    final UMSocialService mController;
    {
        // Instance initializer: each fragment creates its share controller and fixes the order of
        // share platforms here, before any PopListener uses it.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SMS);
    }
    private PopupWindow mPopWindow;
    private EditText et_send_message;
    private ImageLoader imageloader;

    // 语音播放组件
    private MediaPlayer mediaPlayer;
    /**
     * Two of these fields, currentPrizeNoteDetail and mediaPlayer, follow different rules:
     * mediaPlayer is created on the first voice tap and released when playback completes or the
     * fragment is destroyed.
     */
    private NoteDetail currentPrizeNoteDetail=null;
    private LinearLayout swipe_list_itm_show;
    private ImageView itm_image;

    @Override
    public View setContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be a BaseActivity, or this cast throws.
        mActivity = (BaseActivity) getActivity();
        View view = View.inflate(mActivity, R.layout.fragment_wei_tie, null);
        // The fragment must be created with arguments that carry an "id" string; with no arguments
        // getArguments returns null and this line throws.
        id = getArguments().getString("id");
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        // The adapter reads dataList directly, so it can be set before any data arrives; it shows
        // zero rows until the first query returns.
        lv_listview.setAdapter(new MyAdapter());
        imageloader = BianlichengClientAplication.getImageLoader(mActivity,R.drawable.public_noimage);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Log.d("WeiTieFragment", "=====onItemClick===");
                // The note's fields go to WeiTieActivity as extras: msgType 2, and a six-entry
                // DATA array ordered content, voice, forward count, comment count, praise count,
                // title. The pictures go as a serializable list, along with the listAt parcelables
                // and the embedded note as JSON.
                Intent info =new Intent(mActivity, WeiTieActivity.class);
                NoteDetail dt = dataList.get(position);
                info.putExtra("ID", dt.getId());
                info.putExtra("userid", dt.getUserId());
                info.putExtra("msgType", 2);
                String pics_str = "";
                if( dt.getPic() != null && dt.getPic().size() >0){
                    String[] pics = new String[dt.getPic().size()];
                    for(int i=0;i< dt.getPic().size(); i++){
                        pics[i] = dt.getPic().get(i).getProUrl();
                    }
                    pics_str = StringUtils.join(pics, ",");
                }
                info.putExtra("DATA", new String[]{dt.getContent(),dt.getYuyin(),dt.getZzCount(),dt.getDisCount(),dt.getZaCount(), dt.getMsgTitle()});
                // 添加图片列表
                Bundle bundle = new Bundle();
                bundle.putSerializable("pics", (Serializable) dt.getPic());
                info.putExtras(bundle);
                info.putParcelableArrayListExtra("listAt", dt.getListAt());

                info.putExtra("note", new Gson().toJson(dt.getNote()));

                Log.d("WeiTieFragment", "id==" + dt.getId()+ "---data==" +  new String[]{dt.getContent(),dt.getYuyin(),dt.getZzCount(),dt.getDisCount(),dt.getZaCount(), dt.getMsgTitle()});
                startActivity(info);
                ((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
            }
        });

        // 发消息
        et_send_message = (EditText) view.findViewById(R.id.et_send_message);
        // The keyboard's done action hides the keyboard and posts the text. Returning false leaves
        // the editor's default handling in place.
        et_send_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 发送消息
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    BianlichengClientAplication.hideInputMethod(v);
                    writeNote();
                }
                return false;
            }
        });
        // 编辑状态
        ll_input_wrapper = (LinearLayout) view.findViewById(R.id.ll_input_wrapper);
        // 表情区域
        tl_emotion_wrapper = (TableLayout) view.findViewById(R.id.tl_emotion_wrapper);
        // 显示表情
        iv_btn_emotion = (ImageView) view.findViewById(R.id.iv_btn_emotion);
        iv_btn_emotion.setOnClickListener(this);

        // 加载表情
        try {
            initEmotion();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // handler
        newHandler();

        // popwindow
        initPopWindow();
        // The handler exists before the view is returned, and onResume, which follows view
        // creation, starts a query whose worker posts to it.
        return view;
    }

    /**
     * Replaces the fragment's handler with one bound to the activity. Every worker in this class
     * reports through it, so it must exist before queryData, talkNote or writeNote runs.
     */
    private void newHandler() {
        handler = new AppBaseHandler(mActivity){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // There is no break here: after the praise toast, control falls into the query
                // case. That case skips the append because what differs, and refreshes the list
                // again. talkNote has already updated the praised NoteDetail.
                case ZAN_SUCCESS:
                    ((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                    Toast.makeText(mActivity, "赞+1", Toast.LENGTH_LONG).show();
                    // 继续刷新列表
                case DATA_QUERY_SUCCESS: // 数据查询
                    if(msg.what == DATA_QUERY_SUCCESS){
                        // Results are appended, so callers that want a fresh list must clear
                        // dataList first, as onResume and setId do.
                        dataList.addAll((List<NoteDetail>) msg.obj);
                    }
                    // 通知适配器
                    if(lv_listview != null){
                        ((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                    }
                    break;
                case DELETE_WT_SUCCESS:
                    // Removes the element equal to the NoteDetail that talkNote sent back, which
                    // is the instance held in the delete button's tag.
                    dataList.remove(msg.obj);
                    if(lv_listview != null){
                        ((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                    }
                    break;
                case WRITE_NOTE_SUCCESS:
                    // The input is cleared only after the server accepts the post, so a failed
                    // post keeps the typed text.
                    et_send_message.setText("");
                    Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    weiCHomeFragment.queryData();
                    break;
                case  NO_MORE_DATA: 
                    // For example, the first empty result shows the toast and sets the flag; any
                    // later empty result only sets noMoreData again.
                    if(!isToastedNoMoreData){
                        if(mActivity != null){
                            Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
                        }
                        isToastedNoMoreData=true;
                    }
                    noMoreData = true;
                    break;
                default:
                    break;
                }
                // Every message is also passed on to AppBaseHandler, including the what 0 failures
                // that carry a description in obj.
                super.handleMessage(msg);
            }
        };
    }
    
    /**
     * Switches the list to another owner: clears the old rows, builds the handler if none exists
     * yet, and starts a fresh query.
     */
    public void setId(String id) {
        this.id=id;
        dataList.clear();
        if(handler == null){
            newHandler();
        }
        queryData();
    }
    @Override
    public void onClick(View v) {
        // Each case reads what it needs from v.getTag(), which Holder.setValue sets. Depending on
        // the view, the tag is a note id string, a forward array, a NoteDetail or a voice path.
        switch (v.getId()) {
        case R.id.swipe_list_itm_show: {
            // 进入微贴
            String wtId = (String) v.getTag();
            Intent info=new Intent(getActivity(), WeiTieActivity.class);
            info.putExtra("ID", wtId);
            info.putExtra("userid", BianlichengClientAplication.getUserId_2());
            getActivity().startActivity(info);
            break;
        }
        case R.id.item_forward_btn: { // 转发
            Intent info =new Intent(mActivity, ForwardWeiTieActivity.class);
            // The tag is the four-entry array from setValue: first picture URL or an empty string,
            // title, content and note id.
            info.putExtra("ATTRS", (String[])v.getTag());
            startActivity(info);
            break;
        }
        case R.id.item_comments_btn: // 评论
            Intent intent2CommentsActivity = new Intent(mActivity, CommentsActivity.class);
            intent2CommentsActivity.putExtra("ID", v.getTag().toString());
            startActivity(intent2CommentsActivity);
            break;
        case R.id.item_praise: // 赞
            Log.d(TAG, "PRIZE CLICKIED!");
            NoteDetail nd = (NoteDetail) v.getTag();
            // Praise is refused locally when the note is already praised or belongs to the
            // signed-in user, and then no request is sent. Otherwise opType "2" goes to the server
            // and ZAN_SUCCESS comes back on success.
            if(nd.getIsZan() == 1){
                ToastUtil.show(mActivity, "已经赞过了");
                break;
            }
            // The owner id is turned into a string because the signed-in id it is compared with is
            // a string.
            String id = String.valueOf(nd.getUserId());
            if(id.equals(BianlichengClientAplication.getUserId_2())) {
                ToastUtil.show(mActivity, "不能给自己点赞");
                break;
            }
            talkNote(nd, "2", ZAN_SUCCESS);
            break;
        case R.id.item_praise_person_btn: // more
            NoteDetail item = (NoteDetail) v.getTag();
            // A fresh popup layout is inflated on each tap and installed in the shared
            // PopupWindow. One PopListener carrying this note's content handles every button in
            // it.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_share_weitie, null);
            PopListener listener = new PopListener(item.getContent());
            view.findViewById(R.id.opreate).setVisibility(View.GONE);
            view.findViewById(R.id.btn_share_sinna).setOnClickListener(listener);
            view.findViewById(R.id.btn_share_qq).setOnClickListener(listener);
            view.findViewById(R.id.btn_share_weixin).setOnClickListener(listener);
            view.findViewById(R.id.btn_jubao).setOnClickListener(listener);
            view.findViewById(R.id.btn_lahei).setOnClickListener(listener);
            view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
            mPopWindow.setContentView(view);
            mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.iv_btn_emotion:
            switchEmotion();
            break;
        case R.id.item_title:
            NoteDetail dtl = (NoteDetail)v.getTag();
            Intent info2 =new Intent(mActivity, WeiTieActivity.class);
            info2.putExtra("ID", dtl.getId());
            info2.putExtra("userid", dtl.getUserId());
            String pics_str = "";
            // Unlike the row click, this DATA array has seven entries, with the comma-joined
            // picture URLs in second place; two pictures give "u1,u2".
            if( dtl.getPic() != null && dtl.getPic().size() >0){
                String[] pics = new String[dtl.getPic().size()];
                for(int i=0;i< dtl.getPic().size(); i++){
                    pics[i] = dtl.getPic().get(i).getProUrl();
                }
                pics_str = StringUtils.join(pics, ",");
            }
            info2.putExtra("DATA", new String[]{dtl.getContent(),pics_str, dtl.getYuyin(),dtl.getZzCount(),dtl.getDisCount(),dtl.getZaCount(), dtl.getMsgTitle()});
            startActivity(info2);
            break;
        case R.id.btn_delete_wt: // 删除微贴
            final NoteDetail ndDelete = (NoteDetail)v.getTag();
            // The tag is the row's NoteDetail, and the delete request is sent only from the
            // dialog's OK button.
            showDeleteDialog(ndDelete);
            break;
        case R.id.iv_sound_minumte: // 播放语音
            // One player is reused across taps. reset returns it to the idle state that
            // setDataSource requires and stops any clip still playing, so a new tap replaces the
            // current sound.
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            try {
                mediaPlayer.reset();
                // 设置播放的音乐
                mediaPlayer.setDataSource(v.getTag().toString());
                Log.d("WeiTieFragment", "==============voice path:" + v.getTag().toString() + "==================");
                // 设置播放完成后的回调类
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing on completion frees the player between clips. Clearing the
                        // field makes the next tap create a new player.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });
                // prepareAsync does not block the UI thread; playback starts once the source is
                // ready. An IOException is only logged.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                //开始播放...    
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("WeiTieFragment", e.getMessage());
                e.printStackTrace();
            }    
            break;
        default:
            break;
        }
    }
    /**
     * 显示删除对话框
     * @param nd
     */
    private void showDeleteDialog(final NoteDetail nd) {
        // Hides the title and shows only the confirmation text. The OK button sends the delete
        // request and then dismisses the dialog.
        final Dialog dialog = DialogUtils.createDialog(mActivity, DialogUtils.DIALOG_TWOBUTTON);
        Button submit = (Button) dialog.findViewById(R.id.btn_ok);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        title.setVisibility(View.GONE);
        content.setText(Html.fromHtml(
                "<br>确认要删除该贴吗？"
                ));
        content.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success this posts DELETE_WT_SUCCESS, and the handler removes the post from
                // the list.
                talkNote(nd,"5", DELETE_WT_SUCCESS);
                dialog.dismiss();
            }
        });

    }
    /**
     * 赞 转发 删除闲逛等
     * @param noteDetail
     * @param opt 操作
     * @param what 成功后的messag
     */
    public void talkNote(final NoteDetail noteDetail, final String opt, final int what){
        // The request runs on the shared pool and its result comes back as a Message to handler.
        // The opType string selects the action: "2" is praise and "5" is delete in this class.
        final NoteTalkRequest req = new NoteTalkRequest();
        BianlichengClientAplication.pool.execute(new Runnable(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage(0);
                req.setId(noteDetail.getId());
                req.setOpType(opt);
                NoteTalkResponse res = UserService.talkNote(req);
                // On success, msg.what becomes the caller's code and obj the note. On failure,
                // what is 0 and obj is the server's description.
                if(res.isSuccess()){
                    msg.what = what;
                    msg.obj = noteDetail;
                    // A praise updates the note in place before the message is sent, so the
                    // handler's refresh shows it. For example, a praise count of "12" becomes "13"
                    // and isZan becomes 1.
                    if(what == ZAN_SUCCESS){
                        noteDetail.setIsZan(1);
                        noteDetail.setZaCount(String.valueOf(Integer.parseInt(noteDetail.getZaCount())+1));
                    }
                }else{
                    msg.what = 0;
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }
        });
    }
    /**
     * 初始化popWindow
     */
    private void initPopWindow() {
        // The window is built only once; later popups reuse it and only swap its content view.
        if(mPopWindow == null){
            mPopWindow = new PopupWindow();
            mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, so the popup receives key and touch input while it shows.
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.share_popup_animation);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mPopWindow.setBackgroundDrawable(dw);
        }
    }
    /**
     * 新建闲逛
     */
    private void writeNote(){
        // The text is read on the main thread and captured for the worker. Empty input sends
        // nothing and gives no feedback.
        final String cont = et_send_message.getText().toString();
        // 判断是否为空
        if(!com.pelvavia.bianlichengclient.Util.StringUtils.isEmpty(cont)){
            BianlichengClientAplication.pool.execute(new Runnable(){
                @Override
                public void run() {
                    Message msg =handler.obtainMessage();
                    NoteWriteRequest req = new NoteWriteRequest();
                    req.setMsgType("2");
                    req.setContent(cont);
                    NoteWriteResponse res = UserService.writeNote(req);

                    if(res.isSuccess()){
                        // Success hands the handler a fixed confirmation text, which it toasts
                        // before asking the parent screen to reload.
                        msg.what = WRITE_NOTE_SUCCESS;
                        msg.obj = "说说发布成功！";
                    }else{
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }
                    msg.sendToTarget();
                }
            });
        }
    }

    /**
     * 切换表情
     */
    private boolean isEmotionShow=false;
    /**
     * Toggles the emoji area by sliding the input bar. Showing slides it 170 dp up and then sets
     * its bottom margin to 0. Hiding slides it 170 dp down and then sets the bottom margin to -170
     * dp, so the bar rests 170 dp lower.
     */
    private void switchEmotion(){
        ll_input_wrapper.setVisibility(View.VISIBLE);
        if(!isEmotionShow){
            ll_input_wrapper.startAnimation(getAnimation(-170, 0));
            isEmotionShow = true;
        }else{
            ll_input_wrapper.startAnimation(getAnimation(170, -170));
            isEmotionShow = false;
        }
    }
    /**
     * 初始化表情
     * @throws IllegalAccessException 
     * @throws NoSuchFieldException 
     */
    private void initEmotion() throws NoSuchFieldException, IllegalAccessException {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 输入表情
                SpannableString ss= ExpressionUtils.getExpressionString(mActivity, v.getTag().toString());
                int start = et_send_message.getSelectionStart();
                et_send_message.getText().insert(start, ss);

            }
        };
        TableRow tr= null;
        // Builds 28 icons, seven per row. A new TableRow starts when i % 7 == 1, which is at i =
        // 1, 8, 15 and 22, giving four rows. Because i starts at 1, tr is set before its first
        // use.
        for(int i=1; i <= 28; i++){
            if(i%7 == 1){
                tr = new TableRow(mActivity);
                tl_emotion_wrapper.addView(tr);
            }
            ImageView iv = new ImageView(mActivity);
            iv.setOnClickListener(listener);
            // Sets the shared dp1 (pixels per dip) that getAnimation and newImageview also use, so
            // the emoji table must be built before they run. With dp1 of 2, each icon cell is 80
            // by 80 pixels before weighting.
            dp1 = Utils.dip2px(mActivity, 1f);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(40*dp1, 40*dp1);
            lp.weight = 1;
            iv.setLayoutParams(lp);

            // 获取表情资源
            Class<R.drawable> c =  R.drawable.class;
            String filename = "emo_" + ExpressionUtils.df.format(i);
            // Reads the drawable's static int field from R.drawable by reflection. An unknown name
            // throws NoSuchFieldException out of this method.
            int resId = Integer.parseInt(c.getDeclaredField(filename).get(null).toString());
            // The tag is the text token put into the editor when the icon is tapped.
            // ExpressionUtils turns it into a spannable that draws the icon.
            iv.setTag("BQ0&"+ExpressionUtils.df2.format(i));
            // 设置图片
            if(resId != 0){
                Bitmap bitmap=BitmapFactory.decodeResource(mActivity.getResources(), resId);
                iv.setImageBitmap(bitmap);
            }
            // 添加到table中
            tr.addView(iv);
        }
    }
    /**
     * 点击输入框下文，弹起动画
     */
    public Animation getAnimation(final int height, final int margin){
        // The move is relative to the view and is not kept (fillAfter false); the lasting position
        // comes from the margin set when the animation ends. With dp1 of 3 and height -170, the
        // bar slides 510 pixels up over 300 ms.
        Animation animation = new TranslateAnimation(0, 0, 0, dp1 * height);
        animation.setDuration(300);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "animation end!");
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_input_wrapper.getLayoutParams();
                lp.setMargins(0, 0, 0, margin*dp1);
                // The animation is cleared before the new layout params are applied, so the bar is
                // drawn at its new margin rather than at the animated offset.
                ll_input_wrapper.clearAnimation();
                ll_input_wrapper.setLayoutParams(lp);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        return animation;
    }

    // 一个ViewHolder就是一个实例
    public class Holder {
        private CircleImageView iv_logo;
        private TextView item_title;
        private TextView  item_browsers;
        private TextView item_praise;
        private TextView item_forward;
        private TextView item_comments;
        private TextView item_description;
        private TextView item_speak_num;
        private LinearLayout item_forward_btn;
        private LinearLayout   item_comments_btn;
        private LinearLayout ll_image_wrapper;
        private RelativeLayout rl_message_wrapper;
        private LinearLayout item_praise_person_btn;
        private TextView item_creatdata;
        private TextView iv_sound; // 语音音频
        private Button btnDeleteWt; // 删除微贴
        private LinearLayout swipe_list_itm_show;
        private ImageView itm_image;
        private TextView itm_subject;
        private TextView itm_description;
        
        /**
         * The listener passed in is the fragment, so every control wired here ends up in the
         * fragment's onClick.
         */
        public void fromView(View view, final View.OnClickListener listener) {
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_browsers = (TextView) view.findViewById(R.id.item_browsers);
            item_forward = (TextView) view.findViewById(R.id.item_forward);
            item_comments = (TextView) view.findViewById(R.id.item_comments);
            item_praise= (TextView) view.findViewById(R.id.item_praise);
            item_description = (TextView) view.findViewById(R.id.item_description);
            item_speak_num  = (TextView) view.findViewById(R.id.item_speak_num);
            // btn config
            item_forward_btn = (LinearLayout) view.findViewById(R.id.item_forward_btn);
            item_forward_btn.setOnClickListener(listener);
            item_comments_btn = (LinearLayout) view.findViewById(R.id.item_comments_btn);
            item_comments_btn.setOnClickListener(listener);
            swipe_list_itm_show = (LinearLayout) view.findViewById(R.id.swipe_list_itm_show);
            itm_image=(ImageView)view.findViewById(R.id.itm_image);
            itm_subject=(TextView)view.findViewById(R.id.itm_subject);
            itm_description=(TextView)view.findViewById(R.id.itm_description);

            // 容纳图片的容器
            rl_message_wrapper = (RelativeLayout) view.findViewById(R.id.rl_message_wrapper);
            ll_image_wrapper = (LinearLayout) view.findViewById(R.id.ll_image_wrapper);

            item_praise_person_btn = (LinearLayout) view.findViewById(R.id.item_praise_person_btn);
            item_creatdata =  (TextView) view.findViewById(R.id.item_creatdata);
            iv_sound = (TextView) view.findViewById(R.id.iv_sound_minumte);
            iv_logo = (CircleImageView) view.findViewById(R.id.iv_icon);
            // The avatar is hidden on every row of this list.
            iv_logo.setVisibility(View.GONE);
            btnDeleteWt =  (Button) view.findViewById(R.id.btn_delete_wt);
            /** 显示删除按钮**/
            if(BianlichengClientAplication.getUserId_2().equals(id)){
                btnDeleteWt.setVisibility(View.VISIBLE);
            }else{
                btnDeleteWt.setVisibility(View.GONE);
            }
            btnDeleteWt.setOnClickListener(listener);

            item_praise.setOnClickListener(listener);
            swipe_list_itm_show.setOnClickListener(listener);
        }
        public void setValue(NoteDetail it, int position) {
            List<Pic> pics = it.getPic();
            // Forward data read by the forward case of onClick: first picture URL or an empty
            // string, title, content and id.
            String[] forward_attrs = new String[]{
                    pics.size()> 0 ? pics.get(0).getProUrl() : "",// 图片_0
                    it.getMsgTitle(),// 标题
                    it.getContent(),  // 描述
                    it.getId()
            };
            // 帖子标题
            item_title.setText(it.getMsgTitle());
            // 设置点击点击跳转到微贴
            item_title.setTag(it);
            // 设置要转发的微贴信息
            item_forward_btn.setTag(forward_attrs);
            // 添加创建时间
            item_creatdata.setText(it.getCreateTime());
            // 删除
            btnDeleteWt.setTag(it);
            // 删除所有子View
            if(ll_image_wrapper.getChildCount() > 0){
                // Rows are recycled, so thumbnails left from the previous note must be removed
                // before new ones are added.
                ll_image_wrapper.removeAllViews();
            }

            // 这里捆绑 转发还是评论的点击事件
            item_praise_person_btn.setTag(it);
            item_praise_person_btn.setOnClickListener(WeiTieSpeakFragment.this);

            Log.d(TAG, "----pic is size-=="+it.getPic().size());

            // The embedded-note strip shows only when this note carries another note. Its tag is
            // that note's id, which the swipe_list_itm_show click reads.
            if(it.getNote() != null)
            {
                swipe_list_itm_show.setVisibility(View.VISIBLE);
                imageLoader.displayImage(it.getNote().userLogo, itm_image);
                itm_subject.setText(it.getMsgTitle());
                itm_description.setText(it.getNote().content);
                swipe_list_itm_show.setTag(it.getNote().id);
            }
            else
            {
                swipe_list_itm_show.setVisibility(View.GONE);
            }

            for(int i=0;i < pics.size();i++){
                final Pic pic = it.getPic().get(i);
                final String type = pic.getProDesc();
                ImageView iv = newImageview();
                imageloader.displayImage(pic.getProUrl(),iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent ;
                        // The picture's description also gives its kind. "0" opens an image viewer
                        // with every picture of the note as "url||desc" entries. Any other value
                        // is passed as the ID to the goods detail screen.
                        if(type.equals("0")){
                            intent=new Intent(mActivity, GoodImageDetailActivity.class);
                            intent.putExtra("title", pic.getProDesc());
                            // 最新列表
                            List<String> items = new ArrayList<String>();
                            for(Pic t: pics){
                                items.add(String.format("%s||%s",t.getProUrl(), t.getProDesc()));
                            }
                            intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
                        }else{
                            intent = new Intent(mActivity, GoodDetailActivity.class);
                            intent.putExtra("ID",  type);
                        }
                        startActivity(intent);
                    }
                });

                ll_image_wrapper.addView(iv);
                // The check runs after addView, so indexes 0 to 3 are added. That is at most four
                // thumbnails per row: eight pictures still give four.
                if(i >= 3){
                    break;
                }
            }

            item_praise.setTag(it);
            item_browsers.setText(it.getSeeCount()+"人浏览");
            item_forward.setText(it.getZzCount());
            item_comments.setText(it.getDisCount());
            item_comments_btn.setTag(it.getId());
            item_praise.setText(it.getZaCount());
            SpannableString ss= ExpressionUtils.getExpressionString(mActivity, it.getContent());
            item_description.setText(ss);
            String num;
            // For example, seven pictures give "4/7" and the counter shows. Four or fewer give the
            // plain count, and the counter stays hidden because there are fewer than five
            // pictures.
            if(it.getPic().size() >4){
                num = "4"+ "/" + it.getPic().size();
            }else{
                num = it.getPic().size() +"";
            }
            if(pics.size() < 5){
                item_speak_num.setVisibility(View.GONE);
            }else{
                item_speak_num.setVisibility(View.VISIBLE);
            }
            item_speak_num.setText(num);

            // 判断图片之外是否还有语音存在
            boolean showMessage = true;
            // 语音存在
            if(it.getYuyin() == null || it.getYuyin().trim().equals("")){
                iv_sound.setVisibility(View.GONE);
                showMessage= false; // 不显示message
            }else{
                iv_sound.setTag(it.getYuyin());
                iv_sound.setVisibility(View.VISIBLE);
                iv_sound.setText(String.valueOf(it.getBussId()));
                iv_sound.setOnClickListener(WeiTieSpeakFragment.this);
            }
            // The media area is hidden only when there are neither pictures nor voice.
            if(pics.size() == 0 && !showMessage){  // 没有语音图片
                rl_message_wrapper.setVisibility(View.GONE);
            }else{
                rl_message_wrapper.setVisibility(View.VISIBLE);
            }

        }
        /**
         * 新建图片视图
         */
        private ImageView newImageview(){
            ImageView iv = new ImageView(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60*dp1, 60*dp1);
            lp.setMargins(0, 0, 10*dp1, 0);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return iv;
        }
    }


    /**
     * 列表适配器，通过Holder复用列表项视图
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows come straight from dataList, which the handler changes on the main thread
            // before calling notifyDataSetChanged.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated and given a Holder only when no recycled view is offered;
            // otherwise the Holder stored in the view's tag is reused.
            if(convertView == null ){
                convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_wei_tie_xw, null);
                holder = new Holder();
                holder.fromView(convertView, WeiTieSpeakFragment.this);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            if(dataList != null && dataList.size() != 0){
                holder.setValue(dataList.get(position), position);
            }
            return convertView;
        }
    }
    /**
     * 查询数据
     */
    private void queryData(){
        // The request runs on the shared pool and passes page 1 with the current owner id.
        BianlichengClientAplication.pool.execute(new Runnable(){

            @Override
            public void run() {
                NoteQueryResponse res;
                res = UserService.querySelfTalkNew(1,id);
                Message msg = handler.obtainMessage();
                // A null response is reported as a timeout with what 0.
                if(res == null){
                    msg.what = 0;
                    msg.obj = "请求超时……";
                    msg.sendToTarget();
                }else{
                    if(res.isSuccess()){
                        msg.what = DATA_QUERY_SUCCESS;
                        // A non-empty list goes to the handler for appending and advances
                        // queryPage. An empty one sends NO_MORE_DATA instead. In both cases the
                        // message obtained above is replaced.
                        if(res.getList().size() >0){
                            queryPage+=1;
                            msg = handler.obtainMessage(DATA_QUERY_SUCCESS, res.getList());
                        }else{
                            msg = handler.obtainMessage(NO_MORE_DATA);
                        }
                    }else{
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }
                    msg.sendToTarget();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        // Releases the player if a clip is still loaded or playing when the fragment goes away.
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
    /**
     * 在Fragment中的onResume方法里面查询数据
     */
    @Override
    public void onResume() {
        // Each resume reloads from scratch: the page resets, the list empties and a new query
        // fills it. Without the clear, the appending handler would add the same rows again.
        queryPage = 1;
        dataList.clear();
        queryData();
        super.onResume();

    }
    /**
     * Scroll listener 
     */
    protected int scroll_last_item=0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "LAST ITEM:"+scroll_last_item +"   scroll state:" + scrollState);
        // Queries again once the list is scrolled to its end and stops; for example, first visible
        // 5 plus 5 visible equals 10 rows in the adapter. These callbacks fire only where this
        // fragment is set as a list's scroll listener.
        if ( scroll_last_item == lv_listview.getAdapter().getCount()) {
            if(scrollState == SCROLL_STATE_IDLE){
                queryData();
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        scroll_last_item = firstVisibleItem+visibleItemCount;
        Log.d(TAG, "scroll_last_item:"+scroll_last_item +"  firstVisibleItem:"+ firstVisibleItem+ "  visibleItemCount:" + visibleItemCount);
    }
    // 点赞分享等
    /**
     * 分享弹出框监听器
     */
    class PopListener implements View.OnClickListener{
        private String content;
        public PopListener(String content) {
            super();
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_share_sinna:
                mController.setShareContent(content);
                mController.postShare(mActivity, SHARE_MEDIA.SINA, new MySnsPostListener());
                break;
            case R.id.btn_share_qq:
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(content);
                qqShareContent.setTitle("便利橙");
                qqShareContent.setShareImage(new UMImage(mActivity, R.drawable.ic_launcher));
                qqShareContent.setTargetUrl("http://www.baidu.com");
                mController.setShareMedia(qqShareContent);
                mController.postShare(mActivity, SHARE_MEDIA.QQ, new MySnsPostListener());
                break;
            case R.id.btn_share_weixin:
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(content);
                weixinContent.setTitle("便利橙");
                weixinContent.setTargetUrl("http://www.baidu.com");

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                UMImage localImage = new UMImage(mActivity, bitmap);

                weixinContent.setShareImage(localImage);
                mController.setShareMedia(weixinContent);
                mController.postShare(mActivity, SHARE_MEDIA.WEIXIN, new MySnsPostListener());
                break;
            default:
                break;
            }
            // Every button closes the popup, including the ones with no share case.
            mPopWindow.dismiss();
        }
    }
    /**
     * 
     * 进行分享
     */
    class MySnsPostListener implements SocializeListeners.SnsPostListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
            if (eCode != 200) {
                ToastUtil.show(mActivity, "分享失败[" + eCode + "]");
            }
        }
    }
    /**
     * Returning true consumes every touch event delivered to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
