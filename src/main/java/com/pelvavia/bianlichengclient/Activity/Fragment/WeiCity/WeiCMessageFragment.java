/*
 * Shows the 消息 page inside WeiCityActivity: a title bar with back and add-friend buttons above a
 * column of entry rows. initLayout binds every row and button to this fragment as its click
 * listener. onClick routes by view id: add-friend starts AddCyActvity, back starts MainActivity,
 * and each row hands a newly built fragment to the host's showFragment. The page loads no data of
 * its own.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.MyPrivateLetterFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.AddCyActvity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.R;

/**
 * 消息fragment
 */
@SuppressLint("NewApi")
public class WeiCMessageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = WeiCMessageFragment.class.getSimpleName();
    /**
     * Set in initLayout by casting getActivity(), so this fragment must be hosted by
     * WeiCityActivity or the cast fails.
     */
    private WeiCityActivity hostActivity;

    private Button callBackButton;// 返回button

    private Button functionButton;// 添加好友按钮

    private TextView titleTextView;// 标题栏textview

    /**
     * Each row opens one sub-page, chosen by its view id in onClick.
     */
    private LinearLayout ll_btn_secretary, ll_btn_to_me_msg, ll_btn_comment_on_me, ll_btn_me_zan, ll_btn_shop_account,
            ll_btn_my_attentioned_friends;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_message_page, null);
    }

    @Override
    public void initLayout(View view) {
        hostActivity = (WeiCityActivity) getActivity();

        // The private-letter row is found and bound here but is not kept in a field, because only
        // its click is needed.
        LinearLayout ll_my_private_letter = (LinearLayout) view.findViewById(R.id.ll_my_private_letter);
        ll_my_private_letter.setOnClickListener(WeiCMessageFragment.this);

        callBackButton = (Button) view.findViewById(R.id.title_btn_exit);
        callBackButton.setOnClickListener(this);

        titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
        titleTextView.setText("消息");

        functionButton = (Button) view.findViewById(R.id.title_btn_function);
        // setBackground needs a newer API level; the class-level @SuppressLint("NewApi") silences
        // the lint warning for this call.
        functionButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_function_addfriend_bg));
        functionButton.setOnClickListener(this);
        // Made visible here so the add-friend button shows on this page.
        functionButton.setVisibility(View.VISIBLE);

        ll_btn_secretary = (LinearLayout) view.findViewById(R.id.ll_btn_secretary);
        ll_btn_secretary.setOnClickListener(this);
        ll_btn_to_me_msg = (LinearLayout) view.findViewById(R.id.ll_btn_to_me_msg);
        ll_btn_to_me_msg.setOnClickListener(this);
        ll_btn_comment_on_me = (LinearLayout) view.findViewById(R.id.ll_btn_comment_on_me);
        ll_btn_comment_on_me.setOnClickListener(this);
        ll_btn_me_zan = (LinearLayout) view.findViewById(R.id.ll_btn_me_zan);
        ll_btn_me_zan.setOnClickListener(this);
        ll_btn_shop_account = (LinearLayout) view.findViewById(R.id.ll_btn_shop_account);
        ll_btn_shop_account.setOnClickListener(this);
        ll_btn_my_attentioned_friends = (LinearLayout) view.findViewById(R.id.ll_btn_my_attentioned_friends);
        ll_btn_my_attentioned_friends.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {


    }

    @Override
    public void onClick(View v) {
        // Each row click builds a new fragment instance and does not reuse an earlier one.
        switch (v.getId()) {
            case R.id.title_btn_function://添加好友按钮
                Intent intent = new Intent(hostActivity, AddCyActvity.class);
                hostActivity.startActivity(intent);
                break;

            case R.id.title_btn_exit:// 返回键
                // Back starts MainActivity instead of finishing the host activity.
                hostActivity.startActivity(new Intent(hostActivity, MainActivity.class));
                break;

            case R.id.ll_btn_secretary:// 小秘书
                hostActivity.showFragment(new WeiCSecretaryFragment());
                break;
            case R.id.ll_btn_to_me_msg:// 我的消息
                hostActivity.showFragment(new ToMeMsgFragment());
                break;
            case R.id.ll_btn_comment_on_me:// 评论
                hostActivity.showFragment(new CommentOnMeFragment());
                break;
            case R.id.ll_btn_me_zan:// 赞
                hostActivity.showFragment(new MeZanFragment());
                break;
            case R.id.ll_my_private_letter:// 私信
                hostActivity.showFragment(new MyPrivateLetterFragment());
                break;
            case R.id.ll_btn_shop_account://商家账号
                hostActivity.showFragment(new ShopAccountFragment());
                break;
            // Opens the list of friends the user follows.
            case R.id.ll_btn_my_attentioned_friends:
                hostActivity.showFragment(new MyAttentionedFriendsFragment());
                break;
        }
    }
}
