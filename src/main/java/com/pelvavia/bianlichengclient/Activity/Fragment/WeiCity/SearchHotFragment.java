/*
 * Shows a list of hot search names fetched page by page from the "queryNoteSearchHot" endpoint,
 * with an ad slider above it filled from "noteSearchAdQuery" for the current city. The HTTP
 * callbacks append rows to dataList and send codes to the handler built in initiateUI, which
 * refreshes the adapter, shows a one-time end-of-data toast, or fills and starts the slider.
 * queryPage and isLoading are shared between the scroll listener and the request callbacks, so
 * pages advance in order with one request at a time. Tapping a row opens a search fragment keyed
 * by that row's name inside whichever host activity type is showing it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Advertising;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.Activity.View.SlideIndexShowView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.SearchHotNote;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHotNoteQueryResponse;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchHotFragment extends XiaoWoBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener{
	
    /**
     * Handler codes. Server errors are sent as code 0, which matches none of these and reaches
     * only the base handler.
     */
    private static final int INDEX_AD_SUCCESS = 3;
    private static final int NO_MORE_DATA = 2;
    private static final int QUERY_DATA_SUCCESS = 1;

    private SlideIndexShowView adView;
    
	private static final String TAG = "SearchHotFragment";
	private ListView lv_list_view;
	/**
	 * Set once a page comes back empty. isToastedNoMoreData is never reset, so the toast appears
	 * at most once per fragment instance.
	 */
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	
	private List<SearchHotNote> dataList = new ArrayList<SearchHotNote>();
	
	/**
	 * Next page to request. onResume resets it to 1, and it advances only after a page that has
	 * rows.
	 */
	private Integer queryPage = 1;
	/**
	 * One past the index of the last visible row, kept up to date by onScroll.
	 */
	protected int scroll_last_item = 0;
	/**
	 * True while a page request is in flight. The scroll trigger checks it, so settling the list
	 * during a request does not send a second one.
	 */
	private boolean isLoading = false;
	
	@Override
	public void initiateUI(View view) {
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
		lv_list_view.setOnScrollListener(this);
		// The position indexes dataList directly because the adapter shows dataList in order and
		// no header rows are added here.
		lv_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				args.putString("keyName", dataList.get(position).name);
				SearchWeiTieFragment fragment = new SearchWeiTieFragment();
				fragment.setArguments(args);
				
				// The new fragment is shown through the host's own method. If the host is none of
				// these three types, the tap does nothing.
				if(getActivity() instanceof MainActivity) {
					MainActivity a = (MainActivity) getActivity();
					a.switchFragmentContent(fragment, true);
				}else if(getActivity() instanceof ShopDetailActivity) {
					ShopDetailActivity a = (ShopDetailActivity) getActivity();
					a.switchFragmentContent(fragment, true);
				}else if(getActivity() instanceof WeiCityActivity) {
					((WeiCityActivity) getActivity()).showFragment(fragment);
				}
			}
		});
		
		adView= (SlideIndexShowView) view.findViewById(R.id.slider_view);
		// The handler must exist before loadHotAd runs, because that request's callback sends its
		// result through it.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case QUERY_DATA_SUCCESS:
					((BaseAdapter)lv_list_view.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData) {
						Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				case INDEX_AD_SUCCESS:
					IndexAdResponse res = (IndexAdResponse) msg.obj;
					if(res != null) {
						// Builds one Advertising per list entry from its picture, its ad id as
						// text and its title. For example, 3 entries give a 3-slot array. The
						// slider is configured and started only when count > 0, so an empty ad
						// list leaves it untouched.
						int count = res.getList().size();
						Advertising[] mAdvertisings = new Advertising[count];
						for(int i = 0 ; i < count; i ++ ){
    						// 图片的URL地址  图片的描述文字
    						String title = res.getList().get(i).getTitleName();
    						String bannerId = String.valueOf(res.getList().get(i).getAdId());
    						String picContent = res.getList().get(i).getPic1();
    						// 把一个广告加入集合中
    						Advertising ad = new Advertising(picContent, bannerId, title);
    						mAdvertisings[i] = ad;
    					}
						if(count > 0) {
							adView.setAdItems(res.getList());
							adView.setAds(mAdvertisings);
							adView.setResponse(res);
							adView.start(false);
						}
					}
					break;
				}
				// Every code, handled above or not, is passed on to the base handler afterwards.
				super.handleMessage(msg);
			}
		};
		loadHotAd();
	}

	/**
	 * 加载搜索的广告信息
	 */
    private void loadHotAd() {
    	Log.d(TAG, "----loadhotAd-=====");
		String url = AppConfig.APIUrl("user", "noteSearchAdQuery");
		AjaxParams params = new AjaxParams();
		params.put("city", Const.getCityCode());
		FinalHttp fh = new FinalHttp();
		fh.get( url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "搜热门底下广告=="+t);
				// The body is cast to String before parsing. A successful response is sent as
				// INDEX_AD_SUCCESS; any other response is sent as code 0 with its result
				// description. If parsing yields null, no message is sent.
				IndexAdResponse res = new Gson().fromJson((String)t, IndexAdResponse.class);
				Message msg = Message.obtain();
                
                if(res != null) {
                	if(res.isSuccess()) {
    					msg.what = INDEX_AD_SUCCESS;
    					msg.obj = res;
    				} else {
    					Log.d(TAG, "RESPONSE ERROR");
    					msg.what = 0;
    					msg.obj = res.getResultDesc();
    				}
    				handler.sendMessage(msg);
                }
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			    super.onFailure(t, errorNo, strMsg);
			    Log.d(TAG, "搜热门底下广告失败"+"=="+t+"**errorNo="+errorNo);
			}
		});
    }

	@Override
	public void onResume() {
		// Rewinding to page 1 and clearing makes each resume reload from the first page instead of
		// appending to old rows. The notify makes the list drop the old rows at once, since
		// getCount reads dataList.
		queryPage = 1;
		dataList.clear();
		((BaseAdapter)lv_list_view.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}
	
	private void queryData() {
		String url = AppConfig.APIUrl("user", "queryNoteSearchHot");
		AjaxParams params = new AjaxParams();
		// Uses a fixed search type and a page size of 100. A page with rows advances queryPage; an
		// empty page marks the end.
		params.put("searchType", "3");
		params.put("page", queryPage.toString());
		params.put("pageSize", "100");
		// Set before the request goes out and cleared in both callbacks.
		isLoading = true;
		FinalHttp fh = new FinalHttp();
		fh.post( url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Cleared on failure as well, so the next idle scroll at the bottom retries the
				// same page.
				isLoading = false;
			}

			@Override
			public void onSuccess(Object t) {
				isLoading = false;
				Log.d(TAG, "手热门偾贴"+"==t="+t);
				Message msg = handler.obtainMessage();
				SearchHotNoteQueryResponse res = new Gson().fromJson(t.toString(), SearchHotNoteQueryResponse.class);
				// For example, page 1 returning 100 rows moves queryPage to 2, appends the rows
				// and refreshes the list. If page 2 then returns 0 rows, NO_MORE_DATA is sent and
				// queryPage stays at 2.
				if(res != null && res.isSuccess()) {
					if(res.getList().size() > 0) {
						queryPage ++;
						msg.what = QUERY_DATA_SUCCESS;
						dataList.addAll(res.getList());
					} else {
						msg.what = NO_MORE_DATA ;
					}
				}else {
					msg.what = 0;
					// An unparseable body gives a null res, so code 0 is sent with a null obj.
					msg.obj = res != null ? res.getResultDesc() : null;
				}
				msg.sendToTarget();
			}
		});
	}
	
	/**
	 * Creates the fragment with an empty arguments bundle.
	 */
	public static SearchHotFragment getInstance() {
		SearchHotFragment inst = new SearchHotFragment();
		Bundle args = new Bundle();
		inst.setArguments(args);
		return inst;
	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_search_hot, null);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_name:
			break;
		}
	}
	
	/**
	 * Caches the row's name view so a recycled row skips findViewById.
	 */
	public class Holder {

		private TextView tv_name;

		public void from(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}

		public void setValue(SearchHotNote val) {
			tv_name.setText(val.name);
		}
	}
	
	public class MyAdapter extends BaseAdapter {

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
			// A new row view is inflated only when the list has none to recycle. The holder rides
			// in the view's tag and is rebound to the current item each time.
			Holder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_search_hot, null);
				holder = new Holder();
				holder.from(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValue(dataList.get(position));
			return convertView;
		}

	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// Loads more when the list goes idle and the last row is in
		// view. For example, with first visible 85, 15 visible and 100 rows, 85+15 = 100 triggers
		// a request.
		if(!isLoading && scroll_last_item == lv_list_view.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryData();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This equals the adapter count exactly when the last row is on screen, which is what
		// onScrollStateChanged compares against.
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d(TAG, "scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem
				+ "  visibleItemCount:" + visibleItemCount);
	}
}
