/*
 * Shows six products in a two-row, three-column grid built by the base fragment. Products from
 * setItems fill the tiles row by row, so entries 0 to 2 go to the top row and entries 3 to 5 to
 * the bottom row. Each tile opens a detail screen chosen by the product type.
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
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.R;

import java.util.List;

/**
 * 流水布局,六拼格容器
 */

public class ItemGrid6Fragment extends BaseItemGridFragment {

    private BaseActivity hostActivity;
    private List<IndexColumnResponse.IndexColumn.Product> items = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
        hostActivity = (BaseActivity) getActivity();

        // This creates six holders, so items needs at least six entries; fewer makes get throw
        // IndexOutOfBoundsException.
        newContainer(2, 3, view, id, type);//2行3列
        int i = 0;

        for (List<Holder> hl : holderTable) {
            for (Holder h : hl) {
                if (items != null) {
                    final IndexColumnResponse.IndexColumn.Product gi = items.get(i++);
                    h.getText().setText("￥" + gi.getPrice());

                    // A null or blank logo skips image loading and leaves the image empty.
                    if (gi.getLogo() != null && !gi.getLogo().trim().equals("")) {
                        hostActivity.setImage(h.getImage(), gi.getLogo());
                    }
                    // Replaces the base handler, so setOnItemImageListener has no effect on these
                    // tiles.
                    h.getImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = null;
                            String prodcutId = "" + gi.getProductId();
                            // Types 1 and 2 pass the id as "ID" and type 3 passes it as
                            // "productId"; other types leave intent null and the tap does nothing.
                            if (gi.productType.equals("1")) {
                                //商品
                                intent = new Intent(getActivity(), GoodDetailActivity.class);
                                intent.putExtra("ID", "" + prodcutId);
                            } else if (gi.productType.equals("2")) {
                                //点菜
                                intent = new Intent(getActivity(), FoodDetaiActivity.class);
                                intent.putExtra("ID", "" + prodcutId);
                            } else if (gi.productType.equals("3")) {
                                //电影
                                intent = new Intent(getActivity(), MovieDetailActivity.class);
                                intent.putExtra("productId", "" + prodcutId);
                            }
                            if (intent == null) {
                                return;
                            }
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    });
                } else {
                    // With no items the view is returned at the first holder, and all six tiles
                    // stay blank.
                    return view;
                }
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
