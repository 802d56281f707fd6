/*
 * Public-field shop record whose twenty-two string fields carry the same names as Shop's
 * twenty-two constructor arguments. Each field starts as an empty string, so readers get text
 * instead of null. Unlike Shop, it has no accessors, no Parcelable support and no image, userLogo,
 * type or distance fields.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 *
 * 微库店铺数据信息JavaBean
 */

public class ZStoreItem {
    public String region
            = "";
    public String createTime
            = "";
    public String isChain
            = "";
    public String sxTimes
            = "";
    public String shopMsCount
            = "";
    public String city
            = "";
    public String readTimes
            = "";
    public String parentId
            = "";
    public String shopType
            = "";
    public String address
            = "";
    public String descTagList
            = "";
    public String shopId
            = "";
    public String shopName
            = "";
    public String userId
            = "";
    public String shopDesc
            = "";
    public String shopHJCount
            = "";
    public String shopMzCount
            = "";
    public String shopServiceCount
            = "";
    public String scTimes
            = "";
    public String telephone
            = "";
    public String isMainStore
            = "";
    public String shopLogo
            = "";
}
