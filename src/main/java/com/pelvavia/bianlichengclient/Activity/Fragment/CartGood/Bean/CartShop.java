/*
 * Holds a shop id, its amount string and its list of Product entries.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean;

import java.util.ArrayList;

public class CartShop
{
    public String shopId;
    public String amount; //该商户的商品总额
    public ArrayList<Product> listPro;
}
