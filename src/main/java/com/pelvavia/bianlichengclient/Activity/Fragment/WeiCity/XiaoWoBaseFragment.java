/*
 * Base for the home-page fragments: onCreateView fills in dp1 and the shared image loader, then
 * asks the subclass for its view through setContentView and passes that view to initiateUI.
 * Because of that order, both hooks can already use dp1 and imageLoader.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.Utils;

public abstract class XiaoWoBaseFragment extends Fragment {

	protected int dp1;
	/**
	 * Not set here; subclasses assign it.
	 */
	protected AppBaseHandler handler;
	protected ImageLoader imageLoader = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		dp1 = Utils.dip2px(getActivity(), 1.0F);
		imageLoader = BianlichengClientAplication.getImageLoader(getActivity());
		View view = setContentView(inflater, container, savedInstanceState);
		initiateUI(view);
		return view;
	}

	public abstract void initiateUI(View view);

	public abstract View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
}
