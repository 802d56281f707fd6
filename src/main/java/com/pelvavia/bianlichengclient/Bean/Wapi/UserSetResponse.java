/*
 * Response carrying six public String flags, read directly as fields, next to the inherited result
 * code and description.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class UserSetResponse extends APIResponse {

    public String isAt;
    public String isCheng;
    public String isCy;
    public String isFs;
    public String isPl;
    public String isSx;

}
