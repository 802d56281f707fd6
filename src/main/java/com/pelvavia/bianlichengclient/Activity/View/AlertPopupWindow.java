/*
 * Shows a full-screen popup dimmed by a translucent fill, with a title and one confirm button
 * centred. The caller passes the title, attaches its own click handling through getBtn_confirm,
 * then calls show with any view in the target window.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

public class AlertPopupWindow extends PopupWindow {
    private View popView;
    private TextView tv_title;
    private Button btn_confirm;

    public AlertPopupWindow(Activity activity, String title) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_alert, null);
        setContentView(popView);
        tv_title = (TextView)popView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        // No listener is set on the confirm button here, so clicks do nothing until the caller
        // attaches one.
        btn_confirm = (Button)popView.findViewById(R.id.btn_confirm);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 0x60000000 is black with alpha 0x60, so the screen behind stays visible but dimmed over
        // the whole match-parent window.
        ColorDrawable dw = new ColorDrawable(0x60000000);
        setBackgroundDrawable(dw);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public View getPopView() {
        return popView;
    }

    /**
     * Only replaces the reference kept here; the popup keeps showing the content view set in the
     * constructor.
     */
    public void setPopView(View popView) {
        this.popView = popView;
    }

    public Button getBtn_confirm() {
        return btn_confirm;
    }

    public void setBtn_confirm(Button btn_confirm) {
        this.btn_confirm = btn_confirm;
    }
}
