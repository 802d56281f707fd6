/*
 * A pull-to-refresh list that passes touches to a sliding row view. On each touch-down it finds
 * the adapter item under the finger, which must be a UserCenterShouchangShopFragment.MessageItem,
 * and keeps that item's slideView as the focused row. Every touch event then goes first to that
 * row and then to the list itself. shrinkListItem collapses a visible row by child index.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.UserCenterShouchangShopFragment;

public class ListViewCompat extends PullToRefreshListView {
    private static final String TAG = "ListViewCompat";
    /**
     * The row that gets touch events; it is kept across gestures until a touch-down lands on
     * another valid position.
     */
    private SlideView mFocusedItemView;
    /**
     * Every constructor ends by calling init, so the touch routing is in place however the view is
     * created.
     */
    public ListViewCompat(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init(context, null);
    }

    public ListViewCompat(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init(context, null);
    }

    public ListViewCompat(Context context) {
        super(context);
        init(context, null);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 在PullToRefreshListView中置入子view，获取Touch事件
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // The listener is set on the inner list, not on the pull-to-refresh wrapper, so it sees
        // the raw row touches.
        getRefreshableView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("触摸：", "Down"+event.getX()+"-"+event.getY());
                        int x = (int)event.getX();
                        int y = (int)event.getY();
                        //根据xy坐标获取对应的view的position坐标
                        int position = getRefreshableView().pointToPosition(x,y);
                        //进行判断，注意一下返回INVALID_POSITION的情况
                        if(position!=AdapterView.INVALID_POSITION){
                            // Any adapter item that is not a MessageItem makes this cast throw, so
                            // the adapter must hold only that type.
                            UserCenterShouchangShopFragment.MessageItem data = (UserCenterShouchangShopFragment.MessageItem)getRefreshableView().getItemAtPosition(position);
                            mFocusedItemView = data.slideView;
                        }
                        break;
                }
                Log.e("触摸：", event.getX()+"-"+event.getY());
                // The focused row sees each event before the list does, so it can track a
                // horizontal slide while the list still scrolls.
                if (mFocusedItemView != null) {
                    mFocusedItemView.onRequireTouchEvent(event);
                }
                // The list's own handling decides whether the event counts as consumed.
                return getRefreshableView().onTouchEvent(event);
            }
        });
    }

    /**
     * 收缩
     * @param position
     */
    public void shrinkListItem(int position) {
        // position is a child index of the refreshable list, not an adapter position. A child that is not a
        // SlideView is logged and left alone.
        View item = getRefreshableView().getChildAt(position);
        if(item!=null) {
            try {
                ((SlideView)item).shrink();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }
}
