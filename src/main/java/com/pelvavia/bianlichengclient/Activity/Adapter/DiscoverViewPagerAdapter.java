/*
 * Serves a fixed list of prepared views as ViewPager pages: instantiateItem adds the view at a
 * position to the container and returns that same view as the page key, isViewFromObject matches
 * by identity, and destroyItem removes that view again.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a ViewPager made of ready views, one view per page.
 */
public class DiscoverViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> viewlist;

	public DiscoverViewPagerAdapter(ArrayList<View> viewlist) {
		this.viewlist = viewlist;
	}

	@Override
	public int getCount() {
		return viewlist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewlist.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewlist.get(position);
		container.addView(view);
		return view;
	}
}
