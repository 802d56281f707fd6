/*
 * Holds a user's profile values and counters, all as Strings, and converts them into the app's
 * User bean through toUser. Each field has a plain getter and setter. toUser copies all thirteen
 * fields across through those getters. The resulting User therefore holds whatever this object
 * contains at the moment toUser is called.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.annotation.Param;

public class UserInfoResponse extends APIResponse {
    /**
     * Every field is a String, including the balance and counts, so any numeric use needs parsing,
     * and that parsing can fail on non-numeric text.
     */
    private String image;
    private String nick;
    private String degree;
    private String jfBalance;
    private String city;
    private String collectProduct;
    private String collectShop;
    private String readProduct;
    @Param(name = "bugCount")
    private String buyCount;
    private String needPayCount;
    private String needReceiveCount;
    private String needDiscussCount;
    private String needPayBackCount;

    /**
     * Builds a new User on each call and copies all thirteen fields into it by getter, so null
     * values here stay null there. When a field is added to both classes, add a line here too, or
     * the User will not receive it.
     */
    public User toUser() {
        User user = new User();
        user.setImage(getImage());
        user.setNick(getNick());
        user.setDegree(getDegree());
        user.setJfBalance(getJfBalance());
        user.setCity(getCity());
        user.setCollectProduct(getCollectProduct());
        user.setCollectShop(getCollectShop());
        user.setReadProduct(getReadProduct());
        user.setBuyCount(getBuyCount());
        user.setNeedPayCount(getNeedPayCount());
        user.setNeedReceiveCount(getNeedReceiveCount());
        user.setNeedDiscussCount(getNeedDiscussCount());
        user.setNeedPayBackCount(getNeedPayBackCount());
        return user;

    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getJfBalance() {
        return jfBalance;
    }

    public void setJfBalance(String jfBalance) {
        this.jfBalance = jfBalance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCollectProduct() {
        return collectProduct;
    }

    public void setCollectProduct(String collectProduct) {
        this.collectProduct = collectProduct;
    }

    public String getCollectShop() {
        return collectShop;
    }

    public void setCollectShop(String collectShop) {
        this.collectShop = collectShop;
    }

    public String getReadProduct() {
        return readProduct;
    }

    public void setReadProduct(String readProduct) {
        this.readProduct = readProduct;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getNeedPayCount() {
        return needPayCount;
    }

    public void setNeedPayCount(String needPayCount) {
        this.needPayCount = needPayCount;
    }

    public String getNeedReceiveCount() {
        return needReceiveCount;
    }

    public void setNeedReceiveCount(String needReceiveCount) {
        this.needReceiveCount = needReceiveCount;
    }

    public String getNeedDiscussCount() {
        return needDiscussCount;
    }

    public void setNeedDiscussCount(String needDiscussCount) {
        this.needDiscussCount = needDiscussCount;
    }

    public String getNeedPayBackCount() {
        return needPayBackCount;
    }

    public void setNeedPayBackCount(String needPayBackCount) {
        this.needPayBackCount = needPayBackCount;
    }

    @Override
    public String toString() {
        // Debug text listing every field in quotes, with a null field shown as 'null'. The
        // inherited result code and description are not included.
        return "UserInfoResponse{" +
                "image='" + image + '\'' +
                ", nick='" + nick + '\'' +
                ", degree='" + degree + '\'' +
                ", jfBalance='" + jfBalance + '\'' +
                ", city='" + city + '\'' +
                ", collectProduct='" + collectProduct + '\'' +
                ", collectShop='" + collectShop + '\'' +
                ", readProduct='" + readProduct + '\'' +
                ", buyCount='" + buyCount + '\'' +
                ", needPayCount='" + needPayCount + '\'' +
                ", needReceiveCount='" + needReceiveCount + '\'' +
                ", needDiscussCount='" + needDiscussCount + '\'' +
                ", needPayBackCount='" + needPayBackCount + '\'' +
                '}';
    }
}
