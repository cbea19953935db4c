/*
 * Static date helpers that shift a date by a count of hours, minutes or days, and parse a
 * timestamp string with second precision.
 */
package com.fenrolor.adsp.ability.approval.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtil {

    private static final Logger logger = LoggerFactory.getLogger(DateUtil.class);

    /**
     * Units are the case-sensitive "h", "m" and "d". A null count is treated as 0, and any other
     * unit returns the same instant unchanged. Negative counts move the date backward, and 90 with
     * "m" adds one and a half hours.
     */
    public static Date delayedDate(Integer delayCount, String delayCountUnit, Date exchangeDate) {
        if(null == delayCount){
            delayCount = 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(exchangeDate);
        if("h".equals(delayCountUnit)){
            calendar.add(Calendar.HOUR,delayCount);
        }else if("m".equals(delayCountUnit)){
            calendar.add(Calendar.MINUTE,delayCount);
        }else if("d".equals(delayCountUnit)){
            calendar.add(Calendar.DAY_OF_MONTH,delayCount);
        }
        return calendar.getTime();
    }


    public static Date parseTime(String time){
        // Builds a new formatter on each call. Input that does not match the pattern is logged at
        // info level and yields null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(time);
        } catch (ParseException e) {
            logger.info("context",e);
        }
        return null;
    }


    public static void main(String[] args) throws ParseException {
        System.out.println(delayedDate(1,"d",new Date()));
    }
}
