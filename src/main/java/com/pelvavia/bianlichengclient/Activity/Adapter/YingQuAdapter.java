/*
 * Binds an expandable list of film posts: each group is a YingQuInfo with its content, film name,
 * age in days and a count, and each child is one of its YingQuDia replies. A tap on a group's
 * count or on a reply's reply button opens CommentsActivity through the fragment when the user is
 * logged in. Otherwise the tap swaps a LoginFragment into R.id.tab_content. The constructor casts
 * its context to BaseActivity, so it must receive one. Rows are recycled through holder objects
 * kept in each view's tag.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.YingQuInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Util.DateTimeUtil;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 影趣适配器
 */
@SuppressLint("SimpleDateFormat")
public class YingQuAdapter
        extends BaseExpandableListAdapter {

    private final String TAG = YingQuAdapter.class.getSimpleName();

    private Context mContext;

    private BaseActivity mActivity;

    private BaseFragment mFragment;

    private ArrayList<YingQuInfo> list;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    /**
     * This pattern formats "now" for the day-difference helper, producing strings such as
     * "2024-01-31 18:05:00".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Created once with the adapter, so "days ago" is measured from when the adapter was built,
     * not from when a row is bound.
     */
    private Date mDate = new Date();

    public YingQuAdapter(Context ctx, ArrayList<YingQuInfo> yingqus, BaseFragment fragment) {

        inflater = LayoutInflater.from(ctx);

        this.mContext = ctx;

        // This throws ClassCastException if the context is not a BaseActivity; the cast reference
        // is what switches in the login screen.
        this.mActivity = (BaseActivity) ctx;

        this.mFragment = fragment;

        imageLoader = new ImageLoader(mContext);

        this.list = yingqus;

    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("InflateParams") @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewholder viewholder;
        if (convertView == null) {

            // Inflated without a parent on first use, and the views are looked up once into the
            // holder.
            convertView = inflater.inflate(R.layout.item_ying_qu, null);
            viewholder = new GroupViewholder();
            viewholder.tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
            viewholder.tv_film_jieshao = (TextView) convertView.findViewById(R.id.tv_film_jieshao);
            viewholder.tv_film_name = (TextView) convertView.findViewById(R.id.tv_film_name);
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewholder);
        }
        else {
            viewholder = (GroupViewholder) convertView.getTag();
        }

        final YingQuInfo item = list.get(groupPosition);
        // Each bind resets the content to one ellipsized line, so a recycled view does not keep
        // another post's expanded state.
        viewholder.tv_film_jieshao.setText(item.getContent());
        viewholder.tv_film_jieshao.setSingleLine(true);
        viewholder.tv_film_jieshao.setEllipsize(TextUtils.TruncateAt.END);

        viewholder.tv_film_name.setText(item.getFilmName());

        // Now is formatted with the same pattern and passed with the post's creation time; a
        // result of 3 shows "3天前" (3 days ago).
        viewholder.tv_time.setText(DateTimeUtil.getDaysBetweenDates(item.getCreateTime(), sdf.format(mDate))
                + "天前");
        // Appending "" makes the count a string, so setText does not treat the number as a
        // resource id.
        viewholder.tv_comments.setText(item.getSeeCount() + "");

        /**
         * 事件监听
         */
        viewholder.tv_film_jieshao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TextView tv = (TextView) v;
                if (tv.getLineCount() > 1) {
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                }
                else {
                    tv.setSingleLine(false);
                    tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
            }
        });

        viewholder.tv_comments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Login is checked when the click happens, not when the row is bound.
                if (BianlichengClientAplication.getInstance().isLogin()) {
                    Intent info = new Intent(mContext, CommentsActivity.class);
                    // The post id is sent as a String under "ID", with flag 2; the reply path
                    // sends getId() as returned, with flag 1.
                    info.putExtra("ID",item.getId() + "");
                    info.putExtra("flag", 2);
                    // It is started from the fragment with request code 1, so the result goes to
                    // that fragment's onActivityResult.
                    mFragment.startActivityForResult(info, 1);
                }else{

                    LoginFragment l = new LoginFragment();
                    // The group path passes false here while the reply path passes true; the
                    // meaning lies inside switchContent.
                    mActivity.switchContent(l, false, R.id.tab_content);

                }

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHOlder cvh;
        if (convertView == null) {
            cvh = new ChildViewHOlder();
            convertView = inflater.inflate(R.layout.item_yingqu_child, null);
            cvh.item_headico = (CircleImageView) convertView.findViewById(R.id.item_headico);
            cvh.item_tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
            cvh.item_tv_huifu = (TextView) convertView.findViewById(R.id.item_tv_huifu);
            cvh.item_tv_lv = (TextView) convertView.findViewById(R.id.item_tv_lv);
            cvh.item_tv_nick = (TextView) convertView.findViewById(R.id.item_tv_nick);
            cvh.item_tv_hui = (TextView) convertView.findViewById(R.id.item_tv_hui);
            convertView.setTag(cvh);
        }else {
            cvh = (ChildViewHOlder) convertView.getTag();
        }
        // This is final so the click listener below can capture the reply bound to this row.
        final YingQuInfo.YingQuDia t = list.get(groupPosition).getList().get(childPosition);
        imageLoader.displayImage(t.getLogo(), cvh.item_headico);
        cvh.item_tv_content.setText(t.getContent());
        cvh.item_tv_huifu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!BianlichengClientAplication.getInstance().isLogin()) {
                    LoginFragment lf = new LoginFragment();
                    mActivity.switchContent(lf, true, R.id.tab_content);
                }else{
                    Intent intent = new Intent(mContext,CommentsActivity.class);
                    intent.putExtra("ID",t.getId());
                    intent.putExtra("flag",1);
                    mFragment.startActivityForResult(intent, 1);
                }

            }
        });
        // Only a nonzero reUserId sets and shows this line. With zero, the line is hidden.
        if (t.getReUserId() != 0) {
            cvh.item_tv_hui.setText("回复 "+ t.getNick() );
            cvh.item_tv_hui.setVisibility(View.VISIBLE);
        } else {
            cvh.item_tv_hui.setVisibility(View.GONE);
        }

        // The floor number is the position counted from one, so the first reply shows "1楼".
        cvh.item_tv_lv.setText((childPosition + 1) + "楼");
        cvh.item_tv_nick.setText(t.getNick());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so taps on a reply act only through its reply button
        // listener.
        return false;
    }

    static class GroupViewholder {

        TextView tv_film_jieshao;

        TextView tv_film_name;

        TextView tv_time;

        TextView tv_comments;

    }

    static class ChildViewHOlder {

        CircleImageView item_headico;

        TextView item_tv_lv;

        TextView item_tv_nick;

        TextView item_tv_content;

        TextView item_tv_huifu;

        TextView item_tv_hui;

    }

    @Override
    public void notifyDataSetInvalidated() {}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
