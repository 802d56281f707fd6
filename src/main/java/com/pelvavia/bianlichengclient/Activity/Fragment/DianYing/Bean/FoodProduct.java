/*
 * Holds one product entry in 13 private fields: two ints (productId and zuHe) and eleven Strings.
 * An entry is filled through one of five constructors or through setters, and toString prints it.
 * Each constructor sets only its own subset of fields, and the rest stay null or 0. Prices and
 * counts are kept as text, so callers have to parse them. Unlike CinemaInfo, this class does not
 * implement Serializable.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean;

public class FoodProduct
{
    
    /**
     * productId and zuHe are primitives, so an unset value reads as 0, which cannot be told apart
     * from a real 0; the String fields read as null instead.
     */
    private int productId;
    private String logo;
    private String price;
    private String oriPrice;
    private String productName;
    private String productDesc;
    private String succCount;
    private String pubStatus;
    private int zuHe;
    private String time;
    private String shopName;
    private String tjInShop;
    private String shopId;
    public String getTjInShop()
    {
        return tjInShop;
    }

    public void setTjInShop(String tjInShop)
    {
        this.tjInShop = tjInShop;
    }

    public String getOriPrice()
    {
        return oriPrice;
    }

    public void setOriPrice(String oriPrice)
    {
        this.oriPrice = oriPrice;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getProductDesc()
    {
        return productDesc;
    }

    public void setProductDesc(String productDesc)
    {
        this.productDesc = productDesc;
    }

    public String getSuccCount()
    {
        return succCount;
    }

    public void setSuccCount(String succCount)
    {
        this.succCount = succCount;
    }

    /**
     * Sets all 13 fields. Parameter 10 here is time, while in the 10-argument constructor below
     * parameter 10 is tjInShop. A call with ten arguments therefore stores that value as tjInShop
     * and leaves time, shopName and shopId null.
     */
    public FoodProduct(int productId, String logo, String price, String oriPrice, String productName,
            String productDesc, String succCount, String pubStatus, int zuHe, String time, String shopName, String tjInShop, String shopId)
    {
        super();
        this.productId = productId;
        this.logo = logo;
        this.price = price;
        this.oriPrice = oriPrice;
        this.productName = productName;
        this.productDesc = productDesc;
        this.succCount = succCount;
        this.pubStatus = pubStatus;
        this.zuHe = zuHe;
        this.time = time;
        this.shopName = shopName;
        this.tjInShop = tjInShop;
        this.shopId = shopId;
    }

    public FoodProduct(int productId, String logo, String price, String oriPrice, String productName,
            String productDesc, String succCount, String pubStatus, int zuHe, String tjInShop)
    {
        super();
        this.productId = productId;
        this.logo = logo;
        this.price = price;
        this.oriPrice = oriPrice;
        this.productName = productName;
        this.productDesc = productDesc;
        this.succCount = succCount;
        this.pubStatus = pubStatus;
        this.zuHe = zuHe;
        this.tjInShop= tjInShop;
        
    }

    
    
    /**
     * Needed because declaring any constructor removes Java's implicit no-argument one; code that
     * creates an empty instance and then fills it through setters relies on this.
     */
    public FoodProduct()
    {
        super();
    }

    /**
     * Sets only productId, logo and price; every other String field remains null and zuHe remains
     * 0.
     */
    public FoodProduct(int productId, String logo, String price)
    {
        super();
        this.productId = productId;
        this.logo = logo;
        this.price = price;
    }
    
    /**
     * Argument order differs from field order, with time before zuHe: new FoodProduct(5, name, t,
     * 2, shop) sets time to t and zuHe to 2, while logo, price and the remaining fields stay null.
     */
    public FoodProduct(int productId, String productName, String time, int zuHe, String shopName)
    {
        super();
        this.productId = productId;
        this.productName = productName;
        this.time = time;
        this.zuHe = zuHe;
        this.shopName = shopName;
    }

    public int getProductId()
    {
        return productId;
    }
    public void setProductId(int productId)
    {
        this.productId = productId;
    }
    public String getLogo()
    {
        return logo;
    }
    public void setLogo(String logo)
    {
        this.logo = logo;
    }
    public String getPrice()
    {
        return price;
    }
    public void setPrice(String price)
    {
        this.price = price;
    }
    public String getPubStatus()
    {
        return pubStatus;
    }
    public void setPubStatus(String pubStatus)
    {
        this.pubStatus = pubStatus;
    }
    public int getZuHe()
    {
        return zuHe;
    }
    public void setZuHe(int zuHe)
    {
        this.zuHe = zuHe;
    }
    public String getTime()
    {
        return time;
    }
    public void setTime(String time)
    {
        this.time = time;
    }
    public String getShopName()
    {
        return shopName;
    }
    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }
    public String getShopId()
    {
        return shopId;
    }
    public void setShopId(String shopId)
    {
        this.shopId = shopId;
    }

    /**
     * Labels the output Product rather than FoodProduct and prints all 13 fields, with unset ones
     * shown as null or 0.
     */
    @Override
    public String toString()
    {
        return "Product [productId=" + productId + ", logo=" + logo + ", price=" + price + ", oriPrice=" + oriPrice
                + ", productName=" + productName + ", productDesc=" + productDesc + ", succCount=" + succCount
                + ", pubStatus=" + pubStatus + ", zuHe=" + zuHe + ", time=" + time + ", shopName=" + shopName
                + ", tjInShop=" + tjInShop + ", shopId=" + shopId + "]";
    }
    
    
   

}
