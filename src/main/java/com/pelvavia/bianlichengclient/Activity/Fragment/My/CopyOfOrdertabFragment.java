/*
 * Order list screen built as a ViewPager of six OrderStutusFragment pages, each created with a
 * different order-status argument and held in a list that the pager adapter reads by position. A
 * cursor image under the tabs is placed using the screen width. Whenever a page is selected, a
 * TranslateAnimation slides it from the previous page's x offset to the new one. Every page is
 * registered as an observer of the Observable bean mOrderType, so setting a type pushes the value
 * to all six at once. The title bar offers back and a search shortcut, and a category list is
 * fetched once for the current city.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.SearchActivity;
import com.pelvavia.bianlichengclient.Activity.View.SearchPopupWindow;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZStoreCategoryListResponse;
import com.pelvavia.bianlichengclient.Bean.ZCommonItem;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Observable;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
* 订单查看主页面
 */
public class CopyOfOrdertabFragment extends BaseBackFragment implements View.OnClickListener{

	private static final String TAG = CopyOfOrdertabFragment.class.getSimpleName();
	/**
	 * Status codes that can arrive as the flag argument, and initLayout uses the flag value
	 * directly as the starting page index.
	 */
	public static final int All_ORDER = 0;
	public static final int FOR_GOODS = 3;
	public static final int FOR_PAYMENT = 1;
	public static final int TO_SEND_GOODS = 2;
	public static final int TO_COMMENT = 4;
	public static final int TO_TUIKUAN = 5;
	private View mView;
	private BaseActivity mMainAct;
	private SearchPopupWindow popWindow;
	public ArrayList<Fragment> list;
	private MyPagerAdapter adapter;
	
	private ViewPager pager;
	private TextView allOrder,for_payment,to_send_goods,for_goods,to_comment,to_tuikuan;
	private ImageView cursor;
	/**
	 * offset is the cursor's left margin in pixels and bmpW the cursor bitmap width; both are set
	 * by InitUnderLine and read by MYpagerChangeListener when it is constructed.
	 */
	private int offset=0;
	private int bmpW;
	/**
	 * Index of the page currently shown, which onPageSelected uses as the animation start before
	 * overwriting it.
	 */
	private int currIndex=0;
	/**
	 * Divisor applied to the screen width to size each tab slot for the cursor.
	 */
	private final int page =5;
	private int flag = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because InitUnderLine needs the activity's window manager and onClick needs it to
		// start SearchActivity.
		mMainAct = (BaseActivity)activity;
	}
	
	public void initTop(View view){
		//-acbar
		Button titleBack = (Button)view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button)view .findViewById(R.id.title_btn_function);
		// The function button is reused as a search button with a search-styled background.
		top_right.setBackgroundResource(R.drawable.selector_btn_function_search_bg);
		((TextView)view.findViewById(R.id.title_bar_textview)).setText("我的订单");
		
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
		
	}
	

	public void initTabTxt(){
		TabOnClickListener tab=new TabOnClickListener();
		allOrder.setOnClickListener(tab);
		for_payment.setOnClickListener(tab);
		to_send_goods.setOnClickListener(tab);
		for_goods.setOnClickListener(tab);
		to_comment.setOnClickListener(tab);
		to_tuikuan.setOnClickListener(tab);
	}

	public void settextColor(int color,TextView ...text){
		// Resolves the color resource once and applies it to every given view, and an empty
		// argument list does nothing.
		int textcolor=getResources().getColor(color);
		for (TextView textView : text) {
			textView.setTextColor(textcolor);
		}
		
	}
	
	private void InitUnderLine(){
		
		cursor=(ImageView)mView.findViewById(R.id.cursor);
		bmpW=BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
		DisplayMetrics dm = new DisplayMetrics(); 
		mMainAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels; 
		// Worked example: with screenW 1080 and bmpW 60, offset = (1080/5 - 60)/3 = (216-60)/3 =
		// 52, with integer division truncating at each step.
		offset = (screenW / page - bmpW)/3; 
		Matrix matrix = new Matrix();
		Log.d(TAG, "初始化得到 长度======offset=="+offset +" screenW=="+screenW+" bmpW=="+bmpW);
		// The cursor starts 5 pixels past offset, and setImageMatrix only affects drawing when the
		// ImageView uses the MATRIX scale type.
		matrix.postTranslate(offset+5, 0);
		cursor.setImageMatrix(matrix);
	}


	@Override
	public void onDetach() {
		super.onDetach();
		try{
			// Clears the support Fragment's private child manager after detach, so a later attach
			// builds a fresh one instead of reusing one bound to the old activity. A missing or
			// inaccessible field is rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}catch (NoSuchFieldException e){
			throw new RuntimeException(e);
		}catch (IllegalAccessException e){
			throw new RuntimeException(e);
		}
	}


	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.order_fragment_layout,container,false);
		return mView;
	}


	@Override
	public void initLayout(View view) {
		initTabTxt();
		InitUnderLine();
		initTop(view);
		// The flag argument read here later becomes the pager's initial page.
		flag = getArguments().getInt("flag");
		
		 list = new ArrayList<Fragment>();
		 pager  = (ViewPager) mView.findViewById(R.id.pager);
		 
		 // Insertion order fixes page positions: page 0 gets an empty status, and later pages get
		 // "0", "1", "3", "4" and "5", with the last two also passing "0" as the second argument.
		 OrderStutusFragment tab1 = new OrderStutusFragment("","","",pager);
			list.add(tab1);
			mOrderType.addObserver(tab1);
			
	     OrderStutusFragment tab2  =  new OrderStutusFragment("0","","",pager);
	     list.add(tab2);
	     mOrderType.addObserver(tab2);
	     
		 OrderStutusFragment tab3 = new OrderStutusFragment("1","","",pager);
		 list.add(tab3);
		 mOrderType.addObserver(tab3);
		 
		 OrderStutusFragment tab4 = new OrderStutusFragment("3","","",pager);
		 list.add(tab4);
		 mOrderType.addObserver(tab4);
		 
		 OrderStutusFragment tab5 = new OrderStutusFragment("4","0","",pager);
		 list.add(tab5);
		 mOrderType.addObserver(tab5);
		 
		 OrderStutusFragment tab6 = new OrderStutusFragment("5","0","",pager);
		 list.add(tab6);
		 mOrderType.addObserver(tab6);

		 // The child fragment manager is used because the pages are nested inside this fragment.
		 adapter = new MyPagerAdapter(getChildFragmentManager());

		 pager.setAdapter(adapter);
		 // The listener is created only now, after InitUnderLine has set offset and bmpW, because
		 // its position fields are computed from them in field initializers.
		 pager.setOnPageChangeListener(new MYpagerChangeListener());
		 if(getArguments()!=null){
				pager.setCurrentItem(flag);
			}
		 initListView();
	}


	@Override
	public void initListener() {
		
		
	}


	@Override
	public void loadMethod() {
		
	}
	
	//加载类型信息
	private ArrayList<ZCommonItem> categoryList = new ArrayList<ZCommonItem>();
	/**
	 * Posts the city code and replaces categoryList only when the parsed response is non-null with
	 * a non-empty list. A failure or an empty list leaves the previous list in place.
	 */
	private void initListView() {
		//加载列表信息
    	String storeUrl = AppConfig.APIUrl("user", "queryItemShop");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("city", Const.getCityCode());//城市
		
    	FinalHttp storeFinalHttp = new FinalHttp();
    	storeFinalHttp.post(storeUrl, storeParams, new AjaxCallBack<Object>() {
	            
	        @Override
	        public void onSuccess(Object t) {
	            super.onSuccess(t);
	            
	            // The cast assumes FinalHttp delivered the body as text, which Gson then maps onto
	            // ZStoreCategoryListResponse.
	            ZStoreCategoryListResponse mShopListResponse = new Gson().fromJson((String)t,ZStoreCategoryListResponse.class);
	        	
	        	if(null != mShopListResponse && mShopListResponse.list.size() > 0){
	        		categoryList = mShopListResponse.list;
	        	}
	        }

	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	            super.onFailure(t, errorNo, strMsg);
	        }
	    });
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function:
			Intent mIntent = new Intent();
			mIntent.setClass(mMainAct, SearchActivity.class);
			startActivity(mIntent);
			// overridePendingTransition must come right after startActivity to apply to that
			// transition.
			mMainAct.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	
    private int curIndex = 0;

	public class TabOnClickListener  implements View.OnClickListener{

		public TabOnClickListener() {
			
		}

		public TabOnClickListener(int i) {
			CopyOfOrdertabFragment.this.curIndex=i;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onClick(View v) {
			
			int index=-1;
			v.getId();
			if(index>-1){
				pager.setCurrentItem(index);
				currIndex=index;
			}
	
	}


		

	}


	@Override
	public boolean onBackPressed() {
		// Returning true marks the back press as consumed, with navigation left to goBack.
		goBack();
		return true;
	}
	
	private OrderTypeBean mOrderType=new OrderTypeBean();
	/**
	 * Observable carrying the selected order type to every OrderStutusFragment registered in
	 * initLayout.
	 */
	public class OrderTypeBean  extends Observable{
		
		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
			// setChanged is required because Observable.notifyObservers does nothing unless the
			// changed flag is set; notifyObservers then clears it and passes type to each
			// observer's update.
			setChanged();     
			notifyObservers(type);  
			
		}
		
		

	}
	
	
	public class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// The count follows the list built in initLayout, which holds six pages.
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}
	
	
	class MYpagerChangeListener implements  ViewPager.OnPageChangeListener{

		/**
		 * Cursor x positions for pages 1 to 5, fixed when the listener is built. Continuing offset
		 * 52 and bmpW 60: one = (52+3)*2+60 = 170, two = (170-5)*2 = 330, three = (170-8)*3 = 486,
		 * four = (170-9)*4 = 644, five = (170-10)*5 = 800.
		 */
		int one =  (offset+5-2)*2 +bmpW;// 页卡1 -> 页卡2 偏移量 
		int two = (one-5)*2;// 页卡1 -> 页卡3 偏移量 
		int three=(one-5-3)*3;
		int four=(one-5-4)*4;
		int five=(one-5-5)*5;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int arg0) {
			Log.d(TAG, "one=="+one+"---two=="+two+"---three==="+three+"--four==="+four);
			Animation animation = null;
			// arg0 is the new page and currIndex the old one; each case animates the cursor from
			// the old page's x to the new page's x, with page 0 taken as offset when leaving it
			// and 0 when returning to it.
			switch (arg0) {
			case 0:
				Log.d(TAG, "argo==="+arg0+"=currIndex="+currIndex);
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				else if (currIndex == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
				}
				break;
			case 1:
				Log.d(TAG, "argo==="+arg0+"=currIndex="+currIndex);
				if (currIndex == 0) {
					int d=one-5;
					animation = new TranslateAnimation(offset, d, 0,0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, one, 0, 0);
				}
				break;
			case 2:
				Log.d(TAG, "argo==="+arg0+"=currIndex="+currIndex);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, two, 0, 0);
				}
				break;
			case 3:
				Log.d(TAG, "argo==="+arg0+"=currIndex="+currIndex);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				}else if (currIndex == 2) {
					int d=three+5;
					animation = new TranslateAnimation(two, three, 0, 0);
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, three, 0, 0);
				}
				break;
			case 4:
				Log.d(TAG, "argo==="+arg0+"=currIndex="+currIndex);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, four, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, four, 0, 0);
				}else if (currIndex == 2) {
					int d=three+5;
					animation = new TranslateAnimation(two, four, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, four, 0, 0);
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(five, four, 0, 0);
				}
				break;
			case 5:
				Log.d(TAG, "argo==="+arg0+"=currIndex="+currIndex);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, five, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, five, 0, 0);
				}else if (currIndex == 2) {
					int d=three+5;
					animation = new TranslateAnimation(two, five, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, five, 0, 0);
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, five, 0, 0);
				}
				break;
			default:
				break;
			}
			// Updated before the animation starts so the next selection begins from this page,
			// even when no animation was built.
			currIndex = arg0;
			// no animation is defined for some page transitions (e.g. from the last page)
			if (animation != null) {
				// fillAfter keeps the cursor at its end position once the 100 ms slide finishes.
				animation.setFillAfter(true);
				animation.setDuration(100);
				cursor.startAnimation(animation);
			}
		}
		
	}
	
}
