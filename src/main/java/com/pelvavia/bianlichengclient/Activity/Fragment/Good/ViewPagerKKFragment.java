/*
 * Builds a row of product tiles from a list supplied through setList, each tile an image with a
 * price label, with no separators between them. The list and the ImageLoader must be set before
 * onCreateView runs, because it iterates the list and may load each logo. Tapping a tile's image
 * casts the current activity to GoodDetailActivity and passes it the product id.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Good;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.List;

/**看看详情
 * 
 *
 */
public class ViewPagerKKFragment extends Fragment {
	
	 private static final String TAG = "ViewPagerKKFragment";
 
	
	private List<Product> list;
    private ImageLoader imageLoader;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reuses the combo layout and its ll_combo_wrapper container; the host activity is fetched
		// through getActivity() each time rather than cached.
		View view = View.inflate(getActivity(),R.layout.fragment_view_pager_combo, null);
		LinearLayout ll_combo_wrapper = (LinearLayout) view.findViewById(R.id.ll_combo_wrapper);
		// Tiles are added one after another with nothing between them; an empty list leaves the
		// wrapper empty.
		for (int i = 0; i < list.size(); i++) {
			Product p = list.get(i);
			ll_combo_wrapper.addView(newComboItem(p));
		}
		return view;
	}

	
	public List<Product> getList() {
		return list;
	}


	public void setList(List<Product> list) {
		this.list = list;
	}


	public TextView newPuls(){
		TextView tv = new TextView(getActivity());
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		tv.setLayoutParams(lp);
		tv.setText("+");
		tv.setTextColor(getResources().getColor(R.color.default_text_color));
		tv.setTextSize(20);
		return tv;
	}
	
	/**
	 * Same geometry as the combo tile: a 100dp weighted cell, a 95dp image with 5dp margins, and a
	 * bottom-aligned price label as wide as the image.
	 */
	private RelativeLayout newComboItem(final Product product){
		RelativeLayout rl = new RelativeLayout(getActivity());
		rl.setGravity(Gravity.CENTER);
		int width = Utils.dip2px(getActivity(), 100);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width, width, 1);
		
		rl.setLayoutParams(lp);
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ScaleType.FIT_XY);
		// Blank or null logos skip the loader and leave the image empty.
		if(product.getLogo()!=null&&!"".equals(product.getLogo().trim())){
			imageLoader.displayImage(product.getLogo(), iv);
		}
		width = Utils.dip2px(getActivity(), 95);
		RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(width, width);
		int dp5 = Utils.dip2px(getActivity(), 5);
		rlp.setMargins(dp5, dp5, dp5, dp5);
		iv.setLayoutParams(rlp);
		
		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast happens at tap time, so the activity must still be a GoodDetailActivity
				// when the image is clicked.
				GoodDetailActivity mActivity=(GoodDetailActivity)getActivity();
				mActivity.setId(product.getProductId()+"");//获取单品详情
			}
		});
		
		rl.addView(iv);
		
		TextView tv = new TextView(getActivity());
		RelativeLayout.LayoutParams rlp1 =new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp1.setMargins(dp5, dp5, dp5, dp5);
		tv.setLayoutParams(rlp1);
		int dp2 = Utils.dip2px(getActivity(), 2);
		// Adds 2dp horizontal and 5dp vertical padding around the price text over the translucent
		// background.
		tv.setPadding(dp2,dp5,dp2,dp5);
		tv.setBackgroundColor(getResources().getColor(R.color.trans_def));
		tv.setText("\uffe5"+product.getPrice());
		tv.setTextColor(getResources().getColor(R.color.text_white));
		rl.addView(tv);
		return rl;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

}
