/*
 * Adds no fields or methods, so it carries only what APIResponse defines.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class SeeProductResponse extends APIResponse {

}
