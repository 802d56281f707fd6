/*
 * Serializable record of one ordered item, with every field a string. Being Serializable lets
 * QueryOrderDetailResponse parcel a list of them. toString shows only price, itemStyle and PCount.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean;

import java.io.Serializable;

public class ItemOrderdetail implements Serializable {

    public String price;
    public String itemStyle;
    public String PCount;
    public String id;
    public String productName;
    public String productType;
    public String amount;
    public String itemCol;
    public String logo;
    public String productId;
    public String productDetailId;

    @Override
    public String toString() {
        return "price="+price+",itmestyle=="+itemStyle+",pcount="+PCount;

    }
}
