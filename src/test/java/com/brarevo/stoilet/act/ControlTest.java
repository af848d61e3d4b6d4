/*
 * Exercises the control screen against a device from newToilet. open signs up, makes that device
 * current and starts MainActivity with it. toilet writes values to the device, which the screen
 * then shows as a report. dp reads back, from the device's private data map, what the screen
 * wrote. Grid cells are reached by position through the RecyclerView, and chart values are read
 * from private fields of the chart views with ReflectionHelpers.
 */
package com.brarevo.stoilet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarevo.stoilet.R;
import com.brarevo.stoilet.adapter.GfuctionAdapter;
import com.brarevo.stoilet.config.DeviceConfig;
import com.brarevo.stoilet.utils.SpUtils;
import com.brarevo.stoilet.utils.Tocul;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The control screen, its function grid, usage statistics and grid cells. */
public class ControlTest extends ScreenTest {
    /**
     * The device under test, set by open; toilet and dp are only usable after open.
     */
    private GizWifiDevice d;

    private MainActivity open() {
        signUp();
        d = newToilet();
        // This must be set before start, because BaseActivity copies it in onCreate.
        DeviceConfig.CURRENT_DEVICE = d;
        Bundle b = new Bundle();
        b.putBoolean("isonline", true);
        b.putParcelable("DEVICE", d);
        b.putString("DEVICENAME", "马桶");
        MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class).putExtras(b));
        later(3000);
        return m;
    }

    private void toilet(Object... kv) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        // kv alternates names and values, so ("water_temp", 38) gives {water_temp=38}; an odd
        // count throws on the missing value, and a key that is not a String fails the cast.
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        d.write(map, 0);
        later(3000);
    }

    private int dp(String key) {
        // A key never written returns null, which throws when it is unboxed to int.
        Map<String, Integer> data = ReflectionHelpers.getField(d, "data");
        return data.get(key);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View cell(Activity m, int pos) {
        RecyclerView grid = m.findViewById(R.id.rcyview);
        // Scrolling first gives the cell a view; findViewByPosition returns null for a position
        // that has not been laid out.
        grid.scrollToPosition(pos);
        idle();
        return grid.getLayoutManager().findViewByPosition(pos);
    }

    private static void tap(Activity m, int pos) {
        cell(m, pos).performClick();
        idle();
    }

    private static void click(Activity m, int id) {
        m.findViewById(id).performClick();
        idle();
    }

    private int colour(int id) {
        return app.getResources().getColor(id);
    }

    private static int textColour(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_modelitem)).getCurrentTextColor();
    }

    private static int icon(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_modelitem)).getDrawable()).getCreatedFromResId();
    }

    private static void longPress(View v) {
        // The down event is held for the long-press timeout plus 300 ms before the up, so the long
        // click fires through the same touch path a finger takes.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        later(ViewConfiguration.getLongPressTimeout() + 300);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static List<Integer> chart(Activity a, int id, String field) {
        return ReflectionHelpers.getField(a.findViewById(id), field);
    }

    /** The bar a touch at x, y picks, or -1. */
    private static int touch(View chart, float x, float y) {
        // Only a down event is sent; the chart's index field then holds the bar that the touch
        // picked.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return ReflectionHelpers.getField(chart, "index");
    }

    /** Reports shown, alert dialog and call, power, stop, idle close. */
    @Test
    public void controlScreen() {
        MainActivity m = open();
        assertEquals("马桶", text(m, R.id.titleshow));
        assertTrue(d.isBind());
        assertEquals(GizWifiDeviceNetStatus.GizDeviceControlled, d.getNetStatus());
        // Right after open, the power label shows one text; a report with a running mode switches
        // it to the other.
        assertEquals("开启", text(m, R.id.tvdstatu));

        // Seated, function_type 4 with set_time 120: the screen shows both temperatures, sets re3
        // to full alpha, names the hip-wash mode and counts down from 120 s.
        toilet("water_temp", 38, "seat_temp", 36, "seat_station", 1, "function_type", 4, "set_time", 120,
                "lamp_sw", 1, "eco_sw", 1);
        assertEquals("38℃", text(m, R.id.numw));
        assertEquals("36℃", text(m, R.id.numsit));
        assertEquals(1f, m.findViewById(R.id.re3).getAlpha(), 0);
        assertEquals("臀部清洗进行中...", text(m, R.id.tvshownow));
        assertEquals("关闭", text(m, R.id.tvdstatu));
        // One second later the remaining time reads 119 s.
        later(1000);
        assertEquals("剩余时间：119秒", text(m, R.id.tvshowtime));
        // Cells 6 and 8 turn blue because lamp_sw and eco_sw are 1; cell 7 stays grey because
        // cleanair_sw is unset; cell 2 is blue for the running mode.
        assertEquals(colour(R.color.mainblue), textColour(cell(m, 2)));
        assertEquals(colour(R.color.mainblue), textColour(cell(m, 6)));
        assertEquals(colour(R.color.grey2), textColour(cell(m, 7)));
        assertEquals(colour(R.color.mainblue), textColour(cell(m, 8)));

        // function_type 9 with alert 2 opens the fault dialog titled for the water-temperature
        // sensor; its ensure button starts a view intent with the tel scheme.
        toilet("function_type", 9, "alert", 2);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("水温传感器异常", ((TextView) alert.findViewById(R.id.dialog_title)).getText().toString());
        alert.findViewById(R.id.ensure).performClick();
        Intent call = next(m);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel", call.getData().getScheme());

        // A normal, unseated report closes the dialog and dims re3 to half alpha.
        toilet("function_type", 1, "seat_station", 0);
        assertFalse(alert.isShowing());
        assertEquals(0.5f, m.findViewById(R.id.re3).getAlpha(), 0);
        // llclose toggles power: from a running state it writes function_type 0 and restores the
        // first label; a second tap after the wait writes 1 and shows llstop.
        click(m, R.id.llclose);
        assertEquals(0, dp("function_type"));
        assertEquals("开启", text(m, R.id.tvdstatu));
        later(3000);
        click(m, R.id.llclose);
        assertEquals(1, dp("function_type"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.llstop).getVisibility());
        later(3000);
        // llstop writes function_type 2.
        click(m, R.id.llstop);
        assertEquals(2, dp("function_type"));
        // Counting from the stop tap with no further input, the screen is still open at 299 s and
        // is finishing at 300 s.
        later(299000);
        assertFalse(m.isFinishing());
        later(1000);
        assertTrue(m.isFinishing());
    }

    /** Stop ends hand nozzle cleaning, so a mode the toilet starts later is shown. */
    @Test
    public void stopEndsNozzleCleaning() {
        MainActivity m = open();
        click(m, R.id.llclose);
        later(3000);
        // Cell 5 starts hand nozzle cleaning while unseated, writing function_type 7; stop then
        // writes 2.
        tap(m, 5);
        assertEquals(7, dp("function_type"));
        later(3000);
        click(m, R.id.llstop);
        assertEquals(2, dp("function_type"));
        later(3000);
        // A later seated report with function_type 3 is shown as its own mode.
        toilet("seat_station", 1, "function_type", 3, "set_time", 100);
        assertEquals("通便清洗进行中...", text(m, R.id.tvshownow));
    }

    /** A repeated alert replaces its dialog, so a report without a fault closes it. */
    @Test
    public void repeatedAlertLeavesNoDialog() {
        MainActivity m = open();
        // The same alert is reported twice; the fault-free report after it must leave neither the
        // first dialog nor the latest one showing.
        toilet("function_type", 9, "alert", 5);
        Dialog first = ShadowDialog.getLatestDialog();
        toilet("function_type", 9, "alert", 5);
        toilet("function_type", 1, "alert", 0);
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Seat rules, saved settings, move wash, switches, long press opens settings only. */
    @Test
    public void functionGrid() {
        MainActivity m = open();
        click(m, R.id.llclose);
        later(3000);
        // Cell 1 needs the seat occupied: tapped while unseated it gives a toast, and
        // function_type stays 1.
        tap(m, 1);
        assertEquals("女性清洗功能只有在机子入座状态下才能使用", toast());
        assertEquals(1, dp("function_type"));
        tap(m, 5);
        assertEquals(7, dp("function_type"));
        later(3000);

        toilet("seat_station", 1);
        tap(m, 5);
        // Once seated, cell 5 is refused with its own toast.
        assertEquals("喷管手动清洗功能只有在机子离座状态下才能使用", toast());
        HashMap<String, Object> fuxi = new HashMap<>();
        fuxi.put("set_time", 60);
        fuxi.put("wash_position", 2);
        fuxi.put("air_level", 1);
        fuxi.put("water_pressure", 3);
        fuxi.put("massage_sw", 1);
        // The values saved under FUXI are written along with mode 5 when cell 1 is tapped;
        // set_time 60 and wash_position 2 come back from the data map, and move wash starts at 0.
        SpUtils.writeSet(app, fuxi, "FUXI");
        tap(m, 1);
        assertEquals(5, dp("function_type"));
        assertEquals(60, dp("set_time"));
        assertEquals(2, dp("wash_position"));
        assertEquals(0, dp("move_wash_switch"));
        later(3000);
        // A second tap on the running cell 1 turns move wash on, which shows cell 1 in red with
        // the red icon; a third tap turns it off.
        tap(m, 1);
        assertEquals(1, dp("move_wash_switch"));
        later(3000);
        assertEquals(colour(R.color.red), textColour(cell(m, 1)));
        assertEquals(R.mipmap.ic2_red, icon(cell(m, 1)));
        tap(m, 1);
        assertEquals(0, dp("move_wash_switch"));

        // Cell 4 writes mode 6 with set_time 180.
        tap(m, 4);
        assertEquals(6, dp("function_type"));
        assertEquals(180, dp("set_time"));
        // Cells 6, 7 and 8 toggle lamp_sw, cleanair_sw and eco_sw between 0 and 1.
        tap(m, 6);
        assertEquals(1, dp("lamp_sw"));
        tap(m, 6);
        assertEquals(0, dp("lamp_sw"));
        tap(m, 7);
        assertEquals(1, dp("cleanair_sw"));
        tap(m, 8);
        assertEquals(1, dp("eco_sw"));
        later(3000);

        // A long press on cell 2 opens FuctActivity with the hip-wash settings title and SIGN
        // false, and leaves the running mode 6 unchanged.
        longPress(cell(m, 2));
        Intent settings = next(m);
        assertEquals(FuctActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("臀洗设定", settings.getStringExtra("TITLE"));
        assertFalse(settings.getBooleanExtra("SIGN", true));
        assertEquals(6, dp("function_type"));
        // performLongClick reaches the same handler without timed events; cell 4 opens
        // HotaActivity with SIGN true.
        cell(m, 4).performLongClick();
        settings = next(m);
        assertEquals(HotaActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("烘干设定", settings.getStringExtra("TITLE"));
        assertTrue(settings.getBooleanExtra("SIGN", false));
    }

    /**
     * Stores one day's usage under slot as Tocul fields: the date of c at 8:00:00, visits in HZ
     * and minutes in TE; MONTH is stored 1-based, since Calendar counts months from 0.
     */
    private void seed(Calendar c, int visits, int minutes, String slot) {
        HashMap<String, Object> day = new HashMap<>();
        day.put(Tocul.YEAR, c.get(Calendar.YEAR));
        day.put(Tocul.MONTH, c.get(Calendar.MONTH) + 1);
        day.put(Tocul.MONTHDAY, c.get(Calendar.DAY_OF_MONTH));
        day.put(Tocul.WEKDAY, c.get(Calendar.DAY_OF_WEEK));
        day.put(Tocul.HUOR, 8);
        day.put(Tocul.MIN, 0);
        day.put(Tocul.SECOND, 0);
        day.put(Tocul.HZ, visits);
        day.put(Tocul.TE, minutes);
        SpUtils.writeSet(app, day, slot);
    }

    /** Seated reports count visits; the weekly chart and the statistics screen show them. */
    @Test
    public void usageStatistics() {
        Calendar now = Calendar.getInstance();
        // T1 holds today with 3 visits and 10 minutes, and T2 holds yesterday with 1 visit and 30
        // minutes.
        seed(now, 3, 10, "T1");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        seed(yesterday, 1, 30, "T2");
        MainActivity m = open();
        // A seated, running report adds one visit to T1, turning 3 into 4; standing up and sitting
        // down again makes 5.
        toilet("seat_station", 1, "function_type", 4, "set_time", 120);
        later(5000);
        assertEquals(4, SpUtils.readSet(app, "T1").get(Tocul.HZ));
        toilet("seat_station", 0);
        toilet("seat_station", 1);
        later(5000);
        assertEquals(5, SpUtils.readSet(app, "T1").get(Tocul.HZ));

        // function_type 2 ends the session; the minutes left in T1 are read back rather than
        // predicted.
        toilet("function_type", 2);
        int minutes = (int) SpUtils.readSet(app, "T1").get(Tocul.TE);
        String date = (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the names starting
        // from Sunday.
        String day = new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[now.get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(date, text(m, R.id.tvwd7));
        assertEquals(day, text(m, R.id.tvw7));
        // The weekly chart holds 14 values; index 0 is today's minutes, 2 is yesterday's 30, and 4
        // is 0.
        List<Integer> bars = chart(m, R.id.barview, "datalist");
        assertEquals(14, bars.size());
        assertEquals(minutes, (int) bars.get(0));
        assertEquals(30, (int) bars.get(2));
        assertEquals(1 - 50 + (120 - 5), (int) bars.get(3));
        assertEquals(0, (int) bars.get(4));

        click(m, R.id.lltolshow);
        // The intent that lltolshow started is passed to start, so ShowtotalActivity receives the
        // same extras.
        ShowtotalActivity total = start(ShowtotalActivity.class, next(m));
        assertEquals(date, text(total, R.id.tvwd7));
        assertEquals(date, text(total, R.id.tvwd27));
        // In both charts index 0 is today and 1 is yesterday: the time chart holds today's minutes
        // and 30, and the visits chart holds 5, 1, then 0 for two days back.
        List<Integer> time = chart(total, R.id.barview1, "sdlist");
        assertEquals(minutes, (int) time.get(0));
        assertEquals(30, (int) time.get(1));
        List<Integer> visits = chart(total, R.id.barview2, "sdlist");
        assertEquals(5, (int) visits.get(0));
        assertEquals(1, (int) visits.get(1));
        assertEquals(0, (int) visits.get(2));

        View bar = total.findViewById(R.id.barview1);
        // The chart is drawn before xlist and ylist are read; a touch just inside bar 0's left
        // edge picks nothing one pixel above its top and picks bar 0 one pixel below it.
        bar.draw(new Canvas());
        int x = chart(total, R.id.barview1, "xlist").get(0) + 1;
        int y = bar.getHeight() - chart(total, R.id.barview1, "ylist").get(0);
        assertEquals(-1, touch(bar, x, y - 1));
        assertEquals(0, touch(bar, x, y + 1));
    }

    /** A GridView cell's icon and text colour follow "isc". */
    @Test
    public void gridCells() {
        // isc 0, 1 and 2 select grey text with the plain icon, blue text with the blue icon, and
        // red text with the red icon.
        int[] img = {R.mipmap.ic1, R.mipmap.ic2, R.mipmap.ic3};
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("img", img[i]);
            item.put("str", "功能" + i);
            item.put("isc", i);
            items.add(item);
        }
        GridView grid = new GridView(app);
        GfuctionAdapter adapter = new GfuctionAdapter(items, app);
        grid.setAdapter(adapter);
        View grey = adapter.getView(0, null, grid);
        assertEquals(R.mipmap.ic1, icon(grey));
        assertEquals(colour(R.color.grey2), textColour(grey));
        assertEquals("功能0", ((TextView) grey.findViewById(R.id.tv_modelitem)).getText().toString());
        View blue = adapter.getView(1, null, grid);
        assertEquals(R.mipmap.ic2_blue, icon(blue));
        assertEquals(colour(R.color.mainblue), textColour(blue));
        // The grey cell is passed as convertView; the adapter must reuse it and restyle it red.
        View red = adapter.getView(2, grey, grid);
        assertSame(grey, red);
        assertEquals(R.mipmap.ic3_red, icon(red));
        assertEquals(colour(R.color.red), textColour(red));
    }
}
