/*
 * Shows the top-level shop categories for opening a shop and records the user's single choice in
 * the OpenShopRequest passed in the arguments. setContentView keeps the hosting MainActivity,
 * initLayout attaches an adapter with no data, and loadMethod reads the request, installs a
 * handler and starts the degree-1 query. The asynchronous response fills isSelectMap with one
 * false entry per row before the list reaches the adapter. Ticking a row writes its id as the shop
 * type, updates the label on MyOpenstoreFragment if that fragment is found, and unchecks every
 * other row. Rows with id "4" or "5" show an arrow instead, which opens
 * ClassSecondAttributeFragment with the same request.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.ClassAttributeItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi.QueryClassAttributeResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ClassAttributeFragment extends BaseFragment implements
		View.OnClickListener {
	
	private String TAG = ClassAttributeFragment.class.getSimpleName();

	/**
	 * Message code that the handler sends on to MainActivity.loginSuccess.
	 */
	private static final int MSG_LOGIN_SUCCESS = 10;
	private ListView mListView;
	
	protected MainActivity mActivity;
	/**
	 * Holds one single-entry map per row and is filled alongside isSelectMap in the query
	 * callback.
	 */
	private ArrayList<HashMap<Integer, Boolean>> selectList = new ArrayList<HashMap<Integer,Boolean>>();
	/**
	 * Maps row position to checked state. getView reads an entry for every position it draws, so
	 * queryItem fills the map before it hands the list to the adapter.
	 */
	private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
	
	/**
	 * Read from the arguments under "openShopRequest". Row clicks change this same object, and the
	 * arrow click passes it on to the second-level fragment.
	 */
	private OpenShopRequest openShopRequest;
	
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.class_attribute_fragment, null);
		// The cast assumes the host is MainActivity. mActivity is later used for toasts, the
		// adapter's inflater and switchContent.
		mActivity=(MainActivity) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		mListView = (ListView) view.findViewById(R.id.lv);
		// The adapter starts with no list, so getCount returns 0 until the query answers.
		adapter = new ClassAttributAdapter();
		mListView.setAdapter(adapter);
		initTop(view);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		// The row click handlers write into this request, so it has to be read before any data is
		// shown.
		openShopRequest = getArguments().getParcelable("openShopRequest");
		handler=new AppBaseHandler(getActivity()) {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOGIN_SUCCESS:
					((MainActivity) ClassAttributeFragment.this.getActivity()).loginSuccess();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Runs after the handler is set up, and the list fills in only when the callback fires.
		queryItem();
	}
	
	
	/**
	 * 查询一级类别
	 */
	private void queryItem() {
		// Sending degree "1" with parentId "0" asks for the top level. The second-level fragment
		// sends degree "2" with the chosen parent id.
		String url = AppConfig.APIUrl("user", "queryItem");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("city", Const.getCityCode());
		params.put("salesMould", "2");
		params.put("degree", "1");
		params.put("parentId", "0");
		Log.d(TAG, "Const.getCityCode() is:==" + Const.getCityCode());
		FinalHttp fh = new FinalHttp();
		fh.get(url, params, new AjaxCallBack<Object>() {
			@SuppressLint("UseSparseArrays")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "类别属性请求的数据==" + t);
				QueryClassAttributeResponse res = new Gson().fromJson((String) t,
						QueryClassAttributeResponse.class);
				// A null or unsuccessful response shows one toast. A successful but empty list
				// shows another and leaves the adapter with no data.
				if (res != null && res.isSuccess()) {
					if(res.list == null || res.list.size() == 0){
						ToastUtil.show(mActivity, "还没有数据");
					}else{
						// Keys match list positions; for example, 3 items give keys 0, 1 and 2,
						// all unchecked.
						for (int i = 0; i < res.list.size(); i++) {
							HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
							map.put(i, false);
							selectList.add(map);
							isSelectMap.put(i, false);
						}
						adapter.setData(res.list);
					}
				}else{
					ToastUtil.show(mActivity, "网络慢了");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure is only logged, so the list stays empty.
				Log.d(TAG, "类别属性请求的数据失败==" + t + "--errorNo=" + errorNo);
			}
		});
	}
	
	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		
		// The right-hand button is shown, but onClick routes it to goBack just like the back
		// button.
		top_right.setVisibility(View.VISIBLE);
		tv_top_title.setText("类别");

		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function:
			goBack();
			break;
		case R.id.title_btn_exit:
			goBack();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private class ClassAttributAdapter extends BaseAdapter {
		
		private ArrayList<ClassAttributeItem> list;
		private LayoutInflater inflater;

		/**
		 * The inflater depends on mActivity, which setContentView assigns.
		 */
		public ClassAttributAdapter() {
			inflater = LayoutInflater.from(mActivity);
		}
		
		public void setData(ArrayList<ClassAttributeItem> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder mViewHolder;
			if (null == convertView) {
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_class_attribute, null);
				mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
				mViewHolder.ck = (CheckBox) convertView.findViewById(R.id.attribute_name_ck);
				mViewHolder.arrow = (ImageView) convertView.findViewById(R.id.attribute_name_arrow);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The checked state comes from isSelectMap rather than from the recycled view, so a
			// reused row never carries over another row's tick.
			mViewHolder.ck.setChecked(isSelectMap.get(position));
			final ClassAttributeItem ci = list.get(position);
			if (ci != null) {
				
				mViewHolder.name.setText(new StringBuilder().append(ci.serialNum).append(ci.typeName).toString());
			}
			// Visibility is reset on every call because convertView may be a recycled arrow row.
			mViewHolder.arrow.setVisibility(View.GONE);
			mViewHolder.ck.setVisibility(View.VISIBLE);
			// Rows with id "4" or "5" swap the checkbox for an arrow. Clicking the arrow replaces
			// the class_attribute_fragment container with the second-level list for that id.
			if(ci.id.equals("4") || ci.id.equals("5")){
				mViewHolder.arrow.setVisibility(View.VISIBLE);
				mViewHolder.ck.setVisibility(View.GONE);
				mViewHolder.arrow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//跳转到二级类别
						ClassSecondAttributeFragment fragment = new ClassSecondAttributeFragment();
						Bundle args = new Bundle();
						args.putParcelable("openShopRequest", openShopRequest);
						// The key is spelled exactly as ClassSecondAttributeFragment reads it with
						// getString.
						args.putString("fisrtId", ci.id);
						if(args != null){
							fragment.setArguments(args);
						}
						
						mActivity.switchContent(fragment, true, R.id.class_attribute_fragment);
					}
				});
			}
			// This listener is attached to every row, including those whose checkbox is hidden.
			mViewHolder.ck.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Selection is single. For example, with 3 rows, clicking row 1 leaves
						// {0:false, 1:true, 2:false}, and notifyDataSetChanged then redraws all
						// checkboxes from the map.
						isSelectMap.put(position, true);
						
						openShopRequest.setShopType(ci.id);
						// The lookup uses the simple class name as the tag. If no such fragment is
						// found, only the request is updated.
						MyOpenstoreFragment f = (MyOpenstoreFragment) getActivity().
								getSupportFragmentManager().findFragmentByTag(MyOpenstoreFragment.class.getSimpleName());
						
						if(f != null){
							f.setShopTypeText(ci.typeName);
						}
						
						Log.i(TAG, "shoptype is:" + ci.id);
						for (int i = 0; i < list.size(); i++) {
							if(i != position){
								isSelectMap.put(i, false);
							}
						}
						notifyDataSetChanged();
						Log.i(TAG, "onCheckedChanged isSelectMap is:" + String.valueOf(isSelectMap));
					}
				
				
			});
			
			return convertView;
		}

	}
	
	/**
	 * Assigned in initLayout and filled by setData in the query callback.
	 */
	private ClassAttributAdapter adapter;

	
	
	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name;
		CheckBox ck;
		ImageView arrow;
	}
	
	
	
}
