/*
 * Inflates fragment_wei_city_page as this page's view. The layout, listener and loading hooks from
 * BaseFragment are empty, so the page shows only that static layout.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavia.bianlichengclient.R;

/**
 *
 * 每个城市pager
 *
 */
public class WeiCityPageFragment extends BaseFragment {
    @Override
    public View setContentView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_wei_city_page,null);
    }

    @Override
    public void initLayout(View view) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {

    }
}
