/*
 * Shows a grid of food products with price captions, and each image opens the food detail screen
 * when tapped. onCreateView asks the inherited newContainer for 2 rows and 3 columns, then walks
 * holderTable and gives each holder the next product in list order. setItems must therefore be
 * called first, with at least one product per holder.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.List;

public class ItemGridFood6Fragment extends BaseItemGridFragment {
	
	private OrderFoodActivtiy hostActivity;
	
	private List<IndexColumnResponse.IndexColumn.Product> items = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
		// Because of this cast, only an OrderFoodActivtiy can host this fragment.
		hostActivity = (OrderFoodActivtiy) getActivity();
		new ImageLoader(hostActivity);
		newContainer(2, 3, view, id, type);
		int i = 0;
		for (List<Holder> hl : holderTable) {
			for (final Holder h : hl) {
				final IndexColumnResponse.IndexColumn.Product gi = items.get(i++);
				// The caption shows the raw price string, with no currency prefix added.
				h.getText().setText(gi.getPrice());
				
				// Logos that are null or blank are skipped, so no image load is requested for
				// them.
				if(gi.getLogo()!=null&&!gi.getLogo().trim().equals(""))
				{
					((BaseActivity)getActivity()).setImage(h.getImage(), gi.getLogo());
				}
				
				h.getImage().setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Log.i("YSQ", "productid is:"+gi.getProductId());
						Intent intent = new Intent(hostActivity,FoodDetaiActivity.class);
						// The id travels as a String under "ID", the same key
						// ItemGridFood3Fragment uses for the food detail screen.
						intent.putExtra("ID", ""+gi.getProductId());
						startActivity(intent);
					}
					
				});
				
			}
		}
		
		return view;
	}

	public List<IndexColumnResponse.IndexColumn.Product> getItems() {
		return items;
	}

	public void setItems(List<IndexColumnResponse.IndexColumn.Product> items) {
		this.items = items;
	}
	
	
}
