/*
 * Carries the detail of one order as public string fields: shop, address, express and payment
 * values, plus the ordered items in list. It has matching getters and setters and can be passed
 * through an Android Parcel. writeToParcel emits the 41 string fields and the item list in one
 * fixed sequence. CREATOR.createFromParcel builds a fresh instance by reading them back in exactly
 * that sequence. Only fields declared in this class take part in parcelling; anything inherited
 * from APIResponse is never written.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ItemOrderdetail;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

/**
 * Every value here is a String, including counts and money amounts, so any arithmetic needs
 * parsing first. That parsing must also cope with null for fields that were never filled.
 */
public class QueryOrderDetailResponse extends APIResponse implements Parcelable {

    public String isPl;
    public String createTime;
    public String count;
    public String shopId;
    /**
     * Items of the order. Each element is written to the parcel as a Serializable value, so
     * ItemOrderdetail has to keep implementing Serializable for writeToParcel to marshal the list.
     */
    public ArrayList<ItemOrderdetail> list;
    public String shopLogo;
    public String remark;
    public String itemStyle;
    public String itemCol;
    public String expressCompany;
    public String payTime;
    public String amount;//运费
    public String userQrCode;
    public String backRemark;
    public String userId;//用户ID
    public String name;
    public String receiveName;
    public String expressNo;
    public String orderId;
    public String payAmount;//实付金额
    public String logo;
    public String payJfAmount;
    public String tradeTime;
    public String status;//订单状态
    public String shopQrCode;
    public String postCode;//邮政编码
    public String productId;
    public String shopRemark;
    public String price;//价格
    public String degree;
    public String address;
    public String payStatus;//支付状态
    public String shopName;//店铺名称
    public String deliveryWay;
    public String payBackAmount;
    public String payType;
    public String payBackJfAmount;
    public String shopUserId;
    public String productName;
    public String shopMobile;
    public String mobile;
    public String productType;

    private static long serialVersionUID = 1L;

    /**
     * Each accessor reads or assigns one public field directly, with no checks or conversion.
     * shopLogo and productType have no accessors and are reached only through their fields.
     */
    public String getIsPl() {
        return isPl;
    }

    public void setIsPl(String isPl) {
        this.isPl = isPl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Returns the live list itself. It is null when it was never set or when a null list was
     * parcelled, so code iterating it needs a null check.
     */
    public ArrayList<ItemOrderdetail> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list also show through getList.
     */
    public void setList(ArrayList<ItemOrderdetail> list) {
        this.list = list;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getItemStyle() {
        return itemStyle;
    }

    public void setItemStyle(String itemStyle) {
        this.itemStyle = itemStyle;
    }

    public String getItemCol() {
        return itemCol;
    }

    public void setItemCol(String itemCol) {
        this.itemCol = itemCol;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUserQrCode() {
        return userQrCode;
    }

    public void setUserQrCode(String userQrCode) {
        this.userQrCode = userQrCode;
    }

    public String getBackRemark() {
        return backRemark;
    }

    public void setBackRemark(String backRemark) {
        this.backRemark = backRemark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPayJfAmount() {
        return payJfAmount;
    }

    public void setPayJfAmount(String payJfAmount) {
        this.payJfAmount = payJfAmount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShopQrCode() {
        return shopQrCode;
    }

    public void setShopQrCode(String shopQrCode) {
        this.shopQrCode = shopQrCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getShopRemark() {
        return shopRemark;
    }

    public void setShopRemark(String shopRemark) {
        this.shopRemark = shopRemark;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(String deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public String getPayBackAmount() {
        return payBackAmount;
    }

    public void setPayBackAmount(String payBackAmount) {
        this.payBackAmount = payBackAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayBackJfAmount() {
        return payBackJfAmount;
    }

    public void setPayBackJfAmount(String payBackJfAmount) {
        this.payBackJfAmount = payBackJfAmount;
    }

    public String getShopUserId() {
        return shopUserId;
    }

    public void setShopUserId(String shopUserId) {
        this.shopUserId = shopUserId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShopMobile() {
        return shopMobile;
    }

    public void setShopMobile(String shopMobile) {
        this.shopMobile = shopMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns 0 because the parcel written below holds only strings and a list of serializable
     * items, with no file descriptors that would call for the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null marker and readString returns null for it, so unset
        // fields survive the round trip as null rather than as empty strings.
        dest.writeString(this.isPl);
        dest.writeString(this.createTime);
        dest.writeString(this.count);
        dest.writeString(this.shopId);
        // writeList records the size and then writes each element through writeValue; a null list
        // is recorded as -1 and read back as null. With two items, the parcel gets 2 followed by
        // two serialized ItemOrderdetail objects. readArrayList later builds a new ArrayList of
        // two new objects, not the originals.
        dest.writeList(this.list);
        dest.writeString(this.shopLogo);
        dest.writeString(this.remark);
        dest.writeString(this.itemStyle);
        dest.writeString(this.itemCol);
        dest.writeString(this.expressCompany);
        dest.writeString(this.payTime);
        dest.writeString(this.amount);
        dest.writeString(this.userQrCode);
        dest.writeString(this.backRemark);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.receiveName);
        dest.writeString(this.expressNo);
        dest.writeString(this.orderId);
        dest.writeString(this.payAmount);
        dest.writeString(this.logo);
        dest.writeString(this.payJfAmount);
        dest.writeString(this.tradeTime);
        dest.writeString(this.status);
        dest.writeString(this.shopQrCode);
        dest.writeString(this.postCode);
        dest.writeString(this.productId);
        dest.writeString(this.shopRemark);
        dest.writeString(this.price);
        dest.writeString(this.degree);
        dest.writeString(this.address);
        dest.writeString(this.payStatus);
        dest.writeString(this.shopName);
        dest.writeString(this.deliveryWay);
        dest.writeString(this.payBackAmount);
        dest.writeString(this.payType);
        dest.writeString(this.payBackJfAmount);
        dest.writeString(this.shopUserId);
        dest.writeString(this.productName);
        dest.writeString(this.shopMobile);
        dest.writeString(this.mobile);
        // productType is the final value written, and it is also read last in createFromParcel.
        // Any field added later must go at the same position in both methods.
        dest.writeString(this.productType);
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild the object
     * from a parcel, so its name and modifiers have to stay as they are.
     */
    public static final Creator<QueryOrderDetailResponse> CREATOR = new Creator<QueryOrderDetailResponse>() {
        @Override
        public QueryOrderDetailResponse createFromParcel(Parcel source) {
            // Built with the no-argument constructor, so whatever APIResponse holds starts at a
            // fresh instance's values, because writeToParcel never wrote those.
            QueryOrderDetailResponse queryorderdetailresponse = new QueryOrderDetailResponse();
            queryorderdetailresponse.isPl = source.readString();
            queryorderdetailresponse.createTime = source.readString();
            queryorderdetailresponse.count = source.readString();
            queryorderdetailresponse.shopId = source.readString();
            // The class loader of ItemOrderdetail is passed so the serialized elements can be
            // resolved. The call returns a raw ArrayList that is assigned without a type check,
            // and a list written as null comes back as null.
            queryorderdetailresponse.list = source.readArrayList(ItemOrderdetail.class.getClassLoader());
            queryorderdetailresponse.shopLogo = source.readString();
            queryorderdetailresponse.remark = source.readString();
            queryorderdetailresponse.itemStyle = source.readString();
            queryorderdetailresponse.itemCol = source.readString();
            queryorderdetailresponse.expressCompany = source.readString();
            queryorderdetailresponse.payTime = source.readString();
            queryorderdetailresponse.amount = source.readString();
            queryorderdetailresponse.userQrCode = source.readString();
            queryorderdetailresponse.backRemark = source.readString();
            queryorderdetailresponse.userId = source.readString();
            queryorderdetailresponse.name = source.readString();
            queryorderdetailresponse.receiveName = source.readString();
            queryorderdetailresponse.expressNo = source.readString();
            queryorderdetailresponse.orderId = source.readString();
            queryorderdetailresponse.payAmount = source.readString();
            queryorderdetailresponse.logo = source.readString();
            queryorderdetailresponse.payJfAmount = source.readString();
            queryorderdetailresponse.tradeTime = source.readString();
            queryorderdetailresponse.status = source.readString();
            queryorderdetailresponse.shopQrCode = source.readString();
            queryorderdetailresponse.postCode = source.readString();
            queryorderdetailresponse.productId = source.readString();
            queryorderdetailresponse.shopRemark = source.readString();
            queryorderdetailresponse.price = source.readString();
            queryorderdetailresponse.degree = source.readString();
            queryorderdetailresponse.address = source.readString();
            queryorderdetailresponse.payStatus = source.readString();
            queryorderdetailresponse.shopName = source.readString();
            queryorderdetailresponse.deliveryWay = source.readString();
            queryorderdetailresponse.payBackAmount = source.readString();
            queryorderdetailresponse.payType = source.readString();
            queryorderdetailresponse.payBackJfAmount = source.readString();
            queryorderdetailresponse.shopUserId = source.readString();
            queryorderdetailresponse.productName = source.readString();
            queryorderdetailresponse.shopMobile = source.readString();
            queryorderdetailresponse.mobile = source.readString();
            queryorderdetailresponse.productType = source.readString();
            // The result is a new instance whose fields equal the written ones value by value; its
            // item objects are new copies as well.
            return queryorderdetailresponse;
        }

        @Override
        public QueryOrderDetailResponse[] newArray(int size) {
            return new QueryOrderDetailResponse[size];
        }
    };
}
