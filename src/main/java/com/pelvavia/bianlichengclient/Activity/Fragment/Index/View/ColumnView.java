/*
 * Builds a titled column of fragments that pages sideways and loops without end. It inflates one
 * of several layouts, sizes its ViewPager from the screen width and adds a row of page dots below
 * it. The fragment list is expected to hold a copy of the last real page at index 0 and a copy of
 * the first real page at the end. The page listener maps those copies back to the real pages and
 * jumps there once scrolling stops. Both constructors fill dotViewsList, which setDotPosition
 * recolours, and title clicks go to the listener set through setOnColumnListener.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Index.View;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自行定义栏目视图
 */
public class ColumnView {
    private static final String TAG=ColumnView.class.getSimpleName();

    private int row;
    private int col;
    /**
     * Starts on position 1, the first real page after the leading copy, so dot 0 is shown active.
     */
    private Integer initPosition=1;
    private ViewPager viewPager;
    private FragmentActivity activity;
    private List<Fragment> fragmentList;
    /**
     * Holds one dot per real page, filled by initDotView and recoloured by setDotPosition on every
     * page change.
     */
    private List<View> dotViewsList=new ArrayList<>();
    /**
     * These ids are chosen per column type, and the type constructor adds idOffset to each one
     * after using it for lookup, so several columns inflated from the same layout end up with
     * distinct ids.
     */
    private Integer viewPagerId;
    /**
     * Click handlers call this without a null check, so setOnColumnListener must run before the
     * user can tap a title.
     */
    private OnColumnTextOnclicListener clickListener;
    private Integer inflateViewId;
    private Integer textTitleViewId;
    private Integer relativeLayoutTitleId;
    /**
     * Host fragment whose child fragment manager backs NewGoodsViewPagerAdapter; only the type
     * constructor sets it.
     */
    private Fragment fragment;
    /**
     * Only the shop constructor assigns this, so it stays null for columns built by type.
     */
    private TextView tv_title_right;

    //自定义店铺视图，区别于A,B,C
   public ColumnView(FragmentActivity activity, LinearLayout rootView,List<Fragment> fragmentList, final String shopId){
       this.activity=activity;
       this.fragmentList=fragmentList;
       this.row=1;
       this.col=2;
       viewPagerId=R.id.vp_column_a;
       textTitleViewId=R.id.tv_column_a;
       relativeLayoutTitleId=R.id.rl_column_view_a_title;
       View view=activity.getLayoutInflater().inflate(R.layout.shop_column_view_a,null);
        tv_title_right=(TextView)view.findViewById(R.id.tv_title_right);
       // Tapping the right-hand title forwards the shopId captured by this constructor.
       tv_title_right.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               clickListener.gotoShopIdContent(shopId);
           }
       });

       viewPager=(ViewPager) view.findViewById(viewPagerId );
       // This constructor applies no offset, so the dot row is placed below the pager using the
       // layout's own id.
       initDotView(activity,(RelativeLayout)viewPager.getParent(),viewPagerId);
       RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
       // With a display width of 1080, col 2 and row 1 this gives 1080/2*1 = 540, plus
       // Utils.dip2px of col and of 75. Integer division runs before the multiply, so any
       // remainder is dropped.
       lp.height= BianlichengClientAplication.getInstance().getDisplaySize().x/col*row+ Utils.dip2px(activity,col)+Utils.dip2px(activity,75);
       viewPager.setLayoutParams(lp);
       // Uses the activity's fragment manager, because this constructor has no host fragment.
       viewPager.setAdapter(new MyPagerAdapter());
       viewPager.setOnPageChangeListener(new PagerFragmentGridOnPageChangeListener());
       viewPager.setCurrentItem(initPosition);
       setDotPosition(initPosition-1);
       // Appended after the existing children of rootView.
       rootView.addView(view);
   }

    //传递栏目的类型，以及栏目名，和偏移量,当前fragment，生成栏目
    public ColumnView(FragmentActivity activity, LinearLayout rootView, List<Fragment> fragmentList,final String type, final String title,int idOffset,Fragment fragment){
       this.fragment=fragment;
       this.activity=activity;
       this.fragmentList=fragmentList;
       // Types A, B and C select the grid size and layout. Any other type leaves inflateViewId
       // null, and unboxing it for inflate throws a NullPointerException.
       if("A".equals(type)){
           this.row=1;
           this.col=2;
           inflateViewId=R.layout.column_view_a;
           viewPagerId=R.id.vp_column_a;
           textTitleViewId=R.id.tv_column_a;
           relativeLayoutTitleId=R.id.rl_column_view_a_title;
       }else if("B".equals(type)){
           this.row=2;
           this.col=3;
           inflateViewId=R.layout.column_view_b;
           viewPagerId=R.id.vp_column_b;
           textTitleViewId=R.id.tv_column_b;
           relativeLayoutTitleId=R.id.rl_column_view_b_title;
       }else if("C".equals(type)){
           this.row=2;
           this.col=3;
           inflateViewId=R.layout.column_view_c;
           viewPagerId=R.id.vp_column_c;
           textTitleViewId=R.id.tv_column_c;
           relativeLayoutTitleId=R.id.rl_column_view_c_title;
       }
       View view=activity.getLayoutInflater().inflate(inflateViewId,null);
       // The root view's id becomes the layout resource id plus idOffset.
       inflateViewId+=idOffset;
       view.setId(inflateViewId);
       // The lookup must use the original id before the view is renumbered, because after setId
       // that id no longer finds it.
       viewPager=(ViewPager) view.findViewById(viewPagerId );
       viewPagerId+=idOffset;
       viewPager.setId(viewPagerId);
       // Passes the renumbered id so the dot row's BELOW rule points at this column's pager.
       initDotView(activity,(RelativeLayout)viewPager.getParent(),viewPagerId);
        TextView tv_title=(TextView)view.findViewById(textTitleViewId);
       textTitleViewId+=idOffset;
        tv_title.setId(textTitleViewId);
       RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
       // For type B or C with a width of 1080 this gives 1080/3*2 = 720, plus Utils.dip2px of col,
       // with no extra 75 as in the shop layout.
       lp.height= BianlichengClientAplication.getInstance().getDisplaySize().x/col*row+Utils.dip2px(activity,col);
       viewPager.setLayoutParams(lp);
       tv_title.setText(title);
       tv_title.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               clickListener.gotoContent(title,type);
           }
       });
       RelativeLayout rl_title=(RelativeLayout)view.findViewById(relativeLayoutTitleId);
        relativeLayoutTitleId+=idOffset;
       rl_title.setId(relativeLayoutTitleId);
       // The whole title bar forwards the same title and type as the title text.
       rl_title.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               clickListener.gotoContent(title,type);
           }
       });
       // Pages are managed by the host fragment's child fragment manager, so their fragments are
       // nested in that fragment.
       viewPager.setAdapter(new NewGoodsViewPagerAdapter());
       viewPager.setOnPageChangeListener(new PagerFragmentGridOnPageChangeListener());
       viewPager.setCurrentItem(initPosition);
       setDotPosition(initPosition-1);
       // Inserting at index 2 requires rootView to already hold at least two children; otherwise
       // ViewGroup throws IndexOutOfBoundsException.
       rootView.addView(view,2);
   }
    /**
     * belowViewId is the id of the view that the dot row sits below, not a page index. There is one
     * dot per real page, which is the list size minus the two copies. A one-page list gets one
     * hidden dot, and a two-entry list gets no dots.
     */
    private void initDotView(Context context,RelativeLayout parentView,int belowViewId){
        LinearLayout dotll=new LinearLayout(context);
        RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Utils.dip2px(activity,20));
        llp.addRule(RelativeLayout.BELOW,belowViewId);
        dotll.setGravity(Gravity.CENTER);
        dotll.setLayoutParams(llp);
        int dotCount=1;
        if(fragmentList.size()>1){
            //因为增加了两个切换动画增加了两个View，所以减去这两个。
             dotCount=fragmentList.size()-2;
        }
        for(int i=0;i<dotCount;i++){
            ImageView dotView=new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are 6 raw pixels, while the row height goes through Utils.dip2px.
            params.leftMargin=6;
            params.rightMargin=6;
            dotll.addView(dotView,params);
            dotViewsList.add(dotView);
        }
        parentView.addView(dotll);
        if(fragmentList.size()==1){
            dotll.setVisibility(View.INVISIBLE);
        }
    }
    public void setOnColumnListener(OnColumnTextOnclicListener listener){
        clickListener=listener;
    }
    public class NewGoodsViewPagerAdapter extends FragmentPagerAdapter {
        public NewGoodsViewPagerAdapter(){
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            Log.d("TAG","NewGoodsViewPagerAdapter item:"+i);
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(){
            super(activity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            Log.d("TAG","MyPagerAdapter item:"+i);
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
    /**
     * Keeps the loop going. With 5 entries, where positions 1 to 3 are real, selecting 4 maps to
     * page 1 and dot 0, and selecting 0 maps to page 3 and dot 2.
     */
    public class PagerFragmentGridOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int pageIndex;
        private boolean doReplace=false;
        @Override
        public void onPageSelected(int pos) {
            pageIndex = pos;
            if (pos == 0) {
                pageIndex = fragmentList.size() - 2;
            } else if (pos == fragmentList.size() - 1) {
                pageIndex = 1;
            }
            // A differing position means a copy was selected, and the jump to the real page is
            // deferred until the pager is idle.
            if (pos != pageIndex) {
                //表明需要替换Fragment，当前fragment是加工出来的
                doReplace=true;
            } else {
                doReplace=false;
            }
            // Real pages start at position 1, so the dot index is one less.
            setDotPosition(pageIndex - 1);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
        @Override
        public void onPageScrollStateChanged(int state){
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // The jump runs only after the scroll settles and without smooth scrolling, so
                    // the pager moves from the copy to its matching real page while at rest.
                    if(doReplace){
                        viewPager.setCurrentItem(pageIndex, false);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    }
    /**
     * A pos outside the dot range, such as -1, leaves every dot inactive.
     */
    private void setDotPosition(int pos){
        for(int i=0;i<dotViewsList.size();i++){
            if(i==pos){
                dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_active);
            }else{
                dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
            }
        }
    }
    /**
     * 监听点击事件
     */
    public interface OnColumnTextOnclicListener{
        /**
         * Called from the title text and the title bar of columns built by type.
         */
        public void gotoContent(String title,String type);
        /**
         * Called only from the right-hand title of the shop column.
         */
        public void gotoShopIdContent(String shopId);
    }

    public TextView getTv_title_right() {
        return tv_title_right;
    }

    public void setTv_title_right(TextView tv_title_right) {
        this.tv_title_right = tv_title_right;
    }
}
