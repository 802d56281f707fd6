/*
 * Shows a suggestion form and posts the typed text, the current user id and the city code to the
 * user/suggest endpoint through FinalHttp. Blank input is rejected with a toast. Otherwise the OK
 * button stays disabled until the callback reports success or failure, and a successful post
 * clears the text box.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "FeedBackFragment";
    /**
     * Held as a TextView; only getText and setText are used on it.
     */
    private TextView feedback_et;
    private Button btnOk; 

    @Override
    public void initLayout() {
        setContentView(R.layout.feedback_fragment);
        findViewById(R.id.title_btn_exit).setOnClickListener(this);
        this.btnOk = (Button)findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        // Hides the title bar's function button, so only back and OK take clicks on this screen.
        findViewById(R.id.title_btn_function).setVisibility(View.GONE);

        TextView titleTextView = (TextView) findViewById(R.id.title_bar_textview);
        titleTextView.setText("合作与建议");
        feedback_et = (TextView) findViewById(R.id.feedback_et);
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
        switch (v.getId()) {
        case R.id.title_btn_exit:
            onBackPressed();
            break;
        case R.id.btn_ok:
            final String feedback = feedback_et.getText().toString();
            // trim() makes whitespace-only input count as empty, so "   " takes the else branch
            // and shows the empty-input toast.
            if (feedback!=null && feedback.trim().length()!=0)
            {
                // Disabling the button before the request blocks a second post while one is in
                // flight; every callback path below enables it again.
                this.btnOk.setEnabled(false);
                String url = AppConfig.APIUrl("user", "suggest");
                AjaxParams params = new AjaxParams();
                params.put("suggestion", feedback);
                params.put("userId", BianlichengClientAplication.getUserId_2());
                params.put("city", Const.getCityCode());
                new FinalHttp().post(url, params, new AjaxCallBack<Object>(){

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.d(TAG, "意见反馈---t==="+t);
                        // The reply body arrives as Object and is cast to String before Gson
                        // parses it into the raw APIResponse type; isSuccess then picks the toast.
                        APIResponse<Object> res = new Gson().fromJson((String)t, APIResponse.class);
                        if(res.isSuccess()){
                            ToastUtil.show(FeedBackActivity.this,"提交成功！");
                            feedback_et.setText("");
                            btnOk.setEnabled(true);
                        }else{
                            ToastUtil.show(FeedBackActivity.this,"提交失败！");
                            btnOk.setEnabled(true);
                        }
                        
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        ToastUtil.show(FeedBackActivity.this,"提交失败！");
                        btnOk.setEnabled(true);
                    }
                });
            }else{
                ToastUtil.show(this,"意见或建议不能为空！");
            }
            break;
        default:
            break;
        }
    }
}
