package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.AreaAddress;

import java.util.List;

/**
 * 省市区下拉框: the names of the areas for the province, city and county spinners.
 */
public class SelectCityAreaAdapter extends SelectCityAdapter {

	public SelectCityAreaAdapter(Context context, List<AreaAddress> list) {
		super(context, list);
	}
}
