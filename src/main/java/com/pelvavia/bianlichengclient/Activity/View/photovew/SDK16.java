package com.pelvavia.bianlichengclient.Activity.View.photovew;

import android.annotation.TargetApi;
import android.view.View;

/**
 * View.postOnAnimation exists only from API 16. TargetApi only silences lint, so callers must
 * check SDK_INT >= 16 before calling this.
 */
@TargetApi(16)
public class SDK16 {
    /**
     * 在下一个动画帧执行 r
     * @param v
     * @param r
     */
    public static void postOnAnimation(View v,Runnable r) {
        // The runnable runs on the UI thread at the next animation frame.
        v.postOnAnimation(r);
    }
}
