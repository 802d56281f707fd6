/*
 * Shows a full-screen dimmed popup with a title and confirm and cancel buttons. Cancel dismisses
 * on its own. Confirm has no handler until the caller attaches one through getBtn_confirm, and
 * that handler must call dismiss itself if the popup should close after confirming.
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

public class ConfirmPopupWindow extends PopupWindow {
    private View popView;
    private TextView tv_title;
    private Button btn_confirm;
    private Button btn_cancel;

    public ConfirmPopupWindow(Activity activity, String title) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_confirm, null);
        setContentView(popView);
        tv_title = (TextView)popView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        btn_confirm = (Button)popView.findViewById(R.id.btn_confirm);
        // Both buttons are looked up before listeners are attached; a layout without btn_cancel
        // would fail on the next statement.
        btn_cancel = (Button)popView.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup; the caller is not notified.
                ConfirmPopupWindow.this.dismiss();
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // With outside touches off and a match-parent window, every tap lands inside the popup's
        // own content.
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Alpha 0x60 black dims the whole screen behind the dialog while leaving it visible.
        ColorDrawable dw = new ColorDrawable(0x60000000);
        setBackgroundDrawable(dw);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public View getPopView() {
        return popView;
    }

    public void setPopView(View popView) {
        this.popView = popView;
    }

    public Button getBtn_cancel() {
        return btn_cancel;
    }

    public void setBtn_cancel(Button btn_cancel) {
        this.btn_cancel = btn_cancel;
    }

    public Button getBtn_confirm() {
        return btn_confirm;
    }

    /**
     * Swapping the field does not move listeners or change what is displayed; it only changes what
     * getBtn_confirm returns.
     */
    public void setBtn_confirm(Button btn_confirm) {
        this.btn_confirm = btn_confirm;
    }
}
