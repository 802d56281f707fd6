/*
 * Turns a ViewPager that already sits in a RelativeLayout into a plain, non-looping pager of
 * fragment grids, sized from the screen width, with one dot per fragment below it. The constructor
 * does all the wiring in order. It sizes the pager, builds the dots, sets the adapter and listener
 * and selects page 0, and only then attaches the dot row to rlView. Each page selection recolours
 * the dots through setDotPosition, where the dot index equals the page position.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Index.View;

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

import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentGridView {
    private Integer initPosition=0;
    private ViewPager viewPager;
    private FragmentActivity activity;
    private List<Fragment> fragmentList;
    private List<View> dotViewsList=new ArrayList<>();
    /**
     * The dot row is created here and added to rlView at the end of the constructor.
     */
    private LinearLayout dotll;

   public PagerFragmentGridView(FragmentActivity activity, RelativeLayout rlView,List<Fragment> fragmentList,int row,int col, int pagerViewId){
       this.activity=activity;
       this.fragmentList=fragmentList;
       // The pager must already be a child of rlView with id pagerViewId.
       viewPager=(ViewPager) rlView.findViewById(pagerViewId);
       RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
       // With a width of 1080, col 4 and row 1 this is 1080/4*1 = 270, plus Utils.dip2px of col.
       // Integer division drops any remainder.
       lp.height=BianlichengClientAplication.getInstance().getDisplaySize().x/col*row+ Utils.dip2px(activity,col);
       viewPager.setLayoutParams(lp);
     dotll=new LinearLayout(activity);
        RelativeLayout.LayoutParams llp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Utils.dip2px(activity,20));
        // Anchors the dots below the pager, which works because rlView is the RelativeLayout
        // holding it.
        llp.addRule(RelativeLayout.BELOW,pagerViewId);
        dotll.setGravity(Gravity.CENTER);
        dotll.setLayoutParams(llp);
        // The list holds no looping copies, so each entry gets a dot, and an empty list gives no
        // dots.
        for(int i=0;i<fragmentList.size();i++){
            ImageView dotView=new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin=6;
            params.rightMargin=6;
            dotll.addView(dotView,params);
            dotViewsList.add(dotView);
        }
       viewPager.setAdapter(new NewGoodsViewPagerAdapter());
       viewPager.setOnPageChangeListener(new PagerFragmentGridOnPageChangeListener());
       viewPager.setCurrentItem(initPosition);
       setDotPosition(initPosition);
       rlView.addView(dotll);
   }
    public class NewGoodsViewPagerAdapter extends FragmentPagerAdapter {
        public NewGoodsViewPagerAdapter(){
            // Uses the activity's fragment manager, so page fragments belong to the activity
            // rather than to a nested fragment.
            super(activity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            Log.d("TAG","item:"+i);
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
    public class PagerFragmentGridOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int pageIndex;
        private boolean doReplace=false;
        @Override
        public void onPageSelected(int pos) {
           // The page position is used directly as the dot index, since there is no offset for
           // copies.
           setDotPosition(pos);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
        @Override
        public void onPageScrollStateChanged(int state){}
    }
    /**
     * A pos outside 0 to the dot count minus one leaves every dot inactive.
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
}
