/*
 * Declares a back() hook, returning a boolean, for host activities to implement.
 */
package com.pelvavia.bianlichengclient.Activity;

public interface HostActivity {

	public boolean back();
}
