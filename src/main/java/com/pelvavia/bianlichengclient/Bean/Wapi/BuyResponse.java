/*
 * Adds nothing to APIResponse but declares itself Serializable.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.io.Serializable;

public class BuyResponse extends APIResponse implements Serializable {

}
