/*
 * Feeds a list view of comments on a shop's detail page, one item_good_comment row per DisDetail.
 * getView inflates or reuses a row and keeps a Viewholder in the row's tag. The holder finds its
 * views once in fromView and writes a comment's nickname, text, date and optional shop reply in
 * setValues. setData swaps the whole list and asks the list view to redraw.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.DisDetail;
import com.pelvavia.bianlichengclient.R;

import java.util.List;

/**
 * <p/>
 * 商家详情 评论
 */
public class FoodDetailCommentAdapter extends BaseAdapter {
    Context context;
    protected List<DisDetail> list;
    private LayoutInflater inflater;

    /**
     * The list may be null; getCount then reports zero, so getView is never asked for a row.
     */
    public FoodDetailCommentAdapter(Context context, List<DisDetail> list) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, which makes the list view ask
     * for the count and rows again; passing null empties the list.
     */
    public void setData(List<DisDetail> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder mViewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_good_comment, null);
            mViewholder = new Viewholder();
            // fromView must run before setValues, since setValues writes into the views that
            // fromView finds.
            mViewholder.fromView(convertView);

            convertView.setTag(mViewholder);
        } else {
            mViewholder = (Viewholder) convertView.getTag();
        }

        // Positions come from getCount, so they stay within list.size() as long as the list is
        // only replaced through setData.
        DisDetail data = list.get(position);
        mViewholder.setValues(data);

        return convertView;
    }

    /**
     * Adds a horizontal line to the given container, holding an orange shop-reply label and a
     * fixed reply text; the new line copies the container's own layout params.
     */
    private void addReply(LinearLayout ll_reply_to_comment) {
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(ll_reply_to_comment.getLayoutParams());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView replyUserName = new TextView(context);
        TextView replyContent = new TextView(context);

        replyUserName.setLayoutParams(childParam);
        replyContent.setLayoutParams(childParam);

        replyUserName.setText("【掌柜回复】");
        replyUserName.setTextColor(context.getResources().getColor(
                R.color.orange_text_color));
        replyContent.setTextColor(context.getResources().getColor(
                R.color.default_text_color));
        replyContent.setText("谢谢");
        ll.addView(replyUserName);
        ll.addView(replyContent);
        ll_reply_to_comment.addView(ll);

    }

    static class Viewholder {
        TextView tv_user_name;
        TextView tv_date;
        TextView tv_pl_content;
        private TextView shopRevert;
        private LinearLayout ll_reContent;

        public void fromView(View v) {

            tv_user_name = (TextView) v.findViewById(R.id.tv_comment_nickname);
            tv_date = (TextView) v.findViewById(R.id.tv_comment_date);
            tv_pl_content = (TextView) v.findViewById(R.id.tv_comment_des);
            shopRevert = (TextView) v.findViewById(R.id.tv_comment_revert);
            ll_reContent =(LinearLayout) v.findViewById(R.id.ll_reContent);
        }

        /**
         * Binds one comment. Because rows are recycled, every field is set on every call, and the
         * reply block is hidden explicitly when ViewTools.strIsEmpty reports the reply empty, so a
         * previous row's reply does not show through.
         */
        public void setValues(DisDetail data) {
            tv_user_name.setText(data.getPlNick());
            tv_pl_content.setText(data.getPlContent());

            tv_date.setText(data.getCreateTime());
            if(!ViewTools.strIsEmpty(data.getReContent())){
                shopRevert.setText(data.getReContent());
                ll_reContent.setVisibility(View.VISIBLE);
            }else {
                ll_reContent.setVisibility(View.GONE);
            }

        }
    }

}
