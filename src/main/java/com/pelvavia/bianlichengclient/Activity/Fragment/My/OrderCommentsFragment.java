/*
 * Fragment hosted by MainActivity that inflates the order comments layout and, on each view
 * creation, refreshes the stored user from the server on the shared pool. The background task
 * fetches user info, makes sure the application holds a User object, and passes the response and
 * that object to ReflectUtils.copy. The back image calls goBack from BaseFragment.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.UserInfoResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ReflectUtils;

public class OrderCommentsFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = "OrderCommentsFragment";
    /**
     * Application singleton, captured when the fragment object is constructed.
     */
    private BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();
    private ImageView backBtn; 
    private Handler handler;
    private MainActivity hostActivity;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in the overridden onCreateView, so this BaseFragment hook returns no
        // view.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.order_comments_fragment, null);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException.
        hostActivity = (MainActivity)getActivity();
        backBtn = (ImageView) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        
        // Reads msg.what without using it and passes every message on to AppBaseHandler.
        handler = new AppBaseHandler(getActivity()){
            @Override
            public void handleMessage(Message msg) {
                int what= msg.what;
                super.handleMessage(msg);
            }
        };
        
        // Runs the UserService.getUserInfo network call off the main thread each time the view is
        // created.
        BianlichengClientAplication.pool.execute(new Runnable(){
            @Override
            public void run() {
                UserInfoResponse res = UserService.getUserInfo();
                Log.d(TAG, "res:"+res.toString());
                // When the application has no user yet, a new User with a fixed id is stored
                // first, so the copy below always has a target.
                if (BianlichengClientAplication.getInstance().getUser_2() == null) {
                    User u = new User();
                    u.setUserId("12");
                    BianlichengClientAplication.getInstance().setUser(u);
                }
                User user = BianlichengClientAplication.getInstance().getUser_2();
                // Copies from the fetched response into the user held by the application; the next
                // line logs user as read just before this call.
                ReflectUtils.copy(res, BianlichengClientAplication.getInstance().getUser_2());
                Log.d(TAG, "User:"+user.toString());
            }
        });
        
        return view;
    }
    
    @Override
    public void initLayout(View root) {
        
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
        // Only the back image is wired to this listener; other ids fall through to default.
        switch (v.getId()) {
        case R.id.back_btn:
            goBack();
            break;
        default:
            break;
        }
    }

}
