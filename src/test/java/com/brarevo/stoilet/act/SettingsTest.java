/*
 * Runs the temperature, wash and drying editors and the settings screen with hand-built extras,
 * and moves their seek bars through the bars' own listeners. It then checks labels, the settings
 * stored through SpUtils, result intents and what the toilet reports. control() must run before
 * any check of sent data: it signs up, onboards and logs in a toilet and makes it the current
 * device the screens write to. received() then asks that toilet for its status, so it returns the
 * device's state after the writes, not the writes themselves. Tests without control() check only
 * screens, results and stores.
 */
package com.brarevo.stoilet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.DeviceConfig;
import com.brarevo.stoilet.utils.SpUtils;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The temperature, wash and drying editors and the settings and help screens. */
public class SettingsTest extends ScreenTest {
    /**
     * Set by control(); stays null in tests that skip it.
     */
    private GizWifiDevice toilet;

    /**
     * Logs the toilet in as the new user, waits for the answer, then makes it the device the
     * screens write to.
     */
    private void control() {
        signUp();
        toilet = newToilet();
        toilet.login(uid, token);
        idle();
        DeviceConfig.CURRENT_DEVICE = toilet;
    }

    private Map<String, Object> received() {
        final Map<String, Object> data = new HashMap<>();
        // Replaces the toilet's listener with one that copies the nested "data" map of each status
        // report; the report arrives on the main thread, hence the idle before returning.
        toilet.setListener(new GizWifiDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                    ConcurrentHashMap<String, Object> dataMap, int sn) {
                data.putAll((Map<String, Object>) dataMap.get("data"));
            }
        });
        toilet.getDeviceStatus();
        idle();
        return data;
    }

    private static SeekBar bar(Activity a, int id) {
        return (SeekBar) a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void drag(Activity a, int id, int progress) {
        SeekBar bar = bar(a, id);
        // setProgress alone does not report the change as coming from the user, so the listener is
        // called again with fromUser true and then told the touch ended, as a real release would
        // do.
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        idle();
    }

    /** A press and release on a bar that does not move it. */
    private static void tap(Activity a, int id) {
        shadowOf(bar(a, id)).getOnSeekBarChangeListener().onStopTrackingTouch(bar(a, id));
        idle();
    }

    private <T extends Activity> T edit(Class<T> screen, String title, boolean sign) {
        // SIGN is the flag the settings screen sets to true only for its 臀洗设定 row, as
        // settingsShowAndOpen checks.
        return start(screen, new Intent(app, screen).putExtra("TITLE", title).putExtra("SIGN", sign));
    }

    /**
     * WTEMP is the water temperature and STEMP the seat one, the same keys the temperature screen
     * returns.
     */
    private Intent temps(int water, int seat) {
        return new Intent(app, TempsActivity.class).putExtra("WTEMP", water).putExtra("STEMP", seat);
    }

    private static void back(Activity a) {
        a.findViewById(R.id.back).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /** Releasing a bar sends both temperatures and saves the seat one; back returns both. */
    @Test
    public void tempsSendSaveAndReturn() {
        control();
        TempsActivity t = start(TempsActivity.class, temps(40, 34));
        // Water 40 places its bar at 99, and seat 34 places its bar at 10.
        assertEquals(99, bar(t, R.id.sbar_emp).getProgress());
        assertEquals(10, bar(t, R.id.sbar_sped).getProgress());
        drag(t, R.id.sbar_emp, 0);
        assertEquals("0℃", text(t, R.id.tv_empnow));
        // A water temperature of 0 shows the status label tvstatu1.
        assertEquals(View.VISIBLE, t.findViewById(R.id.tvstatu1).getVisibility());
        drag(t, R.id.sbar_sped, 100);
        assertEquals("40℃", text(t, R.id.te_spednow));
        // Both temperatures reach the toilet, but only the seat one is saved, under TEMP and
        // seat_temp.
        Map<String, Object> got = received();
        assertEquals(0, got.get("water_temp"));
        assertEquals(40, got.get("seat_temp"));
        assertEquals(40, SpUtils.readInt(app, "TEMP", "seat_temp", -1));
        back(t);
        ShadowActivity s = shadowOf(t);
        // Back finishes with result code 12 and both current temperatures as extras.
        assertEquals(12, s.getResultCode());
        assertEquals(0, s.getResultIntent().getIntExtra("WTEMP", -1));
        assertEquals(40, s.getResultIntent().getIntExtra("STEMP", -1));
    }

    /** Each temperature (0, 34 to 40) comes back unchanged through the bars. */
    @Test
    public void tempsKeepEachValue() {
        // 0 and each whole degree from 34 to 40 are placed on the bars and read back unchanged. No
        // device is needed because no bar is released.
        for (int temp : new int[] {0, 34, 35, 36, 37, 38, 39, 40}) {
            TempsActivity t = start(TempsActivity.class, temps(temp, temp));
            assertEquals(temp + "℃", text(t, R.id.te_spednow));
            back(t);
            assertEquals(temp, shadowOf(t).getResultIntent().getIntExtra("WTEMP", -1));
            assertEquals(temp, shadowOf(t).getResultIntent().getIntExtra("STEMP", -1));
        }
    }

    /** Wash settings are sent while the mode runs, else function_type 100; saved and shown again. */
    @Test
    public void washSettings() {
        control();
        FuctActivity f = edit(FuctActivity.class, "臀洗设定", true);
        // A fresh editor shows 120 s with the time bar at 50.
        assertEquals("120s", text(f, R.id.tv_timenow));
        assertEquals(50, bar(f, R.id.sbar4).getProgress());
        drag(f, R.id.sbar1, 60);
        // A bar released at 60 settles at 49.
        assertEquals(49, bar(f, R.id.sbar1).getProgress());
        drag(f, R.id.sbar2, 20);
        drag(f, R.id.sbar3, 80);
        // The time bar at 100 means 180 s.
        drag(f, R.id.sbar4, 100);
        assertEquals("180s", text(f, R.id.tv_timenow));
        f.findViewById(R.id.cbam).performClick();
        idle();
        Map<String, Object> got = received();
        // With SIGN true the toilet reports position 2, air level 1, pressure 3, 180 s, massage on
        // and function_type 0. So bar 1 at 49 gave position 2, bar 2 at 20 gave level 1 and bar 3
        // at 80 gave level 3.
        assertEquals(Arrays.asList(2, 1, 3, 180, 1, 0), Arrays.asList(got.get("wash_position"),
                got.get("air_level"), got.get("water_pressure"), got.get("set_time"), got.get("massage_sw"),
                got.get("function_type")));
        back(f);
        // Leaving the editor stores the settings under TUIXI.
        assertEquals(180, SpUtils.readSet(app, "TUIXI").get("set_time"));

        f = edit(FuctActivity.class, "臀洗设定", false);
        // When reopened, each bar is placed from the stored level rather than where it was
        // dropped: air level 1 at 27 and pressure 3 at 100.
        assertEquals(49, bar(f, R.id.sbar1).getProgress());
        assertEquals(27, bar(f, R.id.sbar2).getProgress());
        assertEquals(100, bar(f, R.id.sbar3).getProgress());
        assertEquals(100, bar(f, R.id.sbar4).getProgress());
        assertEquals("180s", text(f, R.id.tv_timenow));
        assertTrue(((CheckBox) f.findViewById(R.id.cbam)).isChecked());
        // A release without a move must leave the bar at 49.
        tap(f, R.id.sbar1);
        assertEquals(49, bar(f, R.id.sbar1).getProgress());
        // With SIGN false the toilet then reports function_type 100, while position and massage
        // still hold the 2 and 1 of the first edit, so these two changes were not sent.
        drag(f, R.id.sbar1, 0);
        f.findViewById(R.id.cbam).performClick();
        idle();
        got = received();
        assertEquals(100, got.get("function_type"));
        assertEquals(2, got.get("wash_position"));
        assertEquals(1, got.get("massage_sw"));
    }

    /** Drying air level and time follow the same rules. */
    @Test
    public void dryingSettings() {
        control();
        HotaActivity h = edit(HotaActivity.class, "烘干设定", true);
        assertEquals("180s", text(h, R.id.tv_hotanow));
        drag(h, R.id.sbar2, 50);
        // Released at 50, the drying air bar settles at 64, and 25 on the time bar means 120 s.
        assertEquals(64, bar(h, R.id.sbar2).getProgress());
        drag(h, R.id.sbar4, 25);
        assertEquals("120s", text(h, R.id.tv_hotanow));
        Map<String, Object> got = received();
        assertEquals(2, got.get("air_level"));
        assertEquals(120, got.get("set_time"));
        back(h);

        h = edit(HotaActivity.class, "烘干设定", false);
        // Reopened from the store, the same air level is placed at 63, one below where it settled
        // while dragging.
        assertEquals(63, bar(h, R.id.sbar2).getProgress());
        tap(h, R.id.sbar2);
        assertEquals(63, bar(h, R.id.sbar2).getProgress());
        assertEquals(25, bar(h, R.id.sbar4).getProgress());
        assertEquals("120s", text(h, R.id.tv_hotanow));
        // With SIGN false this release gives function_type 100 while the time stays 120, as for
        // washing.
        drag(h, R.id.sbar4, 100);
        got = received();
        assertEquals(100, got.get("function_type"));
        assertEquals(120, got.get("set_time"));
    }

    /**
     * The screen reads DEVICEDATA as a list holding a list that holds one map of water_temp,
     * seat_temp and function_type.
     */
    private SettingActivity settings(int water, int seat, int type) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("water_temp", water);
        data.put("seat_temp", seat);
        data.put("function_type", type);
        ArrayList<Object> list = new ArrayList<>();
        list.add(new ArrayList<>(Arrays.asList(data)));
        Intent intent = new Intent(app, SettingActivity.class);
        intent.putExtra("DEVICEDATA", list);
        return start(SettingActivity.class, intent);
    }

    /**
     * Stores one wash set under TUIXI, then the same map with air_level 2 under HONGGAN, so the
     * two stores differ only in air level.
     */
    private void saveWash() {
        HashMap<String, Object> wash = new HashMap<>();
        wash.put("wash_position", 2);
        wash.put("air_level", 1);
        wash.put("water_pressure", 3);
        wash.put("set_time", 180);
        wash.put("massage_sw", 1);
        SpUtils.writeSet(app, wash, "TUIXI");
        wash.put("air_level", 2);
        SpUtils.writeSet(app, wash, "HONGGAN");
    }

    /** The saved settings are shown and each row opens its editor. */
    @Test
    public void settingsShowAndOpen() {
        saveWash();
        // 38 and 36 come from the extra. i3c1 to i3c3 match TUIXI's position 2, air level 1 and
        // pressure 3, and i5c3 matches HONGGAN's air level 2.
        SettingActivity s = settings(38, 36, 4);
        assertEquals(Arrays.asList("38℃", "36℃", "0", "2", "1档", "3档", "2档"), Arrays.asList(text(s, R.id.wtemp),
                text(s, R.id.settemp), text(s, R.id.i2c1), text(s, R.id.i3c1), text(s, R.id.i3c2),
                text(s, R.id.i3c3), text(s, R.id.i5c3)));

        s.findViewById(R.id.reitem1).performClick();
        // The temperature row is opened for a result with request code 11. Its intent is run as
        // the temperature screen, and that screen's result is fed back as the system would deliver
        // it.
        ShadowActivity.IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(11, asked.requestCode);
        TempsActivity t = start(TempsActivity.class, asked.intent);
        // The seat bar is moved without calling its listener, yet the returned seat temperature
        // becomes 40, so back reads the bars themselves.
        bar(t, R.id.sbar_sped).setProgress(100);
        back(t);
        shadowOf(s).receiveResult(asked.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals("38℃", text(s, R.id.wtemp));
        assertEquals("40℃", text(s, R.id.settemp));

        int[] rows = {R.id.reitem2, R.id.reitem3, R.id.reitem4, R.id.reitem5};
        String[] titles = {"通便设定", "臀洗设定", "女性设定", "烘干设定"};
        // Rows 2 to 4 open the wash editor and row 5 the drying one, each with its own title; SIGN
        // is true only for the second row.
        for (int i = 0; i < 4; i++) {
            s.findViewById(rows[i]).performClick();
            Intent open = next(s);
            assertEquals(i < 3 ? FuctActivity.class.getName() : HotaActivity.class.getName(),
                    open.getComponent().getClassName());
            assertEquals(titles[i], open.getStringExtra("TITLE"));
            assertEquals(i == 1, open.getBooleanExtra("SIGN", false));
        }
        // The device row opens the device list and closes settings.
        s.findViewById(R.id.mydevice).performClick();
        assertEquals(MachineActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    /** Reset asks first, then clears the four stores and sends zero temperatures. */
    @Test
    public void settingsReset() {
        control();
        saveWash();
        SpUtils.writeSet(app, SpUtils.readSet(app, "TUIXI"), "TONGBIAN");
        SpUtils.writeSet(app, SpUtils.readSet(app, "TUIXI"), "FUXI");
        SettingActivity s = settings(38, 36, 0);
        s.findViewById(R.id.reset).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and leaves the shown values as they were.
        d.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("2", text(s, R.id.i3c1));

        // The toilet is first set to 38 and 36, so the zeros it reports afterwards can only come
        // from the reset.
        ConcurrentHashMap<String, Object> warm = new ConcurrentHashMap<>();
        warm.put("water_temp", 38);
        warm.put("seat_temp", 36);
        toilet.write(warm, 0);
        s.findViewById(R.id.reset).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_ensure).performClick();
        idle();
        assertFalse(d.isShowing());
        // Confirming empties all four stores, zeroes the shown values and writes both temperatures
        // to the toilet as 0.
        for (String file : new String[] {"TONGBIAN", "TUIXI", "FUXI", "HONGGAN"}) {
            assertTrue(SpUtils.readSet(app, file).isEmpty());
        }
        assertEquals(Arrays.asList("0℃", "0℃", "0", "0", "0"), Arrays.asList(text(s, R.id.wtemp),
                text(s, R.id.settemp), text(s, R.id.i2c1), text(s, R.id.i4c3), text(s, R.id.i5c3)));
        Map<String, Object> got = received();
        assertEquals(0, got.get("water_temp"));
        assertEquals(0, got.get("seat_temp"));
    }

    /** The help row opens the help screen, whose back closes it. */
    @Test
    public void help() {
        // The help row works without any extras.
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.help).performClick();
        Intent open = next(s);
        assertEquals(HelpActivity.class.getName(), open.getComponent().getClassName());
        back(start(HelpActivity.class, open));
    }
}
