/*
 * Cart page shown inside MainActivity, with three tab buttons (all goods, reduced-price,
 * low-stock) above a child container. initLayout hides the activity's main_radio_group, and
 * onDetach shows it again; CartAllGoodsFragment is added to show_cart_view through the child
 * fragment manager and handed this page via setCartPage. The reduced-price and low-stock tabs do
 * not swap children: they call querySpCartGood with 1 or 2 on the all-goods child, while the all
 * tab calls queryCartGoods. lowBaby_F and stockBaby_F are never assigned here, so showFragment
 * hides only the children that are not null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.CartAllGoodsFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.CartLowGoodsFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.CartNervousGoodsFragment;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MessageActivity;
import com.pelvavia.bianlichengclient.R;

public class CartPageFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG=CartPageFragment.class.getSimpleName();
	
	private MainActivity mActivity;
	private Button allGoods,lowGoods,nervousGoods;
	private CartAllGoodsFragment allBaby_F;
	private CartLowGoodsFragment lowBaby_F;
	private CartNervousGoodsFragment stockBaby_F;
	private Button callBackButton;
	private Button functionButton;
	private TextView titleTextView;
	
	
	/**
	 * The inherited onTouch returns true, so touches on this page's empty areas are consumed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//触摸事件拦截	
		view.setOnTouchListener(this);
	}
	

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The cast assumes a MainActivity host and throws ClassCastException under any other
		 // host; initLayout, onDetach and the exit button all depend on mActivity.
		 mActivity = (MainActivity) getActivity();
		
		// Inflating with a null parent means the layout's root layout_ attributes are not applied
		// against the container.
		return View.inflate(getActivity(), R.layout.fragment_cart_page,null);
	}

	@SuppressLint("NewApi")
	@Override
	public void initLayout(View view) {
		// Hides MainActivity's bottom radio group while the cart is shown; onDetach makes it
		// visible again.
		mActivity.findViewById(R.id.main_radio_group).setVisibility(View.GONE);
		//头部的按扭
				callBackButton = (Button) view.findViewById(R.id.title_btn_exit);
				callBackButton.setVisibility(View.VISIBLE);
		
		//头部的标题
		 titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("购物车");
		 allGoods = (Button) view.findViewById(R.id.btn_cat_all_goods);
		 lowGoods = (Button) view.findViewById(R.id.btn_cat_low_goods);
		 nervousGoods = (Button)view.findViewById(R.id.btn_cat_nervous_goods);
		 functionButton = (Button)view.findViewById(R.id.title_btn_function);
		 
		 functionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_top_bar_message));
		 
		    
			functionButton.setOnClickListener(this);
			
			// The function button gets a click listener but is then hidden, so the message case in
			// onClick runs only if something makes the button visible again.
			functionButton.setVisibility(View.GONE);
			
		 
		 allGoods.setOnClickListener(this);
		 lowGoods.setOnClickListener(this);
		 nervousGoods.setOnClickListener(this);
		 
		 // setCartPage gives the child a reference to this page before it is added and shown.
		 allBaby_F = new CartAllGoodsFragment();
		 allBaby_F.setCartPage(this);
		 addFragment(allBaby_F);
		 showFragment(allBaby_F);
		 
		 Log.d(TAG, "跳到的全部宝贝这里=====");
		 
		 callBackButton.setOnClickListener(this);
		 
	
	}

	

	@Override
	public void initListener() {
	
	}

	@Override
	public void loadMethod() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Restores the radio group hidden in initLayout; mActivity is set only once setContentView
		// has run.
		mActivity.findViewById(R.id.main_radio_group).setVisibility(View.VISIBLE);
	}

	/**
	 * 添加到容器中
	 * @param fragment
	 */
	public void addFragment(Fragment fragment) {
		// Using the child manager ties the cart children's lifecycle to this page, and
		// show_cart_view must exist in fragment_cart_page.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();//通过子fragmentManager获取fragment事务
		ft.add(R.id.show_cart_view, fragment);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 从容器中删除
	 * @param fragment
	 */
	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();//通过子fragmentManager获取fragment事务
		// Removes without a back stack entry, so back navigation cannot restore the child.
		ft.remove(fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 显示页面
	 * @param fragment
	 */
	public void showFragment(Fragment fragment) {
		 // Hides every known child and shows the target in one transaction, so only one is visible
		 // afterward; the target need not be one of the three fields.
		 FragmentTransaction ft = getChildFragmentManager().beginTransaction();//通过子fragmentManager获取fragment事务
		 if(allBaby_F != null){
				ft.hide(allBaby_F);
			}
		 if(lowBaby_F != null){
				 ft.hide(lowBaby_F);
			} 
		 if(stockBaby_F != null){
			 ft.hide(stockBaby_F);
			}
		 
		 ft.show(fragment);
		 ft.commitAllowingStateLoss();

	}
	 
	/**
	 * 设置文本框
	 */
	public void setAllGoodsNum(int totalSize){
		// For example, setAllGoodsNum(3) gives the label "全部宝贝3", with the count appended
		// directly.
		allGoods.setText("全部宝贝"+totalSize);
		
	}

	public void setLowGoodsNum(int totalSize){
		lowGoods.setText("降价宝贝"+totalSize);
		
	}

	public void setNervousGoodsNum(int totalSize){
		nervousGoods.setText("库存紧张"+totalSize);
		
	}
	
	/**
	 * 按钮监听事件
	 */

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The selected tab gets a white background and deep text colour, and the other two get
			// the bar background and the search-bar text colour; the other two cases repeat this
			// pattern.
			case R.id.btn_cat_all_goods:
				allGoods.setBackgroundColor(getResources().getColor(R.color.bg_white));
				lowGoods.setBackgroundColor(getResources().getColor(R.color.shopping_cat_barbg_color));
				nervousGoods.setBackgroundColor(getResources().getColor(R.color.shopping_cat_barbg_color));
				allGoods.setTextColor(getResources().getColor(R.color.default_text_color_deep));
				lowGoods.setTextColor(getResources().getColor(R.color.searchbar_text_color));
				nervousGoods.setTextColor(getResources().getColor(R.color.searchbar_text_color));
				// DATA_PULL_DOWM is passed to queryCartGoods. With no child yet, one is created
				// and shown instead of being queried.
				if(allBaby_F!=null){
					allBaby_F.queryCartGoods(CartAllGoodsFragment.DATA_PULL_DOWM);
				}else{
					allBaby_F = new CartAllGoodsFragment();
					addFragment(allBaby_F);
					showFragment(allBaby_F);
					
				}
				
				break;
			case R.id.btn_cat_low_goods:
				
				lowGoods.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_white));
				allGoods.setBackgroundColor(getActivity().getResources().getColor(R.color.shopping_cat_barbg_color));
				nervousGoods.setBackgroundColor(getActivity().getResources().getColor(R.color.shopping_cat_barbg_color));
				
				lowGoods.setTextColor(getActivity().getResources().getColor(R.color.default_text_color_deep));
				allGoods.setTextColor(getActivity().getResources().getColor(R.color.searchbar_text_color));
				nervousGoods.setTextColor(getActivity().getResources().getColor(R.color.searchbar_text_color));
				
				// The reduced-price view is a query on the same all-goods child with argument 1;
				// with no child, only the colours change.
				if(allBaby_F!=null){
					allBaby_F.querySpCartGood(1);
				}
				
				
				break;
			case R.id.btn_cat_nervous_goods:
				nervousGoods.setBackgroundColor(getResources().getColor(R.color.bg_white));
				
				lowGoods.setBackgroundColor(getResources().getColor(R.color.shopping_cat_barbg_color));
				allGoods.setBackgroundColor(getResources().getColor(R.color.shopping_cat_barbg_color));
				nervousGoods.setTextColor(getResources().getColor(R.color.default_text_color_deep));
				
				lowGoods.setTextColor(getResources().getColor(R.color.searchbar_text_color));
				allGoods.setTextColor(getResources().getColor(R.color.searchbar_text_color));
				// Low stock uses argument 2 on the all-goods child.
				if(allBaby_F!=null){
					allBaby_F.querySpCartGood(2);
					
				}
				
				
				break;
			case R.id.title_btn_function:
				//查看消息
				Intent intent=new Intent(getActivity(),MessageActivity.class);
				startActivity(intent);
				break;
			case R.id.title_btn_exit:
				// The title back button checks MainActivity's rbMain instead of popping the back
				// stack.
				mActivity.rbMain.setChecked(true);
				break;
		}
		
	}
	

}
