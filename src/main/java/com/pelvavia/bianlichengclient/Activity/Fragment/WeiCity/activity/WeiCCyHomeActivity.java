/*
 * Shows one user's home page: a header filled from a background query, four tab fragments switched
 * by hiding and showing, a private-letter button and a follow popup. onCreate looks up the tab
 * buttons right after super.onCreate, so the content view and the id must already be set by
 * initLayout. queryData runs on a pool thread, stores a successful response in data and posts
 * QUERY_DATA_SUCCESS to the handler, which fills the header through Holder. The same id is passed
 * to every fragment, first through a shared Bundle and later through setId or onNewIntent.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.CYFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.PictureFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiCHomeInterface;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiTieFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiTieSpeakFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.MainTabRadioButton;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChengCenterQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChengCenterQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 尾城用户首页
 * @ClassName WeiCCyHomeActivity 
 */
public class WeiCCyHomeActivity extends BaseActivity implements OnClickListener, WeiCHomeInterface {

	private static final String TAG = WeiCCyHomeActivity.class.getSimpleName();
	/**
	 * Value of Message.what for a successful query; a failed query leaves what at 0 and falls to
	 * the handler's default branch.
	 */
	private static final int QUERY_DATA_SUCCESS = 1;
	
	/**
	 * Held so hidePopWindow can dismiss the popup; it is set back to null after dismissal.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * -1 means no tab is shown yet, so the first showFragment call hides nothing.
	 */
	private int currentTab = -1;
	
	/**
	 * Keys 0 to 3 are tab indices and match the keys of tabMap, which ties each fragment to its
	 * button.
	 */
	private Map<Integer, Fragment> tabFragmentMap = new HashMap<Integer, Fragment>(4);
	protected ImageLoader imageLoader;

	protected BianlichengClientAplication ctx;//上下文
	/**
	 * Its view fields stay null until from() runs in initLayout.
	 */
	private Holder holder = new Holder();//界面的控制器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"====oncreate===");
		
		// Resets every tab button to white and shows the fragment whose button id matches the
		// clicked view. It then highlights the clicked button in red.
		tabClicklistener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(Map.Entry<Integer, MainTabRadioButton> entry : tabMap.entrySet()) {
					//初始化背景色
					entry.getValue().setBackgroundColor(getResources().getColor(R.color.bg_white));
					if(entry.getValue().getId() == v.getId()) {
						showFragment(entry.getKey());
					}
				}
				//设置关联的背景色
				v.setBackgroundColor(getResources().getColor(R.color.bg_red_2));
			}
		};
		
		// One Bundle is shared by all four fragments, so each one starts with the id read from the
		// launching intent.
		Bundle bundle = new Bundle();
		bundle.putString("id", this.id);
		Log.d(TAG,"id==="+ this.id);
		WeiTieFragment fragment = new WeiTieFragment();
		pf = new PictureFragment();
		CYFragment cf = new CYFragment();
		sf = new WeiTieSpeakFragment();
		
		fragment.setWeiCHomeFragment(this);
		cf.setWeiCHomeFragment(this);
		sf.setWeiCHomeFragment(this);
		
		fragment.setArguments(bundle);
		pf.setArguments(bundle);
		cf.setArguments(bundle);
		sf.setArguments(bundle);
		
		// These indices must match the button indices in tabMap below and the "tab" + index tags
		// used by showFragment.
		tabFragmentMap.put(0, fragment);
		tabFragmentMap.put(1, pf);
		tabFragmentMap.put(2, cf);
		tabFragmentMap.put(3, sf);
		
		if (savedInstanceState != null) {
			// Tab fragments restored by the system are replaced by the new instances above.
			FragmentTransaction rt = getSupportFragmentManager().beginTransaction();
			// The loop covers indices 0 to 3, the same "tab" + i tags that showFragment gives when
			// it adds a fragment, so no stale copy is left under a new one.
			for (int i = 0; i < 4; i++) {
				Fragment old = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (old != null) {
					rt.remove(old);
				}
			}
			rt.commit();
		}
		
		{
			// The same indices as tabFragmentMap, so a button click resolves to its fragment
			// through the shared key.
			tabMap.put(0, (MainTabRadioButton) findViewById(R.id.rb_wei_tie));
			tabMap.put(1, (MainTabRadioButton) findViewById(R.id.rb_pictures));
			tabMap.put(2, (MainTabRadioButton) findViewById(R.id.rb_cy));
			tabMap.put(3, (MainTabRadioButton) findViewById(R.id.rb_ss));
		}
		
		for(Map.Entry<Integer, MainTabRadioButton> entry : tabMap.entrySet()) {
			entry.getValue().setOnClickListener(tabClicklistener);
		}
		
		// Only the fragment is shown here; button highlighting happens only in the click listener.
		showFragment(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG,"===onNewIntent");
		// Runs the same sequence as setId: store the new id, re-query the header, then push the id
		// to each fragment.
		this.id = intent.getStringExtra("id");
		this.queryData();
		WeiTieFragment f = (WeiTieFragment) tabFragmentMap.get(0);
		f.setId(this.id);
		pf.setId(this.id);
		CYFragment cf = (CYFragment) tabFragmentMap.get(2);
		cf.setId(this.id);
		// This reassigns sf to the same instance already held in the map.
		sf = (WeiTieSpeakFragment) tabFragmentMap.get(3);
		sf.setId(this.id);
		Log.d(TAG,"id==" +this.id + " --");
	}

	/**
	 * 显示Fragment
	 * @Methods Name showFragment
	 * @param index
	 */
	private void showFragment(Integer index) {
		// Pauses and hides the current fragment, then shows the requested one. A fragment is added
		// with tag "tab" + index on its first show and resumed on later ones. Example: switching
		// from 0 to 2 for the first time hides tab 0, adds tab 2 as "tab2", shows it and sets
		// currentTab to 2.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//隐藏当前显示的Fragment
		if(currentTab > -1) {
			Fragment f = tabFragmentMap.get(currentTab);
			// onPause and onResume are called by hand because hiding or showing a fragment does
			// not trigger those callbacks.
			f.onPause();
			ft.hide(f);
		}
		//判断需要显示的Fragment是否添加
		Fragment c = tabFragmentMap.get(index);
		if(c.isAdded()) {
			c.onResume();
		}else {
			ft.add(R.id.xiaowo_tab_content, c, "tab" + index);
		}
		//显示需要显示的Fragment
		ft.show(c);
		// commit is asynchronous, but currentTab is updated at once so the next switch hides the
		// right fragment.
		ft.commit();
		//记录当前Tab页
		currentTab = index;
	}
	
	/**
	 * Null until the first successful query. It is written on the worker thread and read on the UI
	 * thread.
	 */
	private ChengCenterQueryResponse data;//尾城中心数据
	String id;
	private PictureFragment pf;//相册Fragment
	private OnClickListener tabClicklistener = null;//顶部Tab监听器
	private Map<Integer, MainTabRadioButton> tabMap = new HashMap<Integer, MainTabRadioButton>(4);
	private WeiTieSpeakFragment sf;//说说Fragment
	/**
	 * 城主Id
	 * @Methods Name setId
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
		//重新加载各个Fragment
		queryData();//重新查询各个数据信息
		WeiTieFragment fragment = (WeiTieFragment) tabFragmentMap.get(0);
		fragment.setId(id);
		pf.setId(id);
		CYFragment cf = (CYFragment) tabFragmentMap.get(2);
		cf.setId(id);
		sf = (WeiTieSpeakFragment) tabFragmentMap.get(3);
		sf.setId(id);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.fragment_wc_cy_home);
		// The container used by switchContent starts hidden; onKeyDown hides it again after
		// popping the back stack.
		findViewById (R.id.rl_wc_cy_home).setVisibility(View.GONE);
		this.id = this.getIntent().getStringExtra("id");
		ctx = BianlichengClientAplication.getInstance();
		if (this.imageLoader == null) {
			this.imageLoader = BianlichengClientAplication.getImageLoader(this);
		}
		
				
		//设置私信Listener
		findViewById(R.id.btn_sixin).setOnClickListener(this);
		TextView  setting_btn = (Button) this.findViewById(R.id.title_btn_function); // 个人设置按钮
		setting_btn.setVisibility(View.GONE);
		
		//设置返回本页Listener
		Button btExit = (Button) findViewById(R.id.title_btn_exit);
		// from() must run after setContentView because it looks up the header views.
		holder.from();
		btExit.setOnClickListener(this);
		
		// On success the title becomes the name followed by "的小窝" and the header is refilled. Any
		// other what value, including a failed query whose obj holds the result description,
		// passes straight to super.handleMessage.
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//城主数据查询
				case QUERY_DATA_SUCCESS:
					TextView tv_shop_name = (TextView) findViewById(R.id.title_bar_textview);
					tv_shop_name.setText(data.getName() + "的小窝");
					holder.setValues();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		Log.d(TAG,"=======loadMethod====");
		// Loading consists only of the header query; the fragments load their own data.
		this.queryData();
	}
	
	//界面展示类
	private class Holder {
		
		//界面上的组件
		private ImageView iv_logo;//尾城展示图片
		private TextView tv_shop_name;//城主名称
		private TextView tv_level;//级别
		private TextView tv_zan_count;//赞数量
		private TextView tv_browse_count;//浏览量
		private MainTabRadioButton rb_wei_tie;//广播
		private MainTabRadioButton rb_cy;//橙友
		private MainTabRadioButton rb_ss;//说说
		private MainTabRadioButton rb_pictures;//相册
		private Button btn_guanzhu;//关注
		
		/**
		 * 获取界面上各个组件的对象
		 * @Methods Name from
		 */
		public void from() {
			iv_logo = (ImageView) findViewById(R.id.iv_logo);
			tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
			tv_level = (TextView) findViewById(R.id.tv_level);
			tv_zan_count = (TextView) findViewById(R.id.tv_zan_count);
			tv_browse_count = (TextView) findViewById(R.id.tv_browse_count);
			rb_wei_tie = (MainTabRadioButton) findViewById(R.id.rb_wei_tie);
			rb_pictures = (MainTabRadioButton) findViewById(R.id.rb_pictures);
			rb_cy = (MainTabRadioButton) findViewById(R.id.rb_cy);
			rb_ss = (MainTabRadioButton) findViewById(R.id.rb_ss);
			btn_guanzhu = (Button) findViewById(R.id.btn_guanzhu);
			// The follow button is handled by the activity's onClick, which shows the popup.
			btn_guanzhu.setOnClickListener(WeiCCyHomeActivity.this); //关注按钮监听
		}
		
		/**
		 * 关注按钮，外部调用
		 * @Methods Name getGuanzhuBtn
		 * @return 关注按钮
		 */
		public Button getGuanzhuBtn() {
			return btn_guanzhu;
		}

		/**
		 * 将城主的橙友总数量设置到对应组件上
		 * @Methods Name setCyCount
		 * @param cyCount 橙友数量
		 */
		public void setCyCount(Long cyCount) {
			// %s formats a null count as "null".
			rb_cy.setText(String.format("橙友(%s)", cyCount));
		}

		/**
		 * 将服务端返回数据设置到各个界面组件上
		 * @Methods Name setValues
		 */
		private void setValues() {
			//加载城主Logo
			imageLoader.setDefaultImageId(R.drawable.icon_default_header);
			imageLoader.displayImage(data.getLogo(), iv_logo);
			tv_shop_name.setText(data.getName());
			tv_level.setText("Lv "+data.getDegree());
			tv_zan_count.setText(data.getZanNum());
			tv_browse_count.setText(data.getSeeNum());
			rb_wei_tie.setText(String.format("广播(%s)", data.getWeiTCount()));
			rb_pictures.setText(String.format("相册(%s)", data.getPicCount()));
			rb_cy.setText(String.format("橙友(%s)", data.getFriendsCount()));
			rb_ss.setText(String.format("说说(%s)", data.getSsCount()));
			
			// isF equal to 1 means the viewer already follows this user.
			String gzsTxt = (data.getIsF() == 1) ? "已关注" : "关注";
			btn_guanzhu.setText(gzsTxt);
		}
		
	}
	
	/**
	 * 切换Fragment
	 * @param fragment
	 */
	@Override
	public void switchContent(Fragment fragment,Boolean isBack,int containerId) {
		// Replaces whatever is in containerId, tagging the fragment with its simple class name.
		// With isBack the change goes on the back stack so onKeyDown can pop it.
		// commitAllowingStateLoss avoids an exception when the state has already been saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Log.d("simplename", "得到的class name  "+fragment.getClass().getSimpleName());
		ft.replace(containerId, fragment, fragment.getClass().getSimpleName());
		if(isBack){
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit: // 返回
			this.finish();
			break;
		case R.id.btn_sixin: // 私聊
			Log.d(TAG,"点击的是私信");
			//进入尾城私聊界面
			Intent intent = new Intent(this,PostPrivateLetterActivity.class);
			intent.putExtra("ID",this.id);
			startActivity(intent);
			break;
		case R.id.btn_guanzhu: // 关注
			Log.d(TAG,"点击的是关注");
			//判断是否成功加载后台数据
			if(data==null) {
				ToastUtil.show(this, "数据正在加载中……");
				break;
			}
			//判断是否已关注，显示弹框文字
			String gz = (data.getIsF() == 1) ? "取消关注" : "关注";
			this.initPopWindow(v, gz);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 关闭PopWindow
	 * @Methods Name hidePopWindow
	 */
	private void hidePopWindow() {
		// The popup is dismissed only if it is showing; otherwise the reference is kept.
		if(mPopupWindow != null && mPopupWindow.isShowing() ) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	/**
	 * popWindow里面的button事件监听器
	 * @ClassName popWindowListenner 
	 */
	class popWindowListenner implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel://点击取消
				hidePopWindow();
				break;
			case R.id.btn_gz://点击关注
				//调用关注的方法
				if (data.getIsF() == 1) {
					focus("0");
				}else
					focus("1");
				// The popup closes at once, before the request completes.
				hidePopWindow();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * 初始化popWindow
	 * @Methods Name initPopWindow
	 * @param v 弹框显示位置的控件
	 * @param gzsTxt 关注按钮文字
	 */
	@SuppressLint("RtlHardcoded")
	private void initPopWindow(View v,String gzsTxt) {
		Log.d(TAG,"====initPopWindow ===");
		//PopWindow弹出时，触发PopWindow里的按钮事件
		popWindowListenner plistenner = new popWindowListenner();
		
		//用来加载布局，得到View对象
		View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popup_guanzhu, null);
		Button btnGz = (Button) popupWindow_view.findViewById(R.id.btn_gz);
		//用当前城主的状态来设置按钮的文字
		btnGz.setText(gzsTxt);
		btnGz.setOnClickListener(plistenner);
		popupWindow_view.findViewById(R.id.btn_cancel).setOnClickListener(plistenner);
		//创建PopupWindow对象
		mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		//给PopupWindow设置动画
		mPopupWindow.setAnimationStyle(R.style.publishAnimation);
		//创建一个颜色为全透明的背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		//为PopupWindow设置背景
		mPopupWindow.setBackgroundDrawable(dw);
		//在指定控件下方显示PopupWindow
		mPopupWindow.showAsDropDown(v);
	}
	
	/**
	 * 关注功能
	 * @Methods Name focus
	 */
	private void focus(final String op) {
		//参数设置
		String url = AppConfig.APIUrl("user", "addFriend");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("friendId", this.id);
		params.put("op", op);
		
		//与服务端建立连接
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG,"---关注操作成功==t=="+t);
				// Flips by the isF value at response time. Example: with isF 1, op "0" was sent;
				// on success isF becomes 0 and the button reads "关注".
				if(data.getIsF() == 1) {
					ToastUtil.show(WeiCCyHomeActivity.this, "取消关注成功");
					data.setIsF(0);//将操作对象数据设置为未关注
					holder.getGuanzhuBtn().setText("关注");
				}else {
					ToastUtil.show(WeiCCyHomeActivity.this, "关注成功");
					data.setIsF(1);
					holder.getGuanzhuBtn().setText("取消关注");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG,"---关注操作-=onfailuere=errorno==="+ errorNo);
			}
			
		});
	}

	@Override
	public void queryData() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				if(handler == null) {
					Log.d(TAG,"----handler is null=====");
				}
				Message msg = handler.obtainMessage();
				ChengCenterQueryRequest req = new ChengCenterQueryRequest();
				req.setSeeUserId(BianlichengClientAplication.getUserId_2());
				if (ctx.getUser_2() == null) {
					Log.d(TAG, "===user== is null");
					return;
				}
				req.setUserId(id);
				
				// The city comes from the logged-in user, not the viewed user.
				req.setCity(ctx.getUser_2().getCity());// 设置所在城市
				
				//执行操作
				ChengCenterQueryResponse res = UserService.queryChengCenter(req);
				// data is replaced only on success, so a failed refresh keeps the previous values.
				if(res.isSuccess()) {
					msg.what = QUERY_DATA_SUCCESS;
					data = res;
				}else {
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, one fragment added by switchContent with isBack is popped and its container is
		// hidden again, returning false. With an empty back stack the activity finishes. Other
		// keys return true after the superclass call.
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fm =  getSupportFragmentManager();
			int count = fm.getBackStackEntryCount();
			if(count>0) {
				fm.popBackStack();
				findViewById(R.id.rl_wc_cy_home).setVisibility(View.GONE);
				return false;
			}
			this.finish();
		}
		return true;
	}

	@Override
	public void setCyCount(long cyCount) {
		// 橙友数量
		holder.setCyCount(cyCount);
	}

}
