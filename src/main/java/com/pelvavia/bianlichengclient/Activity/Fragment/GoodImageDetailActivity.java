/*
 * Shows a swipeable pager of images with captions. Each entry of the "ITEMS" string array becomes
 * one `ImageFragment`, whose arguments are built from the entry, and all fragments go into a list.
 * A `FragmentPagerAdapter` reads pages from that list. `initLayout` sets up the pager and the
 * inherited `imageLoader`, so it must run before `loadMethod`. The exit button finishes the
 * activity.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.View.photovew.HackyViewPager;
import com.pelvavia.bianlichengclient.BackHandledFragment;
import com.pelvavia.bianlichengclient.BackHandledInterface;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;

public class GoodImageDetailActivity extends BaseActivity implements View.OnClickListener, BackHandledInterface {
	private static final String TAG = GoodImageDetailActivity.class.getSimpleName();
	private Button callbackButton, functionButton;
	private TextView titleTextView;
    private HackyViewPager viewPager;
    private ImageView iv_image_view;
    private TextView tv_bottom_text;
    /**
     * Page order follows the order of "ITEMS", and the adapter indexes straight into this list.
     */
    private List<Fragment> fragments =new ArrayList<Fragment>();
    
	@Override
	public void initLayout() {
		
		setContentView(R.layout.activity_good_image_detail);
		viewPager=(HackyViewPager) findViewById(R.id.vp_view_pager);
	    // `imageLoader` is not declared in this class, so it is the `BaseActivity` field; every
	    // page fragment gets this same loader.
	    imageLoader=BianlichengClientAplication.getImageLoader(this);
	    
	    callbackButton = (Button) findViewById(R.id.title_btn_exit);
	    callbackButton.setOnClickListener(this);
	    functionButton = (Button) findViewById(R.id.title_btn_function);
	    functionButton.setOnClickListener(this);
	    functionButton.setVisibility(View.GONE);
	    
	    titleTextView = (TextView) findViewById(R.id.title_bar_textview);
	    titleTextView.setText("图片详情");
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		    // The intent must carry a string array under "ITEMS"; each entry is an image value,
		    // optionally followed by "||" and a caption.
		    String[] urls = getIntent().getStringArrayExtra("ITEMS");
	     for (String str : urls) {
			Log.d(TAG, "str"+str);
			 ImageFragment ifg = new ImageFragment();
			 ifg.setImageLoader(imageLoader);
			 Bundle bdl = new Bundle();
			 // The pipes are escaped because `|` is regex alternation. For example, "a.jpg||Front"
			 // gives IMAGE "a.jpg" and TEXT "Front", while "a.jpg" alone gives an empty TEXT.
			 String[] vals =str.split("\\|\\|");
			 bdl.putString("IMAGE", vals[0]);
			 if(vals.length>1){
			 	bdl.putString("TEXT", vals[1]);
			 }else{
			 	bdl.putString("TEXT", "");
			 }
			 ifg.setArguments(bdl);
			 fragments.add(ifg);
		}
	     viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
	     viewPager.getAdapter().notifyDataSetChanged();
	     
	}

    /**
     * Returns the prebuilt fragment instances, and the page count equals the list size.
     */
    public class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

       

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		
	}

}
