/*
 * Builds a grid of square image tiles in code and keeps a Holder for each tile so that subclasses
 * can fill them. A subclass calls newContainer while it creates its view, passing a row count and
 * a column count. newContainer creates each row, gets every cell from newItemLL and every dividing
 * line from separator, and records the holders in holderTable row by row. Subclasses then walk
 * holderTable in that same order to bind data. Each tile's default click handler reads the id and
 * type stored by newContainer and forwards them to the listener set through
 * setOnItemImageListener.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Index;

import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页格子布局基础类
 */

public class BaseItemGridFragment extends Fragment implements View.OnClickListener {

    protected List<LinearLayout> viewRows;
    /**
     * Holders grouped per row, in the same order as the tiles on screen; subclasses match list
     * positions to tiles by this order.
     */
    protected List<List<Holder>> holderTable = new ArrayList<List<Holder>>();
    protected Point displaySize;
    /**
     * Set by newContainer and reported by every tile's default click handler, so all tiles in one
     * grid share the same pair.
     */
    protected String id;
    protected String type;
    private OnItemImageOnclicListener itemImageOnclicListener;


    /**
     * 生成容器
     *
     * @param rowc
     * @param colc
     * @param rootView
     * @param type     产品的type
     * @param id       产品ID
     */
    protected void newContainer(int rowc, int colc, LinearLayout rootView, String id, String type) {
        // Drops the previous holders so a rebuilt grid keeps no stale entries; views already in
        // rootView are not removed.
        holderTable.clear();
        this.id = id;
        this.type = type;
        displaySize = BianlichengClientAplication.getInstance().getDisplaySize();
        // Tile side is the screen width minus the colc-1 one-unit vertical dividers, split evenly.
        // With 3 columns on a 1080-pixel screen where two units convert to 6 pixels, size is (1080
        // - 6) / 3 = 358.
        int size = (displaySize.x - Utils.dip2px(getActivity(), colc - 1)) / colc;

        viewRows = new ArrayList<>(rowc);

        for (int i = 0; i < rowc; i++)            //创建行
        {
            LinearLayout ll_row = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_row.setOrientation(LinearLayout.HORIZONTAL);
            ll_row.setLayoutParams(lp);
            viewRows.add(ll_row);
        }

        for (LinearLayout ll : viewRows)            //向每行添加列
        {
            List<Holder> rl = new ArrayList<>();
            //对于每行的第一个不增加分隔符
            boolean first = true;
            for (int i = 0; i < colc; i++) {
                Holder holder = new Holder();
                rl.add(holder);

                // Gives colc - 1 vertical dividers per row, which matches the width subtracted
                // when size was computed.
                if (first)
                    first = false;
                else
                    ll.addView(separator(1));

                ll.addView(newItemLL(holder, size));
            }

            // A horizontal divider goes before each row and one more after the last, so rowc rows
            // get rowc + 1 horizontal lines.
            rootView.addView(separator(0));
            rootView.addView(ll);
            holderTable.add(rl);
        }
        rootView.addView(separator(0));
    }


    /**
     * 生成Item视图容器
     *
     * @param holder
     * @param size
     * @return
     */
    protected RelativeLayout newItemLL(Holder holder, Integer size) {
        // Builds a size-by-size square tile: an image filling it inside a five-unit margin, with a
        // text strip pinned to the bottom and added after the image so it draws on top. newItemLL
        // stores only these two views in the holder.
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setBackgroundColor(getResources().getColor(R.color.bg_white));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
        rl.setLayoutParams(rlp);

        ImageView iv = new ImageView(getActivity());
        // Reads the id and type fields at click time and does nothing until a listener is set; a
        // subclass that calls setOnClickListener on the image replaces this handler.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG", "===============");
                if (itemImageOnclicListener != null) {
                    itemImageOnclicListener.gotoItemDetail(id, type);
                }
            }
        });
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lp);
        int margin = Utils.dip2px(getActivity(), 5);
        lp.setMargins(margin, margin, margin, margin);

        TextView tv = new TextView(getActivity());

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp1.setMargins(margin, 0, margin, margin);
        int padding = Utils.dip2px(getActivity(), 5);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.LEFT);
        tv.setBackgroundColor(getResources().getColor(R.color.bg_text_transparent));
        tv.setLayoutParams(lp1);
        tv.setTextColor(getResources().getColor(R.color.text_white));
        tv.getPaint().setFakeBoldText(true);


        rl.addView(iv);
        rl.addView(tv);

        holder.setImage(iv);
        holder.setText(tv);

        return rl;
    }

    /**
     * 生成分隔符
     *
     * @param type 0：为水平分隔符，1：为垂直分隔符
     * @return
     */
    protected RelativeLayout separator(int type) {
        RelativeLayout v = new RelativeLayout(getActivity());

        int size = Utils.dip2px(getActivity(), 1);
        LinearLayout.LayoutParams lp;
        // Type 0 gives a full-width line one unit tall, and any other value gives a one-unit-wide
        // line of full height. LinearLayout params are used because every divider goes into a
        // LinearLayout, either the root or a row.
        if (type == 0)
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
        else
            lp = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT);
        v.setBackgroundColor(getResources().getColor(R.color.stroke_border));
        v.setLayoutParams(lp);
        return v;
    }

    public List<LinearLayout> getViewRows() {
        return viewRows;
    }

    public void setViewRows(List<LinearLayout> viewRows) {
        this.viewRows = viewRows;
    }

    public Point getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(Point displaySize) {
        this.displaySize = displaySize;
    }

    public List<List<Holder>> getHolderTable() {
        return holderTable;
    }

    public void setHolderTable(List<List<Holder>> holderTable) {
        this.holderTable = holderTable;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 定义Item容器的视图容器
     */
    public class Holder {
        /**
         * newItemLL fills only image and text; title, price and lv_btn_favorite stay null unless
         * some caller sets them.
         */
        private ImageView image;
        private TextView text;
        private TextView title;
        private TextView price;
        private LinearLayout lv_btn_favorite;

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public TextView getPrice() {
            return price;
        }

        public void setPrice(TextView price) {
            this.price = price;
        }

        public LinearLayout getLv_btn_favorite() {
            return lv_btn_favorite;
        }

        public void setLv_btn_favorite(LinearLayout lv_btn_favorite) {
            this.lv_btn_favorite = lv_btn_favorite;
        }

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }

    public class GridFragmentPagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * All three callbacks are empty, so attaching this listener to a ViewPager changes
         * nothing.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public interface OnItemImageOnclicListener {
        void gotoItemDetail(String id, String type);
    }

    public void setOnItemImageListener(OnItemImageOnclicListener toDetailListener) {
        // The listener is read only when a tile is tapped, so it can be set before or after the
        // views are built.
        this.itemImageOnclicListener = toDetailListener;
    }

}
