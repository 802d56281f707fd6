/*
 * Builds a one-row, two-column grid of product cards and routes each tap to the detail screen that
 * matches the product's type. Each card has an image, a two-line title, a price and a favorite
 * box. onAttach keeps the host when it is a MainActivity or GoodDetailActivity. onCreateView calls
 * newContainerLL to create the cards and fill holderTable, then pairs holders with products in
 * list order, so setItems must supply at least two products first. newItem attaches the item click
 * listener while building each card, so setItemClickListener only affects cards built after it is
 * called.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MovieActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShopItemGrid2Fragment extends BaseItemGridFragment{
	
	private static final String TAG = ShopItemGrid2Fragment.class.getSimpleName();
	private GoodDetailActivity goodDetailActivity;
	
	private Activity hostActivity;
	private MainActivity mainActivity;
	private List<Product> items = null;
	private View.OnClickListener itemClickListener;
	private boolean isInitiated = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only MainActivity and GoodDetailActivity hosts are recorded. MovieActivity and
		// OrderFoodActivtiy hosts fall into empty branches and leave hostActivity unassigned.
		if(getActivity() instanceof MainActivity)
		{
			mainActivity = (MainActivity) activity;
			hostActivity = mainActivity;
		}
		else if(getActivity() instanceof MovieActivity)
		{
		}
		else if(getActivity() instanceof OrderFoodActivtiy)
		{
		}
		else if(getActivity() instanceof GoodDetailActivity)
		{
			goodDetailActivity = (GoodDetailActivity) getActivity();
			hostActivity = goodDetailActivity;
		}
	}
	
	private ImageLoader imageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) View.inflate(getActivity(),
				R.layout.fragment_item_grid, null);
		imageLoader = new ImageLoader(getActivity());
		// id and type are the inherited fields themselves, so newContainerLL just reassigns them
		// to their current values.
		newContainerLL(1, 2, view, id, type);
		int i = 0;

		for (List<Holder> hl : holderTable) {
			for (final Holder h : hl) {
				final Product gi = items.get(i++);
				Log.d(TAG, gi.getPrice());
				if(h==null)
					return view;
				Log.d(TAG, h.toString());
				// The price is shown with a currency sign in front, unlike ItemGridFood6Fragment's
				// raw price.
				h.getPrice().setText("￥"+gi.getPrice());
				if (gi.getLogo() != null && !gi.getLogo().trim().equals("")) {
					imageLoader.displayOrignlImage(gi.getLogo(),
							h.getImage());
				}
				h.getImage().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = null;

						String prodcutId = gi.getProductId() + "";
						// productType is compared as a string and must not be null. Any type other
						// than "1", "2" or "3" leaves intent null, so the tap does nothing.
						if (gi.productType.equals("1")) {
							// When the host is already a GoodDetailActivity, it is given the new
							// id. Then every back-stack entry is popped, since a null name with
							// POP_BACK_STACK_INCLUSIVE clears the whole stack. This replaces
							// stacking another detail screen on top.
							if(getActivity() instanceof GoodDetailActivity)
							{
								((GoodDetailActivity)getActivity()).setId(gi.getProductId()+"");
								getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							}
							else
							{
								intent = new Intent(getActivity(),
										GoodDetailActivity.class);
								intent.putExtra("ID", "" + prodcutId);
							}
						} else if (gi.productType.equals("2")) {
							intent = new Intent(getActivity(),
									FoodDetaiActivity.class);
							intent.putExtra("ID", "" + prodcutId);
						} else if (gi.productType.equals("3")) {
							intent = new Intent(getActivity(),
									MovieDetailActivity.class);
							// Movie details read the id under "productId", not under "ID" as the
							// goods and food screens do.
							intent.putExtra("productId", "" + prodcutId);
						}
						// No intent when the detail page was updated in place
						if (intent != null) {
							startActivity(intent);
							// The slide animation is set right after startActivity, which is the
							// point where overridePendingTransition applies to the new screen.
							getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}
				});
				h.getTitle().setText(gi.getProductName());
				
			}
		}
		return view;
	}
	
	/**
	 * holderTable is cleared here, not created, so it must already exist; a repeated call replaces
	 * its holders instead of appending to them.
	 */
	protected void newContainerLL(int rowc, int colc, LinearLayout rootView,
			String id, String type) {
		// 清理容器
		holderTable.clear();
		this.id = id;
		this.type = type;
		
		
		displaySize = BianlichengClientAplication.getInstance()
				.getDisplaySize();
		// The cell width leaves 1dp for each gap between colc cells. With colc = 2 on a 1080px
		// screen where 1dp is 3px, (1080 - 3) / 2 = 538px per cell.
		int size = (displaySize.x - Utils.dip2px(getActivity(), colc - 1))
				/ colc;
		viewRows = new ArrayList<LinearLayout>(rowc);
		for (int i = 0; i < rowc; i++) {
			LinearLayout ll_row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_row.setOrientation(LinearLayout.HORIZONTAL);
			ll_row.setLayoutParams(lp);
			viewRows.add(ll_row);
		}

		for (LinearLayout ll : viewRows) {

			List<Holder> rl = new ArrayList<Holder>();
			// The first flag skips the separator before the leftmost cell, so a row of colc cells
			// gets colc - 1 separator(1) views between them.
			boolean first = true;
			for (int i = 0; i < colc; i++) {
				Holder holder = new Holder();
				rl.add(holder);
				if (first) {
					first = false;
				} else {
					ll.addView(separator(1));
				}
				ll.addView(newItem(holder, size));
			}
			// A separator(0) goes above each row, and one more follows the last row, so rowc rows
			// get rowc + 1 of them.
			rootView.addView(separator(0));
			
			rootView.addView(ll);
			holderTable.add(rl);
		}
		rootView.addView(separator(0));

	}
	
	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * Builds one card of width size: an image, a title fixed at two lines, and a 30dp row with the
	 * price on the left and a favorite box on the right. Each view that needs data is stored on
	 * holder for onCreateView to fill.
	 */
	protected LinearLayout newItem(Holder holder, Integer size) {
		LinearLayout wrapper = new LinearLayout(getActivity());
		// The listener is read at build time, so a listener set afterwards is never attached to
		// this card.
		if (itemClickListener != null) {
			wrapper.setOnClickListener(itemClickListener);
		}
		wrapper.setBackgroundColor(getResources().getColor(R.color.bg_white));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.setLayoutParams(lp);

		int dp5 = Utils.dip2px(getActivity(), 5);
		int dp10 = Utils.dip2px(getActivity(), 10);
		ImageView iv = new ImageView(getActivity());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				size - dp5);
		iv.setLayoutParams(lp1);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Margins set on lp1 after setLayoutParams still take effect, because the view keeps this
		// same params object and reads it at layout.
		lp1.setMargins(dp5, dp5, dp5, 0);
		TextView tv = new TextView(getActivity());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(dp5, 0, dp5, 0);
		tv.setLayoutParams(lp2);
		tv.setPadding(dp5, dp5, dp5, dp5);
		tv.setGravity(Gravity.LEFT);

		tv.setMaxLines(2);
		// setLines(2) reserves two lines even for short titles, so cards in a row stay the same
		// height; longer titles end with an ellipsis.
		tv.setLines(2);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(getResources().getColor(
				R.color.default_text_color_light));
		wrapper.addView(iv);
		wrapper.addView(tv);

		holder.setImage(iv);
		holder.setTitle(tv);

		LinearLayout ll_price_fav = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(getActivity(), 30));

		ll_price_fav.setLayoutParams(lp3);
		ll_price_fav.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv1 = new TextView(getActivity());
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		tv1.setLayoutParams(lp4);
		tv1.setMaxLines(2);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setTextColor(getResources().getColor(R.color.text_red));
		tv1.setPadding(dp5, 0, 0, 0);

		holder.setPrice(tv1);
		LinearLayout ll_favorite = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll_favorite.setLayoutParams(lp5);
		ll_favorite.setGravity(Gravity.CENTER_VERTICAL);
		ll_favorite.setPadding(0, 0, dp5, 0);
		ll_price_fav.addView(tv1);
		ll_price_fav.addView(ll_favorite);

		ImageView iv1 = new ImageView(getActivity());
		iv1.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_g));
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(dp10, dp10);
		lp6.setMargins(0, 0, dp5, 0);
		iv1.setLayoutParams(lp6);

		TextView tv2 = new TextView(getActivity());
		tv2.setText("收藏");
		tv2.setTextSize(13);
		tv2.setTextColor(getResources().getColor(R.color.text_grey));
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tv2.setLayoutParams(lp7);
		tv2.setGravity(Gravity.CENTER_VERTICAL);
		ll_favorite.addView(iv1);
		ll_favorite.addView(tv2);
		// No listener is set on the favorite box here; it is only reachable through the holder.
		holder.setLv_btn_favorite(ll_favorite);

		wrapper.addView(ll_price_fav);

		return wrapper;
	}

	public List<Product> getItems() {
		return items;
	}

	public void setItems(List<Product> items) {
		this.items = items;
	}
	
}
