package com.pelvavia.bianlichengclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that handles the back key itself: when it starts it tells a host that implements
 * BackHandledInterface that it is the selected one.
 */
public abstract class BackHandledFragment extends Fragment {

	protected BackHandledInterface mBackHandledInterface;

	/** True when the fragment handled the back key. */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof BackHandledInterface) {
			mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mBackHandledInterface != null) {
			mBackHandledInterface.setSelectedFragment(this);
		}
	}
}
