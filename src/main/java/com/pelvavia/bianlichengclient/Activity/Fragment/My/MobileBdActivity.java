/*
 * Rebinds the user's mobile number after checking it with an SMS code. Tapping the code button
 * validates the number, starts a one-second countdown on its own scheduled executor and requests a
 * code on the shared pool. Tapping confirm compares the typed code and number locally against the
 * last CaptchaResponse and, if they match, submits the binding. Background threads talk back only
 * through handler, which updates the countdown label, shows toasts and closes the screen after a
 * successful bind.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MobileBdActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "MobileBdActivity";
    private EditText mobile_et;
    private EditText captcha_et;
    private TextView captcha_btn;
    /**
     * Created new for each code request and shut down by the handler once the countdown reaches
     * zero.
     */
    private ScheduledExecutorService ses;
    /**
     * Seconds left before another code can be requested; zero or less means the code button
     * accepts taps again.
     */
    private Integer captcha_wait = 0;
    /**
     * Last reply from postCaptcha, written on the pool thread. Confirm compares its check code
     * with the typed one, and it is reset to null on each new request and after a valid confirm.
     */
    private CaptchaResponse captcha;
    /**
     * Number the current code was requested for; confirm rejects the code if the field now holds a
     * different number.
     */
    private String captcha_mobile;
    private ImageView confirm;
    private final int DEFAULT_CAPTCHA_WAIT = 60;
    
    /**
     * Message codes: 3 ticks the countdown, 1 carries the code reply, and 2 reports a successful
     * bind. A failed bind is posted as 0 with the description in obj.
     */
    private final int MSG_CAPTCHA_COUNT_DOWN = 3;
    private final int MSG_CAPTCHA = 1;
    private final int MSG_MOBLE_BD_SUCCESS = 2;
    @Override
    public void initListener() {
        // Uses views that initLayout looks up, so initLayout must have run before this.
        captcha_btn.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void loadMethod() {
        handler = new AppBaseHandler(this){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case MSG_CAPTCHA_COUNT_DOWN:
                    // Starting from 60, the first tick shows 59 and the sixtieth shows 0, at which
                    // point a new request is allowed. The sixty-first tick finds 0, restores the
                    // label and colour, and stops the executor.
                    if (captcha_wait > 0) {
                        captcha_btn.setTextColor(getResources().getColor(R.color.captcha_disabled));
                        captcha_btn.setText("发送验证码（" + (--captcha_wait) + "）");
                    } else {
                        captcha_btn.setText("发送验证码");
                        captcha_btn.setTextColor(getResources().getColor(R.color.captcha_enabled));
                        ses.shutdown();
                    }
                    break;
                case MSG_CAPTCHA:
                    String message = "验证码发送成功！";
                    // A null reply is shown as a generic failure; a non-null unsuccessful reply
                    // shows the server's description.
                    if(captcha == null || !captcha.isSuccess()){
                        message = captcha == null ? "验证码发送失败！" : captcha.getResultDesc();
                    }
                    Toast.makeText(MobileBdActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
                case MSG_MOBLE_BD_SUCCESS:
                    clearInput();
                    Toast.makeText(MobileBdActivity.this, "绑定成功！", Toast.LENGTH_LONG).show();
                    MobileBdActivity.this.finish();
                    break;
                }
            }
        };
    }
    
    private void clearInput() {
        this.mobile_et.setText("");
        this.captcha_et.setText("");
    }

    /**
     * Sets up a title bar found under the given root: a fixed title, the back button wired to this
     * listener, and the function button hidden.
     */
    public void initTop(View root) {
        Button titleBack = ((Button) root.findViewById(R.id.title_btn_exit));
        Button top_right = ((Button) root.findViewById(R.id.title_btn_function));
        TextView titleTextView = (TextView) root.findViewById(R.id.title_bar_textview);
        titleTextView.setText("修改电话绑定");
        titleBack.setOnClickListener(this);
        top_right.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_btn_exit:
            finish();
            break;
        case R.id.captcha_btn:
            final String mobile = mobile_et.getText().toString();
            // Both checks return early, so no countdown starts and no request is sent for an empty
            // or malformed number.
            if(StringUtils.isEmpty(mobile)){
                Toast.makeText(MobileBdActivity.this, "手机号不能为空！", Toast.LENGTH_LONG).show();
                return;
            }
            if(!StringUtils.isMobile(mobile)){
                Toast.makeText(MobileBdActivity.this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
                return;
            }
            // While a countdown is running the tap does nothing, which allows at most one code
            // request per countdown.
            if (captcha_wait <= 0) {
                captcha_wait = DEFAULT_CAPTCHA_WAIT;
                // Clearing the old reply first means confirm fails until the new reply arrives.
                captcha = null;
                captcha_mobile = mobile;
                ses = Executors.newSingleThreadScheduledExecutor();
                // The first tick comes after one second and then one every second. Each tick only
                // posts a message, so the label changes on the handler's thread.
                ses.scheduleAtFixedRate(new Runnable(){
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = MSG_CAPTCHA_COUNT_DOWN;
                        MobileBdActivity.this.handler.sendMessage(msg);
                    }
                }, 1, 1, TimeUnit.SECONDS);
                
                BianlichengClientAplication.pool.execute(new Runnable(){
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = MSG_CAPTCHA;
                        captcha = UserService.postCaptcha(mobile);
                        msg.obj = captcha;
                        MobileBdActivity.this.handler.sendMessage(msg);
                    }
                });
            }
            break;
        case R.id.confirm_btn:
            final User user;
            boolean val = true;
            // The number and the code are checked separately, so one tap can show both toasts; val
            // stays true only if both checks pass.
            if (StringUtils.isEmpty(mobile_et.getText().toString())) {
                Toast.makeText(MobileBdActivity.this, "手机号不能为空！", Toast.LENGTH_LONG).show();
                val = false;
            }else if (!StringUtils.isMobile(mobile_et.getText().toString())) {
                Toast.makeText(MobileBdActivity.this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
                val = false;
            }
            if (StringUtils.isEmpty(captcha_et.getText().toString())) {
                Toast.makeText(MobileBdActivity.this, "验证码不能为空！", Toast.LENGTH_LONG).show();
                val = false;
            }else if (captcha == null || captcha.getCheckCode() == null || !captcha.getCheckCode().equals(captcha_et.getText().toString())
                    || !mobile_et.getText().toString().equals(captcha_mobile)) {
                Toast.makeText(MobileBdActivity.this, "验证码不正确！", Toast.LENGTH_LONG).show();
                val = false;
            }
            if (val) {
                // Dropping the reply means each code can be used for only one confirm.
                this.captcha = null;
                user = new User();
                user.setUserId(BianlichengClientAplication.getUserId_2());
                user.setMobile(mobile_et.getText().toString());
                BianlichengClientAplication.pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        // On success the handler clears the fields and finishes the screen.
                        // Otherwise code 0 carries getResultDesc, and the switch has no case for
                        // it.
                        APIResponse res =  UserService.checkMobileBd(user);
                        if (res.isSuccess()) {
                            msg.what = MSG_MOBLE_BD_SUCCESS;
                        }else{
                            msg.what = 0;
                            msg.obj = res.getResultDesc();
                        }
                        handler.sendMessage(msg);  
                    }
                });
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mobile_bd);
        findViewById(R.id.title_btn_exit).setOnClickListener(this);

        mobile_et = (EditText) findViewById(R.id.mobile_et);
        captcha_et = (EditText) findViewById(R.id.captcha_et);
        captcha_btn = (TextView) findViewById(R.id.captcha_btn);
        confirm = (ImageView) findViewById(R.id.confirm_btn);
    }
}
