/*
 * Shows two products side by side in a one-row, two-column grid built by the base fragment.
 * setItems must be called before the view is created. onCreateView then binds the items in holder
 * order, so the first product fills the left tile and the second fills the right. Each tile gets a
 * click handler that opens a detail screen chosen by the product type.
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
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.R;

import java.util.List;

/**
 * 2拼格子布局
 */
public class ItemGrid2Fragment extends BaseItemGridFragment {

    private BaseActivity hostActivity;
    private List<IndexColumnResponse.IndexColumn.Product> items = null;
    private boolean isInitiated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
        // The host is cast to BaseActivity, so this fragment works only inside such an activity,
        // which also loads the tile images.
        hostActivity = (BaseActivity) getActivity();

        newContainer(1, 2, view, id, type);//1行2列
        int i = 0;

        for (List<Holder> hl : holderTable) {
            for (Holder h : hl) {

                if (items != null) {
                    // items needs at least two entries, one per tile; a shorter list makes get
                    // throw IndexOutOfBoundsException.
                    final IndexColumnResponse.IndexColumn.Product gi = items.get(i++);
                    h.getText().setText("￥" + gi.getPrice());
                    // A null or blank logo skips image loading and leaves the tile image empty.
                    if (gi.getLogo() != null && !gi.getLogo().trim().equals("")) {
                        hostActivity.setImage(h.getImage(), gi.getLogo());
                    }
                    // Replaces the base tile handler, so a listener set through
                    // setOnItemImageListener is not called for these tiles.
                    h.getImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = null;
                            String prodcutId = "" + gi.getProductId();
                            // Types 1 and 2 pass the id under the extra "ID" and type 3 passes it
                            // under "productId"; any other type leaves intent null and the tap is
                            // ignored.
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
                    // With no items the loop still visits every tile, logging once for each, and
                    // all tiles stay blank.
                    Log.e(getClass().getSimpleName(), "----sysout>>" + items);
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
