/*
 * Starts the androidpn push service when a broadcast arrives, but only once a non-empty username
 * property is stored in the application; otherwise it only logs.
 */
package com.pelvavia.bianlichengclient.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;

import org.androidpn.client.ServiceManager;

/**
 * 收到广播时检查当前APP是否已经登陆业务系统，如果没有登陆，就不会启动androidpn消息推送服务。
 */
public class LoginXmppReceiver extends BroadcastReceiver {

    private static final String TAG = LoginXmppReceiver.class.getSimpleName();


    /**
     * 判断当前用户是否已经登陆过，登陆过就启动androidpn消息服务来接收服务器端发起的消息
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "开机 广播-------");
        //如果当前用户从未登陆，就不启动消息推送
        if (getBussinessName(context) == null || getBussinessName(context).length() == 0) {
            // Reached when the username property is null or empty; no push service is created.
            Log.d(TAG, "用户还没登录，不能启动消息推送登录服务");
        } else {
            // Builds a new ServiceManager for each qualifying broadcast and sets its icon before
            // calling startService.
            final ServiceManager serviceManager = new ServiceManager(context);
            //初始化消息推送服务器的icon图标
            serviceManager.setNotificationIcon(R.drawable.ic_launcher);
            //启动消息推送服务
            serviceManager.startService();
        }
    }

    /*获取业务登陆的用户*/
    private String getBussinessName(Context context) {
        // Reads the username property from the application singleton afresh on every call.
        return BianlichengClientAplication.getInstance().getProperty("username");
    }
}
