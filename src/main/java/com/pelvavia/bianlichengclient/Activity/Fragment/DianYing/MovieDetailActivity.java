/*
 * Shows one movie's detail screen. onCreate sets up the title bar and views, then posts the
 * productId from the launching Intent to the queryFilmDetail endpoint with FinalHttp. The JSON
 * reply is parsed with Gson into the res field, and setValue fills the text views, rating bar and
 * both images from it. onClick reads res to open the picture gallery, ticket ordering, comments
 * and likes, so those actions depend on the request having finished. zanProduct sends a like and,
 * on success, sets res.isZan to 1, so a later tap on the like count only shows a toast.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.MovieDetailsResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodsQueryCommentFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MovieDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = MovieDetailActivity.class
			.getSimpleName();
	

	private TextView tv_zy1;
	private TextView tv_zy2;
	private TextView tv_area;
	private TextView tv_type;
	private TextView tv_start_time;
	private TextView tv_dy;
	/** 影片简介 */
	private TextView tv_jqjj;
	private TextView tv_long_time;

	/**
	 * Stays null until queryFilmDetail's onSuccess parses a reply. Several onClick branches check
	 * it before acting, and zanProduct writes isZan back into it.
	 */
	private MovieDetailsResponse res;

	private Button btnPqmp;

	// 电影logo
	private ImageView ivLogo;
	private ImageView ivMomuLogo;

	private ImageLoader imageloder;

	private TextView tv_likes;
	private TextView tv_comment;
	/** 电影评分 */
	private TextView tv_score;

	private RatingBar ratingbar_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_detail_fragment);
		initTopView();
		initfindView();
		// setValue uses this loader to put res.logo into both ivLogo and ivMomuLogo.
		imageloder = new ImageLoader(this);
		if (getIntent() != null) {
			// 影片ID
			String pid = getIntent().getStringExtra("productId");
			queryFilmDetail(pid);
		}
	}

	private void initfindView() {
		ivLogo = (ImageView) findViewById(R.id.iv_movie_logo);
		ivMomuLogo = (ImageView) findViewById(R.id.iv_momu_bg);
		tv_likes = (TextView) findViewById(R.id.tv_likes);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_score = (TextView) findViewById(R.id.tv_score);
		ratingbar_score = (RatingBar) findViewById(R.id.ratingbar_score);
		tv_dy = (TextView) findViewById(R.id.tv_dy);
		tv_zy1 = (TextView) findViewById(R.id.tv_zy1);
		tv_zy2 = (TextView) findViewById(R.id.tv_zy2);
		tv_jqjj = (TextView) findViewById(R.id.tv_jqjj);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_long_time = (TextView) findViewById(R.id.tv_long_time);
		btnPqmp = (Button) findViewById(R.id.btn_pqmp);
		// tv_likes gets its listener only in setValue, after its tag holds productId, so likes
		// cannot be tapped before data arrives.
		btnPqmp.setOnClickListener(this);

		tv_comment.setOnClickListener(this);
		// This is the same view as ivLogo. Tapping it opens the picture gallery once res is
		// loaded.
		findViewById(R.id.iv_movie_logo).setOnClickListener(this);
	}

	/**
	 * @title init the top menu bar
	 */
	private void initTopView() {
		TextView title=(TextView) findViewById(R.id.title_bar_textview);
		title.setText("影片详情");
		findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		findViewById(R.id.title_btn_exit).setOnClickListener(this);
	}

	private void queryFilmDetail(String productId) {
		// Sends userId, the current city code and productId in a POST form. Failure and a null
		// parse both show the same timeout toast.
		String url = AppConfig.APIUrl("user", "queryFilmDetail");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("city", Const.getCityCode());
		params.put("productId", productId);
		FinalHttp fin = new FinalHttp();
		fin.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.v(TAG, "电影 影片详情is:" + t);
				// res is null when Gson finds no JSON value in the reply. A parsed but
				// unsuccessful response leaves the views unfilled and shows no message.
				res = new Gson().fromJson(t.toString(),
						MovieDetailsResponse.class);
				if (res == null) {
					ToastUtil.show(MovieDetailActivity.this, "请求超时");
				} else if (res.isSuccess()) {
					setValue(res);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.v(TAG, "电影 影片详情失败:" + t + "--errono-==" + errorNo);
				ToastUtil.show(MovieDetailActivity.this, "请求超时");
			}
		});

	}

	private void setValue(MovieDetailsResponse res) {
		tv_dy.setText("导演：" + res.dyName);
		tv_zy1.setText("主演：" + res.zyName);
		tv_zy2.setVisibility(View.GONE);
		tv_area.setText("地区：" + res.regionArea);
		tv_type.setText("类型：" + res.styleDesc);
		tv_start_time.setText("上映："+res.onDate);
		tv_long_time.setText("片长："+res.dyTime);
		// Only the label is coloured markup. productDesc is appended unescaped, so any HTML tags
		// in it are also rendered by Html.fromHtml.
		Spanned hString=Html.fromHtml("<font color='#FF4C0A'>剧情简介：</font>"+res.productDesc);
		tv_jqjj.setText(hString);

		// The bar gets the raw score while the text shows it doubled: a score of 4.5 fills 4.5
		// stars and reads "9.0分".
		ratingbar_score.setRating(res.score);

		imageloder.displayOrignlImage(res.logo, ivLogo);
		imageloder.displayOrignlImage(res.logo, ivMomuLogo);
		tv_score.setText(res.score * 2.0f + "分");
		// Appending "" turns the count into a String, so setText takes it as text.
		tv_likes.setText(res.zanCount+"");
		tv_comment.setText(res.disCount);

		// onClick's tv_likes branch reads this tag back with a cast to String.
		tv_likes.setTag(res.productId);
		tv_likes.setOnClickListener(this);
		tv_comment.setOnClickListener(this);

	}

	@Override
	public void initLayout() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void onClick(View v) {
		// Routes each registered view's click by id. Most branches read res, which is filled
		// asynchronously.
		switch (v.getId()) {
		case R.id.tv_content:
			if (res == null) {
				ToastUtil.show(this, "正在获取数据！");
				return;
			}
			// Passes the whole response to AllCommentsActivity as a Parcelable under
			// "MovieDetailsResponse".
			Intent intentCommont = new Intent(this, AllCommentsActivity.class);
			Bundle extrasCommont = new Bundle();
			extrasCommont.putParcelable("MovieDetailsResponse", res);
			intentCommont.putExtras(extrasCommont);
			this.startActivity(intentCommont);
			break;
		case R.id.title_btn_exit:
			finish();
			break;

		case R.id.iv_movie_logo:
			if (res != null) {
				Intent intent = new Intent(this, GoodImageDetailActivity.class);
				intent.putExtra("title", res.productName);
				List<Pic> pics = res.productPic;

				// Each Pic becomes "url||desc", for example "a.jpg||Poster". The list goes to the
				// gallery as a String array under "ITEMS", next to the movie title.
				List<String> items = new ArrayList<String>();
				for (Pic t : pics) {
					items.add(String.format("%s||%s", t.getProUrl(),
							t.getProDesc()));
				}
				intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
				this.startActivity(intent);
			}
			break;
		case R.id.btn_pqmp:
			// Login is checked before data: a logged-out user gets LoginFragment swapped into
			// fl_movie_details even while res is still null.
			if (BianlichengClientAplication.getInstance().isLogin()) {
			if (res == null) {
				ToastUtil.show(this, "数据正在加载中……");
				return;
			}
			Intent intent = new Intent(this, SureOrderMovieActivity.class);
			Bundle extras = new Bundle();
			extras.putParcelable("MovieDetailsResponse", res);
			intent.putExtras(extras);
			startActivity(intent);
			} else {
				this.switchContent(new LoginFragment(), true, R.id.fl_movie_details);
			}
			break;
		case R.id.tv_comment:
			GoodsQueryCommentFragment goodsQueryCommentFragment = new GoodsQueryCommentFragment();
			// Hands res to the comment fragment without a null check, so it can receive null if
			// tapped before the reply arrives.
			goodsQueryCommentFragment.setMovieData(res);
			this.switchContent(goodsQueryCommentFragment, true, R.id.fl_movie_details);
			break;
		case R.id.tv_likes:
			// This listener is set only in setValue, so res is non-null here. isZan 0 means not
			// yet liked.
			String id=(String)v.getTag();
			if (BianlichengClientAplication.getInstance().isLogin()) {
			if(res.isZan==0){
				zanProduct(id);
			}else{
				ToastUtil.show(this, "已经赞过了");			
			}
			}else {
				this.switchContent(new LoginFragment(), true, R.id.fl_movie_details);
			}
			break;
		default:
			break;
		}
	}
	/** 
	 * 赞
	 */
	private void  zanProduct(String id) {
		// Sends a GET with userId and productId. The reply is read as a plain APIResponse.
		String url = AppConfig.APIUrl("user", "zanProduct");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("productId", id);
		FinalHttp fin = new FinalHttp();
		fin.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.v(TAG, "电影赞t is:" + t);				
				APIResponse response = new Gson()
						.fromJson(t.toString(), APIResponse.class);
				if(response.isSuccess()){
					ToastUtil.show(MovieDetailActivity.this, "赞+1");
					// Only the local flag changes. The shown like count is not updated.
					res.isZan=1;
				}else {
					ToastUtil.show(MovieDetailActivity.this, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed like is only logged, with no toast to the user.
				Log.v(TAG, "电影赞失败:" + t+"--errono-=="+errorNo);
			}
		});
	}
}
