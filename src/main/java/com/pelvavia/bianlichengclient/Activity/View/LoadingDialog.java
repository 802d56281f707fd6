/*
 * Spinner progress dialog that opens with a default loading message; setLoadText swaps in any
 * caller text.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("数据载入中，请稍候！");
    }

    public void setLoadText(String text) {
        setMessage(text);
    }
}
