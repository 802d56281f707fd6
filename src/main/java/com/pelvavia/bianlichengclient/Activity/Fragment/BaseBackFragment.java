/*
 * Abstract base for fragments that builds its root view once and reuses it, plus shared helpers
 * for navigation, error toasts and image loading. onCreateView calls setContentView only while the
 * cached view is null. It then fills dp1, titleBarHolder, imageLoader and hostActivity before
 * calling initLayout, initListener and loadMethod in that order, so subclasses can use those
 * fields inside the three hooks. Later calls detach the same view from its old parent and return
 * it again. Navigation helpers choose a call by the runtime type of the hosting activity, and
 * goBack pops the back stack only when it holds entries.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Util;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.HostActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MovieActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.BackHandledFragment;
import com.pelvavia.bianlichengclient.Bean.TitleBarHolder;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public  abstract class BaseBackFragment extends BackHandledFragment {

	/*
	 * 根视图
	 */
	private View view;
	protected HostActivity hostActivity;
	/*
	 * 1dp对应的像素值
	 */
	protected int dp1;
	
	/*
	 * 标题栏的相关view
	 */
	protected TextView title_bar_textview;
	protected Button title_btn_exit;
	protected TitleBarHolder titleBarHolder = new TitleBarHolder();
	protected BianlichengClientAplication ctx=BianlichengClientAplication.getInstance();
	
	


	/**
	 * Each call gets a fresh handle to "my.db" from FinalDb.create using getActivity(), so it is
	 * only usable while the fragment is attached.
	 */
	protected FinalDb getDatabase() {
		return FinalDb.create(getActivity(),"my.db",true);
	}
	
	/*
	 * 加载提示框、
	 */
	protected ProgressDialog progressDialog;

	protected ImageLoader imageLoader = null;
	
	
	/*
	 * Handler 
	 */
	protected AppBaseHandler handler;
	
	
	/**
	 * Must return the root view; it is called once per fragment instance, because onCreateView
	 * caches the result.
	 */
	public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	 
	
	
	
	
	
	public abstract void initLayout(View view);
	
	public abstract void initListener();
	
	public abstract void loadMethod();
	
	
	

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// The cached root lets re-creation, such as returning from the back stack, reuse the same
		// widgets and their state, and skip all three init hooks.
		if (view==null) {
			view= setContentView(inflater, container, savedInstanceState);
			/*
			 * 计算1dp的像素值
			 */
			dp1 = Util.dpToPx(getActivity(),1);
			
			// Binds the title bar from the freshly made root, so it must run after setContentView
			// and before initLayout.
			titleBarHolder.from(view);
			
			
			imageLoader = BianlichengClientAplication.getImageLoader(getActivity());
			
			// Only a HostActivity host sets hostActivity; under MovieActivity or any other host it
			// stays null, so subclasses must check it.
			if(getActivity() instanceof  HostActivity)
				hostActivity = (HostActivity) getActivity();
			else if(getActivity() instanceof  MovieActivity){
			
			}
			/*
			 * 初始化控件
			 */
			initLayout(view);
			
			/*
			 * 设置监听
			 */
			initListener();
			/*
			 * 调用一些方法，获得数据
			 */
			loadMethod();
		}
		
	// A reused root may still sit in the container from the previous creation, and Android throws
	// IllegalStateException when adding a view that already has a parent, so it is detached first.
	ViewGroup p=(ViewGroup) view.getParent();
	if(p!=null){
		p.removeView(view);
	}
		
		return view;
	}
	
	
	
	
	
	
	/**
	 * 替换更换原有Fragment
	 * @param to
	 * @param isBack  是否进返回栈
	 * @param res  父容器
	 */
	public void switchContent(Fragment to,Boolean isBack,int res) {
		// The new fragment is tagged with its simple class name, so findFragmentByTag with that
		// name finds it, and two instances of one class share a tag; commitAllowingStateLoss lets
		// this run after state is saved, at the cost that the change may be lost on restore.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Log.d("simplename","得到的class name  "+to.getClass().getSimpleName());
		
		ft.replace(res, to, to.getClass().getSimpleName());
		if (isBack){
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}
	
	/*
	 * 切换界面
	 */
	public void switchFragment(Fragment fragment, boolean isAddToStack){
		 
		 // MainActivity, OrderFoodActivtiy and GoodDetailActivity receive isAddToStack;
		 // MovieActivity always gets true and WeiCityActivity gets no flag. A detached fragment or
		 // any other host does nothing.
		 if(getActivity()!=null){
			 if(getActivity() instanceof  MainActivity){
				 MainActivity mMainActivity = (MainActivity) getActivity();
				 mMainActivity.switchFragmentContent(fragment,isAddToStack);
				 
		 }
			 else if(getActivity() instanceof  MovieActivity){
				 MovieActivity mMainActivity = (MovieActivity) getActivity();
				 mMainActivity.addFragmentToStack(fragment, true);
				 
			 }
			 else if(getActivity() instanceof  OrderFoodActivtiy){
				 OrderFoodActivtiy activity = (OrderFoodActivtiy) getActivity();
				 activity.switchFragmentContent(fragment,isAddToStack);
			 }
			 else if(getActivity() instanceof  GoodDetailActivity){
				 GoodDetailActivity activity = (GoodDetailActivity) getActivity();
				 activity.switchFragmentContent(fragment,isAddToStack);
			 }
			 else if(getActivity() instanceof  WeiCityActivity){
				 ((WeiCityActivity) getActivity()).showFragment(fragment);
			 }
		 
		 }
		
	}
	
	
	/*
	 * 切换界面
	 */
	public void switchFragment(Fragment fragment){
		 // The one-argument form always asks for a back stack entry.
		 switchFragment(fragment, true);
		
	}
	
	/*
	 * 切换到消息页面
	 */
	public void switchFragmentToMessage(Fragment fragment, boolean isAddToStack){
		// Only a MainActivity host acts, and it always passes true, whatever isAddToStack holds.
		if(getActivity()!=null&&getActivity() instanceof  MainActivity){
			
			MainActivity activity = (MainActivity) getActivity();
			
			activity.addFragmentToStackToMessage(fragment, true);
		
		}
	}
	/*
	 * 切换回主页面
	 */
	public void switchFragmentToMain(Fragment fragment, boolean isAddToStack){
		// Same rule as switchFragmentToMessage: MainActivity only, and true is always passed.
		if(getActivity()!=null&&getActivity() instanceof  MainActivity){
			
			MainActivity activity = (MainActivity) getActivity();
			
			activity.addFragmentToStackToMain(fragment, true);
		
		}
	}
	
	public void goBack(){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Pops only when an entry exists; popBackStack is queued, so the stack count has not
		// changed yet when this returns.
		int count = fm.getBackStackEntryCount();
		if (count > 0){
			fm.popBackStack();
		}
	}
	
	/**
	 * Takes the activity explicitly, so it can be used where getActivity() may already return
	 * null.
	 */
	public void goBack(FragmentActivity	activity){
		FragmentManager fm = activity.getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		if (count > 0){
			fm.popBackStack();
		}
	}
	
	
	/**
	 * Codes "-1" through "-6" map to fixed messages; any other code shows an empty toast, and a
	 * null code throws NullPointerException at the first equals.
	 */
	public void showError(String code){
		String retMsg = "";
		if(code.equals("-1")){
			retMsg = "方法未找到";
		}else if(code.equals("-2")){
			retMsg = "请求数不正确";
		}else if(code.equals("-3")){
			retMsg = "未查询到任何信息";
		}else if(code.equals("-4")){
			retMsg = "登陆失败";
		}else if(code.equals("-5")){
			retMsg = "密码错误";
		}else if(code.equals("-6")){
			retMsg = "其他错误";
		}
		Toast.makeText(getActivity(), retMsg, Toast.LENGTH_LONG).show();
	}
	
	/*
	 * 设置图片
	 */
	public void setImage(ImageView mImageView,String url){
		String imgurl=url;
		// A null or empty url clears the image instead of loading.
		if(imgurl!=null&&imgurl.length()>0){
			
			// The public_noimage bitmap is decoded again on every call and passed as both bitmap
			// arguments; getWidth and getHeight return 0 if the view has not been laid out yet.
			Bitmap bm=BitmapFactory.decodeResource(getResources(), R.drawable.public_noimage);
			
			
			FinalBitmap.create(getActivity()).display(mImageView, url,mImageView.getWidth(),mImageView.getHeight(), bm, bm);
		}
		else
			mImageView.setImageBitmap(null);
	}
	
	/**
	 * 
	 * @param item
	 *            实体对象
	 */
	public void setAdImage(ImageView mImgView,AdItem item) {
		// getPic2Desc() must have at least two entries, because entries 0 and 1 go in as the two
		// size arguments; the log line also reads entry 0.
		if (item.getPic2() != null && item.getPic2().length() > 0) {
			Log.d("ceshi","aditem="+item.getPic2()+"--pic1="+item.getPic1()+"-pic2desc="+(item.getPic2Desc())[0]);
			
			FinalBitmap.create(getActivity()).display(mImgView, item.getPic2(),
					item.getPic2Desc()[0], item.getPic2Desc()[1], 1);
		} else {
			mImgView.setImageBitmap(null);
		}
	}
	
	
	
	/**
	 * 根据URL下载网络图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getHttpBitmap(String url) {

		// This blocks on the network, so it must run off the main thread, which Android refuses
		// for network calls. It returns null on any exception or when the stream cannot be
		// decoded, and only the 6000 ms connect timeout is set.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileURL = new URL(url);
			conn = (HttpURLConnection) myFileURL.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the stream and disconnects on both the success and failure
			// paths.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	
	
	
	
	
	
}
