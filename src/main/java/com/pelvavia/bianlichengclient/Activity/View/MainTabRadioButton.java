/*
 * Radio button for the main tab bar; only the three-argument constructor hides the top compound
 * drawable, while the one- and two-argument constructors keep all four drawables as given.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MainTabRadioButton extends RadioButton {
    public MainTabRadioButton(Context context) {
        super(context);
    }

    public MainTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    public MainTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable[] dbs = this.getCompoundDrawables();
        // Equal left/right and top/bottom give an empty rectangle, so the top drawable draws at
        // zero size; dbs[1] must be non-null here.
        dbs[1].setBounds(1000,1000,1000,1000);
        this.setCompoundDrawables(dbs[0],dbs[1],dbs[2],dbs[3]);

    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

    }


}
