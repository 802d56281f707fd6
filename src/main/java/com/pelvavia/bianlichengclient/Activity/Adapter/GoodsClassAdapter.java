/*
 * Lists product categories, each row showing the category name plus up to three of its products
 * with picture and price. Clicks are not handled here. Every row gets one MyonclickListener that
 * turns a tap into a Message sent to the Handler given at construction: what is ITEM_CLICK for the
 * category strip or ITEM_DETAL_CLICK for a product tile. The Handler's owner decides what to open,
 * so these constants and the message fields form the contract with it.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZStoreCategoryListResponse;
import com.pelvavia.bianlichengclient.Bean.ZCommonItem;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

/**
 * <p>商品类别列表
 *
 */
public class GoodsClassAdapter extends BaseAdapter {
    private String TAG = "GoodsClassAdapter";

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private ArrayList<ZCommonItem> list;
    /**
     * Message codes: ITEM_CLICK carries the whole ZCommonItem in obj; ITEM_DETAL_CLICK carries the
     * product id in obj and the product type, converted to int, in arg1.
     */
    public static final int ITEM_CLICK = 1;
    public static final int ITEM_DETAL_CLICK = 2;
    private ImageLoader imageLoader;

    /**
     * The response and its list must not be null, since both are dereferenced here before any
     * check; the loader is given default_icon as its default image.
     */
    public GoodsClassAdapter(Context context, ZStoreCategoryListResponse mShopListResponse,Handler handler) {
        this.context = context;
        this.list = mShopListResponse.list;
        Log.v("TAG","list.size is:"+list.size());
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        imageLoader.setDefaultImageId(R.drawable.default_icon);
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_class, null);
            viewholder = new Viewholder();

            viewholder.goods_class_name = (TextView) convertView.findViewById(R.id.goods_class_name);
            viewholder.tvPrice1 = (TextView) convertView.findViewById(R.id.tvPrice1);
            viewholder.tvPrice2 = (TextView) convertView.findViewById(R.id.tvPrice2);
            viewholder.tvPrice3 = (TextView) convertView.findViewById(R.id.tvPrice3);
            viewholder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            viewholder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
            viewholder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
            viewholder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
            viewholder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
            viewholder.rl3 = (RelativeLayout) convertView.findViewById(R.id.rl3);
            viewholder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
            viewholder.ll_cycle = (LinearLayout) convertView.findViewById(R.id.ll_cycle);

            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        ZCommonItem mZCommonItem=list.get(position);

        viewholder.goods_class_name.setText(mZCommonItem.itemName);
        // One listener is created per bind and holds this row's item; the same instance serves the
        // name strip and each tile, telling them apart by view id.
        MyonclickListener click=new MyonclickListener(mZCommonItem);
        viewholder.ll_cycle.setOnClickListener(click);
        // Each bind first makes the container visible and sets all three tiles to INVISIBLE, so a
        // recycled row never keeps tiles from the category it showed before; INVISIBLE keeps the
        // tiles' space, so rows with fewer products keep the same layout.
        viewholder.llContainer.setVisibility(View.VISIBLE);
        viewholder.rl1.setVisibility(View.INVISIBLE);
        viewholder.rl2.setVisibility(View.INVISIBLE);
        viewholder.rl3.setVisibility(View.INVISIBLE);
        // Tiles are filled in order from the first three products. For example, with two products
        // rl1 and rl2 show products 0 and 1, and rl3 stays invisible; products past the third are
        // not shown.
        if (mZCommonItem.listProduct != null && mZCommonItem.listProduct.size() > 0) {
            int size = mZCommonItem.listProduct.size();
            if(size >0){
                Log.d(TAG, "o===url=="+mZCommonItem.listProduct.get(0).logo);
                imageLoader.displayImage(mZCommonItem.listProduct.get(0).logo, viewholder.iv1);
                viewholder.tvPrice1.setText("￥"+mZCommonItem.listProduct.get(0).price);
                viewholder.rl1.setVisibility(View.VISIBLE);
                viewholder.rl1.setOnClickListener(click);
            }
            if (size > 1) {
                imageLoader.displayImage(mZCommonItem.listProduct.get(1).logo, viewholder.iv2);
                viewholder.tvPrice2.setText("￥"+mZCommonItem.listProduct.get(1).price);
                viewholder.rl2.setVisibility(View.VISIBLE);
                viewholder.rl2.setOnClickListener(click);
            }
            if (size > 2) {
                imageLoader.displayImage(mZCommonItem.listProduct.get(2).logo, viewholder.iv3);
                viewholder.tvPrice3.setText("￥"+mZCommonItem.listProduct.get(2).price);
                viewholder.rl3.setVisibility(View.VISIBLE);
                viewholder.rl3.setOnClickListener(click);
            }


        } else {
            // A category without products hides the whole product strip, leaving only the name
            // row.
            viewholder.llContainer.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Built per row in getView. It reads products by fixed index 0 to 2, which exist because a
     * tile only gets this listener after its product has been bound.
     */
    class MyonclickListener implements View.OnClickListener {
        private ZCommonItem commonItem;
        public MyonclickListener(ZCommonItem commonItem) {
            this.commonItem = commonItem;
        }

        @Override
        public void onClick(View v) {
            // Message.obtain takes a message from the platform's pool; an id outside the four
            // cases would send it with what left at 0.
            Message msg=Message.obtain();
            switch (v.getId()){
                case R.id.rl3:
                    msg.what=ITEM_DETAL_CLICK;
                    msg.arg1=ViewTools.StringConverInt(commonItem.listProduct.get(2).productType);
                    msg.obj=commonItem.listProduct.get(2).productId;
                    break;
                case R.id.ll_cycle:

                    msg.what=ITEM_CLICK;
                    msg.obj=commonItem;
                    break;
                case R.id.rl1:
                    msg.what=ITEM_DETAL_CLICK;
                    msg.arg1=ViewTools.StringConverInt(commonItem.listProduct.get(0).productType);
                    msg.obj=commonItem.listProduct.get(0).productId;
                    break;
                case R.id.rl2:
                    msg.what=ITEM_DETAL_CLICK;
                    msg.arg1=ViewTools.StringConverInt(commonItem.listProduct.get(1).productType);
                    msg.obj=commonItem.listProduct.get(1).productId;
                    break;
            }
            // sendMessage queues the message on the Handler's looper, so the receiver handles it
            // after this click returns.
            handler.sendMessage(msg);
        }
    }


    /**
     * Holds the views found at inflation so recycled rows skip findViewById.
     */
    static class Viewholder {
        ImageView iv_store_ic;

        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        TextView tvPrice1;
        TextView tvPrice2;
        TextView tvPrice3;
        RelativeLayout rl1;
        RelativeLayout rl2;
        RelativeLayout rl3;
        LinearLayout ll_cycle;
       TextView goods_class_name;
        LinearLayout llContainer;
    }

}
