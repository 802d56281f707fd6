/*
 * Lets the tab fragments re-query the 微城 home header and update its 橙友 count.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

/**
 * 微城
 */
public interface WeiCHomeInterface {
    public void queryData();

    public void setCyCount(long cyCount);
}
