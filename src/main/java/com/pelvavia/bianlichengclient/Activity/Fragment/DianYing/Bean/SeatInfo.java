/*
 * Groups one row's Seat objects with row and description text; the list starts null, so
 * setSeatList must run before addSeat or getSeat.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean;

import java.util.ArrayList;

public class SeatInfo
{
    private String row = null;
    private String desc = null;
    private ArrayList<Seat> mSeatList = null;
    
    private String nullToEmpty(String str)
    {
        return (str == null) ? "" : str;
    }
    
    // out-of-range positions yield an empty seat
    public Seat getSeat(int position)
    {
        if (position < mSeatList.size() && position >= 0)
        {
            return mSeatList.get(position);
        }
        else
        {
            // With three seats, position 3 or -1 returns a new all-null Seat that is not stored in
            // the list, and its isLoveSeat is false.
            return new Seat();
        }
    }
    
    public String getDesc()
    {
        return nullToEmpty(desc);
    }
    
    public void addSeat(Seat seat)
    {
        mSeatList.add(seat);
    }
    
    public void setRow(String _row)
    {
        this.row = _row;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it change this row.
     */
    public ArrayList getSeatList()
    {
        return mSeatList;
    }
    
    public void setSeatList(ArrayList<Seat> seat_list)
    {
        this.mSeatList = seat_list;
    }
    
    public void setDesc(String _desc)
    {
        this.desc = _desc;
    }
}
