/*
 * Binds a two-level list in which each group is a shop entry and each child is one of that shop's
 * DyInfo deals. Counts and lookups read the list passed to the constructor, and each group's own
 * getList() supplies its children. The adapter keeps that list rather than a copy, so the caller
 * must call notifyDataSetChanged after changing it. Rows are recycled through holder objects
 * stored in each view's tag, and every deal's logo goes through one ImageLoader made for the
 * adapter.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.DyInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.TuangouFilmFragment;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

public class TuangouFilmExpandlelistAdapter extends BaseExpandableListAdapter {

    private LayoutInflater       inflater;
    /**
     * Shared with the caller, and each element's getList() is the child list for that group
     * position.
     */
    private ArrayList<TuangouFilmFragment.TuanGouFilGoods> mGroupList;

    private FragmentActivity context;

    /**
     * Created once per adapter and reused for the logo of every child row.
     */
    private ImageLoader             mImageLoader;

    public TuangouFilmExpandlelistAdapter(FragmentActivity context,
            ArrayList<TuangouFilmFragment.TuanGouFilGoods> groupList) {
        this.context = context;
        this.mGroupList = groupList;

        inflater = LayoutInflater.from(context);

        mImageLoader = new ImageLoader(context);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count for a group is the size of that group's nested list.
        return mGroupList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so children in different groups share ids such as 0;
        // hasStableIds reports false accordingly.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolder;

        if (convertView == null) {

            // On first use the layout is inflated and its views are looked up once into a holder,
            // which is kept in the tag so recycled views skip findViewById.
            convertView = inflater.inflate(R.layout.item_group_tuangou_header, null);

            viewHolder = new ViewHolderGroup();

            viewHolder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);

            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolderGroup) convertView.getTag();
        }

        TuangouFilmFragment.TuanGouFilGoods group = mGroupList.get(groupPosition);

        // If the group is null the view is returned unchanged, so a recycled view keeps the text
        // it last showed.
        if (group != null) {

            viewHolder.tv_store_name.setText(group.getShopName());

            // The distance is followed by a "km" suffix, so a value of 1.5 shows as "1.5km".
            viewHolder.tv_distance.setText(group.getDistance() + "km");

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {

        // The child is resolved before the view is prepared, so an out-of-range position throws
        // before any inflation.
        DyInfo child = mGroupList.get(groupPosition).getList().get(childPosition);

        ViewholderChild viewHolder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_tuangou_film, null);

            viewHolder = new ViewholderChild();

            viewHolder.tv_goodsBuyCount = (TextView) convertView.findViewById(R.id.buy_count);

            viewHolder.tv_goodsIntro = (TextView) convertView.findViewById(R.id.tv_goods_intro);

            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);

            viewHolder.tv_goodsOrignalPrice = (TextView) convertView.findViewById(R.id.tv_orginal_price);

            viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.tv_price);

            viewHolder.ivGoodsIc = (ImageView) convertView.findViewById(R.id.iv_goods_ic);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewholderChild) convertView.getTag();

        }

        viewHolder.tv_goodsName.setText(child.productName);

        viewHolder.tv_goodsIntro.setText(child.productDesc);

        // The price gets a yen sign, so 29 shows "￥29"; the next two lines label the original
        // price ("原价：") and the sold count ("已售").
        viewHolder.tv_goodsPrice.setText("￥" + child.price);

        viewHolder.tv_goodsOrignalPrice.setText("原价：" + child.oriPrice);

        viewHolder.tv_goodsBuyCount.setText("已售" + child.succCount);

        // This runs on every bind, not only on inflation, so a recycled row requests the logo of
        // its current child.
        mImageLoader.displayImage(child.logo, viewHolder.ivGoodsIc);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ViewHolderGroup {

        private TextView tv_store_name;

        private TextView tv_distance;
    }

    static class ViewholderChild {

        private TextView tv_goodsName;

        private TextView tv_goodsPrice;

        private TextView tv_goodsBuyCount;

        private TextView tv_goodsOrignalPrice;

        private TextView tv_goodsIntro;

        private ImageView ivGoodsIc;

    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        // After invalidation the whole group list is logged at error level.
        Log.e("--", mGroupList.toString());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
