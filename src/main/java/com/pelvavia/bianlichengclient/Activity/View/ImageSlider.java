/*
 * Runs a looping, auto-advancing ad banner on a ViewPager. setItems must come before start, which
 * builds one page per item plus a copy of the last item before the first and a copy of the first
 * after the last, along with one dot per item. An executor thread posts a tick every second, and
 * the handler advances a page when count_down reaches zero. The page change listener turns a
 * landing on a padding page into a silent jump to its real counterpart and updates currentItem.
 * Attach and detach restart and stop the ticker.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImageSlider extends FrameLayout{
    private static final String TAG = "ImageSlider";
    private static final boolean isAutoPlay = true;
    private static final int IMAGE_COUNT = 5;
    private static final int TIME_INTERVAL = 5;
    private ViewPager viewPager;
    private View.OnClickListener imageClickListener;
    private Context context;
    private ImageLoader imageLoader;
    private List<AdItem> items;
    /**
     * Ticks left before the next automatic advance; touches and each advance reset it to
     * TIME_INTERVAL.
     */
    private int count_down = TIME_INTERVAL;
    private boolean isAutoPlay2 = false;
    private List<ImageView> imageViewsList = new ArrayList<ImageView>();
    private List<View> dotViewsList = new ArrayList<View>();
    /**
     * Pager index including the padding pages; 1 is the first real item.
     */
    private int currentItem = 1;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * The no-argument Handler uses the looper of the thread that built the view, so pager calls
     * happen there and not on the executor thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // For 3 items there are 5 pages. From currentItem 3, five ticks move the pager
                    // to 4, the copy of item 0, and the page listener later jumps to 1.
                    count_down--;
                    if(count_down==0) {
                        currentItem = (currentItem+1)%imageViewsList.size();
                        viewPager.setCurrentItem(currentItem, true);
                        count_down = TIME_INTERVAL;
                    }
                    break;
                case 1:
                    // Message 1 adds another SlideShowTask to the current executor, first after 1
                    // s and then every 4 s, so its ticks add to the ones from startPlay.
                    scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
                    break;
            }
        }
    };

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor, context and imageLoader stay null, so only the preview frame is
        // drawn.
        if(!this.isInEditMode()) {
            this.context = context;
            imageLoader = BianlichengClientAplication.getImageLoader(context);
        }
    }

    /**
     * Rebuilds pages from the current items, then restarts the ticker.
     */
    public void start() {
        this.initUI();
        startPlay();
    }

    private void startPlay() {
        // A new executor replaces the old one, so repeated start calls never leave two tickers
        // speeding up the slide.
        if(scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // One tick per second after a 1 s delay, so with TIME_INTERVAL 5 an undisturbed banner
        // advances about every 5 s.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a ticker that was started and then shut down on detach; a slider that
        // never ran start stays idle.
        if(scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(scheduledExecutorService != null) {
            stopPlay();
        }
    }

    /**
     * A shut-down executor cannot be reused, which is why startPlay always creates a fresh one.
     */
    private void stopPlay() {
        scheduledExecutorService.shutdown();
    }

    public void initUI() {
        // With no items, nothing is inflated and the banner stays empty.
        if(items==null || items.size()==0)
            return;

        LayoutInflater.from(context).inflate(R.layout.slide_show, this, true);
        LinearLayout dotLayout = (LinearLayout)findViewById(R.id.dotLayout);
        // The lists are cleared so the page and dot counts follow the current items.
        dotLayout.removeAllViews();
        imageViewsList.clear();
        dotViewsList.clear();
        //multi 2:都是正常图片，加了2张不同的，分别用于最后交接到第一个，以及第一个逆反过来交接到最后一个
        int length = items.size()+2;

        // Images go up to items.size()+2 and dots only up to items.size(); 3 items give 5 image
        // views and 3 dots.
        for(int i=0;i<length;i++) {
            ImageView imageView = new ImageView(context);
            // The listener is read at build time, so setImageClickListener must be called before
            // start to reach these views.
            imageView.setOnClickListener(this.imageClickListener);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewsList.add(imageView);

            if(i<items.size()) {
                ImageView dotView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are raw pixels, not dip.
                params.leftMargin = 6;
                params.rightMargin = 6;
                dotLayout.addView(dotView, params);
                dotViewsList.add(dotView);
            }
        }

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        int imageHeight = BianlichengClientAplication.getInstance().getDisplaySize().x*166/385;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(rlp);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Opening on index 1 leaves padding page 0 reachable by a swipe back, which loops to the
        // last item.
        viewPager.setCurrentItem(currentItem);

        // Any touch restarts the countdown so auto-advance waits a full interval after the user.
        // Returning false leaves the swipe to the pager.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        count_down = TIME_INTERVAL;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        count_down = TIME_INTERVAL;
                        break;
                    case MotionEvent.ACTION_UP:
                        count_down = TIME_INTERVAL;
                        break;
                }
                return false;
            }
        });
    }

    public List<AdItem> getItems() {
        return items;
    }

    public void setItems(List<AdItem> items) {
        this.items = items;
    }

    /**
     * Each page reuses the ImageView at its index. destroyItem detaches it and clears its bitmap,
     * and instantiateItem reloads it from the logo path.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = imageViewsList.get(position);
            container.removeView(view);
            view.setImageBitmap(null);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViewsList.get(position);

            String path = null;
            // Maps pages to items: with 3 items, page 0 shows item 2, page 4 shows item 0, and
            // pages 1 to 3 show items 0 to 2.
            if(position==0) {
                path = items.get(items.size()-1).getLogo();
                Log.d(TAG, "position=0 replace by last!");
            } else if(position==items.size()+1) {
                path = items.get(0).getLogo();
                Log.d(TAG, "position=imageUrls.length+1 replace by first!");
            } else {
                path = items.get(position-1).getLogo();
            }
            imageView.setTag(path);
            imageLoader.displayOrignlImage(path, imageView);

            ((ViewPager)container).addView(imageView);
            return imageView;
        }
    }

    public View.OnClickListener getImageClickListener() {
        return imageClickListener;
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * pageIndex is the real page for the selected one, and doReplace records that a padding page
     * was hit and a jump is pending.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int pageIndex;
        private boolean doReplace = false;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            pageIndex = pos;
            // With 3 items, selecting page 0 gives pageIndex 3 and selecting page 4 gives
            // pageIndex 1; both set doReplace.
            if(pos==0) {
                pageIndex = items.size();
            } else if(pos == items.size()+1) {
                pageIndex = 1;
            }
            if(pos != pageIndex) {
                doReplace = true;
            } else {
                doReplace = false;
            }

            //更新圆点颜色
            for(int i=0;i<dotViewsList.size();i++) {
                // Real pages 1 to n light dots 0 to n-1, so the dot matches the item shown even on
                // a padding page.
                if(i==(pageIndex-1)) {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_active);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // The jump waits for IDLE so the animation onto the padding page finishes,
                    // then swaps without animation to a page showing the same image.
                    if(doReplace) {
                        viewPager.setCurrentItem(pageIndex, false);
                    }
                    // Syncing currentItem here lets the ticker and the next advance continue from
                    // the real index.
                    currentItem = pageIndex;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:

                    break;
            }
        }
    }

    private class DelayShowTask implements Runnable {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Only a message is posted from the executor thread; the pager is changed later by the
            // handler.
            synchronized (viewPager) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
    }
}
