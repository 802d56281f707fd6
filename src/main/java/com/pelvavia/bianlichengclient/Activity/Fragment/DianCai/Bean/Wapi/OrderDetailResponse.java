/*
 * Holds the fields of one order as public strings plus a list of FoodInfoItem entries, with no
 * accessors. Unlike the other response types here it does not extend APIResponse and declares its
 * own resultCode and resultDesc.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodInfoItem;

import java.util.ArrayList;

public class OrderDetailResponse {
    public String orderId;
    public String payType;
    public String payStatus;
    public String amount;
    public String shopRemark;
    public String deliveryWay;
    public String receiveName;
    public String mobile;
    public String address;
    public String remark;
    public String shopQrCode;
    public String degree;
    public String createTime;
    public String payTime;
    public String tradeTime;
    public String status;
    public String itemStyle;
    public String shopName;
    public String backRemark;
    public String shopMobile;
    public String name;
    public String expressCompany;
    public String expressNo;
    public String payBackAmount;
    public String isPl;
    public String userQrCode;
    public String resultDesc;
    public String resultCode;

    public String logo;
    public String price;
    public String productName;
    public String count;
    public String itemCol;
    public String payAmount;

    public String payBackJfAmount;
    public String payJfAmount;
    public String shopUserId;
    public String productId;
    public String userId;

    /**
     * list has no initializer, so it is null until assigned; code iterating it must check for null
     * first.
     */
    public ArrayList<FoodInfoItem> list;
}
