/*
 * Builds two seven-entry label lists covering the week that ends today. getmonthdaylist gives
 * month/day strings, taking days from the end of the previous month through entermonthday when
 * today is within the first six days. getwekdaylist turns Calendar DAY_OF_WEEK values into Chinese
 * weekday names through addwedata.
 */
package com.brarevo.stoilet.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MyCalendar {
    /**
     * 获取最近一周列表
     * @return
     */
    public static ArrayList<String> getmonthdaylist(){
        Calendar calendar=Calendar.getInstance(Locale.getDefault());
        int monthday=calendar.get(Calendar.DAY_OF_MONTH);
        int month=Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH)+1;
        ArrayList<String> mondaylist=new ArrayList<String>();
        // With seven or more days gone, all seven labels fall in this month: on May 10 this gives
        // 5/4 through 5/10.
        if(monthday>=7){
            int mday=monthday-7+1;
            for(int i=0;i<7;i++){
                mondaylist.add(month+"/"+mday);
                mday++;
            }
        }else{
            // Otherwise the first 7-monthday labels come from the previous month's tail: on March
            // 3 of a non-leap year, fmday is 4 and mday starts at 28-4+1=25, giving 2/25 to 2/28,
            // then 3/1 to 3/3.
            int fmday=7-monthday;
            int mday=entermonthday(month);
            mday=mday-fmday+1;
            for(int i=0;i<fmday;i++){
                // The month before January is shown as 12.
                mondaylist.add((month==1?12:month-1)+"/"+(mday));
                mday++;
            }
            for(int i=1;i<=monthday;i++){
                mondaylist.add(month+"/"+i);
            }
        }
        return mondaylist;
    }

    /**
     * 获取上个月的天数
     * @param month 当前月份
     * @return
     */
    private static int entermonthday(int month) {
        int dmon=30;
        double year=Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
        boolean isru=true;
        // Years divisible by 100 are leap only if also divisible by 400; other years are leap when
        // divisible by 4.
        if(year%100==0){
            if(year%400==0){
                isru=true;
            }else {
                isru=false;
            }
        }else{
            if(year%4==0&&year%100!=0){
                isru=true;
            }else{
                isru=false;
            }
        }
        // The case label is the current month and the result is the length of the month before it,
        // so case 3 gives February's length and months following a 30-day month use the default
        // 30.
        switch (month){
            case 1:
                dmon=31;
                break;
            case 2:
                dmon=31;
                break;
            case 3:
                dmon=isru?29:28;
                break;
            case 4:
                dmon=31;
                break;
            case 6:
                dmon=31;
                break;
            case 8:
                dmon=31;
                break;
            case 9:
                dmon=31;
                break;
            case 11:
                dmon=31;
                break;
            default:
                break;
        }
        return dmon;
    }

    public static ArrayList<String> getwekdaylist(){
        int wekday=Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK);
        ArrayList<String> weklist=new ArrayList<>();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; this moves to tomorrow, wrapping 7 to 1,
        // so the list ends on today. On a Wednesday (4) it starts at 5 and yields Thursday through
        // Wednesday.
        wekday=wekday%7+1;
        for(int i=0;i<7;i++){
            addwedata(wekday,weklist);
            wekday++;
            if(wekday>7)
                wekday=1;
        }
        return weklist;
    }

    private static void addwedata(int wekday, ArrayList<String> weklist) {
        String value="周日";
        switch (wekday){
            case Calendar.SUNDAY:
                value="周日";
                break;
            case Calendar.MONDAY:
                value="周一";
                break;
            case Calendar.TUESDAY:
                value="周二";
                break;
            case Calendar.WEDNESDAY:
                value="周三";
                break;
            case Calendar.THURSDAY:
                value="周四";
                break;
            case Calendar.FRIDAY:
                value="周五";
                break;
            case Calendar.SATURDAY:
                value="周六";
                break;
            default:
                break;
        }
        weklist.add(value);
    }


}
