/*
 * Shows the second-level categories under the first-level id passed in as "fisrtId" and writes the
 * chosen one into the shared OpenShopRequest. initLayout reads the arguments, then initTop sets
 * the title and the isCg/isDyy flags from that id. loadMethod installs a handler and queries
 * degree 2 with the id as parent. A response is applied only while the fragment is added and not
 * paused. One that arrives while paused sets queryDropped, and onResume then queries again.
 * Ticking a row sets the shop type to the first-level id and the dc type to the row id, updates
 * MyOpenstoreFragment's label, and unchecks the other rows.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ClassSecondAttributeFragment extends BaseFragment implements View.OnClickListener {

	
	private String TAG = ClassSecondAttributeFragment.class.getSimpleName();
	
	/**
	 * Message code that the handler sends on to MainActivity.loginSuccess.
	 */
	private static final int MSG_LOGIN_SUCCESS = 10;
	private ListView mListView;
	
	/**
	 * Holds one single-entry map per row and is filled alongside isSelectMap when a response is
	 * applied.
	 */
	private ArrayList<HashMap<Integer, Boolean>> selectList = new ArrayList<HashMap<Integer,Boolean>>();
	/**
	 * Maps row position to checked state. getView reads an entry for each position, so the
	 * callback fills the map before it creates the adapter.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
	
	private OpenShopRequest openShopRequest;
	/**
	 * This id serves three purposes: it is the parent id of the query, it becomes the shop type
	 * when a row is ticked, and it selects the title and flags in initTop.
	 */
	private String firstId;
	
	/**
	 * Set true in onPause and false in onResume. The query callback checks it to decide whether to
	 * apply the response or mark it dropped.
	 */
	private boolean ispause = false;
	
	/**
	 * Set when a query response arrived while paused, so onResume asks for it again.
	 */
	private boolean queryDropped = false;
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.class_attribute_fragment, null);
	}

	@Override
	public void initLayout(View view) {
		mListView = (ListView) view.findViewById(R.id.lv);
		// The arguments must be read before initTop runs, because initTop calls firstId.equals and
		// changes openShopRequest.
		openShopRequest = getArguments().getParcelable("openShopRequest");
		firstId = getArguments().getString("fisrtId");
		initTop(view);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		Log.i(TAG, "loadMethod isSelectMap is:" + isSelectMap);
		handler=new AppBaseHandler(getActivity()) {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOGIN_SUCCESS:
					((MainActivity) ClassSecondAttributeFragment.this.getActivity()).loginSuccess();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Starts the degree-2 query, and the callback fills the list later.
		queryItem();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ispause = false;
		if (queryDropped) {
			// The flag is cleared before the retry so that the new response, if it arrives while
			// resumed, is applied.
			queryDropped = false;
			queryItem();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ispause = true;
	}
	
	/**
	 * 查询二级类别
	 */
	private void queryItem() {
		String url = AppConfig.APIUrl("user", "queryItem");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("city", Const.getCityCode());
		params.put("salesMould", "2");
		// Sending degree "2" with the first-level id as parentId asks for the children of that
		// category.
		params.put("degree", "2");
		params.put("parentId", firstId);
		Log.d(TAG, "Const.getCityCode() is:==" + Const.getCityCode());
		FinalHttp fh = new FinalHttp();
		fh.get(url, params, new AjaxCallBack<Object>() {
			@SuppressLint("UseSparseArrays")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				Log.d(TAG, "类别属性请求的数据==" + t);
				// The response is dropped when the fragment is detached or paused, so no views are
				// touched after leaving; a response dropped while paused is queried again in onResume.
				if(isAdded() && !ispause){
					QueryClassAttributeResponse res = new Gson().fromJson((String) t,
							QueryClassAttributeResponse.class);
					// Keys match list positions; for example, 4 items give keys 0 through 3, all
					// unchecked.
					for (int i = 0; i < res.list.size(); i++) {
						HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
						map.put(i, false);
						selectList.add(map);
						isSelectMap.put(i, false);
					}
					// Each applied response gets a new adapter built with its own list, replacing
					// the previous one.
					mListView.setAdapter(new ClassAttributAdapter(getActivity(), res.list));
				} else if (isAdded() && ispause) {
					queryDropped = true;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure is only logged, so the list stays as it was.
				Log.d(TAG, "类别属性请求的数据失败==" + t + "--errorNo=" + errorNo);
			}
		});
	}
	
	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		top_right.setVisibility(View.VISIBLE);
		// For id "4", the title is set and isCg becomes "1" with isDyy "0". For id "5", the flags
		// are reversed. Any other id leaves both the title and the flags unchanged. These flags
		// are written as soon as the fragment opens, before any row is ticked.
		if(firstId.equals("4")){
			tv_top_title.setText("餐饮美食");
			openShopRequest.setIsCg("1");
			openShopRequest.setIsDyy("0");
		}
		if(firstId.equals("5")){
			tv_top_title.setText("休闲娱乐");
			openShopRequest.setIsCg("0");
			openShopRequest.setIsDyy("1");
		}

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
		 * The list is fixed at construction, and getCount reads its size directly.
		 */
		public ClassAttributAdapter(Context context, ArrayList<ClassAttributeItem> list){
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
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
			// The checked state comes from isSelectMap rather than from the recycled view.
			mViewHolder.ck.setChecked(isSelectMap.get(position));
			final ClassAttributeItem ci = list.get(position);
			if (ci != null) {
				mViewHolder.name.setText(new StringBuilder().append(ci.serialNum).append(ci.typeName).toString());
			}
			// Rows with id "4" or "5" show an arrow whose click does nothing, and all other rows
			// show the checkbox. Both branches set both views because rows are recycled.
			if(ci.id.equals("4") || ci.id.equals("5")){
				mViewHolder.arrow.setVisibility(View.VISIBLE);
				mViewHolder.ck.setVisibility(View.GONE);
				mViewHolder.arrow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				mViewHolder.arrow.setVisibility(View.GONE);
				mViewHolder.ck.setVisibility(View.VISIBLE);
			}
			mViewHolder.ck.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(ci != null){
							isSelectMap.put(position, true);
							
							// The shop type is set to the first-level id, not to this row's id;
							// the row's id goes into the dc type.
							openShopRequest.setShopType(firstId);
							openShopRequest.setDcType(ci.id);
							
							// For a row with id "46", isDyy is set to "0", overriding the value
							// initTop set. Other rows keep the flags from initTop.
							if(ci.id.equals("46")){
								openShopRequest.setIsDyy("0");
							}
							
							// The lookup uses the simple class name as the tag. If no such
							// fragment is found, only the request is updated.
							MyOpenstoreFragment f = (MyOpenstoreFragment) getActivity().
									getSupportFragmentManager().findFragmentByTag(MyOpenstoreFragment.class.getSimpleName());
							
							if(f != null){
								f.setShopTypeText(ci.typeName);
							}
							
							Log.i(TAG, "shoptype is:" + ci.id);
							// Selection is single. For example, with 3 rows, clicking row 2 leaves
							// {0:false, 1:false, 2:true} before the redraw.
							for (int i = 0; i < list.size(); i++) {
								if(i != position){
									isSelectMap.put(i, false);
								}
							}
							notifyDataSetChanged();
							Log.i(TAG, "onCheckedChanged isSelectMap is:" + String.valueOf(isSelectMap));
						}
					}
			});
			return convertView;
		}

	}
	
	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name;
		CheckBox ck;
		ImageView arrow;
	}

}
