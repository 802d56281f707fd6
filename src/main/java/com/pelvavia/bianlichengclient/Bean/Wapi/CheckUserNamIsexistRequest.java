/*
 * Adds no fields; the request carries only what APIRequest holds.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class CheckUserNamIsexistRequest extends APIRequest {
}
