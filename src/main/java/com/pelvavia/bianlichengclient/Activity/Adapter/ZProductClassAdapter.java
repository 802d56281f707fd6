/*
 * Binds the products from a ZProductListResponse to rows showing the description, price, photo
 * (via FinalBitmap) and a favourite label. A title header shows only on the first row. Tapping the
 * favourite label sends a message with what set to ZProductFragment.SC and obj set to that row's
 * ZProductItem to the given handler, which decides what happens next. Rows are recycled through a
 * holder kept in each view's tag.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.leimu.ZProductFragment;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZProductListResponse;
import com.pelvavia.bianlichengclient.Bean.ZProductItem;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ZProductClassAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private ArrayList<ZProductItem> list;



    private FinalBitmap mFinalBitmap;

    private String title;
    private Handler handler;

    public ZProductClassAdapter(Context context, ZProductListResponse mZProductListResponse, String title, Handler handler){

        this.context = context;

        mFinalBitmap = new FinalBitmap(context);

        // The response's list is kept by reference and may be null, in which case getCount returns
        // 0.
        this.list = mZProductListResponse.list;

        inflater = LayoutInflater.from(context);
        this.title = title;

        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public ZProductItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * ViewHolder
     */
    static class Viewholder{
        /**
         * 商品介绍
         */
        TextView tv_intro;
        /**
         * 价格
         */
        TextView tv_price;
        /**
         * 收藏
         */
        TextView tv_shoucang;
        /**
         *标题
         */
        TextView tvTitle;

        ImageView iv_photo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.zitem_product, null);

            viewholder = new Viewholder();

            viewholder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);

            viewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            viewholder.tv_shoucang = (TextView) convertView.findViewById(R.id.tv_shoucang);

            viewholder.tvTitle = (TextView) convertView.findViewById(R.id.tv_tile);

            viewholder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            // The title text and the click listener are set once at inflation because neither
            // depends on the position; the listener reads its item from the view's tag at click
            // time.
            viewholder.tvTitle.setText(title);
            convertView.setTag(viewholder);

            viewholder.tv_shoucang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    msg.what = ZProductFragment.SC;
                    // The tag is the item set during the latest bind, so a recycled row sends its
                    // current product rather than the one it was inflated for.
                    msg.obj = v.getTag();
                    handler.sendMessage(msg);
                }
            });
        }

        else {

            viewholder = (Viewholder) convertView.getTag();
        }

        ZProductItem mZProductItem = list.get(position);
        // Visibility is set on every bind so that a recycled view that once held row 0 hides the
        // title elsewhere.
        if(position == 0){
            viewholder.tvTitle.setVisibility(View.VISIBLE);
        }else{
            viewholder.tvTitle.setVisibility(View.GONE);
        }

        viewholder.tv_intro.setText(mZProductItem.productDesc);

        viewholder.tv_price.setText(mZProductItem.price);

        // The label shows "已收藏" (favourited) when isSc is true and "收藏" (favourite) otherwise.
        if(mZProductItem.isSc){
            viewholder.tv_shoucang.setText("已收藏");
        }else{
            viewholder.tv_shoucang.setText("收藏");
        }

        viewholder.tv_shoucang.setTag(mZProductItem);

        // This runs on every bind, so a recycled row is given its current product's logo.
        mFinalBitmap.display(viewholder.iv_photo, mZProductItem.logo);
        return convertView;
    }
}
