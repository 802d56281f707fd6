/*
 * Supplies rows for a movie ticket-selection list. Each row is inflated from item_dyxp, and its
 * seven text views (seat number, start and end time, offer, original and current price, language)
 * are looked up once and cached in a holder stored as the row's tag.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodInfoItem;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;

/**
 * <p/>
 * 电影 选票
 */
public class DyxpAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<FoodInfoItem> list;

    /**
     * Builds the inflater that getView uses to create rows from item_dyxp.
     */
    public DyxpAdapter(Context context, ArrayList<FoodInfoItem> list) {

        this.inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {
        // The row count is fixed at six, so the list view asks getView for positions 0 through 5.
        return 6;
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
        Viewholder mViewholder;
        // A null convertView means the list view has no row to recycle, so one is inflated and its
        // views are found once; a recycled row already carries its holder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dyxp, null);
            mViewholder = new Viewholder();
            mViewholder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            mViewholder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
            mViewholder.tv_special_offer = (TextView) convertView.findViewById(R.id.tv_special_offer);
            mViewholder.tv_orignal_price = (TextView) convertView.findViewById(R.id.tv_orignal_price);
            mViewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            mViewholder.tv_zwh = (TextView) convertView.findViewById(R.id.tv_zwh);
            mViewholder.tv_movie_language = (TextView) convertView.findViewById(R.id.tv_movie_language);


            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups when the row is reused.
            convertView.setTag(mViewholder);
        } else {
            mViewholder = (Viewholder) convertView.getTag();
        }

        return convertView;
    }


    /**
     * Holds the row's text views so they are looked up once per inflated row rather than on every
     * bind.
     */
    static class Viewholder {
        TextView tv_zwh;//座位号
        TextView tv_end_time;//结束时间
        TextView tv_start_time;//开始时间
        TextView tv_special_offer;
        TextView tv_orignal_price;//原价
        TextView tv_price;//现价
        TextView tv_movie_language;//电影语言
    }


}
