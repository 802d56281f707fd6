/*
 * Shows a movie screen with four tabs, each owning a stack of fragments in tabFragmentMap whose
 * top is the tab's visible page. Tapping a radio button hides the previous tab's top page, removes
 * stray fragments and shows the chosen tab's top page. Tabs at positions 2 and 3 show a shared
 * LoginFragment instead while the application reports no login. showFragment pushes a page onto
 * the current tab's stack and back pops it. toLoginFragment and loginSuccess swap the login page
 * in and out around currentTab, which every method uses to find the visible stack.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieMainFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.TuangouFilmFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.YingquFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.UserCenterFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.QuickLoginFragment;
import com.pelvavia.bianlichengclient.BackHandledFragment;
import com.pelvavia.bianlichengclient.BackHandledInterface;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MovieActivity extends BaseActivity implements BackHandledInterface{
	
	private static final String TAG= MovieActivity.class.getSimpleName();
	private LoginFragment loginFragment;
	private RadioGroup radioGroup;
	/**
	 * Index of the tab whose stack top is on screen; it is updated only after a tab switch
	 * commits, so the switch code can still hide the old tab's page.
	 */
	private int currentTab = 0;
	   int mStackLevel=1;
	private BianlichengClientAplication ctx=BianlichengClientAplication.getInstance();

	/**
	 * Keys 0 to 3 match radio button positions; each stack holds that tab's page history, and
	 * peek() is the page to show.
	 */
	private Map<Integer, Stack<Fragment>>tabFragmentMap=new HashMap<Integer,Stack<Fragment>>(4);
	/**
	 * Keys 0 to 3 give a tab's normal drawable and key tab+10 its active drawable, e.g. tab 2 maps
	 * to 12 for the active yingqu image.
	 */
	private static Map<Integer, Integer> tab_gb_map = new HashMap<Integer, Integer>();
	static {
			tab_gb_map.put(0, R.drawable.tab_menu_dy_shadow);
			tab_gb_map.put(1, R.drawable.tab_menu_dy_tuangou);
			tab_gb_map.put(2, R.drawable.tab_menu_dy_yingqu);
			tab_gb_map.put(3, R.drawable.tab_menu_dy1_my);
			tab_gb_map.put(10, R.drawable.tab_menu_dy_shadow_active);
			tab_gb_map.put(11, R.drawable.tab_menu_dy_tuangou_active);
			tab_gb_map.put(12, R.drawable.tab_menu_dy_yingqu_active);
			tab_gb_map.put(13, R.drawable.tab_menu_dy1_my_active);
	}
	private ImageLoader imageLoader ;

	
		/**
		 * Replaces whatever is in tab_content, tagged with the class's simple name, without
		 * touching tabFragmentMap; with isAddToStack the replace joins the system back stack so
		 * the back key can undo it.
		 */
		public void addFragmentToStack(Fragment mFragment,boolean isAddToStack) {
	    	
	    	mStackLevel++;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.tab_content, mFragment, mFragment.getClass().getSimpleName());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if(isAddToStack)
			ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		imageLoader = new ImageLoader(MovieActivity.this);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
		Log.d(TAG, "---movieActivity---setRadio事件");
		 radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					//删除未登陆之前添加的fragment,如果登陆了就再获取
					Log.d(TAG, "====onCheckedChanged====");
					// One transaction gathers the removals, hides, add and show below and is
					// committed once, so the switch appears as a single change.
					FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
					List<Fragment>fragments=getSupportFragmentManager().getFragments();
					// Removes any attached fragment that sits in no tab stack, such as a page
					// placed by addFragmentToStack, so it cannot stay under the new tab.
					for(int i=0;i<fragments.size();i++){
						if(fragments.get(i)!=null){
							String f=fragments.get(i).getClass().getSimpleName();
							boolean isRemove=true;
							for(Stack<Fragment> s:tabFragmentMap.values()){
								if(s.contains(fragments.get(i))){
									isRemove=false;
								}
							}
							// Keeps a fragment when "LoginFragment" ends with its class name, so
							// the shared LoginFragment instance survives the cleanup.
							if(LoginFragment.class.getSimpleName().endsWith(f)){
								isRemove=false;
							}
							if(isRemove){
								Log.d(TAG, "删除的fragment=="+f);
								ft.remove(fragments.get(i));
							}
						}
					}
					
					Log.d(TAG, "=====onCheckeganched=====");
						// The checked button's child position i doubles as the tab index into
						// tabFragmentMap.
						for (int i = 0; i < radioGroup.getChildCount(); i++) {
							final View view = radioGroup.getChildAt(i);
							if (view.getId() == checkedId) {
								Log.d(TAG, "i+10=="+i+10);
								Fragment fragment;
								// Positions 0 and 1 open without login; 2 and 3 need it, else the
								// single cached loginFragment, created on first need, is shown in
								// place of the tab's page.
								if(ctx.isLogin()||(i!=4&&i!=3&&i!=2)){//不需要登陆或者已经通过登陆
									Log.e(TAG, "i="+i+",{"+tabFragmentMap.get(i).toString()+"}");
									fragment=tabFragmentMap.get(i).peek();
								}else{
									if(null==loginFragment){
										loginFragment=new LoginFragment();
									}
									fragment=loginFragment;
										
								}
								
								// hide() does not pause a fragment, so onPause is called by hand
								// on whatever page is leaving the screen.
								if(i>=0&&i<2){//隐藏当前的fragment
									if(loginFragment!=null&&loginFragment.isAdded()){	
										loginFragment.onPause();
										ft.hide(loginFragment);
									}
									
									Fragment lastFragment=tabFragmentMap.get(currentTab).peek();
									Log.d(TAG, "lastFragment=="+lastFragment.getClass().getSimpleName());
									lastFragment.onPause();
									ft.hide(lastFragment);
								}else{
									// When logged in, a still-attached login page is hidden
									// instead of the old tab's page; with no login page, the old
									// tab's top is hidden.
									if(ctx.isLogin()){
										if(loginFragment!=null){
											if(loginFragment.isAdded()){
												loginFragment.onPause();
												ft.hide(loginFragment);
											}else{
												Fragment lastFragment=tabFragmentMap.get(currentTab).peek();
												lastFragment.onPause();
												ft.hide(lastFragment);
											}
										}else{
											//第一次启动的时候，还没有创建
											Fragment lastFragment=tabFragmentMap.get(currentTab).peek();
											lastFragment.onPause();
											ft.hide(lastFragment);
										}
									}else{
										Log.d(TAG, "====currentTab=="+currentTab+"----tabfragmentmap size="+tabFragmentMap.size());
										if(tabFragmentMap.size()>0){
											 Fragment lastFragment=tabFragmentMap.get(currentTab).peek();
											lastFragment.onPause();
											ft.hide(lastFragment);
										}
									}
								}
								
								// A page already attached is just resumed and shown; otherwise the
								// three movie pages are rebuilt as fresh instances and swapped
								// into the stack top, while UserCenterFragment or the login page
								// is added as it is.
								if(fragment.isAdded()){
									fragment.onResume();
								}else{
									
									String name=fragment.getClass().getSimpleName();
									Fragment stale=fragment;
									if(name.equals(MovieMainFragment.class.getSimpleName())){
										fragment=new MovieMainFragment();
									}else if(name.equals(TuangouFilmFragment.class.getSimpleName())){
										fragment=new TuangouFilmFragment();
									}else if(name.equals(YingquFragment.class.getSimpleName())){
										fragment=new YingquFragment();
									}
									if(fragment!=stale){
										tabFragmentMap.get(i).pop();
										tabFragmentMap.get(i).push(fragment);
									}
									ft.add(R.id.tab_content, fragment,fragment.getClass().getSimpleName());
								}
								Log.d(TAG, "=====fragment==="+fragment.toString());
								Log.d(TAG, "=====currentTab==="+currentTab);
							
								ft.show(fragment);
								ft.commitAllowingStateLoss();
								currentTab = i;
								break;
							}
					}
				}
			});
			 Log.d(TAG, "---movieActivity---setRadio事件  done");
			 // The tab stacks are built here and only tab 0's MovieMainFragment is added at start;
			 // other tabs are added on their first selection.
			 Stack<Fragment> li=new Stack<Fragment>();
				li.push(new MovieMainFragment());
				tabFragmentMap.put(0,li);	
				Stack<Fragment> li1=new Stack<Fragment>();
				li1.push(new TuangouFilmFragment());
				tabFragmentMap.put(1,li1);	
				Stack<Fragment> li2=new Stack<Fragment>();
				li2.push(new YingquFragment());
				tabFragmentMap.put(2,li2);	
				Stack<Fragment> li3=new Stack<Fragment>();
				li3.push(new UserCenterFragment());
				tabFragmentMap.put(3,li3);	
				FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
				ft.add(R.id.tab_content, tabFragmentMap.get(currentTab).peek());
				ft.commit();
	}
	 @Override
		protected void onResume() {
			super.onResume();
			Log.d(TAG, "=======onResume==");
			
		
		}
	
	 @Override
	 public void toLoginFragment(){
		//清除内存中用户登陆信息
				BianlichengClientAplication ctx=BianlichengClientAplication.getInstance();
				// Clears the stored login state, then a new LoginFragment replaces the content
				// area; the tab stacks are kept so loginSuccess can bring back currentTab's page.
				ctx.setProperty("autoLogin", false);
				ctx.setLogin(false);
				loginFragment=new LoginFragment();
				FragmentTransaction ft=this.obtainFragmentTransaction();
				Fragment lastFragment=tabFragmentMap.get(currentTab).peek();
				lastFragment.onPause();
				ft.hide(lastFragment);
				ft.replace(R.id.tab_content, loginFragment);
				ft.show(loginFragment);
				ft.commit();
	  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		
	}

	/**
	 * With more than one page on the current tab, the top is popped and hidden and the page
	 * beneath is added if needed and shown; with one page left, the activity opens the
	 * application's last activity and finishes. Either way it returns true.
	 */
	public boolean back() {

		Stack<Fragment> stack=tabFragmentMap.get(currentTab);
		if(stack.size()>1){
		FragmentTransaction ft=this.obtainFragmentTransaction();
		Fragment f=stack.pop();
		f.onPause();
		ft.hide(f);
		Fragment t=stack.peek();
		if(!t.isAdded()){
			ft.add(R.id.tab_content, stack.peek());
		}
		ft.show(stack.peek());
		// onDetach is called by hand on the popped page, which stays out of the stack from here
		// on.
		f.onDetach();
		ft.commit();
		}else{
			//当前标签只剩一个页面时，返回最近使用的其他页面
			 Intent intent =new Intent(this, BianlichengClientAplication.getInstance().getLastActivity());
			 startActivity(intent);
			 finish();
		}
		return true;
	}
	/**
	 * Pushes the page onto the current tab's stack and hides the previous top, so a later back()
	 * call reverses exactly this step.
	 */
	public void showFragment(Fragment fragment){
		Log.e(TAG, "显示Fragment-->"+fragment.getClass().getSimpleName());
		FragmentTransaction ft=this.obtainFragmentTransaction();
		Fragment lastf=tabFragmentMap.get(currentTab).peek();
		tabFragmentMap.get(currentTab).push(fragment);	
		lastf.onPause();
		ft.hide(lastf);
		ft.add(R.id.tab_content, fragment);
		ft.show(fragment);
		ft.commit();
	}

	@Override
	public ImageLoader getImageLoader() {
		return imageLoader;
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
	/**
	 * Runs only if a login page exists: it removes that page and any QuickLoginFragment found by
	 * its tag, then shows the current tab's top, adding it if it was never attached.
	 */
	@Override
	public void loginSuccess() {
		Log.d(TAG, "user login success!");
		//去除之前的fragment
		if(null!=loginFragment){
			FragmentTransaction ft=this.obtainFragmentTransaction();
			loginFragment.onPause();
			if(null!=getSupportFragmentManager().findFragmentByTag(QuickLoginFragment.class.getSimpleName()))
				ft.remove(getSupportFragmentManager().findFragmentByTag(QuickLoginFragment.class.getSimpleName()));
			ft.remove(loginFragment);
			// Clearing the cache makes the next tab that needs login build a fresh LoginFragment.
			loginFragment=null;
			Fragment currentFragment=tabFragmentMap.get(currentTab).peek();
			if(currentFragment.isAdded()){
				currentFragment.onResume();
			}else{
				ft.add(R.id.tab_content,currentFragment);
			}
			ft.show(currentFragment);
			ft.commitAllowingStateLoss();
 		}
	}

}
