/*
 * Holds a record of 27 private String fields, each read and written through a plain getter and
 * setter with no validation, defaults or conversion, and prints all of them through toString.
 * Every field starts as null and stays null until its setter runs. The class implements
 * Serializable without declaring serialVersionUID, so the runtime derives the version from the
 * class's shape. Adding, removing or retyping a field therefore makes copies serialized before the
 * change fail to deserialize with InvalidClassException.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean;

import java.io.Serializable;

public class CinemaInfo implements Serializable
{
   
    /**
     * Every field is a String, including those named like counts (ppCount, shopHJCount,
     * shopMsCount, shopMzCount, shopServiceCount) and the ones ending in Times, so numbers pass
     * through as text; a caller that needs arithmetic must parse them and handle null or
     * non-numeric text itself.
     */
    private String address       ;
    private String createTime           ;
    private String dcType            ;
    private String descTagList           ;
    private String idCardPic             ;
    /**
     * isChain and isMainStore are Strings rather than booleans, and nothing here maps them to true
     * or false, so a caller has to compare them against the expected text with equals.
     */
    private String isChain             ;
    private String isMainStore            ;
    private String nick          ;
    private String parentId            ;
    private String ppCount          ;
    private String readTimes           ;
    private String salesPic            ;
    private String city           ;
    private String scTimes           ;
    private String shopDesc             ;
    private String shopHJCount          ;
    /**
     * shopId, parentId and userId are String identifiers, so equality checks need equals; == only
     * tests whether two references point to the same object and can be false for equal values.
     */
    private String shopId             ;
    private String shopLogo             ;
    private String shopMsCount          ;
    private String shopMzCount          ;
    
    private String shopName       ;
    private String shopServiceCount     ;
    private String shopType            ;
    private String sxTimes            ;
    private String telephone           ;
    private String userId           ;
    private String region;
    /**
     * Getters return the stored reference unchanged, so a field that was never set reads as null,
     * not as an empty string.
     */
    public String getRegion()
    {
        return region;
    }
    /**
     * Setters store the argument as given, accepting null or empty text without trimming or any
     * format check, so any normalising has to happen before the call.
     */
    public void setRegion(String region)
    {
        this.region = region;
    }
    public String getCreateTime()
    {
        return createTime;
    }
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    public String getIsChain()
    {
        return isChain;
    }
    public void setIsChain(String isChain)
    {
        this.isChain = isChain;
    }
    public String getIdCardPic()
    {
        return idCardPic;
    }
    public void setIdCardPic(String idCardPic)
    {
        this.idCardPic = idCardPic;
    }
    public String getDcType()
    {
        return dcType;
    }
    public void setDcType(String dcType)
    {
        this.dcType = dcType;
    }
    public String getCity()
    {
        return city;
    }
    public void setCity(String city)
    {
        this.city = city;
    }
    public String getReadTimes()
    {
        return readTimes;
    }
    public void setReadTimes(String readTimes)
    {
        this.readTimes = readTimes;
    }
    public String getParentId()
    {
        return parentId;
    }
    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }
    public String getDescTagList()
    {
        return descTagList;
    }
    public void setDescTagList(String descTagList)
    {
        this.descTagList = descTagList;
    }
    public String getShopId()
    {
        return shopId;
    }
    public void setShopId(String shopId)
    {
        this.shopId = shopId;
    }
    public String getUserId()
    {
        return userId;
    }
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    public String getShopServiceCount()
    {
        return shopServiceCount;
    }
    public void setShopServiceCount(String shopServiceCount)
    {
        this.shopServiceCount = shopServiceCount;
    }
    public String getSxTimes()
    {
        return sxTimes;
    }
    public void setSxTimes(String sxTimes)
    {
        this.sxTimes = sxTimes;
    }
    public String getShopMsCount()
    {
        return shopMsCount;
    }
    public void setShopMsCount(String shopMsCount)
    {
        this.shopMsCount = shopMsCount;
    }
    public String getSalesPic()
    {
        return salesPic;
    }
    public void setSalesPic(String salesPic)
    {
        this.salesPic = salesPic;
    }
    public String getShopType()
    {
        return shopType;
    }
    public void setShopType(String shopType)
    {
        this.shopType = shopType;
    }
    public String getNick()
    {
        return nick;
    }
    public void setNick(String nick)
    {
        this.nick = nick;
    }
    public String getAddress()
    {
        return address;
    }
    public void setAddress(String address)
    {
        this.address = address;
    }
    public String getShopName()
    {
        return shopName;
    }
    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }
    public String getShopDesc()
    {
        return shopDesc;
    }
    public void setShopDesc(String shopDesc)
    {
        this.shopDesc = shopDesc;
    }
    public String getShopHJCount()
    {
        return shopHJCount;
    }
    public void setShopHJCount(String shopHJCount)
    {
        this.shopHJCount = shopHJCount;
    }
    public String getShopMzCount()
    {
        return shopMzCount;
    }
    public void setShopMzCount(String shopMzCount)
    {
        this.shopMzCount = shopMzCount;
    }
    public String getScTimes()
    {
        return scTimes;
    }
    public void setScTimes(String scTimes)
    {
        this.scTimes = scTimes;
    }
    public String getTelephone()
    {
        return telephone;
    }
    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }
    public String getIsMainStore()
    {
        return isMainStore;
    }
    public void setIsMainStore(String isMainStore)
    {
        this.isMainStore = isMainStore;
    }
    public String getShopLogo()
    {
        return shopLogo;
    }
    public void setShopLogo(String shopLogo)
    {
        this.shopLogo = shopLogo;
    }
    public String getPpCount()
    {
        return ppCount;
    }
    public void setPpCount(String ppCount)
    {
        this.ppCount = ppCount;
    }
    /**
     * Builds the text by string concatenation, so every null field appears as the word null; a
     * fresh instance prints CinemaInfo [region=null, createTime=null, ... , ppCount=null].
     */
    @Override
    public String toString()
    {
        // Field order here follows the accessor order, with region first and ppCount last, rather
        // than the declaration order, and all 27 fields are listed by hand, so a new field shows
        // up in this output only if it is added to this expression as well.
        return "CinemaInfo [region=" + region + ", createTime=" + createTime + ", isChain=" + isChain + ", idCardPic="
                + idCardPic + ", dcType=" + dcType + ", city=" + city + ", readTimes=" + readTimes + ", parentId="
                + parentId + ", descTagList=" + descTagList + ", shopId=" + shopId + ", userId=" + userId
                + ", shopServiceCount=" + shopServiceCount + ", sxTimes=" + sxTimes + ", shopMsCount=" + shopMsCount
                + ", salesPic=" + salesPic + ", shopType=" + shopType + ", nick=" + nick + ", address=" + address
                + ", shopName=" + shopName + ", shopDesc=" + shopDesc + ", shopHJCount=" + shopHJCount
                + ", shopMzCount=" + shopMzCount + ", scTimes=" + scTimes + ", telephone=" + telephone
                + ", isMainStore=" + isMainStore + ", shopLogo=" + shopLogo + ", ppCount=" + ppCount + "]";
    }
    
}
