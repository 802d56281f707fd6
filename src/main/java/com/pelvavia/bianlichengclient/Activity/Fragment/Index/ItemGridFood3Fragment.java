/*
 * Fills a fixed three-cell food block: one wide image on the left and two stacked images on the
 * right, each opening the food detail screen when tapped. setItems must supply at least three
 * products before onCreateView runs, because the loop there reads products by index. newContainer
 * puts the holders into holderTable, and onCreateView walks holderTable in order. So product 0
 * lands in the wide cell, and products 1 and 2 go to the top and bottom stacked cells.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ItemGridFood3Fragment extends BaseItemGridFragment {
	private OrderFoodActivtiy hostActivity;

	
	
	private List<IndexColumnResponse.IndexColumn.Product> items = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
		// The cast means only an OrderFoodActivtiy can host this fragment; any other host throws
		// ClassCastException here.
		hostActivity = (OrderFoodActivtiy) getActivity();
		
		new ImageLoader(hostActivity);
		newContainer(1, 2, view);
		
		int i = 0;
		for (List<Holder> hl : holderTable) {
			for (final Holder h : hl) {
				final IndexColumnResponse.IndexColumn.Product gi = items.get(i++);
				// This block shows images only, so each holder's text view is hidden.
				h.getText().setVisibility(View.GONE);
				// Null, empty or whitespace-only logos are skipped, and the cell keeps whatever
				// image view newItemLL built.
				if(gi.getLogo()!=null&&!"".equals(gi.getLogo().trim()))
				{
					((BaseActivity)getActivity()).setImage(h.getImage(), gi.getLogo());
				}
				
				h.getImage().setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(hostActivity,FoodDetaiActivity.class);
						// The product id is passed as a String under the "ID" key.
						intent.putExtra("ID", ""+gi.getProductId());
						startActivity(intent);
					}
					
				});
				
			}
		}
		
		return view;
	}
	
	/**
	 * rowc and colc are not consulted. The layout is always one horizontal row holding a wide cell
	 * and, to its right, a vertical column of two cells.
	 */
	protected void newContainer(int rowc, int colc, LinearLayout rootView) {

		displaySize = BianlichengClientAplication.getInstance().getDisplaySize();
		// This is a third of the screen width after 2dp is taken off. If the width is 1080px and
		// 2dp is 6px, then (1080 - 6) / 3 = 358, so the wide cell is 716px and each stacked cell
		// 358px.
		int size = (displaySize.x - Utils.dip2px(getActivity(), 2)) / 3;

		LinearLayout ll_row = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_row.setOrientation(LinearLayout.HORIZONTAL);
		ll_row.setLayoutParams(lp);

		// holderTable is replaced on each call. Its first list holds the wide cell's holder and
		// its second the two stacked holders, which matches the order onCreateView reads items.
		holderTable = new ArrayList<List<Holder>>();
		
		List<Holder> rl = new ArrayList<Holder>();
		holderTable.add(rl);
		Holder holder = new Holder();
		rl.add(holder);
		ll_row.addView(newItemLL(holder, size * 2));
		
		List<Holder> rl1 = new ArrayList<Holder>();
		LinearLayout ll_row2 = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_row2.setOrientation(LinearLayout.VERTICAL);
		ll_row2.setLayoutParams(lp1);
		// The vertical column is added after the wide cell, so it sits to the cell's right.
		ll_row.addView(ll_row2);

		Holder holder1 = new Holder();
		rl1.add(holder1);
		ll_row2.addView(newItemLL(holder1, size));
		
		Holder holder2 = new Holder();
		rl1.add(holder2);
		ll_row2.addView(newItemLL(holder2, size));
		
		holderTable.add(rl1);
		rootView.addView(ll_row);
		
		
	
	}
	public List<IndexColumnResponse.IndexColumn.Product> getItems() {
		return items;
	}

	public void setItems(List<IndexColumnResponse.IndexColumn.Product> items) {
		this.items = items;
	}
}
