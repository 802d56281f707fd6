/*
 * Shows a bottom sheet with two actions and a cancel entry, sliding in with share_popup_animation.
 * Both actions share the click listener the caller passes in, so that listener tells them apart by
 * view id. Cancel, or a tap released above the panel, closes the popup. Call show with any view in
 * the window that should host it.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

public class CallTelPopupWindow extends PopupWindow {
    public static final int FROM_CAMERA_PHOTO = 10;
    public static final int FROM_ALBUM_PHOTO = 11;
    public static final int PHOTO_RESULT = 12;
    private TextView tv_take_photo;
    private TextView tv_from_album;
    private TextView tv_cancel;
    private View popView;

    public CallTelPopupWindow(Activity activity,  View.OnClickListener clickListener) {
        super(activity);
        popView = LayoutInflater.from(activity).inflate(R.layout.popup_call_tel_select, null);
        tv_take_photo = (TextView)popView.findViewById(R.id.tv_take_photo);
        // The same caller listener is set on tv_from_album too, so one handler receives both
        // actions and must switch on the view.
        tv_take_photo.setOnClickListener(clickListener);
        tv_from_album = (TextView)popView.findViewById(R.id.tv_from_album);
        tv_from_album.setOnClickListener(clickListener);
        tv_cancel = (TextView)popView.findViewById(R.id.tv_cancel);
        // Cancel is handled here and only dismisses; the caller's listener never sees it.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallTelPopupWindow.this.dismiss();
            }
        });
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Wrap-content height plus a transparent background means only the panel is drawn, with no
        // dim behind it.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.share_popup_animation);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        // Touches that no child handles reach popView, and this listener consumes all of them by
        // returning true.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final View overView = popView.findViewById(R.id.select_image_popup_view);
                // getTop is relative to popView, the same frame as motionEvent.getY. For example,
                // with the panel top at 300 px, releasing at y=120 dismisses, and releasing at
                // y=400 inside the panel does not.
                int height = overView.getTop();
                int y = (int)motionEvent.getY();
                // Dismissal waits for ACTION_UP, so a press that starts above the panel closes it
                // only when the finger lifts there.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if(y<height) {
                        CallTelPopupWindow.this.dismiss();
                    }
                }
                return true;
            }
        });
    }
    public void show(View parent) {
        // BOTTOM with CENTER_HORIZONTAL and zero offsets pins the full-width sheet to the bottom
        // edge of the parent's window.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public TextView getTv_take_photo() {
        return tv_take_photo;
    }

    public void setTv_take_photo(TextView tv_take_photo) {
        this.tv_take_photo = tv_take_photo;
    }

    public TextView getTv_from_album() {
        return tv_from_album;
    }

    public void setTv_from_album(TextView tv_from_album) {
        this.tv_from_album = tv_from_album;
    }

    public TextView getTv_cancel() {
        return tv_cancel;
    }

    public void setTv_cancel(TextView tv_cancel) {
        this.tv_cancel = tv_cancel;
    }

    public View getPopView() {
        return popView;
    }

    /**
     * Only the stored reference changes; the touch listener and content view stay bound to the
     * original popView.
     */
    public void setPopView(View popView) {
        this.popView = popView;
    }
}
