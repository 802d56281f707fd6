/*
 * Shows an album's pictures three to a row in a list, and opens a detail screen when one is
 * tapped. The album id comes from the argument bundle read in setContentView, or from setId. setId
 * and onResume start queryData, which calls UserService.queryAlbum on the shared pool and posts
 * the result to the handler. The handler cuts the returned list into Pic[3] rows and appends them
 * to MyAdapter, whose Holder binds up to three images per row. Each image's click listener
 * collects the pictures from every row into an ITEMS array for GoodImageDetailActivity.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.BigPictureActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.AlbumQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends XiaoWoBaseFragment implements
		View.OnClickListener {

    /**
     * Set when a query returns an empty list; isToastedNoMoreData keeps the notice to one toast
     * per fragment instance.
     */
    protected boolean noMoreData = false;
    protected boolean isToastedNoMoreData = false;
    protected int scroll_last_item = 0;
	private String id;
	private ListView lv_listview;
	private MyAdapter adatapter;
	private AppBaseHandler handler;
	private Activity mActivity;
	private static final String TAG = "PictureFragment";

	private static final int QUERY_DATA_SUCCESS = 1;
	protected static final int NO_MORE_DATA = 2;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = View.inflate(mActivity, R.layout.fragment_picture, null);
		// getArguments must return a bundle here or this call throws; the id picks which album
		// queryData loads.
		id = getArguments().getString("id");
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		adatapter = new MyAdapter();
		lv_listview.setAdapter(adatapter);
		// The handler is made once and then reused; setId may already have made it.
		if (handler == null) {
			newHandler();
		}
		return view;
	}

	@Override
	public void initiateUI(View view) {

	}

	/**
	 * Can run before the view exists: it makes the handler if needed and queries at once, and if
	 * adatapter is still null when the reply is handled, the rows are dropped.
	 */
	public void setId(String id) {
		this.id = id;
		if (handler == null) {
			newHandler();
		}
		queryData();
	}

	/**
	 * Re-queries only once a handler exists, then empties the adapter; new rows reach the adapter
	 * only when the handler receives the query's message.
	 */
	public void onResume() {
		super.onResume();
		if (handler != null) {
			queryData();
		}
        if(adatapter != null){
            adatapter.clearData();
        }
	}

	public class MyAdapter extends BaseAdapter {

		/**
		 * Each entry is one list row of up to three pictures; null until addData or setData
		 * supplies a list.
		 */
		private List<Pic[]> dataList;
		private LayoutInflater mInflate;

		public MyAdapter() {

			mInflate = LayoutInflater.from(mActivity);
		}

		@Override
		public int getCount() {

			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {

			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Keeps the caller's list itself, so a later clearData empties that list too.
		 */
		public void setData(List<Pic[]> list) {
			dataList = list;
			notifyDataSetChanged();
		}

        /**
         * Empties and drops the list so getCount returns 0; the next addData starts a new list.
         */
        public void clearData()
        {
            if(dataList!=null){
                dataList.clear();
                dataList = null;
            }
            notifyDataSetChanged();
        }
		/**
		 * Does not notify; the handler calls notifyDataSetChanged once after adding a whole batch.
		 */
		public void addData(Pic[] item) {
			if (dataList == null) {
				dataList = new ArrayList<Pic[]>();
			}
			dataList.add(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				convertView = mInflate
						.inflate(R.layout.list_item_picture_xw, null);
				holder = new Holder();
				holder.from(convertView, dataList);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}

			// A recycled view keeps the Holder from its first bind, so the list reference is
			// refreshed on each bind; the click listeners read this field only when tapped.
			holder.list = dataList;
			holder.setValue(dataList.get(position), position);
			return convertView;
		}

	}

	public class Holder {

		private ImageView item_image1;
		private ImageView item_image2;
		private ImageView item_image3;
		/**
		 * The rows the click listeners scan to build the ITEMS array.
		 */
		private List<Pic[]> list;

		public void from(View view, List<Pic[]> dataList) {
			this.list = dataList;
			item_image1 = (ImageView) view.findViewById(R.id.item_image1);
			item_image2 = (ImageView) view.findViewById(R.id.item_image2);
			item_image3 = (ImageView) view.findViewById(R.id.item_image3);
		}

		/**
		 * pics[0] is never null in a row built by the handler, so only slots 1 and 2 are checked;
		 * a missing second image is INVISIBLE and keeps its space, while a missing third is GONE.
		 */
		public void setValue(Pic[] pics, int i) {

			imageLoader.displayImage(pics[0].getProUrl(), item_image1);
            item_image1.setTag(pics[0]);
			item_image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(
							mActivity,
							GoodImageDetailActivity.class);
					// The title uses getProDesc, while each ITEMS entry uses getDecs.
					intent.putExtra("title", pics[0].getProDesc());

					List<String> items = new ArrayList<String>();

					// The tapped picture goes first as "url||desc"; the scan below skips it.
					items.add(String.format("%s||%s", pics[0].getProUrl(), pics[0].getDecs()));

					// Adds every other picture that has a URL, in row order, matched by reference.
					// For rows [A,B,C],[D,null,null], a tap on A gives A,B,C,D and a tap on C
					// gives C,A,B,D.
					for (int i = 0; i < list.size(); i++) {
						Pic[] pic1 = list.get(i);
						for (int j = 0; j < pic1.length; j++) {
							if(pic1[j] !=null && pic1[j].getProUrl() != null && pic1[j] != pics[0]){
								items.add(String.format("%s||%s", pic1[j].getProUrl(), pic1[j].getDecs()));
							}
						}
					}

                    intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
					startActivity(intent);
				}
			});
			if (pics[1] != null) {
				item_image2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(pics[1].getProUrl(), item_image2);
                item_image2.setTag(pics[1]);
                item_image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(
                                mActivity,
                                GoodImageDetailActivity.class);
                        intent.putExtra("title", pics[1].getProDesc());

                        List<String> items = new ArrayList<String>();

                        // Same list building as for the first image, with pics[1] placed first.
                        items.add(String.format("%s||%s", pics[1].getProUrl(), pics[1].getDecs()));

                        for (int i = 0; i < list.size(); i++) {
                            Pic[] pic1 = list.get(i);
                            for (int j = 0; j < pic1.length; j++) {
                                if(pic1[j] !=null && pic1[j].getProUrl() != null && pic1[j] != pics[1]){
                                    items.add(String.format("%s||%s", pic1[j].getProUrl(), pic1[j].getDecs()));
                                }
                            }
                        }

                        intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
                        startActivity(intent);
                    }
                });
			} else {
				item_image2.setVisibility(View.INVISIBLE);
			}
			if (pics[2] != null) {
				item_image3.setVisibility(View.VISIBLE);
                item_image3.setTag(pics[2]);
                item_image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(
                                mActivity,
                                GoodImageDetailActivity.class);
                        intent.putExtra("title", pics[2].getProDesc());

                        List<String> items = new ArrayList<String>();

                        // Same list building again, with pics[2] placed first.
                        items.add(String.format("%s||%s", pics[2].getProUrl(), pics[2].getDecs()));

                        for (int i = 0; i < list.size(); i++) {
                            Pic[] pic1 = list.get(i);
                            for (int j = 0; j < pic1.length; j++) {
                                if(pic1[j] !=null && pic1[j].getProUrl() != null && pic1[j] != pics[2]){
                                    items.add(String.format("%s||%s", pic1[j].getProUrl(), pic1[j].getDecs()));
                                }
                            }
                        }

                        intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
                        startActivity(intent);
                    }
                });
				imageLoader.displayImage(pics[2].getProUrl(), item_image3);
				Log.d(TAG, "pics[2]"+pics[2].getProUrl());
			} else {
				item_image3.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * mActivity is filled here when setId runs before setContentView; it is still null if the
	 * fragment is not attached.
	 */
	private void newHandler() {
		if (mActivity == null) {
			mActivity = getActivity();
			Log.d(TAG, "---getActivvty===is null");
		}
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A failed query posts what 0, which only super.handleMessage sees.
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:

					if (adatapter != null) {
						List<Pic> list = (List<Pic>) msg.obj;

						// group the pictures into rows of three
						Pic[] pic = null;
						int j = 0;
						// Seven pictures give rows [p0,p1,p2],[p3,p4,p5],[p6,null,null]. A new row
						// is added at each index divisible by three and then filled in place,
						// since addData stores the array itself.
						for (int i = 0; i < list.size(); i++) {

							if (i % 3 == 0) {
								pic = new Pic[3];
								j = 0;
								adatapter.addData(pic);
							}
							pic[j] = list.get(i);
							j++;
						}

						adatapter.notifyDataSetChanged();
					}
					break;
                case NO_MORE_DATA:
                    if(!isToastedNoMoreData) {
                        if(mActivity!=null) {
                            Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
                        }
                        isToastedNoMoreData = true;
                    }
                    noMoreData = true;
                    break;
				}
			}
		};
	}

	private void queryData() {

		// The network call runs on the pool and reaches the UI only through handler, which must
		// already exist or obtainMessage throws.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// Always asks for page 0 of whatever id is current when the task runs.
				AlbumQueryResponse res = UserService.queryAlbum(0, id);
				Message msg = handler.obtainMessage();
				if (res != null && res.isSuccess()) {
					// If the fragment was detached meanwhile, a successful reply is dropped and no
					// message is sent; failures are still sent.
					if(!isAdded()){
						return;
					}
					if (res.getList().size() > 0) {
						msg.what = QUERY_DATA_SUCCESS;
						msg.obj = res.getList();
					} else {
						msg.what = NO_MORE_DATA;
					}
				} else {
					// what 0 carries the server's result text, or no object when there was no
					// response at all.
					msg.what = 0;
					if (res != null) {
						msg.obj = "" + res.getResultDesc();
					}
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * The view's tag must be a Pic, as Holder sets on each image; its URL and description are
	 * passed to BigPictureActivity.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		intent = new Intent(mActivity, BigPictureActivity.class);
		Pic pic = (Pic) view.getTag();
		intent.putExtra("prourl", pic.getProUrl());
		intent.putExtra("desc", pic.getDecs());
		mActivity.startActivity(intent);
	}

}
