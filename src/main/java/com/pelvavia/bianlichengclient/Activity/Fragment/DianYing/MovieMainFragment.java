/*
 * Builds the movie home screen: a ListView whose header holds a sliding ad banner, and whose rows
 * list films with status "1" (now showing) or "2" (upcoming). Network calls run as Runnables on
 * the application's shared pool and hand results to one Handler by message code. That handler
 * refills mDataList, updates the adapter and banner, and shows error text. loadMethod must run
 * after initLayout, since it uses lv and adView found there and creates the handler that the pool
 * tasks and MovieListAdapter send to. Message code 20 carries a cinema list and chooses between a
 * CinemaListFragment and a popup; picking from the popup opens DyListFragment.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvavia.bianlichengclient.Activity.Adapter.MovieListAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Advertising;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.MovieInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.FilmQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.OnlineFilmQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.MultiplexSelectPopupWindow;
import com.pelvavia.bianlichengclient.Activity.View.SlideIndexShowView;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.IndexService;
import com.pelvavia.bianlichengclient.Service.MovieService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieMainFragment extends BaseFragment implements
		View.OnClickListener, MultiplexSelectPopupWindow.YinyuanPopupItemClick {
	private String TAG = MovieMainFragment.class.getSimpleName();
	private Button btShowing;
	private Button btUpcoming;
	private RelativeLayout rlMOvie;
	/** 热映及上映标识 */
	private Boolean isShowing;

	/**
	 * The handler also uses code 0 for a server error text to toast, and code 20 for a cinema
	 * list.
	 */
	private static final int INDEX_AD_SUCCESS = 1;
	private static final int MSG_MOVIE_SUCCESS = 2;
	private static final int MSG_REFRESH_MOVIE_SUCCESS = 3;

	private ListView lv;

	private ArrayList<MovieInfo> mDataList;
	private MovieListAdapter mMovieAdapter;

	private SlideIndexShowView adView;

	private BaseActivity mActivity;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a BaseActivity, because switchContent is called on it for every
		// fragment change.
		mActivity = (BaseActivity) getActivity();
		return inflater.inflate(R.layout.movie_main_fragment, null);
	}

	@Override
	public void initLayout(View view) {
		// The adapter keeps this same list instance. The handler clears and refills it rather than
		// replacing it, so notifyDataSetChanged sees the new rows.
		mDataList = new ArrayList<MovieInfo>();
		isShowing = true;
		btShowing = (Button) view.findViewById(R.id.bt_is_showing);
		rlMOvie = (RelativeLayout) view.findViewById(R.id.rl_movie);
		btUpcoming = (Button) view.findViewById(R.id.bt_upcoming);
		ImageView topBack = (ImageView) view.findViewById(R.id.back_btn);
		Button title_btn_function = (Button) view
				.findViewById(R.id.title_btn_function);
		title_btn_function
				.setBackgroundResource(R.drawable.movie_map_ico);
		title_btn_function.setOnClickListener(this);
		btShowing.setOnClickListener(this);
		btUpcoming.setOnClickListener(this);
		topBack.setOnClickListener(this);

		lv = (ListView) view.findViewById(R.id.lv);

		// --------------------init header View-----------------
		initHeaderView();

	}

	private void initHeaderView() {
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.headerview_movie, null);
		adView = (SlideIndexShowView) headerView
				.findViewById(R.id.slider_view);
		// The header is added before loadMethod calls setAdapter, which older ListView versions
		// require.
		lv.addHeaderView(headerView);
	}

	private Handler handler = null;

	/**
	 * Passing true highlights the upcoming button and plain-styles the now-showing one; false does
	 * the reverse.
	 */
	private void setButtonBg(boolean isUpcoming) {
		if (isUpcoming) {
			btUpcoming.setBackgroundResource(R.drawable.move_jjsy_check_bg);
			btShowing.setBackgroundResource(R.drawable.move_sy_bg);
		} else {
			btUpcoming.setBackgroundResource(R.drawable.move_jjsy_bg);
			btShowing.setBackgroundResource(R.drawable.move_sy_check_bg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			getActivity().onBackPressed();
			break;
		case R.id.title_btn_function:
			// 显示电影院列表
			CinemalistMapFragment fragment = new CinemalistMapFragment();
			Bundle data = new Bundle();
			// Sends the currently loaded films to the cinema map as a Serializable ArrayList.
			data.putSerializable("data", mDataList);
			fragment.setArguments(data);
			mActivity.switchContent(fragment, true, R.id.rl_moview_main);
			break;

		case R.id.bt_is_showing:
			// Switching tabs flips isShowing, restyles the buttons and reloads with the refresh
			// code, so the adapter learns the new tab.
			if (!isShowing) {
				isShowing = true;
				setButtonBg(false);
				queryMoive("1", MSG_REFRESH_MOVIE_SUCCESS);
			}
			break;

		case R.id.bt_upcoming:
			if (isShowing) {
				isShowing = false;
				setButtonBg(true);
				queryMoive("2", MSG_REFRESH_MOVIE_SUCCESS);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 1001 for request 1000 is only logged.
		if (requestCode == 1000 && resultCode == 1001) {
			Log.d(TAG, "------------------------");
		}
	}

	private MultiplexSelectPopupWindow pop;

	@Override
	public void loadMethod() {
		// Created here rather than at field declaration, so it exists before the adapter and pool
		// tasks below receive or use it.
		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					ToastUtil.show(ctx, msg.obj.toString());
					break;

				case INDEX_AD_SUCCESS:
					IndexAdResponse res = (IndexAdResponse) msg.obj;
					if (res != null) {
						// Builds an Advertising array parallel to the response list, from each
						// item's title, adId as text and pic1.
						int count = res.getList().size();
						Advertising mAdvertisings[] = new Advertising[count];
						for (int i = 0; i < count; i++) {
							String title = res.getList().get(i).getTitleName();
							String bannerId = String.valueOf(res.getList()
									.get(i)
									.getAdId());
							String picContent = res.getList().get(i).getPic1();
							Advertising ad = new Advertising(picContent,
									bannerId, title);
							mAdvertisings[i] = ad;
						}
						// An empty or null ad response hides the slider instead of starting it.
						if (count > 0) {
							adView.setVisibility(View.VISIBLE);
							adView.setAdItems(res.getList());
							adView.setAds(mAdvertisings);
							adView.setResponse(res);
							adView.start(false);

						} else {
							adView.setVisibility(View.GONE);
						}
					} else {
						adView.setVisibility(View.GONE);
					}
					break;

				case MSG_MOVIE_SUCCESS:
					FilmQueryResponse res_load = (FilmQueryResponse) msg.obj;
					// The list is cleared before refilling. An empty result shows a "no data"
					// toast and leaves the list blank.
					mDataList.clear();
					if (res_load != null) {
						if (res_load.list.size() < 1) {
							ToastUtil.show(ctx, "暂时没有数据！");
						}

						mDataList.addAll(res_load.list);
					}
					mMovieAdapter.notifyDataSetChanged();
					break;

				case MSG_REFRESH_MOVIE_SUCCESS:
					FilmQueryResponse res_refresh = (FilmQueryResponse) msg.obj;
					mDataList.clear();
					if (res_refresh != null) {
						if (res_refresh.list.size() < 1) {
							ToastUtil.show(ctx, "暂时没有数据！");
						}

						mDataList.addAll(res_refresh.list);
					}
					// Differs from the initial load only by telling the adapter which tab is now
					// active.
					mMovieAdapter.setShowing(isShowing);
					mMovieAdapter.notifyDataSetChanged();
					break;
				case 20:
					CityCinemaQueryResponse res1 = (CityCinemaQueryResponse) msg.obj;
					// No cinemas shows a toast. More than three opens CinemaListFragment with the
					// message's Bundle as arguments: for example, 4 cinemas. One to three are
					// shown in a popup anchored to rlMOvie.
					if (res1.list.size() == 0) {
						ToastUtil.show(mActivity, "暂时还没有播放的影院");
						
					} else if (res1.list.size() > 3) {
						//当影院多于3个的时候跳转到影院链表中
						CinemaListFragment fragment= new CinemaListFragment();
						fragment.setArguments(msg.getData());
						mActivity.switchContent(fragment, true, R.id.rl_moview_main);
					} else {
						//当影院不多于3个的时候用对话框
						pop = new MultiplexSelectPopupWindow(
								mActivity, MovieMainFragment.this,
								res1.list);
						pop.show(rlMOvie);
					}
					break;
				}
			}

		};

		// The adapter gets this fragment and the handler, so rows can post messages such as code
		// 20 back here.
		mMovieAdapter = new MovieListAdapter(mActivity, mDataList, this,
				handler);
		lv.setAdapter(mMovieAdapter);

		// 电影主页的广告 开启点
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				IndexAdRequest req = new IndexAdRequest();
				//当前城市
				req.setCity(Const.getCityCode());
				IndexAdResponse res = IndexService.getDYs(req);
				Message msg = Message.obtain();
				if (res != null) {
					if (res.isSuccess()) {
						msg.what = INDEX_AD_SUCCESS;
						msg.obj = res;
					} else {

						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					handler.sendMessage(msg);
				} else {
					msg.what = INDEX_AD_SUCCESS;
					msg.obj = res;
				}

			}
		});
		// The first load shows now-showing films with MSG_MOVIE_SUCCESS, which leaves the
		// adapter's showing flag as it was built.
		queryMoive("1", MSG_MOVIE_SUCCESS);
	}

	/**
	 * Requests page 1 with 15 films of the given status for the current city and user. A null
	 * response sends nothing, so the list keeps its old rows.
	 */
	private void queryMoive(final String status, final int what) {
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				OnlineFilmQueryRequest req = new OnlineFilmQueryRequest();
				//当前城市
				req.setCity(Const.getCityCode());
				//第几页
				req.setPage("1");
				//每页条数
				req.setPageSize("15");
				//电影状态
				req.setStatus(status);
				//userid
				req.setUserId(BianlichengClientAplication.getUserId_2());

				FilmQueryResponse res = MovieService.queryOnlineFilm(req);
				Message msg = Message.obtain();
				if (res != null) {
					if (res.isSuccess()) {
						msg.what = what;
						msg.obj = res;
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					handler.sendMessage(msg);
				}

			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// The slider stops while paused and restarts in onResume, so it only plays while the
		// fragment is visible.
		adView.stopPlay();

	}

	@Override
	public void onResume() {
		super.onResume();
		adView.start(false);
	}

	@Override
	public void initListener() {

	}

	private IndexAdResponse getIndexAdResponse() {
		// Builds a fixed response with four AdItems, ids 1 to 4, each with a logo URL. Only the
		// first has its style set, to "".
		IndexAdResponse res = new IndexAdResponse();
		List<AdItem> aditemList = new ArrayList<AdItem>();
		AdItem aditem = new AdItem();
		aditem.setAdId(1);
		aditem.setLogo("http://pic22.nipic.com/20120624/10373935_164610280129_2.jpg");
		aditem.setStyle("");

		aditemList.add(aditem);

		AdItem aditem1 = new AdItem();
		aditem1.setLogo("http://pic22.nipic.com/20120624/10373935_164540302125_2.jpg");
		aditem1.setAdId(2);

		AdItem aditem2 = new AdItem();
		aditem2.setLogo("http://pic4.nipic.com/20090807/1993990_215746008_2.jpg");
		aditem2.setAdId(3);

		AdItem aditem3 = new AdItem();
		aditem3.setLogo("http://pic20.nipic.com/20120409/8951495_151417383132_2.jpg");
		aditem3.setAdId(4);

		aditemList.add(aditem1);
		aditemList.add(aditem2);
		aditemList.add(aditem3);
		res.setList(aditemList);
		return res;
	}

	@Override
	public void onItemClick(String shopId) {
		// Called from the popup shown in handler case 20. It opens the chosen cinema's film list,
		// then dismisses that popup.
		DyListFragment fragment= new DyListFragment();
		Bundle args= new Bundle();
		args.putString("shopId", shopId);
		fragment.setArguments(args);
		mActivity.switchContent(fragment, true, R.id.rl_moview_main);
		pop.dismiss();
		
	}
}
