/*
 * Lists movies as item_movie rows, each with a poster, title, release date, comment and interest
 * counts, and an action button. Tapping the poster opens a DyListFragment for that film inside the
 * activity's movie container; tapping the button starts a background cinema query whose result
 * reaches the caller's Handler as a Message. setShowing picks the button's background, which
 * getView applies on each bind. The list, the activity and the handler are all passed in by the
 * constructor and used as given.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.MovieInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.DyListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieMainFragment;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.MovieService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

public class MovieListAdapter extends BaseAdapter {
	private static final String TAG =MovieListAdapter.class.getSimpleName();
	private BaseActivity context;
	private ArrayList<MovieInfo> list;

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Starts true and is read on every bind to pick the button background.
	 */
	private boolean isShowing = true;

	MovieMainFragment movieFra;

	/**
	 * Receives the queryCityCinema result: what 20 carries the response, what 0 carries a text
	 * description.
	 */
	protected Handler handler;
	
	public MovieListAdapter(BaseActivity context ,
			ArrayList<MovieInfo> list,
			MovieMainFragment movieFra,Handler mHandler) {
		

		this.list = list;

		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		this.movieFra = movieFra;
		this.handler = mHandler;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Always null, so callers cannot fetch a MovieInfo through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Does not notify the view, so rows already on screen keep their old background until they are
	 * bound again.
	 */
	public void setShowing(boolean bl) {
		this.isShowing = bl;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_movie, null);
			viewholder = new Viewholder();
			viewholder.iv_movie_logo = (ImageView) convertView
					.findViewById(R.id.iv_movie_logo);
			viewholder.iv_movie_go = (ImageView) convertView
					.findViewById(R.id.iv_movie_go);
			viewholder.tv_movie_date = (TextView) convertView
					.findViewById(R.id.tv_movie_date);
			viewholder.tv_movie_name = (TextView) convertView
					.findViewById(R.id.tv_movie_name);
			viewholder.tv_movie_plcount = (TextView) convertView
					.findViewById(R.id.tv_movie_plcount);
			viewholder.tv_movie_want_see = (TextView) convertView
					.findViewById(R.id.tv_movie_want_see);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		if (isShowing) {
			viewholder.iv_movie_go
					.setBackgroundResource(R.drawable.selector_btn_xuanzuo);
		} else {
			viewholder.iv_movie_go
					.setBackgroundResource(R.drawable.selector_btn_clock);
		}
		// Declared final so the click listeners below can capture the movie of this bind.
		final MovieInfo movie = list.get(position);
		if (movie != null) {
			viewholder.tv_movie_name.setText(movie.filmName);
			viewholder.tv_movie_date.setText(movie.onDate + "上映");
			imageLoader.displayOrignlImage(movie.hbLogo, viewholder.iv_movie_logo);
			viewholder.tv_movie_plcount.setText(movie.plCount + "条评论");
			viewholder.tv_movie_want_see.setText(movie.xhCount + "人想看");
			Log.d(TAG, "movieinfos-===="+movie.toString());
		}
	
		// Listeners are replaced on every bind, so a recycled row's button and poster act on the
		// movie now shown rather than the one the row was inflated for.
		viewholder.iv_movie_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the film name is forwarded into the reply; the request itself is built from
				// the city and user alone.
				queryCityCinema(v,movie.filmName,movie.productId+"");
			}
		});
		viewholder.iv_movie_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DyListFragment fd = new DyListFragment();
				Bundle b = new Bundle();
				b.putString("name", movie.filmName);
				fd.setArguments(b);
				// The new fragment gets the film name under the "name" key and is placed into the
				// rl_moview_main container.
				context.switchContent(fd,true,R.id.rl_moview_main);
			}
		});
		return convertView;
	}
	static class Viewholder {
		ImageView iv_movie_logo;
		ImageView iv_movie_go;
		TextView tv_movie_name;
		TextView tv_movie_date;
		TextView tv_movie_plcount;
		TextView tv_movie_want_see;

	}

	/**
	 * 请求影院选择
	 */
	protected void queryCityCinema(View v,final String name,final String productId) {
		// The query runs on the application's shared pool, off the UI thread; the outcome reaches
		// the UI only through the Message sent to handler.
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				CityCinemaQueryRequest req = new CityCinemaQueryRequest();
				req.setCity(Const.getCityCode());
				req.setUserId(BianlichengClientAplication.getUserId_2());
				// Always asks for the first page of five cinemas in the current city code.
				req.setPage("1");
				req.setPageSize("5");
				CityCinemaQueryResponse res = MovieService.queryCityCinema(req);
				Message msg = Message.obtain();
				// Three outcomes: a successful response goes out as what 20 with the film name in
				// the data bundle, a failed one as what 0 with its result description, and a null
				// response as what 0 with a fixed text.
				if (res!= null) {
					if (res.isSuccess()) {
						msg.what = 20;
						msg.obj = res;
						Bundle data = new Bundle();
						data.putString("product_name", name);
						msg.setData(data);
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				}else {
					msg.what = 0;
					msg.obj = "请求超时";
				}
				// Sent in every case, so the handler always learns when the query has finished.
				handler.sendMessage(msg);
			}
		});
	}
}
