/*
 * Lets the user tick weekdays from a string-array list and writes the choice into the open-shop
 * request passed in as an argument. initLayout reads that request, fills the row texts and
 * attaches the inner adapter. loadMethod creates the selection list that both the adapter's check
 * boxes and the confirm button use, so it must run before rows are drawn or the button is tapped.
 * Each ticked row is stored as its 1-based position in text form. The confirm button turns the
 * selection into the request's sales-day value before leaving.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;

/**
 * 周期属性
 */
public class CycleFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private final static String TAG = CycleFragment.class.getSimpleName();

	private static final int MSG_LOGIN_SUCCESS = 10;
	private ImageView backBtn;
	private ArrayList<String> mlist;
	private ListView mListView;
	private Handler handler;
	/**
	 * Holds the 1-based row numbers as strings, e.g. "1" for the first row, in the order they were
	 * ticked rather than sorted.
	 */
	private ArrayList<String> selectList;
	private OpenShopRequest openShopRequest;

	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.class_attribute_fragment, null);
	}

	public void initLayout(View view) {

		backBtn = (ImageView) view.findViewById(R.id.back_btn);
		mListView = (ListView) view.findViewById(R.id.lv);

		initTop(view);
		setCycleData();
		mListView.setAdapter(new CycleAttributAdapter(getActivity(),mlist));

	}

	public void initListener() {
	}

	public void loadMethod() {
		selectList = new ArrayList<String>();
		handler = new AppBaseHandler(getActivity()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					default:
						break;
				}
			}
		};
	}

	private void initTop(View view) {
		// The caller must pass the request under the "openShopRequest" key, and the confirm button
		// later writes into this same object.
		openShopRequest = getArguments().getParcelable("openShopRequest");
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		tv_top_title.setText("周期");
		top_right.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	private void setCycleData() {

		mlist = new ArrayList<String>();
		// Row order follows the cycle_array resource, and row index i is saved as i+1, so the
		// resource order fixes which number each entry stands for.
		String[] array=getActivity().getResources().getStringArray(R.array.cycle_array);
		for (int i = 0; i < array.length; i++) {
			mlist.add(array[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_exit:
				goBack();
				break;
			case R.id.title_btn_function:
				String salesDay="";
				// Joins the selection in tap order with commas; e.g. ticking the third row and
				// then the first gives "3,1", and an empty selection gives an empty string.
				for(int i=0;i<selectList.size();i++){
					salesDay=salesDay+(i==0?"":",")+selectList.get(i);
				}
				// 全选七天时以 "0" 表示每天
				if(selectList.size() == 7)
				    openShopRequest.setSalesDay("0");
				else
					openShopRequest.setSalesDay(salesDay);
				// Leaves through the activity's back handling rather than goBack, and only after
				// the request has been updated.
				getActivity().onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		
	}

	private class CycleAttributAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> list;

		public CycleAttributAdapter(Context context,ArrayList<String> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused view still carries the check box state and listener
			// of an earlier position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_class_attribute, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
			CheckBox ck = (CheckBox) convertView.findViewById(R.id.attribute_name_ck);

			name.setText(list.get(position));
			// Clears the old listener first, because otherwise setting the checked state below
			// would fire the previous row's listener and add or remove the wrong number.
			ck.setOnCheckedChangeListener(null);
			// The checked state comes from selectList, not from the view, so ticks stay on the
			// right rows while scrolling.
			ck.setChecked(selectList.contains(""+(position+1)));

			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					Log.i(TAG, "isChecked is:" + isChecked);
					if (isChecked) {
					    selectList.add(""+(position+1));
					} else {
					    // Removes by value, dropping the first matching string.
					    selectList.remove(""+(position+1));
					}
					Log.i(TAG, "selectList is:" + selectList.toString());

				}
			});
			return convertView;
		}
		
	}

	
}
