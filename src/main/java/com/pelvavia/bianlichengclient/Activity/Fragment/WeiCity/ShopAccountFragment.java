/*
 * Shows the user returned by the application's getUser_2 (picture, real name and nick) at the top,
 * with a list of Vip accounts below it loaded through UserService.getShopUser on the application
 * thread pool. The worker thread hands the whole result list to the handler made in loadMethod,
 * which swaps it into dataList and refreshes the adapter, so queryData depends on loadMethod
 * having run first. Each onResume empties the list and reloads it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopUserGetResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.Vip;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

public class ShopAccountFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG = "ShopAccountFragment";
	private static final int QUERY_DATA_SUCCESS = 1;
	private ListView lv_list_view;
	private List<Vip> dataList = new ArrayList<Vip>();
	private ImageView iv_image;
	private TextView tv_nick;
	private TextView tv_name;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_btn_exit:
			// The title bar's exit button leaves this screen through the host activity.
			hostActivity.back();
			break;
		}
	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_shop_account, null);
	}
	@Override
	public void initLayout(View view) {
		titleBarHolder.getTitle_bar_textview().setText("掌柜和他的小二们");
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		tv_nick = (TextView) view.findViewById(R.id.tv_nick);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		// The header is filled once, when the layout is set up, and is not refreshed on resume.
		User user = BianlichengClientAplication.getInstance().getUser_2();
		imageLoader.displayImage(user.getImage(),iv_image);
		tv_name.setText(user.getRealName());
		tv_nick.setText(user.getNick());
	}
	@Override
	public void initListener() {
		
	}
	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// Replaces the field with the worker's list rather than copying into the old
					// one. A later onResume therefore clears this same list object.
					dataList = (List<Vip>) msg.obj;
					((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

	}
	@Override
	public void onResume() {
		dataList.clear();
		// The null checks let this run even when the list view or its adapter is not set yet.
		if (lv_list_view != null && lv_list_view.getAdapter() != null) {
			((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
		}
		queryData();
		super.onResume();
	}

	private void queryData() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				// This blocking service call runs on a pool thread, and its result reaches the
				// views only through the handler.
				ShopUserGetResponse res = UserService.getShopUser();
				Message msg = handler.obtainMessage();
				// A successful but empty result leaves what at the default 0 from obtainMessage
				// with a null obj. The QUERY_DATA_SUCCESS branch then does not run, and the
				// cleared list stays empty.
				if (res.isSuccess()) {
					if (res.getList().size() > 0) {
						msg.what = QUERY_DATA_SUCCESS;
						// The list is handed to the UI thread, where the field is replaced rather
						// than appended. The adapter reads the field on every call, so it sees the
						// new list after notify.
						msg.obj = res.getList();
						
					}
				} else {
					// Errors are sent as code 0 with the server's description, which only the base
					// handler sees.
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_sub_account, null);
				holder = new Holder();
				holder.from(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValues(dataList.get(position));
			return convertView;
		}

	}

	/**
	 * Caches a row's picture and text views. setValues loads the picture through the fragment's
	 * imageLoader and sets the nick and real name.
	 */
	private class Holder {
		private TextView tv_nick;
		private TextView tv_name;
		private ImageView iv_image;

		public void from(View view) {
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
			tv_nick = (TextView) view.findViewById(R.id.tv_nick);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}

		public void setValues(Vip vip) {
			imageLoader.displayImage(vip.getImage(), iv_image);
			tv_nick.setText(vip.getNick());
			tv_name.setText(vip.getRealName());
		}
	}

}
