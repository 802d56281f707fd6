/*
 * Builds Android dialogs from layout resources and returns them already on screen. newDialog
 * creates and shows a themed, full-width, animated window. createDialog picks a layout by a type
 * constant and wires its cancel control to dismiss. The remaining two methods call createDialog
 * and then fill views by id, so each id they look up must exist in the chosen layout.
 */
package com.pelvavia.bianlichengclient.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

public class DialogUtils {

    /**
     * Type codes for createDialog; each picks one layout, and any other value leaves the dialog
     * with no content view set.
     */
    public static final int DIALOG_ONEBUTTON = 0;
    public static final int DIALOG_TWOBUTTON = 1;
    public static final int DIALOG_PAY_TWOBUTTON = 2;
    public static final int DIALOG_POP_SETTING = 3;
    public static final int DIALOG_DOWNLOAD = 4;

    private static Dialog newDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.FullHeightDialogTheme);
        // show() runs before the window is sized and before any content view is set, so the
        // attribute changes below act on the live window.
        dialog.show();
        Window win = dialog.getWindow();
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager m =win.getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes();
        // The width from setLayout is replaced by the default display's width in pixels; the
        // height stays MATCH_PARENT.
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
        win.setWindowAnimations(R.style.animiStyle);
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        // Touching outside cancels by default; DIALOG_DOWNLOAD turns this off again.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static Dialog createDialog(final Context context, int type) {
        final Dialog dialog = newDialog(context);
        switch (type) {
            case DIALOG_ONEBUTTON:
                dialog.getWindow().setContentView(R.layout.dialog_onebutton);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
            case DIALOG_TWOBUTTON:
                dialog.getWindow().setContentView(R.layout.dialog_wc_twobutton);
                dialog.getWindow().setGravity(Gravity.CENTER);

                // The layout must contain btn_cancel, or findViewById returns null and
                // setOnClickListener throws; only cancel is wired, and other buttons are left to
                // the caller.
                Button twocanle = (Button) dialog.findViewById(R.id.btn_cancel);
                twocanle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case DIALOG_PAY_TWOBUTTON:
                // Unlike the other cases, no gravity is set here, so the window keeps whatever
                // gravity it already has.
                dialog.getWindow().setContentView(R.layout.dialog_pay_twobutton);

                Button canle = (Button) dialog.findViewById(R.id.btn_cancel);
                canle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case DIALOG_POP_SETTING:
                dialog.getWindow().setContentView(R.layout.dialog_pop_setting);
                dialog.getWindow().setGravity(Gravity.CENTER);
                TextView tvcanle = (TextView) dialog.findViewById(R.id.tv_cancel);
                tvcanle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Resets tv_01's text color to default_text_color before dismissing.
                        TextView tv = (TextView) dialog.findViewById(R.id.tv_01);
                        tv.setTextColor(context.getResources().getColor(R.color.default_text_color));
                        dialog.dismiss();
                    }
                });
                break;

            case DIALOG_DOWNLOAD:
                dialog.getWindow().setContentView(R.layout.dialog_download);
                dialog.getWindow().setGravity(Gravity.CENTER);
                // The download dialog cannot be dismissed by an outside touch, overriding
                // newDialog.
                dialog.setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Returns the two-button dialog with its title set; only its cancel button dismisses.
     */
    public static Dialog createTipTwoButtonDialog(Context mContext, String title) {
        Dialog dialog = DialogUtils.createDialog(mContext, DialogUtils.DIALOG_TWOBUTTON);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvtitle.setText(title);
        return dialog;
    }

    /**
     * Fills icon, title, content and button texts; a null text skips that view, while the icon is
     * always looked up, so icon_popwindows must exist in the layout for the given type.
     */
    public static Dialog createDialog(Context context, int iconres,
                                      int type,
                                      String title,
                                      final Spanned content,
                                      String leftButtonContent,
                                      int leftButtongDrawableIndex, String rightButtonContent,
                                      int rightButtongDrawableIndex) {
        final Dialog dialog = createDialog(context, type);
        // -1 clears the image through resource id 0; any other value is used as a drawable id.
        if (iconres == -1) {
            ImageView icon = (ImageView) dialog.findViewById(
                    R.id.icon_popwindows);
            icon.setImageResource(0);
        } else {
            ImageView icon = (ImageView) dialog.findViewById(
                    R.id.icon_popwindows);
            icon.setImageResource(iconres);
        }
        if (title != null) {
            TextView text = (TextView) dialog.findViewById(R.id.hint_popwindows);
            text.setText(title);
        }
        if (content != null) {
            TextView text = (TextView) dialog.findViewById(R.id.text_popwindows_content);
            text.setText(content);
        }
        if (leftButtonContent != null) {
            Button bt = (Button) dialog
                    .findViewById(R.id.button_pop_onebutton_left);
            // -1 leaves the drawables alone; 0 clears the left drawable and also zeroes the
            // padding; any other value becomes the left drawable with the padding kept.
            if (leftButtongDrawableIndex != -1)
                bt.setCompoundDrawablesWithIntrinsicBounds(leftButtongDrawableIndex, 0, 0, 0);
            if (leftButtongDrawableIndex == 0)
                bt.setPadding(0, 0, 0, 0);

            bt.setText(leftButtonContent);
            // Both buttons only dismiss; callers who need actions must set their own listeners
            // afterwards, which replace these.
            bt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (rightButtonContent != null) {
            Button bt = (Button) dialog
                    .findViewById(R.id.button_pop_onebutton_right);
            if (rightButtongDrawableIndex != -1)
                bt.setCompoundDrawablesWithIntrinsicBounds(
                        rightButtongDrawableIndex, 0, 0, 0);
            if (rightButtongDrawableIndex == 0)
                bt.setPadding(0, 0, 0, 0);
            bt.setText(rightButtonContent);
            bt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
