/*
 * Displays a static message-reminder screen whose only action is the title-bar back button, which
 * calls onBackPressed. The listener and load hooks that BaseActivity requires are left empty.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.view.View;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.R;

public class MessageRemindActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "MessageRemindFragment";
    @Override
    public void initLayout() {
        setContentView(R.layout.message_remind_fragment);
        findViewById(R.id.title_btn_exit).setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.title_bar_textview);
        titleTextView.setText("短消息提醒");
    }

    @Override
    public void initListener() {
        
    }

    @Override
    public void loadMethod() {
        
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    
    @Override
    public void onClick(View v) {
        // Any view other than the back button falls through to default and is ignored.
        switch (v.getId()) {
        case R.id.title_btn_exit:
            onBackPressed();
            break;
        default:
            break;
        }
    }
}
