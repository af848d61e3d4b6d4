/*
 * Records toilet visits per day and turns the stored history into chart values. One shared
 * instance gets occupancy changes through totals. A change to occupied stores the start time and
 * counts a visit in slot "T1". A change to free adds the elapsed minutes to that slot. The first
 * visit on a new day shifts slots "T1".."T7" back by one. getData reads those slots into display
 * maps and fills dataHZ and dataTE, which getDataHZ, getDataTE, getshowDataHZ and getshowDataTE
 * then serve, so getData must run before them.
 */
package com.brarevo.stoilet.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 反应厕所使用频率和时间
 */
public class Tocul {

    /**
     * Created on the first getInstance call; the Context given on that call is the one kept for
     * storage.
     */
    private static Tocul tocul;

    /**
     * Keys of the stored day maps and of the display maps built by getData; DATE exists only in
     * display maps.
     */
    public static final String WEKDAY = "WEKDAY";
    public static final String MONTHDAY = "MONTHDAY";
    public static final String MONTH = "MONTH";
    public static final String HUOR = "HUOR";
    public static final String MIN = "MIN";
    public static final String SECOND = "SECOND";
    public static final String HZ = "HZ";// 频次
    public static final String TE = "TE";// 时长,分钟
    public static final String DATE = "DATE";//日期
    public static final String YEAR = "YEAR";//年份


    /**
     * sign false未使用，sign true使用便所，状态改变时更新数据
     */
    private boolean sign = false;

    /**
     * Start time of the open visit, set when totals turns occupied and zeroed when it turns free;
     * monthday 0 marks no open visit.
     */
    private int wekday;
    private int monthday;
    private int month;
    private int huor;
    private int min;
    private int second;
    private int year;
    private ArrayList<HashMap<String, Object>> sdataHZ;// 7天频率数据
    private ArrayList<HashMap<String, Object>> sdataTE;// 7天时长数据
    /**
     * Scratch list shared by totals and getData; the day-value getters return null while it is
     * empty.
     */
    private ArrayList<HashMap<String, Object>> tlist;// 7天数据
    /**
     * Filled by getData in slot order, so index 0 is slot "T1", the most recent day.
     */
    private ArrayList<Double> dataHZ;// 7天频率数据
    private ArrayList<Double> dataTE;// 7天时长数据
    private Context mcon;

    /* （构造 Tocul）*/
    private Tocul(Context mcon) {
        this.mcon = mcon;
        init();
    }

    /* （init 初始化）*/
    private void init() {
        this.tlist = new ArrayList<HashMap<String, Object>>();
        this.dataHZ = new ArrayList<Double>();
        this.dataTE = new ArrayList<Double>();
    }

    /* （getInstance 获取实例）*/
    public static Tocul getInstance(Context mcon) {

        if (tocul == null) {
            tocul = new Tocul(mcon);
        }
        return tocul;
    }

    /* （totals 如果从无人到有人有方法启动）*/
    public void totals(boolean issit) {
        // Repeated reports of the same state change nothing, so each visit is counted once.
        if (sign == issit) {

            sign = issit;

            return;
        } else {

            if (!issit) {
                sign = issit;
                if (monthday == 0) {
                    return;
                }

                int shuor = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.HOUR_OF_DAY);
                int smin = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.MINUTE);
                int ssecond = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.SECOND);
                int t = 0;
                // Elapsed minutes, wrapping past midnight. Start 23:50 and end 00:10 give t = (0 +
                // 24 - 23) * 60 = 60 and divmin = 10 + 60 - 50 = 20. Seconds are not counted.
                if (shuor >= this.huor) {

                    t = (shuor - this.huor) * 60;
                } else {

                    t = (shuor + 24 - this.huor) * 60;
                }
                int divmin = smin + t - this.min;
                HashMap<String, Object> msp = SpUtils.readSet(mcon,
                        "T" + 1);// 获取数据
                // Slot "T1" holds the day the visit started, because the start branch wrote it, so
                // a visit that ends after midnight adds to that day.
                msp.put(TE,
                        (int) msp.get(TE) + divmin);
                SpUtils.writeSet(mcon, msp, "T" + 1);
                // Cleared so that a later free report without a new start is stopped by the
                // monthday check.
                wekday = 0;
                month = 0;
                monthday = 0;
                huor = 0;
                min = 0;
                second = 0;
                year=0;
                return;

            } else {
                sign = issit;
                wekday = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.DAY_OF_WEEK);
                monthday = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
                month = Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH) + 1;
                huor = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.HOUR_OF_DAY);
                min = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.MINUTE);
                second = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.SECOND);
                year = Calendar.getInstance(Locale.getDefault()).get(
                        Calendar.YEAR);

                HashMap<String, Object> msp = SpUtils.readSet(mcon,
                        "T" + 1);// 获取数据
                LogDebug.Wlog("msp", "=====mps.size=" + msp.size());
                if (msp.isEmpty()) {// 当第一次启动没有数据时，
                    LogDebug.Wlog("data", "=====无数据=");

                    msp.put(WEKDAY, wekday);
                    msp.put(MONTHDAY, monthday);
                    msp.put(MONTH, month);
                    msp.put(HUOR, huor);
                    msp.put(MIN, min);
                    msp.put(SECOND, second);
                    msp.put(YEAR, year);

                    msp.put(HZ, 1);
                    // A new day starts with one visit and one minute; ending the visit adds the
                    // real minutes to TE.
                    msp.put(TE, 1);

                    SpUtils.writeSet(mcon, msp, "T" + 1);
                } else {// 有数据

                    int smonthday = (int) msp.get(MONTHDAY);
                    int smonth = (int) msp.get(MONTH);
                    int syear = (int) msp.get(YEAR);

                    LogDebug.Wlog("data", "=====有数据:smonthday=" + smonthday
                            + ",smonth=" + smonth + ",syear=" + syear);
                    // The day counts as the same only if year, month and day of month all match
                    // the stored record.
                    if (syear == year && smonth == month && smonthday == monthday) {// 同一天
                        // Another visit today: HZ grows by one, TE keeps its total, and the start
                        // fields are overwritten with the new start.
                        int shz = (int) msp.get(HZ) + 1;
                        LogDebug.Wlog("data", "=====同一天=");
                        LogDebug.Wlog("once", "===1==" + (int) msp.get(HZ)
                                + "===2==" + shz);
                        msp.put(WEKDAY, wekday);
                        msp.put(MONTHDAY, monthday);
                        msp.put(MONTH, month);
                        msp.put(HUOR, huor);
                        msp.put(MIN, min);
                        msp.put(SECOND, second);
                        msp.put(YEAR, year);

                        msp.put(HZ, shz);
                        SpUtils.writeSet(mcon, msp, "T" + 1);
                    } else {// 不是同一天
                        // tlist is reused as a buffer here, so after this branch it holds raw
                        // stored maps until getData rebuilds it.
                        tlist.clear();
                        LogDebug.Wlog("data", "=====不同一天=");

                        HashMap<String, Object> mspdata = new HashMap<String, Object>();

                        mspdata.put(WEKDAY, wekday);
                        mspdata.put(MONTHDAY, monthday);
                        mspdata.put(MONTH, month);
                        mspdata.put(HUOR, huor);
                        mspdata.put(MIN, min);
                        mspdata.put(SECOND, second);
                        mspdata.put(YEAR, year);

                        mspdata.put(HZ, 1);
                        mspdata.put(TE, 1);
                        tlist.add(mspdata);
                        // Index 0 is the new day and indexes 1 to 6 are the old slots "T1".."T6".
                        // Writing index i-1 to slot "T"+i moves each old day back one slot, and
                        // the old "T7" is dropped.
                        for (int i = 1; i < 7; i++) {
                            LogDebug.Wlog("mspdata", "取出数据==index=" + i);
                            tlist.add(SpUtils.readSet(mcon, "T" + i));
                        }
                        // 数据后移一天
                        for (int i = 1; i <= 7; i++) {
                            LogDebug.Wlog("mspdata", "后移数据==index=" + (i - 1)
                                    + "=mspadata:" + tlist.get(i - 1));
                            SpUtils.writeSet(mcon, tlist.get(i - 1), "T" + i);
                        }

                    }
                }
            }
            LogDebug.Wlog("datedata", "onTouch==wekday," + wekday
                    + "==monthday," + monthday + "==month," + month
                    + "==huor," + huor + "==min," + min + "==second," + second);

        }

    }

    /* （getData 获取所有数据）*/
    public ArrayList<HashMap<String, Object>> getData() {
        // Each call rebuilds all three lists from storage, so earlier results are discarded.
        tlist.clear();
        dataHZ.clear();
        dataTE.clear();
        HashMap<String, Object> mspdata = new HashMap<String, Object>();

        for (int i = 1; i <= 7; i++) {
            mspdata.clear();
            mspdata = SpUtils.readSet(mcon, "T" + i);
            // Reading stops at the first empty slot, so fewer than seven days come back when the
            // history is short.
            if (mspdata.isEmpty()) {
                break;
            }
            HashMap<String, Object> mtp = new HashMap<String, Object>();
            String mvalue = "";
            String dvalue = "";
            Set<Map.Entry<String, Object>> list = mspdata.entrySet();
            // HashMap order is not fixed, so the month and day parts are kept across entries and
            // DATE is rewritten each time. MONTH 3 and MONTHDAY 7 end as "3/7" in either order.
            for (Map.Entry<String, Object> item : list) {
                String key = item.getKey();
                if (key.equals(HZ)) {
                    mtp.put(key, item.getValue());
                    // The count is stored as an Integer and kept here as a double for the chart
                    // lists.
                    dataHZ.add((Integer) item.getValue()*1.0);
                    LogDebug.Wlog("dataHZ", "===="
                            + ((Integer) item.getValue()) * 1.0);
                    continue;
                }

                if (key.equals(TE)) {
                    mtp.put(key, item.getValue());
                    dataTE.add((Integer) item.getValue()*1.0);
                    LogDebug.Wlog("dataTE", "===="
                            + ((Integer) item.getValue()) * 1.0);
                    continue;
                }

                if (key.equals(WEKDAY)) {
                    String value = "今天";
                    // Slots 1 and 2 are labelled today and yesterday by their position; older
                    // slots get the weekday of their stored DAY_OF_WEEK.
                    if (i == 1) {
                        mtp.put(WEKDAY, value);
                        continue;
                    }
                    if (i == 2) {
                        value = "昨天";
                        mtp.put(WEKDAY, value);
                        continue;
                    }

                    switch ((int) (item.getValue())) {
                        case Calendar.SUNDAY:
                            value = "周日";

                            break;
                        case Calendar.MONDAY:
                            value = "周一";

                            break;
                        case Calendar.TUESDAY:
                            value = "周二";

                            break;
                        case Calendar.WEDNESDAY:
                            value = "周三";

                            break;
                        case Calendar.THURSDAY:
                            value = "周四";

                            break;
                        case Calendar.FRIDAY:
                            value = "周五";

                            break;
                        case Calendar.SATURDAY:
                            value = "周六";

                            break;
                        default:
                            break;

                    }
                    mtp.put(WEKDAY, value);
                    continue;

                }

                if (key.equals(MONTH)||key.equals(MONTHDAY)) {
                    if (key.equals(MONTH)) {
                        mvalue = item.getValue() + "/";
                    } else {
                        dvalue = "" + Integer.parseInt(item.getValue().toString());
                    }
                    LogDebug.Wlog("month", "===" + mvalue + dvalue);
                    mtp.put(DATE, mvalue + dvalue);
                }

            }
            // HUOR, MIN, SECOND and YEAR are not copied, so display maps carry only HZ, TE, WEKDAY
            // and DATE.
            tlist.add(mtp);
        }

        return tlist;
    }

    /**
     * Returns the minutes per day from the last getData, newest first, or null when tlist is
     * empty.
     */
    public ArrayList<Double> getDataTE() {

        if (tlist.isEmpty())
            return null;
        return dataTE;
    }
    /**
     * Returns the visits per day from the last getData, newest first, or null when tlist is empty.
     */
    public ArrayList<Double> getDataHZ() {


        if (tlist.isEmpty())
            return null;
        return dataHZ;
    }

    /**
     * Returns the range and the minimum of the minutes per day, followed by one chart value per
     * day. While dmin is at most 80, a range up to 40 keeps the raw values and a larger range
     * scales them. For example, [30, 90, 50] has range 60, so caludata scales by 90/120 = 0.75 and
     * the result is [60, 30, 22.5, 67.5, 37.5].
     */
    public ArrayList<Double> getshowDataTE() {
        int high_maxValue=120;
        if (tlist.isEmpty())
            return null;
        ArrayList<Double> data = new ArrayList<Double>();

        double dmin = dataTE.get(0);
        // dmax ends as the largest value and dmin as the smallest; dataTE must not be empty here.
        double dmax = dataTE.get(0);
        // Index 0 seeds both bounds, so the loop compares from index 1.
        for (int i = 0; i < dataTE.size()-1; i++) {
            double value = dataTE.get(i+1);
            if (dmax <= value) {
                dmax = value;

            }if (dmin >= value){
                dmin = value;
            }

        }
        double divid = dmax - dmin;
        data.add(divid);
        data.add(dmin);
        if (dmin <= 80) {
            if (divid <= 40) {

                return getvalue(data, dataTE, 0);
            } else {
                return caludata(data,dmax,high_maxValue);
            }
        }
        if (dmin <= 60) {

            return getvalue(data, dataTE, 0);

        }
        if (dmin <= 50) {
            if (divid >= 100) {

                return caludata(data,dmax,high_maxValue);
            } else {
                if (divid <= 80) {
                    return get2value(data, dataTE, 0);
                } else {
                    if (divid <= 60) {
                        return caludata(data,dmax,high_maxValue);
                    } else {
                        return get3value(data, dataTE, 0);
                    }
                }
            }
        }
        if (dmin <= 30) {
            if (divid >= 100) {
                return caludata(data,dmax,high_maxValue);
            } else {
                if (divid <= 80) {
                    return get1value(data, 0);
                } else {
                    if (divid <= 60) {
                        return caludata(data,dmax,high_maxValue);
                    } else {
                        return get2value(data, dataTE, 0);
                    }
                }
            }
        }
        // Reached when dmin is over 80; the values are scaled against 120.
        return caludata(data,dmax,high_maxValue);
    }

    /**
     * Returns the range and minimum of the visits per day, then each day value shifted by 120 -
     * dmax less 0, 20, 30 or 50, chosen by dmin, so the largest day lands at 120 less that amount.
     * For [3, 5, 2], dmin 2 takes the 50 case, chaz is 115, and the result is [3, 2, 68, 70, 67].
     */
    public ArrayList<Double> getshowDataHZ() {

        if (tlist.isEmpty())
            return null;
        ArrayList<Double> data = new ArrayList<>();


        double dmin = dataHZ.get(0);
        double dmax = dataHZ.get(0);
        for (int i = 0; i < dataHZ.size()-1; i++) {
            double value = dataHZ.get(i + 1 );
            if (dmax <= value) {
                dmax = value;

            }
            if (dmin >= value){
                dmin = value;
            }

        }
        double divid = dmax - dmin;
        data.add(divid);
        data.add(dmin);
        // Offset that would raise the largest value to exactly 120 before the per-case
        // subtraction.
        double chaz = 120 - dmax;
        if (dmin > 30 && dmin <= 50) {
            return get2value(data, dataHZ, chaz);
        } else {
            if (dmin > 10 && dmin <= 30) {
                return get3value(data, dataHZ, chaz);
            } else {
                if (dmin <= 10) {
                    return get5value(data, dataHZ, chaz);
                } else {
                    return getvalue(data, dataHZ, chaz);
                }
            }
        }


    }

    /**
     * Index 0 and 1 of data are already taken, so the day values of src start at index 2.
     */
    private ArrayList<Double> getvalue(ArrayList<Double> data, ArrayList<Double> src, double j) {
        for (int i = 0; i < src.size(); i++) {
            // j is a plain offset added to each day value.
            double value = src.get(i) + j;
            data.add(value);
        }
        return data;
    }

    /**
     * Subtracts 10 from each value of dataTE and adds j; it reads dataTE directly rather than a
     * passed list.
     */
    private ArrayList<Double> get1value(ArrayList<Double> data, double j) {
        for (int i = 0; i < dataTE.size(); i++) {
            double value = dataTE.get(i) - 10 + j;
            data.add(value);
        }
        return data;
    }

    /**
     * Each day value minus 20 plus the offset j, appended after the two leading entries of data.
     */
    private ArrayList<Double> get2value(ArrayList<Double> data, ArrayList<Double> src, double j) {
        for (int i = 0; i < src.size(); i++) {
            double value = src.get(i) - 20 + j;
            data.add(value);
        }
        return data;
    }

    private ArrayList<Double> get3value(ArrayList<Double> data, ArrayList<Double> src, double j) {
        for (int i = 0; i < src.size(); i++) {
            double value = src.get(i) - 30 + j;
            data.add(value);
        }
        return data;
    }

    private ArrayList<Double> get5value(ArrayList<Double> data, ArrayList<Double> src, double j) {
        for (int i = 0; i < src.size(); i++) {
            double value = src.get(i) - 50 + j;
            data.add(value);
        }
        return data;
    }

    /**
     * Scales every day value by dmax/chaz, or by chaz/dmax when dmax is over chaz so that the largest
     * stays at chaz; dmax 60 and chaz 120 give 0.5, so 40 becomes 20, and so do dmax 240 and chaz 120.
     */
    private ArrayList<Double> caludata(ArrayList<Double> data, double dmax, double chaz) {

        // For a positive dmax, tt is at most 1, so values are only ever shrunk; the values come
        // from dataTE, not from a passed list.
        double tt = Math.min(dmax / chaz, chaz / dmax);
        for (int i = 0; i < dataTE.size(); i++) {
            double value = (dataTE.get(i) * tt);
            data.add(value);
        }
        return data;
    }
}
