/*
 * Builds the app's home page: shortcut buttons in a header, a rotating ad slider, and a stack of
 * product columns fetched for the current city. loadMethod runs two requests on the application
 * pool and posts each usable response to the handler made in initLayout. That handler fills the
 * slider and builds one ColumnView per column, so initLayout has to run before any response
 * reaches sendMessage. isPause and isAdded() decide whether a response is posted. onResume also
 * asks the host to refresh login state, and the reply recolours the message button.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavia.bianlichengclient.Activity.CaptureActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Advertising;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.ListGoodsProductFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.BaseItemGridFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.ItemGrid2Fragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.ItemGrid3Fragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.ItemGrid6Fragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.View.ColumnView;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.View.PagerFragmentGridView;
import com.pelvavia.bianlichengclient.Activity.Fragment.leimu.CommodityCategorieFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.MyOpenstoreFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.SearchGoodsFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MessageActivity;
import com.pelvavia.bianlichengclient.Activity.MovieActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Activity.View.SlideIndexShowView;
import com.pelvavia.bianlichengclient.Activity.View.SlideShowView;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse.IndexColumn;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse.IndexColumn.Product;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.IndexService;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for its own header views, as title listener for each ColumnView it
 * creates, and as item listener for every grid page it builds.
 */
public class MainPageFragment extends
        BaseBackFragment implements
        View.OnClickListener,
        ColumnView.OnColumnTextOnclicListener,
        BaseItemGridFragment.OnItemImageOnclicListener {
    private static final String TAG = "MainPageFragment";
    /**
     * Message codes the handler understands; a failed request posts code 0, which matches no case
     * and is dropped.
     */
    private static final int INDEX_AD_SUCCESS = 1;
    private static final int INDEX_COLUMN_SUCCESS = 2;
    private final int INDEX_LOGIN_SUCCESS = 199;
    private MainActivity hostActivity;
    private String searchString;// 搜索词
    private Button scanButton, messageButton; // button
    private ImageView searchEditText;
    private SlideShowView slideShowView;
    private PagerFragmentGridView jfdhGridView;
    private LayoutInflater inflater;
    private LinearLayout llopenShop, llcategory, llfilm, llcatering;
    private PagerFragmentGridView tsjpGridView;
    private SlideIndexShowView adView;
    /**
     * Running indexes for each style, handed to each new ColumnView; they only grow, so a second
     * column load in the same instance keeps counting from where the first stopped.
     */
    private int a_count = 0;
    private int b_count = 0;
    private int c_count = 0;
    private List<Fragment> jfdhFragments = new ArrayList<Fragment>();
    private List<Fragment> tsjpFragments = new ArrayList<Fragment>();
    private boolean isPause = false;// 由于异步线程的回调 需要判断当前界面是否挂起
    /**
     * Created in initLayout and null until then; a background task reaching sendMessage before
     * that would throw NullPointerException.
     */
    private Handler handler = null;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // Kept because later callbacks use MainActivity-only methods such as localLogin and
        // exitBy2Click; any other host makes this cast throw ClassCastException.
        hostActivity = (MainActivity) getActivity();
        return View.inflate(hostActivity, R.layout.fragment_main_page,
                null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by the background tasks in loadMethod, so a successful response that arrives while
        // paused is discarded, not posted.
        isPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // The slideshow runs on through a pause, as start() would inflate the slider again
            // on resume; it stops when the page goes away.
            adView.stopPlay();
        }
    }

    public void onResume() {
        super.onResume();
        isPause = false;
        // Only a logged-in user triggers localLogin; its reply comes back to the handler as
        // INDEX_LOGIN_SUCCESS with a Boolean that picks the message button background.
        if (BianlichengClientAplication.getInstance().isLogin()) {
            hostActivity.localLogin(handler, INDEX_LOGIN_SUCCESS);
        }
        // Makes the host's main_radio_group visible again every time this page resumes.
        hostActivity.findViewById(R.id.main_radio_group).setVisibility(View.VISIBLE);
    }

    @Override
    public void initLayout(final View view) {
        // 设置扫码
        scanButton = (Button) view.findViewById(R.id.bar_code_scan_btn);
        scanButton.setOnClickListener(this);
        // 消息
        messageButton = (Button) view.findViewById(R.id.bar_code_msg_btn);
        messageButton.setOnClickListener(this);
        // 搜索
        searchEditText = (ImageView) view.findViewById(R.id.search_et);
        searchEditText.setOnClickListener(this);
        // 订餐功能
        llcatering = (LinearLayout) view.findViewById(R.id.llmain_menu_catering);
        llcatering.setOnClickListener(this);
        // 分类查找功能
        llcategory = (LinearLayout) view.findViewById(R.id.llmain_menu_category);
        llcategory.setOnClickListener(this);
        // 开店功能
        llopenShop = (LinearLayout) view.findViewById(R.id.llmain_menu_open_shop);
        llopenShop.setOnClickListener(this);
        // 电影票功能
        llfilm = (LinearLayout) view.findViewById(R.id.llmain_menu_film);
        llfilm.setOnClickListener(this);
        // 首页广告
        adView = (SlideIndexShowView) view.findViewById(R.id.slider_view);
        // Applies background results to the views: column data becomes grid pages, ad data fills
        // the slider, and the login reply swaps the message button background. Any other code,
        // including 0, falls through the switch and is ignored.
        handler = new AppBaseHandler(hostActivity) {
            @Override
            public void handleMessage(final Message msg) {

                switch (msg.what) {
                    case INDEX_COLUMN_SUCCESS:
                        IndexColumnResponse res = (IndexColumnResponse) msg.obj;
                        List<IndexColumn> list = res.getList();
                        Log.d(TAG, "list==" + list);
                        // An empty column list leaves main_container untouched.
                        if (list.size() == 0) {
                            return;
                        }
                        // Columns are taken from the last to the first; each one of style A, B or
                        // C adds one ColumnView on main_container, and any other style adds
                        // nothing.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            IndexColumn l = list.get(i);
                            List<Fragment> lf = new ArrayList<Fragment>();
                            LinearLayout container = (LinearLayout) view
                                    .findViewById(R.id.main_container);
                            // Style A shows two products per page. With more than one page, a copy
                            // of the last page goes in front and a copy of the first at the end,
                            // so the pages wrap around. Example: five products fill to six (p0
                            // repeated), giving pages [p0,p1], [p2,p3], [p4,p0]; lf then holds
                            // [p4,p0], [p0,p1], [p2,p3], [p4,p0], [p0,p1].
                            if (l.getStyle().equals("A")) {
                                List<List<Product>> tlist = distribute(
                                        l.getListProduct(), 2);
                                boolean gt1 = tlist.size() > 1;
                                if (gt1) {
                                    ItemGrid2Fragment f = new ItemGrid2Fragment();
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    f.setItems(tlist.get(tlist.size() - 1));
                                    lf.add(f);
                                }
                                for (List<Product> tp : tlist) {
                                    ItemGrid2Fragment f = new ItemGrid2Fragment();
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    f.setItems(tp);
                                    lf.add(f);
                                }
                                if (gt1) {
                                    ItemGrid2Fragment f = new ItemGrid2Fragment();
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    f.setItems(tlist.get(0));
                                    lf.add(f);
                                }
                                // a_count++ passes this column's index among style A columns and
                                // then advances it.
                                new ColumnView(hostActivity, container, lf,
                                        "A", l.getTitleName(), a_count++,
                                        MainPageFragment.this)
                                        .setOnColumnListener(MainPageFragment.this);

                            } else if (l.getStyle().equals("B")) {
                                // Style B puts six products on a page with the same wrap-around
                                // copies; four products fill to six and make one page, so gt1 is
                                // false and no copies are added.
                                List<List<Product>> tlist = distribute(
                                        l.getListProduct(), 6);
                                boolean gt1 = tlist.size() > 1;
                                if (gt1) {
                                    ItemGrid6Fragment f = new ItemGrid6Fragment();
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    f.setItems(tlist.get(tlist.size() - 1));
                                    lf.add(f);
                                }
                                Log.v(TAG, "tlist size is:" + tlist.size());
                                for (List<Product> tp : tlist) {
                                    ItemGrid6Fragment f = new ItemGrid6Fragment();
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    f.setItems(tp);
                                    lf.add(f);
                                }
                                if (gt1) {
                                    ItemGrid6Fragment f = new ItemGrid6Fragment();
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    f.setItems(tlist.get(0));
                                    lf.add(f);
                                }
                                new ColumnView(hostActivity, container, lf,
                                        "B", l.getTitleName(), b_count++,
                                        MainPageFragment.this)
                                        .setOnColumnListener(MainPageFragment.this);

                            } else if (l.getStyle().equals("C")) {
                                // Style C puts three products on a page, padded and wrapped the
                                // same way.
                                List<List<Product>> tlist = distribute(
                                        l.getListProduct(), 3);
                                boolean gt1 = tlist.size() > 1;
                                if (gt1) {
                                    ItemGrid3Fragment f = new ItemGrid3Fragment();
                                    f.setItems(tlist.get(tlist.size() - 1));
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    lf.add(f);
                                }
                                for (List<Product> tp : tlist) {
                                    ItemGrid3Fragment f = new ItemGrid3Fragment();
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    f.setItems(tp);
                                    lf.add(f);
                                }
                                if (gt1) {
                                    ItemGrid3Fragment f = new ItemGrid3Fragment();
                                    f.setItems(tlist.get(0));
                                    f.setOnItemImageListener(MainPageFragment.this);
                                    lf.add(f);
                                }
                                new ColumnView(hostActivity, container, lf,
                                        "C", l.getTitleName(), c_count++,
                                        MainPageFragment.this)
                                        .setOnColumnListener(MainPageFragment.this);

                            }

                        }
                        break;
                    case INDEX_AD_SUCCESS:
                        // Builds one Advertising per ad item from its picture, id and title, in
                        // list order.
                        IndexAdResponse response = (IndexAdResponse) msg.obj;
                        if (response != null) {
                            adView.setVisibility(View.VISIBLE);
                            Advertising[] mAdvertisings;
                            int count = response.getList().size();

                            mAdvertisings = new Advertising[count];
                            for (int i = 0; i < count; i++) {
                                String title = response.getList().get(i)
                                        .getTitleName();
                                String bannerId = String.valueOf(response
                                        .getList().get(i).getAdId());
                                String picContent = response.getList().get(i)
                                        .getPic1();
                                mAdvertisings[i] = new Advertising(picContent,
                                        bannerId, title);
                            }
                            // With at least one ad, the slider gets the raw items, the built array
                            // and the whole response before start(false). With none, or with a
                            // null response, it is hidden but keeps its space (INVISIBLE, not
                            // GONE).
                            if (count > 0) {
                                if (response.getList() == null) {
                                    Log.d(TAG, "-----list is null");
                                }
                                if (adView == null) {
                                    Log.d(TAG, "-----adview is null");
                                }
                                adView.setAdItems(response.getList());
                                adView.setAds(mAdvertisings);
                                adView.setResponse(response);
                                adView.start(false);
                            } else {
                                adView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            adView.setVisibility(View.INVISIBLE);
                        }

                        break;
                    case INDEX_LOGIN_SUCCESS:

                        // msg.obj is a Boolean here; true selects the _p variant of the message
                        // button background.
                        boolean msgNew = (Boolean) msg.obj;
                        if (msgNew) {
                            messageButton
                                    .setBackgroundResource(R.drawable.selector_btn_function_message_p_bg);
                        } else {
                            messageButton
                                    .setBackgroundResource(R.drawable.selector_btn_function_message_bg);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {
        // Ad request, run on the shared application pool off the UI thread. A null response sends
        // nothing. A success is dropped if the fragment is detached or paused. A failure posts
        // code 0 with the result description, which the handler ignores.
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                IndexAdRequest req = new IndexAdRequest();
                req.setCity(Const.getCityCode());
                Log.v(TAG, "citycode is:" + Const.getCityCode());
                IndexAdResponse res = IndexService.getAds(req);
                Message msg = Message.obtain();
                if (res != null) {
                    if (res.isSuccess()) {
                        if (!MainPageFragment.this.isAdded() || isPause) {
                            return;
                        }
                        msg.what = INDEX_AD_SUCCESS;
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

        // Column request, with the same flow as the ad task except that a failure posts code 0
        // with no payload; the two tasks run independently, so ads and columns may arrive in
        // either order.
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                IndexColumnRequest req = new IndexColumnRequest();
                req.setCity(Const.getCityCode());

                IndexColumnResponse res = IndexService.getColumnData(req);
                Message msg = Message.obtain();
                if (res != null) {
                    if (res.isSuccess()) {
                        if (!MainPageFragment.this.isAdded() || isPause) {
                            return;
                        }
                        msg.what = INDEX_COLUMN_SUCCESS;
                        msg.obj = res;
                    } else {
                        msg.what = 0;
                    }
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Cuts pros into pages of exactly size products: fill first pads the list to a multiple of
     * size, then s = padded length / size pages are taken in order. Example with size 3 and seven
     * products: fill gives nine, s is 3, and the pages are [p0,p1,p2], [p3,p4,p5], [p6,p0,p1]. An
     * empty input gives no pages.
     */
    public List<List<Product>> distribute(List<Product> pros, int size) {
        List<Product> list = fill(pros, size);
        int s = list.size() / size;
        List<List<Product>> rl = new ArrayList<List<Product>>(s);
        for (int i = 0, c = 0; i < s; i++) {
            // The initial capacity 2 is only a sizing hint; the inner loop adds size products
            // whatever it is.
            List<Product> p = new ArrayList<Product>(2);

            for (int j = 0; j < size; j++) {
                p.add(list.get(c++));
            }
            rl.add(p);
        }
        return rl;
    }

    /**
     * Returns a new list holding raws followed by repeats of raws from its start, cycling as often
     * as needed, until the length is a multiple of size; raws itself is not changed. Example: two
     * products with size 6 become p0,p1,p0,p1,p0,p1. An empty raws comes back empty at once
     * because 0 % size is 0. size must be positive, since zero makes the modulo throw
     * ArithmeticException.
     */
    public List<Product> fill(List<Product> raws, int size) {
        int c = 0;
        int rs = raws.size() - 1;
        List<Product> rl = new ArrayList<Product>();
        rl.addAll(raws);

        while (rl.size() % size > 0) {
            // c wraps to the first element once the last one (index rs) has been appended.
            if (c > rs)
                c = 0;
            rl.add(raws.get(c++));
        }

        return rl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search opens as a fragment whose arguments carry FLAG_MAIN under the key "flag".
            case R.id.search_et:
                SearchGoodsFragment sgFragment = new SearchGoodsFragment();
                Bundle sgArgs = new Bundle();
                sgArgs.putInt("flag", SearchGoodsFragment.FLAG_MAIN);
                sgFragment.setArguments(sgArgs);
                switchFragment(sgFragment, true);

                break;
            case R.id.bar_code_scan_btn:
                Intent scanIntent = new Intent();
                scanIntent.setClass(hostActivity, CaptureActivity.class);
                startActivity(scanIntent);
                break;
            case R.id.bar_code_msg_btn:
                // Messages need a login. Without one, the host switches to its login fragment, but
                // only when it is a MainActivity.
                if (ctx.isLogin()) {
                    Intent intent = new Intent(hostActivity, MessageActivity.class);
                    startActivity(intent);
                } else {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).toLoginFragment(true);
                    }
                }
                break;
            case R.id.llmain_menu_catering:
                hostActivity.startActivity(new Intent(hostActivity, OrderFoodActivtiy.class));
                break;
            case R.id.llmain_menu_open_shop:

                Log.v(TAG, "isMyLogin is: " + Const.isMyLogin);
                MyOpenstoreFragment myOpenstoreFragment = new MyOpenstoreFragment();
                Bundle mBundle = new Bundle();
                myOpenstoreFragment.setArguments(mBundle);
                // Opening a store also needs a login, checked through the application singleton;
                // unlike the message button, the host is cast to MainActivity directly.
                if (BianlichengClientAplication.getInstance().isLogin()) {
                    switchFragment(myOpenstoreFragment, true);
                } else {
                    ((MainActivity) getActivity()).toLoginFragment(true);
                }

                break;
            case R.id.llmain_menu_category:
                CommodityCategorieFragment ccfragment = new CommodityCategorieFragment();
                Bundle ccBundle = new Bundle();
                ccfragment.setArguments(ccBundle);
                switchFragment(ccfragment, true);
                break;
            case R.id.llmain_menu_film:
                startActivity(new Intent(hostActivity, MovieActivity.class));
                break;
        }
    }

    /**
     * Called from a ColumnView when its title is tapped. The title text picks the list type: five
     * known titles each map to a FLAG_CONTENT constant, and any other title sets no flag. The
     * title is always passed under "title", and switchFragment is called here without the second
     * argument the other navigation uses.
     */
    @Override
    public void gotoContent(String title, String style) {
        Log.i(TAG, "style is:" + style);
        Log.i(TAG, "title is:" + title);


        ListGoodsProductFragment fragment = new ListGoodsProductFragment();
        Bundle args = new Bundle();
        if ("新品登场".equals(title)) {
            args.putInt(ListGoodsProductFragment.FLAG_CONTENT, ListGoodsProductFragment.NEW_PRODUCTS);
        } else if ("掌上秒杀".equals(title)) {
            args.putInt(ListGoodsProductFragment.FLAG_CONTENT, ListGoodsProductFragment.PALM_KILL);
        } else if ("热门团购".equals(title)) {
            args.putInt(ListGoodsProductFragment.FLAG_CONTENT, ListGoodsProductFragment.HOT_BULL);
        } else if ("积分兑换".equals(title)) {
            args.putInt(ListGoodsProductFragment.FLAG_CONTENT, ListGoodsProductFragment.INTEGRAL_EXCHANGE);
        } else if ("特色精品".equals(title)) {
            args.putInt(ListGoodsProductFragment.FLAG_CONTENT, ListGoodsProductFragment.TE_SEJP);
        }
        args.putString("title", title);// 商品标题
        fragment.setArguments(args);
        switchFragment(fragment);
    }

    /**
     * Item taps from the grid pages arrive here and are only logged; no detail page opens.
     */
    @Override
    public void gotoItemDetail(String id, String style) {
        Log.v(TAG, "=====gotoItemDetail=====");
    }

    /**
     * Shop-id taps are accepted and do nothing.
     */
    @Override
    public void gotoShopIdContent(String shopId) {

    }

    /**
     * Back presses go to the host's exitBy2Click, and returning true reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "----onBackPressed====");
        hostActivity.exitBy2Click();
        return true;
    }
}
