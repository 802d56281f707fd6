/*
 * Shows a small block of recommended products whose layout depends on the host activity. Inside
 * OrderFoodActivtiy it uses its own newContainer overload to build one large tile beside a column
 * of two small ones, and it hides prices. In any other activity it uses the base one-row,
 * two-column grid and shows prices. Products from setItems are bound in holder order, and each
 * tile opens a detail screen chosen by the product type.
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
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 流水布局,局部推荐三拼格布局
 */

public class ItemGrid3Fragment extends BaseItemGridFragment {


    private BaseActivity hostActivity;
    private List<IndexColumnResponse.IndexColumn.Product> items = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
        hostActivity = (BaseActivity) getActivity();

        // The food layout creates three holders and the other layout creates two, so items must
        // hold at least that many entries or get throws.
        if (getActivity() instanceof OrderFoodActivtiy) {
            //点菜
            newContainer(1, 2, view);
        } else {
            //其他
            newContainer(1, 2, view, id, type);
        }

        int i = 0;

        for (List<Holder> hl : holderTable) {
            for (Holder h : hl) {
                if (items != null) {
                    // In the food layout, holder order puts the first product in the large tile
                    // and the next two in the small tiles, top then bottom.
                    final IndexColumnResponse.IndexColumn.Product gi = items.get(i++);


                    if (getActivity() instanceof OrderFoodActivtiy) {
                        //点菜不显示价格
                        h.getText().setVisibility(View.GONE);
                    } else {
                        h.getText().setText("￥" + gi.getPrice());
                    }

                    // The logo goes to setImage without the blank check the other grids apply.
                    hostActivity.setImage(h.getImage(), gi.getLogo());
                    h.getImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = null;
                            String prodcutId = "" + gi.getProductId();
                            // Types 1 and 2 send the id as "ID" and type 3 sends it as
                            // "productId"; any other type leaves intent null and the tap does
                            // nothing.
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
                    // With no items the view is returned at the first holder, so every tile stays
                    // blank.
                    return view;
                }
            }
        }

        return view;
    }

    /**
     * 一大两小的三拼格容器
     */
    protected void newContainer(int rowc, int colc, LinearLayout rootView) {
        // Splits the screen width into thirds. The large tile is a square two thirds wide, and the
        // right column stacks two squares one third wide, so both columns have the same height. At
        // 1080 pixels, where two units convert to 6 pixels, size is 358, giving a 716 tile beside
        // a 358-wide column.
        displaySize = BianlichengClientAplication.getInstance().getDisplaySize();
        int size = (displaySize.x - Utils.dip2px(getActivity(), 2)) / 3;
        LinearLayout ll_row = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_row.setOrientation(LinearLayout.HORIZONTAL);
        ll_row.setLayoutParams(lp);

        // holderTable is replaced with a new list rather than cleared, and ends with two rows: the
        // large tile alone, then the two small tiles.
        holderTable = new ArrayList<>();
        List<Holder> rl = new ArrayList<>();
        holderTable.add(rl);

        Holder holder = new Holder();
        rl.add(holder);

        ll_row.addView(newItemLL(holder, size * 2));


        rl = new ArrayList<>();
        LinearLayout ll_row2 = new LinearLayout(getActivity());
        // The right column wraps its content, so its width comes from the small tiles.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_row2.setOrientation(LinearLayout.VERTICAL);
        ll_row2.setLayoutParams(lp2);
        ll_row.addView(ll_row2);

        holder = new Holder();
        rl.add(holder);
        ll_row2.addView(newItemLL(holder, size));

        holder = new Holder();
        rl.add(holder);
        ll_row2.addView(newItemLL(holder, size));

        holderTable.add(rl);
        rootView.addView(ll_row);

    }

    public List<IndexColumnResponse.IndexColumn.Product> getItems() {
        return items;
    }

    public void setItems(List<IndexColumnResponse.IndexColumn.Product> items) {
        this.items = items;
    }

}
