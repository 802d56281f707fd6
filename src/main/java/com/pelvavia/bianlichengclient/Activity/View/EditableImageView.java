/*
 * An image slot that starts with a placeholder picture and can hold a chosen bitmap. A long press
 * on a slot holding a bitmap draws a small close icon in the top-left corner. The next touch-down
 * either hits that corner, which restores the placeholder and notifies the delete listener, or
 * hides the icon. The flags isImageViewSet and showDeleteButton carry this state between the
 * long-click, touch and draw callbacks.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

public class EditableImageView extends ImageView implements View.OnLongClickListener{
    private static final String TAG = "EditableImageView";
    /**
     * Side in pixels of both the drawn close icon and its hit square, converted from 20 dip in the
     * constructor.
     */
    private int size_delete_btn = 0;
    private int view_size = 0;
    /**
     * Has call setImageXX
     */
    private boolean isImageViewSet = false;
    /**
     * True only between a long press on a set image and the next touch-down.
     */
    boolean showDeleteButton = false;
    private OnImageDeleteListener onImageDeleteListener;
    public EditableImageView(Context context) {
        this(context, null);
    }

    public EditableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnLongClickListener(this);
        size_delete_btn = Utils.dip2px(getContext(), 20.0f);
        Log.d(TAG, ">>>>>>>> SIZE:"+size_delete_btn);
        // The placeholder goes through setImageDrawable, which leaves isImageViewSet false, so a
        // long press on an empty slot shows no close icon.
        this.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // While the icon shows, a touch-down is consumed here and never reaches super, so that tap
        // cannot start a click or a long press.
        if(showDeleteButton && event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            // The hit test is the square from (0,0) to (size, size) in view coordinates. For
            // example, with size 60, a press at (40, 50) deletes and a press at (80, 10) only
            // hides the icon.
            if(x <= size_delete_btn && y <= size_delete_btn) {
                super.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
                isImageViewSet = false;
                if(onImageDeleteListener != null) {
                    onImageDeleteListener.onDelete(this);
                }
            }
            // Any touch-down while the icon shows hides it, whether or not the corner was hit.
            showDeleteButton = false;
            invalidate();
            result = true;
        } else {
            // Normal touches go to ImageView, which is what detects the long press that calls
            // onLongClick.
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    /**
     * Only this path marks the slot as holding a real image; drawables set via setImageDrawable do
     * not.
     */
    public void setImageBitmap(Bitmap bm) {
        isImageViewSet = true;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showDeleteButton) {
            BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.icon_close);
            Bitmap bm = bd.getBitmap();
            Matrix matrix = new Matrix();
            // The close icon is rescaled on every draw while shown, then drawn 5 px in from the
            // top-left corner.
            bm = Bitmap.createScaledBitmap(bm, size_delete_btn, size_delete_btn, true);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            canvas.drawBitmap(bm, 5.0f, 5.0f, mPaint);
        }
    }

    Paint mPaint = new Paint();
    @Override
    public boolean onLongClick(View view) {
        // Returning true either way consumes the long press, so a regular click does not follow
        // it.
        if(isImageViewSet) {
            Log.d(TAG, ">>>>>>>>>>Show del button");
            showDeleteButton = true;
            invalidate();
        } else {
            Log.d(TAG, ">>>>>>>>>>Keep Hide del button");
        }
        return true;
    }

    public void setOnImageDeleteListener(OnImageDeleteListener onImageDeleteListener) {
        this.onImageDeleteListener = onImageDeleteListener;
    }

    public static interface OnImageDeleteListener {
        public void onDelete(View v);
    }
}
