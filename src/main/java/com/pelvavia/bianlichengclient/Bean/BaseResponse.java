/*
 * Empty class with no fields or methods of its own.
 */
package com.pelvavia.bianlichengclient.Bean;

public class BaseResponse {

}
