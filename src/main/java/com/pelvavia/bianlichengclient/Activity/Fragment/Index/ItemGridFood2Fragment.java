/*
 * Shows two recommended restaurants in a one-row, two-column grid, and a tap on either tile opens
 * the food detail screen whatever the product type. The host must be OrderFoodActivtiy, because it
 * is cast to that class. setItems must supply at least two products before the view is created.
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
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.List;

/**
 * 推荐餐厅：2拼格
 */

public class ItemGridFood2Fragment extends BaseItemGridFragment {

    private OrderFoodActivtiy hostActivity;
    private List<IndexColumnResponse.IndexColumn.Product> items = null;
    private boolean isInitiated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
        hostActivity = (OrderFoodActivtiy) getActivity();
        new ImageLoader(hostActivity);
        newContainer(1, 2, view, id, type);//1行2列
        int i = 0;

        for (List<Holder> hl : holderTable) {
            for (Holder h : hl) {
                // items must be set before the view is built; this loop has no null guard, so an
                // unset list throws NullPointerException here.
                final IndexColumnResponse.IndexColumn.Product gi = items.get(i++);
                // The price is shown as given, without the currency prefix that the other grids
                // add.
                h.getText().setText(gi.getPrice());

                if (gi.getLogo() != null && !gi.getLogo().trim().equals("")) {
                    ((BaseActivity) getActivity()).setImage(h.getImage(), gi.getLogo());
                }
                h.getImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Always opens the food detail screen with the id under "ID", and without
                        // the slide transition that the other grids apply.
                        Intent intent = new Intent(hostActivity, FoodDetaiActivity.class);
                        intent.putExtra("ID", gi.getProductId() + "");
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
