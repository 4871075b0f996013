/*
 * Turns counts into short display strings, either in thousands or in ten-thousand units.
 */
package com.selledex.alpha.common.utils;

import android.content.Context;

import com.selledex.alpha.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MathUtils {

    public static String formatCount(int num){

        if (num<1000){
            return String.valueOf(num);
        } else if (num<100000){
            DecimalFormat f=new DecimalFormat("#.00");

            //此处保证向下取值
            f.setRoundingMode(RoundingMode.DOWN);
            // Example: 1234 gives 1.234, cut down to "1.23", so "1.23k"; 1500 gives "1.50",
            // trimmed to "1.5k"; 2000 gives "2.00", trimmed to "2k"; 100000 and above become
            // "100k+".
            String str=f.format(num/1000.0f);
            if (str.endsWith(".00")){
                return str.substring(0,str.length()-3)+"k";
            } else if (str.endsWith("0")){
                return str.substring(0,str.length()-1)+"k";
            }else{
                return f.format(num / 1000.0f) + "k";
            }
        } else{
            return "100k+";
        }

    }

    public static String formatCountWithUnit(int num, Context context) {
        // Zero yields an empty string. From 10000 up the value is rounded to the nearest
        // ten-thousand, so 15000 becomes 1.5, rounds to 2 and gets the ten_thousand unit, while
        // 14999 shows 1.
        if (num <= 9999) {
            return num == 0 ? "" : String.valueOf(num);
        }
        float num2 = num / 10000.f;
        return Math.round(num2) + context.getResources().getString(
                R.string.ten_thousand);
    }

}
