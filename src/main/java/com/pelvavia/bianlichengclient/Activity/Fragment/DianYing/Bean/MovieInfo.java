/*
 * Holds one film record in public mutable fields, with no methods or checks; it is Serializable
 * without a declared serialVersionUID, so changing its fields breaks reading copies serialized
 * earlier.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean;

import java.io.Serializable;

public class MovieInfo implements Serializable
{

    public int status;
    public String city;
    public String dyName;
    public int xhCount;
    public String onTimeDesc;
    public String hbLogo;
    public String regionArea;
    public String styleDesc;
    public String dyDesc;
    public double score;
    public String dyTime;
    public int id;
    public int plCount;
    public int productId;
    public String onDate;
    public String filmName;
    public String zyName;
}
