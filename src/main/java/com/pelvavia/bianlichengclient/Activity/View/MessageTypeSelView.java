/*
 * Full-screen transparent popup holding a menu of message-type buttons, shown from the bottom of a
 * parent view. The caller passes one click listener through setOnMenuClickListener and tells the
 * buttons apart by their string tags "4" to "11". A touch listener on the root view dismisses the
 * popup when a tap is released outside the ll_wrapper area.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvavia.bianlichengclient.R;

public class MessageTypeSelView extends PopupWindow {

    private View popView;
    /**
     * All eight buttons share the listener given to setOnMenuClickListener; btn_menu_li0 is the
     * only one that gets no tag here.
     */
    private Button btn_menu_li0, btn_menu_li4, btn_menu_li6, btn_menu_li7,
            btn_menu_li8, btn_menu_li9, btn_menu_li10, btn_menu_li11;

    public MessageTypeSelView(Activity activity) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.message_type_sel, null);
        this.setContentView(popView);
        btn_menu_li0 = (Button) popView.findViewById(R.id.btn_menu_li0);
        btn_menu_li4 = (Button) popView.findViewById(R.id.btn_menu_li4);
        // Tags are strings, so a listener compares getTag() with "4", not with the integer 4.
        btn_menu_li4.setTag("4");
        btn_menu_li6 = (Button) popView.findViewById(R.id.btn_menu_li6);
        btn_menu_li6.setTag("6");
        btn_menu_li7 = (Button) popView.findViewById(R.id.btn_menu_li7);
        btn_menu_li7.setTag("7");
        btn_menu_li8 = (Button) popView.findViewById(R.id.btn_menu_li8);
        btn_menu_li8.setTag("8");
        btn_menu_li9 = (Button) popView.findViewById(R.id.btn_menu_li9);
        btn_menu_li9.setTag("9");
        btn_menu_li10 = (Button) popView.findViewById(R.id.btn_menu_li10);
        btn_menu_li10.setTag("10");
        btn_menu_li11 = (Button) popView.findViewById(R.id.btn_menu_li11);
        btn_menu_li11.setTag("11");
        btn_menu_li11.setText("@给我的");

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Filling the whole screen lets the root view receive taps around the menu, which the
        // touch listener below turns into dismissals.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);// 设置是否获得焦点
        this.setOutsideTouchable(true);// 设置可以触摸弹出框以外的区域
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 触摸监听：点击内容区域以外时关闭
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Bounds are read on each event, so they follow the laid-out wrapper; they are in
                // the wrapper's parent coordinates, while x and y are relative to popView.
                int height = popView.findViewById(R.id.ll_wrapper).getTop();
                int bottom = popView.findViewById(R.id.ll_wrapper).getBottom();
                int left = popView.findViewById(R.id.ll_wrapper).getLeft();
                int right = popView.findViewById(R.id.ll_wrapper).getRight();


                int y = (int) event.getY();
                int x=(int)event.getX();
                // Only the release dismisses: with wrapper top 400 and bottom 900, releasing at
                // y=300 or y=950 closes the popup, while releasing at y=600 within the left and
                // right bounds keeps it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }else if(y > bottom){
                        dismiss();
                    }else if(x < left){
                        dismiss();
                    }else if(x>right){
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, including ones
                // inside the wrapper that no child handled.
                return true;
            }
        });
    }

    /**
     * Until this is called the buttons have no click listener.
     */
    public void setOnMenuClickListener(View.OnClickListener listener) {
        btn_menu_li0.setOnClickListener(listener);
        btn_menu_li4.setOnClickListener(listener);
        btn_menu_li6.setOnClickListener(listener);
        btn_menu_li7.setOnClickListener(listener);
        btn_menu_li8.setOnClickListener(listener);
        btn_menu_li9.setOnClickListener(listener);
        btn_menu_li10.setOnClickListener(listener);
        btn_menu_li11.setOnClickListener(listener);
    }

    public void show(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public View getPopView() {
        return popView;
    }

    /**
     * Only the field changes; the window keeps its inflated content, while the touch listener then
     * looks up ll_wrapper in the new view.
     */
    public void setPopView(View popView) {
        this.popView = popView;
    }

}
