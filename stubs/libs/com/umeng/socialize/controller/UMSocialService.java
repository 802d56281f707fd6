/*
 * Stand-in for the Umeng social SDK's share/login controller (an outside SDK that no registry
 * serves), written for this app. It reaches no platform and no network. It keeps the share text,
 * the share media and the platform of the last postShare (getters for tests). postShare answers on
 * the main thread with onStart and then onComplete(platform, 200, entity), the code the app's
 * listeners take as success. There are no platform accounts here: doOauthVerify answers onStart
 * and then onCancel (the user backed out), and getPlatformInfo answers onStart and then
 * onComplete(-1, null) (no data).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private final String descriptor;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String shareContent;
	private UMediaObject shareMedia;
	private SHARE_MEDIA lastPlatform;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	public UMediaObject getShareMedia() {
		return shareMedia;
	}

	public SHARE_MEDIA getLastPlatform() {
		return lastPlatform;
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		lastPlatform = platform;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, new SocializeEntity(descriptor));
			}
		});
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onCancel(platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(-1, null);
			}
		});
	}
}
