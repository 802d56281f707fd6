/*
 * Hosts the ordering screen: onCreate puts an OrderFoodFragment into content_fragment, and
 * switchFragmentContent swaps in any later page.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.OrderFoodFragment;
import com.pelvavia.bianlichengclient.R;

public class OrderFoodActivtiy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_food);
		OrderFoodFragment offragment=new OrderFoodFragment();
		Bundle ofBundle = new Bundle();
		// The fragment gets an empty argument bundle.
		offragment.setArguments(ofBundle);
		switchFragmentContent(offragment, false);
	}
	
	/**
	 * Replaces the content area with the fragment, tagged by class simple name; with isBack true
	 * the back key restores the previous page, and a null isBack throws when unboxed.
	 */
	public void switchFragmentContent(Fragment fragment,Boolean isBack){
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		Log.d("simplename", "得到的class name  "+ fragment.getClass().getSimpleName());
		ft.replace(R.id.content_fragment, fragment, fragment.getClass().getSimpleName());
		if(isBack){
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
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

}
