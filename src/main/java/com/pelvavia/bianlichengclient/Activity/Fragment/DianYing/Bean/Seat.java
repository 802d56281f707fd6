/*
 * Stores three text values for one seat, each null until set, and derives a love-seat flag from
 * loveInd; damagedFlg is kept and returned without being interpreted here.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean;

public class Seat
{
    private String n = null;
    private String damagedFlg = null;
    private String loveInd = null;

    public void setN(String n)
    {
        this.n = n;
    }

    // a love seat is marked with loveInd "1" or "2"
    public boolean isLoveSeat()
    {
        // Calling equals on the literal keeps a null loveInd from throwing, so an unset seat
        // reports false.
        if ("1".equals(this.loveInd) || "2".equals(this.loveInd))
        {
            return true;
        }
        return false;
    }

    public String getN()
    {
        return this.n;
    }

    public void setDamagedFlg(String value)
    {
        this.damagedFlg = value;
    }

    public String getDamagedFlg()
    {
        return this.damagedFlg;
    }

    public void setLoveInd(String value)
    {
        this.loveInd = value;
    }

    public String getLoveInd()
    {
        return this.loveInd;
    }
}
