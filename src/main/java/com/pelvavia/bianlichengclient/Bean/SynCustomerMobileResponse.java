package com.pelvavia.bianlichengclient.Bean;

/**
 * 同步客户手机返回值
 *
 */
public class SynCustomerMobileResponse extends APIResponse{
}
