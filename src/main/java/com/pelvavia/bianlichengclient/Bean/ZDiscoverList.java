/*
 * One named, typed discover section and its product list, all starting empty instead of null.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.util.ArrayList;

/**
 *
 * discover接口发现的ZDisList
 */

public class ZDiscoverList {
    public String itemName = "";
    public String itemType = "";
    public String size = "";
    public ArrayList<ZDiscoverProductItem> list = new ArrayList<>();
}
