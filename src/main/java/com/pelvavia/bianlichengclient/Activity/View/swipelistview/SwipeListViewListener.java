/*
 * Callback contract for a swipeable list: row opening and closing by position and side, front and
 * back clicks, dismissals, moves, list changes and choice-mode events.
 */
package com.pelvavia.bianlichengclient.Activity.View.swipelistview;

public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);
    void onStartOpen(int position, int action, boolean right);
    void onStartClose(int position, boolean right);
    void onClosed(int position, boolean fromRight);
    void onClickFrontView(int position);
    void onClickBackView(int position);
    void onDismiss(int[] reverseSortedPositions);
    
	//用户界面交互时的移动响应
    void onMove(int position, float x);

    void onListChanged();
    void onFirstListItem();
    void onLastListItem();
    void onChoiceChanged(int position, boolean selected);
    void onChoiceStarted();
    void onChoiceEnded();
    /**
     * Only callback that returns a value; the implementer hands back an int for the given
     * position.
     */
    int onChangeSwipeMode(int position);
}
