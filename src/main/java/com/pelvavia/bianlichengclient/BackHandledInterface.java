package com.pelvavia.bianlichengclient;

/**
 * A host activity that is told which fragment handles the back key.
 */
public interface BackHandledInterface {
	void setSelectedFragment(BackHandledFragment selectedFragment);
}
