// Stand-in for the afinal library's AjaxCallBack, written for this app: the callback that
// FinalHttp calls on the main thread (onStart, then onSuccess with the body or onFailure).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status code, or 0 when no response came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
