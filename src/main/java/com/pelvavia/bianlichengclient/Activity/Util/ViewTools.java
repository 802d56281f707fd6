/*
 * Static helpers for views and input: button text colors taken from resources, lenient
 * string-to-number conversion that yields zero on null, empty or unparsable input, hiding the soft
 * keyboard, a blank-string test, and two-decimal formatting and rounding.
 */
package com.pelvavia.bianlichengclient.Activity.Util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ViewTools {
	 /**
     * 设置按钮的选中颜色 为橙色
     * @param context
     * @param btn
     */
    public static void setSelectColor(final Context context, final Button btn){
        final int orangeColor = context.getResources().getColor(R.color.orange_text_color);
        btn.setTextColor(orangeColor);
    }

    /**
     * Resets every given button to the default text color; with no buttons nothing changes.
     */
    public static void  initTextColor(final Context context, final Button... btn){
        final int deaultColor = context.getResources().getColor(R.color.searchbar_text_color);
        for(int i=0; i<btn.length; i++){
            btn[i].setTextColor(deaultColor);
        }
    }

    public static float StringConverFloat(String str){
        float floatNumber = 0;
        if(str!=null && str.length()!=0){
            try{
                floatNumber = Float.parseFloat(str);
            }catch(Exception e){
                Log.d(ViewTools.class.getSimpleName(), "Exception:" + e.getMessage());
            }
        }
        return floatNumber;
    }

    public static Double StringConverDouble(String str){
    	double floatNumber = 0;
        if(str!=null && str.length()!=0){
            try{
            	floatNumber = Double.parseDouble(str);
            }catch(Exception e){
                Log.d(ViewTools.class.getSimpleName(), "Exception:" + e.getMessage());
            }
        }
        return floatNumber;
    }
    /**
     * Null, empty and unparsable input all give 0, with the exception message logged. The text is
     * not trimmed, so " 3" and "3.5" both give 0.
     */
    public static int StringConverInt(String str){
        int floatNumber = 0;
        if(str!=null && str.length()!=0){
            try{
                floatNumber = Integer.parseInt(str);
            }catch(Exception e){
                Log.d(ViewTools.class.getSimpleName(), "Exception:" + e.getMessage());
            }
        }
        return floatNumber;
    }


    public static long StringConverLong(String str){
        long floatNumber = 0;
        if(str!=null && str.length()!=0){
            try{
                floatNumber = Long.parseLong(str);
            }catch(Exception e){
                Log.d(ViewTools.class.getSimpleName(), "Exception:" + e.getMessage());
            }
        }
        return floatNumber;
    }
    /**
     * 隐藏软键盘
     * @param context
     */
    public  static  void hideSoftKey(Activity context){
    	  // The window token comes from the focused view, so with nothing focused there is nothing
    	  // to hide.
    	  if (context.getCurrentFocus() == null) return;
    	  ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))  
    	  				.hideSoftInputFromWindow(context.getCurrentFocus()  
    	                  .getWindowToken(),  
    	                  InputMethodManager.HIDE_NOT_ALWAYS); 
    }
    
    public static boolean strIsEmpty(String str){
    	// True for null, "" and whitespace-only text such as "  ".
    	return str==null||str.trim().length()==0;
    }
    /**
     * double 保留两位小数
     * @param d
     * @return
     */
    public static String preciseTwo(double d){
    	// Always two decimals: 2 gives "2.00" and 3.14159 gives "3.14".
    	DecimalFormat df=new DecimalFormat("0.00");
       return df.format(d);
    }
    
    public static double preciseTwoDouble(double d){
    	// new BigDecimal(d) takes the double's exact binary value, so 2.675, stored just below
    	// that, rounds HALF_UP to 2.67.
    	BigDecimal bigDecimal=new BigDecimal(d);
    	
    	return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
