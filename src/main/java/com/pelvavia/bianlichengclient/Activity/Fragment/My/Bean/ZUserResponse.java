/*
 * Plain holder of a user summary as strings: pending order counts, balances, profile values and
 * collection counts. Most fields start as empty strings, so reading an unset one gives "" rather
 * than null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean;

public class ZUserResponse {
    public String needPayCount = "";
    public String needReceiveCount = "";
    public String needDiscussCount = "";
    public String needSendCount = "";
    public String image = "";
    public String resultDesc = "";
    public String bugCount = "";
    public String city = "";
    public String balance = "";
    public String degree = "";
    /**
     * Unlike its neighbours, jfBalance has no initializer and stays null until assigned.
     */
    public String jfBalance;
    public String nick = "";
    public String needPayBackCount = "";
    public String resultCode = "";
    public String collectProduct = "";
    public String readProduct = "";
    public String collectShop = "";
    /**
     * Private, with no accessor in this class; toString is the only place here that reads it.
     */
    private String userId;

    @Override
    public String toString() {
        return "ZUserResponse [needPayCount=" + needPayCount
                + ", needReceiveCount=" + needReceiveCount
                + ", needDiscussCount=" + needDiscussCount + ", image=" + image
                + ", resultDesc=" + resultDesc + ", bugCount=" + bugCount
                + ", city=" + city + ", balance=" + balance + ", degree="
                + degree + ", nick=" + nick + ", needPayBackCount="
                + needPayBackCount + ", resultCode=" + resultCode
                + ", collectProduct=" + collectProduct + ", readProduct="
                + readProduct + ", jfBalance=" + jfBalance + ", collectShop="
                + collectShop + ", userId=" + userId + "]";
    }
}
