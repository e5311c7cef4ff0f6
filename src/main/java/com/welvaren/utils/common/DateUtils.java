/*
 * Converts epoch timestamps, given as longs or decimal strings in seconds or milliseconds, into
 * formatted date strings through toDate and format2. It also derives whole-day differences and
 * year, month and day numbers. Empty or non-numeric string inputs give an empty string, and no
 * state is kept between calls.
 */
package com.welvaren.utils.common;

import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期计算
 */
public class DateUtils {
	public static  long getCurrentMillis(){
		return System.currentTimeMillis();
	}
    // 小于 1e10 的值按秒处理，否则按毫秒处理
    public static Date toDate(long sec) {
    	long milli = sec < 10000000000F ? sec*1000 : sec;
        return new Date(milli);
    }

    /**
     * The value goes through toDate, so a millisecond string also works; the pattern leaves a
     * trailing space in the result.
     */
    public static String formatDateFromSeconds(String longMilSeccond) {
        if (Ut.isStringEmpty(longMilSeccond)) return "";
        try {
            return format2(toDate(Long.valueOf(longMilSeccond)), "yyyy-MM-dd ");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    
    public static String formatDate(long longMils) {
        return format2(toDate(longMils), "yyyy-MM-dd ");
    }
    
    public static String formatDateTime(String longMils) {
    	if (Ut.isStringEmpty(longMils)) return "";
        try{
            return format2(toDate(Long.valueOf(longMils)), "yyyy-MM-dd HH:mm:ss");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    
    public static String formatDateUs(String longMils) {
        if (Ut.isStringEmpty(longMils)) return "";
        try{
            return format2(toDate(Long.valueOf(longMils)), "MM/dd/yyyy HH:mm:ss");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * A new SimpleDateFormat per call uses the default locale and time zone and shares no
     * formatter instance, which matters because that class is not thread-safe.
     */
    public static String format2(Date longMils, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(longMils);
    }
    
    /**
     * @param start long
     * @param last long
     * @return long
     * @Description: 计算毫秒时间戳的日期差
     */
    public static long daysBetween(long start, long last) {
        long ret;
        try {
            // Integer division truncates toward zero: 129600000 ms (1.5 days) gives 1, and a last
            // before start gives a negative count.
            ret = (last - start) / (1000 * 24 * 60 * 60);
        }catch (Exception e){
            ret = 0;
        }
        return ret;
    }
    
    public static int[] getYearMonthDay(long longMils) {
        String formatDate = formatDate(longMils).trim();
        int[] date = {0, 0, 0};
        if (Ut.isStringEmpty(formatDate)) {
            return date;
        } else {
            // "2024-03-07" splits into three parts; a leading '0' is stripped before parsing,
            // giving {2024, 3, 7}. A failed parse stops the loop and leaves the later entries at
            // 0.
            String[] formatArray = formatDate.split("-");
            for (int i = 0; i < 3; i++) {
                try {
                    if(formatArray[i].charAt(0) == '0'){
                        date[i] = Integer.parseInt(formatArray[i].substring(1));
                    }else {
                        date[i] = Integer.parseInt(formatArray[i]);
                    }

                }catch (Exception e){
                    break;
                }

            }
        }
        return date;
    }
    
}
