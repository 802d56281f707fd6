/*
 * Bottom action sheet that builds one button per string in buttons, plus a fixed cancel button.
 * Each generated button calls the caller's listener with the clicked view and then dismisses; the
 * listener tells the choices apart by the Integer tag holding the button's index. Cancel, or a
 * release above popup_button_view, dismisses without calling the listener.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

public class PopupButtonView extends PopupWindow {

    private View popView;
    private Button cancel;
    private LinearLayout ll_btn_wrapper;
    private Activity activity;
    private int dp1;

    public PopupButtonView(Activity activity, String[] buttons, final View.OnClickListener clickListener) {
        super(activity);
        // activity and dp1 are set first because newButton reads both while the loop below builds
        // the buttons.
        this.activity = activity;
        dp1 = Utils.dip2px(activity, 1);

        popView = LayoutInflater.from(activity).inflate(R.layout.popup_button_view, null);
        ll_btn_wrapper = (LinearLayout) popView.findViewById(R.id.ll_btn_wrapper);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener must be non-null; it runs before dismiss, so the popup is still
                // showing while it runs.
                clickListener.onClick(v);
                dismiss();
            }
        };

        for (int i = 0; i < buttons.length; i++) {
            Button button = newButton(buttons[i]);
            button.setOnClickListener(listener);
            // The tag is the index into buttons: for {"A","B"} the second button carries Integer
            // 1.
            button.setTag(new Integer(i));
            ll_btn_wrapper.addView(button);
        }

        cancel = (Button) popView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(popView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.buttons_popup_animation);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 触摸监听：点击内容上方区域时关闭
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = popView.findViewById(R.id.popup_button_view).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release above the top of popup_button_view dismisses; with that top at
                    // 600, y=450 closes the popup and y=700 is consumed without effect.
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Each button fills the width and is 40dp tall with a 1dp top margin; if dip2px gives 3 on a
     * screen, that is 120px tall with a 3px gap above, on a light gray background with the default
     * text color.
     */
    public Button newButton(String btn){
        Button button = new Button(activity);
        button.setText(btn);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40*dp1);
        lp.setMargins(0, dp1, 0, 0);
        button.setLayoutParams(lp);
        button.setBackgroundColor(Color.parseColor("#f7f7f7"));
        button.setTextColor(activity.getResources().getColor(R.color.default_text_color));

        return button;
    }

    public void show(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        this.popView = popView;
    }
}
