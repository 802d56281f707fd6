/*
 * Lists the current user's friends and opens a private chat on tap. loadMethod installs the
 * handler first, then queryData runs UserService.friendList on the application's shared thread
 * pool and posts the outcome back through that handler. Only a QUERY_DATA_SUCCESS message replaces
 * dataList and refreshes the adapter. The adapter and the click listener both read dataList
 * directly, so a tapped position maps to the row that was drawn. Failure messages carry what 0 and
 * the server's result description, and they reach the base handler like every other message.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MessageBoxActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.FriendListResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.Vip;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人: the second page of the message centre, the user's friends (user/friendList). A tap opens
 * the private chat with that friend.
 */
public class ContactListFragment extends BaseFragment {

	/**
	 * The message code for a successful query; failures are sent with what 0.
	 */
	private static final int QUERY_DATA_SUCCESS = 1;

	private ListView contacts_listView;
	private MyAdapter adapter;
	/**
	 * Starts empty, so the adapter shows no rows before the first response. It is replaced as a
	 * whole rather than mutated.
	 */
	private List<Vip> dataList = new ArrayList<Vip>();

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_list, container, false);
	}

	@Override
	public void initLayout(View view) {
		contacts_listView = (ListView) view.findViewById(R.id.contacts_listView);
		adapter = new MyAdapter();
		contacts_listView.setAdapter(adapter);
		contacts_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes dataList directly because this ListView adds no header rows.
				Vip item = dataList.get(position);
				Intent intent = new Intent(getActivity(), MessageBoxActivity.class);
				// USER_ID and USERNAME pass the friend's id and nickname to MessageBoxActivity.
				intent.putExtra("USER_ID", item.getId());
				intent.putExtra("USERNAME", item.getNick());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		// The handler must exist before queryData runs, because the worker thread obtains its
		// message from it.
		handler = new AppBaseHandler(getActivity()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// The list reference is swapped first, then the adapter is told to redraw from
					// the new list.
					dataList = (List<Vip>) msg.obj;
					adapter.notifyDataSetChanged();
					break;
				}
				// Every message, successful or not, is passed on to AppBaseHandler's own handling.
				super.handleMessage(msg);
			}
		};
		queryData();
	}

	/**
	 * 查询好友列表
	 */
	private void queryData() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// This runs on the pool thread, not the UI thread. Only one request is made, with
				// the fixed first argument 1.
				FriendListResponse res = UserService.friendList(1, BianlichengClientAplication.getUserId_2());
				Message msg = handler.obtainMessage();
				if (res != null && res.isSuccess()) {
					msg.what = QUERY_DATA_SUCCESS;
					// A null list from the server becomes an empty list, so the handler never
					// stores null into dataList.
					msg.obj = res.getList() != null ? res.getList() : new ArrayList<Vip>();
				} else {
					msg.what = 0;
					// A null response yields a null obj. Otherwise the server's description
					// travels with the failure.
					msg.obj = res != null ? res.getResultDesc() : null;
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
			// Every row id is 0; the click listener uses position, never the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled. The Holder caches child views, so findViewById runs once per
			// inflated row, not once per bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_contact, null);
				holder = new Holder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Vip item = dataList.get(position);
			// The image URL is handed to the inherited imageLoader, which fills the recycled icon
			// view.
			imageLoader.displayImage(item.getImage(), holder.iv_icon);
			holder.tv_name.setText(item.getNick());
			return convertView;
		}
	}

	private static class Holder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
