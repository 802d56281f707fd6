/*
 * Stand-in for the androidpn push client (an outside SDK that no registry serves). It connects to
 * no push server: it only keeps whether the app asked for the service to run.
 */
package org.androidpn.client;

import android.content.Context;

public class ServiceManager {

	private final Context context;
	private int notificationIcon;
	private boolean started;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		this.notificationIcon = iconId;
	}

	public void startService() {
		started = true;
	}

	public void stopService() {
		started = false;
	}
}
