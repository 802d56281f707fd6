/*
 * Bottom popup listing cinemas: the constructor builds one row per CinemaInfo with its shop name,
 * sold count and distance from the current location, then adds a cancel action and an animation.
 * Tapping a row passes that cinema's shop id to the YinyuanPopupItemClick callback without closing
 * the popup; cancel, or a release above the pop_content area, dismisses it. getDistance turns each
 * cinema's region string into meters from Const.locationLat and Const.locationLongi.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.CinemaInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieMainFragment;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MultiplexSelectPopupWindow extends PopupWindow {

	private View popView;
	private TextView tv_cancel;
	private String TAG;
	/**
	 * Parallel arrays sized to list.size(); index i holds the row and the three text views for
	 * list.get(i).
	 */
	int[] ids;
	LinearLayout rls[];
    TextView tvNames[], tvshous[], tvSizes[];
	ArrayList<CinemaInfo> list;
	private YinyuanPopupItemClick popitemClick;
	private Context activity;

	public MultiplexSelectPopupWindow(Activity activity,
			MovieMainFragment listener, ArrayList<CinemaInfo> list) {
		super(activity);

		// activity and list are stored before setpopContent runs, since it creates rows with
		// activity and iterates list.
		this.activity = activity;
		this.popitemClick = listener;

		popView = LayoutInflater.from(activity).inflate(
				R.layout.popup_multipex_select, null);

		this.list = list;
		LinearLayout popContent = (LinearLayout) popView
				.findViewById(R.id.pop_content);
		setpopContent(popContent);

		tv_cancel = (TextView) popView
				.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(popView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		this.setFocusable(true);// 设置是否获得焦点
		this.setAnimationStyle(R.style.share_popup_animation);// 设置动画
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸监听：点击内容上方区域时关闭
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = popView.findViewById(R.id.pop_content)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a release above the top of pop_content dismisses, for example y=200
					// when that top is 350; anything else is consumed without effect.
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Fills popContent with one horizontal row per list entry, each followed by a 1dp separator,
	 * so n entries add 2n children; an empty list adds nothing.
	 */
	private void setpopContent(LinearLayout popContent) {
		int dp10 = Utils.dip2px(activity,10);


        // These params objects are shared by every row's children, so changing one after layout
        // changes all rows at once.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero widths with weights 3:1:1 split the row's free width: with 500px left after padding
        // and margins, the name gets 300px and each other column 100px.
        LinearLayout.LayoutParams NameParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams shousParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams SizeParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        NameParams.weight=3;
        shousParams.weight=1;
        SizeParams.weight=1;
        shousParams.leftMargin=dp10;
        SizeParams.leftMargin= Utils.dip2px(activity,20);

        ids = new int[list.size()];
        rls = new LinearLayout[list.size()];
        tvNames = new TextView[list.size()];
        tvshous = new TextView[list.size()];
        tvSizes = new TextView[list.size()];

        for (int i = 0; i < list.size(); i++) {
            rls[i] = new LinearLayout(activity);
			rls[i].setLayoutParams(params);
			rls[i].setPadding(dp10, dp10, dp10, dp10);
            rls[i].setOrientation(LinearLayout.HORIZONTAL);
			tvNames[i] = new TextView(activity);
            tvshous[i] = new TextView(activity);
            tvSizes[i] = new TextView(activity);
			// Ids follow fixed offsets: row i gets i, its name i+10, its sold count i+100 and its
			// distance i+200.
			tvNames[i].setId(i+10);
            tvshous[i].setId(i+100);
            tvSizes[i].setId(i+200);

            // A fresh final local on each pass lets each row's click listener capture its own
            // cinema.
            final CinemaInfo info = list.get(i);
            tvNames[i].setText(info.getShopName());

            tvshous[i].setText("已售"+list.get(i).getPpCount());
            // An empty region yields an empty distance, so the column shows just "m".
            tvSizes[i].setText(getDistance(info.getRegion())+"m");// 显示距离
            setDefulteTextColor(tvNames[i]);
            setDefulteTextColor(tvshous[i]);
            setDefulteTextColor(tvSizes[i]);

            rls[i].addView(tvNames[i],NameParams);
            rls[i].addView(tvshous[i],shousParams);
            rls[i].addView(tvSizes[i],SizeParams);

            ids[i] = i;
			rls[i].setId(ids[i]);
            rls[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener does not dismiss the popup.
                    popitemClick.onItemClick(info.getShopId());
                }
            });
			popContent.addView(rls[i]);

            // Type 0 gives a full-width horizontal line under each row, the last row included.
            popContent.addView(separator(0));


		}
	}

    /**
     * Expects region as "latitude,longitude" with at least two comma-separated parts and returns
     * the straight-line distance to the current location in meters with one decimal, e.g. 1234.56
     * becomes "1234.6"; a region that ViewTools.strIsEmpty reports as empty returns "".
     */
    public String getDistance(String region){

        String p="";
        if (!ViewTools.strIsEmpty(region)){

            String [] regin=region.split(",");
            double lat=ViewTools.StringConverDouble(regin[0]);
            double lon=ViewTools.StringConverDouble(regin[1]);

            Log.d(TAG,"当期的经度=="+"纬度="+Const.locationLat+"**"+"经度="+Const.locationLongi);
            Log.d(TAG,"解析的经纬度=="+"经度=="+lon+"**"+"纬度"+lat);
            LatLng startLatlng=new LatLng(lat,lon);
            // The current location is the second point; calculateLineDistance returns meters as a
            // float.
            LatLng endLatlng = new LatLng(Const.locationLat, Const.locationLongi);
            float distance = AMapUtils.calculateLineDistance(startLatlng,endLatlng);
            Log.d(TAG,"distance/1000=="+distance/1000);
            Log.d(TAG,"distance==="+distance);
            DecimalFormat decimalFormat=new DecimalFormat("0.0");
            p=decimalFormat.format(distance);
            Log.d(TAG,"distance 精确后"+p);
        }

        return p;
    }

    private void setDefulteTextColor(TextView textView){
        textView.setTextColor(activity.getResources().getColor(R.color.default_text_color));
    }

    /**
     * Type 0 gives a 1dp-tall line across the parent; any other type gives a 1dp-wide line down
     * it.
     */
    protected View separator(int type) {
        View v = new View(activity);
        int size = Utils.dip2px(activity,1);
        LinearLayout.LayoutParams lp;
        if (type == 0) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, size);
        } else {
            lp = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.FILL_PARENT);
        }

        v.setBackgroundColor(activity.getResources().getColor(R.color.stroke_border));
        v.setLayoutParams(lp);

        return v;
    }

	public void show(View parent) {
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public TextView getTv_cancel() {
		return tv_cancel;
	}

	public void setTv_cancel(TextView tv_cancel) {
		this.tv_cancel = tv_cancel;
	}

	public View getPopView() {
		return popView;
	}

	public void setPopView(View popView) {
		this.popView = popView;
	}

    /**
     * Callback for a row tap, receiving that cinema's shop id.
     */
    public static interface YinyuanPopupItemClick{
        void onItemClick(String shopId);

    }
}
