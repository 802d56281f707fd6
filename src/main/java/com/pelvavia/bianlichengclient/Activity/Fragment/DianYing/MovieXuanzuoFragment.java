/*
 * Inflates the seat-selection screen and fills its title bar with a fixed film title and a details
 * label. The base fragment drives setup through setContentView and initLayout. Only the exit
 * button has an effect, returning through goBack.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.R;

public class MovieXuanzuoFragment extends BaseFragment implements View.OnClickListener {
    private ImageView btnLeft;
    private ImageView btnRight;
    private ImageView iv_logo1;
    private ImageView iv_logo2;
    private ImageView iv_logo3;
    private ImageView iv_logo4;
    private ListView lv;
    private TextView tvName;
    private TextView tv_date;
    private TextView tv_today;
    private TextView tv_week_day;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.movie_xuanzuo_fragment, container, false);
    }

    @Override
    public void initLayout(View view) {
        // The title bar is set up first, then the remaining views.
        initTopView(view);
        initFindView(view);
    }

    private void initFindView(View view) {
    }

    private void initTopView(View view) {
        TextView tv = (TextView) view.findViewById(R.id.title_bar_textview);
        tv.setText("星际穿越");
        // The exit button and the details label both send clicks to onClick, but only the exit
        // button's id matches a case there, so tapping the details label does nothing.
        view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
        tv = (TextView) view.findViewById(R.id.title_bar_textview_function);
        tv.setText("详情");
        tv.setOnClickListener(this);
    }

    @Override
    public void loadMethod() {

    }


    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_exit:
                goBack();
                break;
        }
    }


}
