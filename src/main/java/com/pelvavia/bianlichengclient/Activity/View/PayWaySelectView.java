/*
 * Centered full-screen payment dialog with a dimmed background, an amount field and two checkboxes
 * for choosing the payment channel. Checking one box unchecks the other and records payType, which
 * callers can read through getPayType along with the amount view from getEt_amount. Cancel
 * dismisses; the confirm button does only what the supplied listener does.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

public class PayWaySelectView extends PopupWindow {

    private View popView;
    private Button btn_cancel, btn_pay;
    private TextView et_amount;
    /**
     * Both boxes share cbClickListener, which keeps at most one of them checked.
     */
    private CheckBox cb_upmp, cb_alipay;
    /**
     * Null while neither checkbox is checked.
     */
    private String payType;


    public PayWaySelectView(Activity activity, View.OnClickListener confirmClickListener) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_pay_way_select, null);
        this.setContentView(popView);

        cb_upmp = (CheckBox) popView.findViewById(R.id.cb_upmp);
        // cbClickListener is set by an instance field initializer, which runs before this
        // constructor body, so it is already non-null here.
        cb_upmp.setOnClickListener(cbClickListener);

        cb_alipay = (CheckBox) popView.findViewById(R.id.cb_alipay);
        cb_alipay.setOnClickListener(cbClickListener);

        // Cast to EditText but stored as TextView, so callers of getEt_amount must cast again to
        // use EditText methods.
        et_amount = (EditText) popView.findViewById(R.id.et_amount);

        btn_pay = (Button) popView.findViewById(R.id.btn_confirm);
        // With a null listener the pay button does nothing unless a caller later attaches one
        // through getBtn_pay.
        if (confirmClickListener != null) {
            btn_pay.setOnClickListener(confirmClickListener);
        }
        btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);// 设置是否获得焦点
        this.setOutsideTouchable(false);// 设置除了弹框空白部分，是否可点击
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // ARGB 0x60000000 is black at alpha 96 of 255, about 38% opacity, dimming the screen
        // behind the dialog.
        ColorDrawable dw = new ColorDrawable(0x60000000);
        // 设置弹出window背景
        this.setBackgroundDrawable(dw);
    }

    // 两种支付方式互斥选择："2" 银联，"1" 支付宝
    private View.OnClickListener cbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onClick fires after the box toggles, so isChecked shows the new state; setChecked on
            // the other box does not fire this click listener, so the two boxes never call each
            // other in a loop.
            switch (v.getId()) {
                case R.id.cb_upmp:
                    // Checking a box unchecks the other. Unchecking the checked box leaves
                    // both unchecked and clears payType.
                    if (cb_upmp.isChecked()) {
                        cb_alipay.setChecked(false);
                        payType = "2";
                    } else {
                        payType = null;
                    }
                    break;
                case R.id.cb_alipay:
                    if (cb_alipay.isChecked()) {
                        cb_upmp.setChecked(false);
                        payType = "1";
                    } else {
                        payType = null;
                    }
                    break;
            }
        }
    };

    public void show(View parent) {
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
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

    public Button getBtn_pay() {
        return btn_pay;
    }

    public void setBtn_pay(Button btn_pay) {
        this.btn_pay = btn_pay;
    }

    public TextView getEt_amount() {
        return et_amount;
    }

    public void setEt_amount(TextView et_amount) {
        this.et_amount = et_amount;
    }

    public CheckBox getCb_upmp() {
        return cb_upmp;
    }

    public void setCb_upmp(CheckBox cb_upmp) {
        this.cb_upmp = cb_upmp;
    }

    public CheckBox getCb_alipay() {
        return cb_alipay;
    }

    public void setCb_alipay(CheckBox cb_alipay) {
        this.cb_alipay = cb_alipay;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Sets the field only; the checkboxes are not updated to match.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }
}
