/*
 * Lists a shop's dishes as order rows, each with name, monthly sales, rating, a price button and a
 * quantity counter. The quantity for each dish lives in its FoodProduct count field: the price
 * button adds one and the minus button removes one. After each change the SetFoodsListener is told
 * the position and direction, and the whole list is redrawn. Tapping a dish picture opens its
 * details in FoodDetaiActivity or, when already inside that activity, switches it to the tapped
 * dish.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.DishesListQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class HotelOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<FoodProduct> list;

    private SetFoodsListener SetFoodlistner;
    private Activity context;
    private ImageLoader imageLoader;

    /**
     * res must not be null. Its list is kept by reference, so count changes made here are seen by
     * anyone else holding the same FoodProduct objects.
     */
    public HotelOrderAdapter(Activity context, DishesListQueryResponse res, SetFoodsListener listner) {
        this.list = res.list;
        this.inflater = LayoutInflater.from(context);

        this.SetFoodlistner = listner;

        this.imageLoader = new ImageLoader(context);
        this.context = context;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hotel_order, null);
            mViewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            mViewHolder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_food_name1);
            mViewHolder.tv_food_name2 = (TextView) convertView.findViewById(R.id.tv_food_name2);
            mViewHolder.tv_shou_count = (TextView) convertView.findViewById(R.id.tv_shou_count);
            mViewHolder.iv_food_logo = (ImageView) convertView.findViewById(R.id.iv_food_ic);
            mViewHolder.ratingbar_score = (RatingBar) convertView.findViewById(R.id.ratingbar_score);
            mViewHolder.btn_jianhao = (Button) convertView.findViewById(R.id.btn_jianhao);
            mViewHolder.btn_price = (Button) convertView.findViewById(R.id.btn_price);
            // The picture listener is attached once per inflated row and reads the product id from
            // the view's tag; getView resets that tag on every bind, so a recycled row opens the
            // dish it currently shows.
            mViewHolder.iv_food_logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String foodid = (String) v.getTag();

                    // Inside FoodDetaiActivity the id is handed over and the back stack is popped
                    // instead of starting a new activity; elsewhere the id travels as the ID
                    // extra.
                    if (context instanceof FoodDetaiActivity) {
                        ((FoodDetaiActivity) context).setId(foodid);
                        ((FoodDetaiActivity) context).getSupportFragmentManager().popBackStack();
                    } else {
                        Intent intent = new Intent(context, FoodDetaiActivity.class);
                        intent.putExtra("ID", foodid);
                        context.startActivity(intent);
                    }
                }
            });


            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        FoodProduct f = list.get(position);
        if (f != null) {
            // Names longer than seven characters are split across two lines: a ten-character name
            // puts characters 0 to 6 on the first line and 7 to 9 on the second, while shorter
            // names hide the second line.
            if (f.getProductName().length() > 7) {
                mViewHolder.tv_food_name.setText(f.getProductName().subSequence(0, 7));
                mViewHolder.tv_food_name2.setText(f.getProductName().subSequence(7, f.getProductName().length()));
                mViewHolder.tv_food_name2.setVisibility(View.VISIBLE);
            } else {

                mViewHolder.tv_food_name.setText(f.getProductName());
                mViewHolder.tv_food_name2.setVisibility(View.GONE);
            }
            mViewHolder.tv_shou_count.setText("月售" + f.getSuccCount() + "份");
            // The shown price is that of the first entry of getAllItem, so every product needs at
            // least one entry.
            mViewHolder.btn_price.setText("￥" + f.getAllItem().get(0).getPrice());
            mViewHolder.ratingbar_score.setRating(f.plScore);
            // A zero or negative count hides the count and the minus button; INVISIBLE keeps their
            // space, so the row does not shift when the first unit is added.
            if (f.count <= 0) {
                mViewHolder.tv_count.setVisibility(View.INVISIBLE);
                mViewHolder.btn_jianhao.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.tv_count.setText(String.valueOf(f.count));
                mViewHolder.tv_count.setVisibility(View.VISIBLE);
                mViewHolder.btn_jianhao.setVisibility(View.VISIBLE);
                mViewHolder.btn_jianhao.setOnClickListener(new MYOnclickListenner(position));

            }


            imageLoader.displayImage(f.getLogo(), mViewHolder.iv_food_logo);
            // The id set here is what the picture's click listener reads back.
            mViewHolder.iv_food_logo.setTag(String.valueOf(f.getProductId()));


        }
        // The price button gets a fresh listener for this position on every bind, replacing the
        // one a recycled row carried.
        mViewHolder.btn_price.setOnClickListener(new MYOnclickListenner(position));
        return convertView;
    }

    /**
     * Holds the position the row had when it was bound and changes that product's count in the
     * adapter's list.
     */
    class MYOnclickListenner implements View.OnClickListener {
        private int position;

        public MYOnclickListenner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_jianhao:
                    // Example: a count of 1 becomes 0, the listener is told (position, true), and
                    // the redraw hides the minus button.
                    list.get(position).count--;
                    if (list.get(position).count >= 0)
                        SetFoodlistner.setFoods(position, true);
                    break;
                case R.id.btn_price:
                    // Example: a count of 0 becomes 1, the listener gets (position, false), and
                    // the redraw shows the count and the minus button.
                    list.get(position).count++;
                    if (list.get(position).count > 0)
                        SetFoodlistner.setFoods(position, false);
                    break;

                default:
                    break;
            }
            // The redraw runs on every click so the row's count and button visibility follow the
            // new value.
            notifyDataSetChanged();
        }
    }


    class ViewHolder {
        ImageView iv_food_logo;
        TextView tv_food_name;
        TextView tv_food_name2;
        TextView tv_shou_count;
        RatingBar ratingbar_score;
        Button btn_price;
        Button btn_jianhao;
        TextView tv_count;

    }

    /**
     * Receives each quantity change; isJian is true for a removal and false for an addition.
     */
    public interface SetFoodsListener {
        public void setFoods(int position, boolean isJian);
    }
}
