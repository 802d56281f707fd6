/*
 * Shows the result after paying for a food order. initLayout reads orderId, price and payway from
 * the fragment arguments, picks the message by payway and shows the price. The order-detail button
 * opens FoodOrderDetailActivity with that orderId and "producType" 2. That activity then fetches
 * the order over the network and treats items without a type as food.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.R;

/**
 * 点菜支付成功界面
 */
public class FoodPayResultSuccessfulFragment extends BaseFragment implements View.OnClickListener {
    private String orderId;
    private TextView tv_realpayment;
    private String price;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.food_payresult_successful_fragment, null);
    }

    @Override
    public void initLayout(View view) {

        initTop(view);

        TextView tv_paydesc = (TextView) view.findViewById(R.id.tv_paydesc);

        if (getArguments() != null) {
            orderId = getArguments().getString("orderId");
            price = getArguments().getString("price");

            // getInt returns 0 when "payway" is absent, so only payway 1 gets the ordered text and
            // every other value shows the paid text.
            if (getArguments().getInt("payway") == 1) {
                tv_paydesc.setText("订餐成功，请耐心等待上菜");
            } else {
                tv_paydesc.setText("付款成功，请耐心等待上菜");
            }
        }

        tv_realpayment = (TextView) view.findViewById(R.id.tv_realPayment);
        // Without arguments, price stays null, and string concatenation shows it as "null" after
        // the currency sign.
        tv_realpayment.setText("￥" + price);


        view.findViewById(R.id.btn_order_detail).setOnClickListener(this);
    }

    private void initTop(View view) {
        Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
        Button top_right = (Button) view.findViewById(R.id.title_btn_function);
        TextView top_title = (TextView) view.findViewById(R.id.title_bar_textview);

        top_title.setText("付款成功");
        titleBack.setOnClickListener(this);
        top_right.setVisibility(View.GONE);
    }


    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_exit:
                goBack();
                break;
            case R.id.btn_order_detail:
                Intent intent = new Intent(getActivity(), FoodOrderDetailActivity.class);
                // The key is spelled "producType" to match what FoodOrderDetailActivity reads;
                // changing either side drops the food fallback type.
                intent.putExtra("producType", 2);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

}
