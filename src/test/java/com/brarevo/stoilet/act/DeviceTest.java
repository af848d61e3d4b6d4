/*
 * Drives the device list and the three-step add screen through clicks and synthesized touch
 * gestures, then checks the rows, toasts, dialogs and started intents. Rows are read back as "name
 * state" strings by rows(), which idles the main looper first. swipe() slides a row left by the
 * list's right-view width to uncover its rename and delete buttons. Cloud answers are delivered
 * only when idle() or later() runs, so each action is followed by one of them before any
 * assertion. The add screen's progress is read by step(), which turns the visible boxes into
 * digits.
 */
package com.brarevo.stoilet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarevo.stoilet.R;
import com.brarevo.stoilet.swipe.SwipeListView;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device list, its swipe actions, and adding a device. */
public class DeviceTest extends ScreenTest {
    /** Bound devices, online first, remark else product name, state; refresh; back. */
    @Test
    public void listsDevices() {
        signUp();
        GizWifiDevice off = newToilet(), on = newToilet();
        center.cBindDevice(uid, token, off.getDid(), "123456", "卧室");
        on.login(uid, token);
        idle();
        // Marking the bound device offline makes the list put the online unbound toilet first,
        // although it was made second; that row shows the product name because it has no remark.
        ReflectionHelpers.setField(off, "online", false);
        MachineActivity m = start(MachineActivity.class);
        assertEquals(Arrays.asList("智能马桶 在线", "卧室 离线"), rows(m));
        // The change is expected to appear only after the title's right button fetches the list
        // again.
        ReflectionHelpers.setField(off, "online", true);
        m.findViewById(R.id.titleright).performClick();
        idle();
        assertTrue(rows(m).contains("卧室 在线"));
        m.findViewById(R.id.back).performClick();
        assertTrue(m.isFinishing());
    }

    /** A bound row slides open (an unbound one not); rename takes 2 to 8 characters. */
    @Test
    public void renames() {
        signUp();
        GizWifiDevice t = newToilet();
        // A second, unbound toilet gives the list a row that must not slide open, which is checked
        // by its scroll staying at 0.
        newToilet();
        center.cBindDevice(uid, token, t.getDid(), "123456", "马桶");
        idle();
        MachineActivity m = start(MachineActivity.class);
        assertEquals(0, swipe(m, "智能马桶 在线").getScrollX());
        String now = "马桶";
        // Renames twice, first to 8 characters (the longest allowed) and then to 2, each time
        // opening the row by its current name.
        for (String name : new String[] {"一二三四五六七八", "卫生"}) {
            View row = swipe(m, now + " 在线");
            // An open row is scrolled left by exactly the list's right-view width.
            assertEquals(list(m).getRightViewWidth(), row.getScrollX());
            row.findViewById(R.id.item_rename).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            EditText et = (EditText) d.findViewById(R.id.dialog_etname);
            // An empty name gets its own toast; 1 and 9 characters fall outside 2 to 8. In every
            // case the dialog stays up for another try.
            for (String bad : new String[] {"", "一", "一二三四五六七八九"}) {
                et.setText(bad);
                d.findViewById(R.id.dialog_ensure).performClick();
                assertEquals(bad.isEmpty() ? "请输入设备名称" : "设备名称为2~8个字", toast());
                assertTrue(d.isShowing());
            }
            et.setText(name);
            d.findViewById(R.id.dialog_ensure).performClick();
            idle();
            assertFalse(d.isShowing());
            // The activity's dialog field must be closed too, both on success here and on failure
            // below.
            assertFalse(((Dialog) ReflectionHelpers.getField(m, "dialog")).isShowing());
            assertTrue(rows(m).contains(name + " 在线"));
            now = name;
        }
        swipe(m, "卫生 在线").findViewById(R.id.item_rename).performClick();
        // With the device's bound uid cleared the rename is refused, so the failure toast follows.
        ReflectionHelpers.setField(t, "boundUid", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        idle();
        assertEquals("重命名失败，请检查后重试", toast());
        assertFalse(((Dialog) ReflectionHelpers.getField(m, "dialog")).isShowing());
    }

    /** Delete unbinds and fetches the list again; failure toast; 5 s timeout toast. */
    @Test
    public void unbinds() {
        signUp();
        GizWifiDevice keep = newToilet(), gone = newToilet();
        center.cBindDevice(uid, token, keep.getDid(), "123456", "留下");
        center.cBindDevice(uid, token, gone.getDid(), "123456", "解绑");
        idle();
        // With the phone on another Wi-Fi, a toilet that has just been unbound is no longer
        // listed, so each delete shrinks the list.
        wifi(ssid + "x");
        MachineActivity m = start(MachineActivity.class);
        swipe(m, "解绑 在线").findViewById(R.id.item_delete).performClick();
        idle();
        assertEquals(Arrays.asList("留下 在线"), rows(m));
        swipe(m, "留下 在线").findViewById(R.id.item_delete).performClick();
        idle();
        assertEquals(Arrays.asList(), rows(m));
        center.cBindDevice(uid, token, keep.getDid(), "123456", "留下");
        m.findViewById(R.id.titleright).performClick();
        idle();
        // After logging in again as the same user, the unbind comes back failed.
        sdk.userLogin(name, "secret");
        idle();
        swipe(m, "留下 在线").findViewById(R.id.item_delete).performClick();
        idle();
        assertEquals("解绑失败，请检查后重试", toast());
        // A failure answer ends the wait, so 5 s later there is still no timeout toast.
        later(5000);
        assertFalse(ShadowToast.showedToast("操作超时，请检查后重试"));
        // With no listener on the SDK, no answer reaches the screen, so only the 5000 ms timer
        // ends the wait and shows the timeout toast.
        sdk.setListener(null);
        swipe(m, "留下 在线").findViewById(R.id.item_delete).performClick();
        later(5000);
        assertEquals("操作超时，请检查后重试", toast());
    }

    /** An online device opens the control screen; an offline one is subscribed. */
    @Test
    public void opensOrSubscribes() {
        signUp();
        GizWifiDevice on = newToilet(), off = newToilet();
        center.cBindDevice(uid, token, on.getDid(), "123456", "客厅");
        idle();
        // The unbound toilet is made offline so that tapping its row subscribes to it instead of
        // opening the control screen.
        ReflectionHelpers.setField(off, "online", false);
        MachineActivity m = start(MachineActivity.class);
        row(m, "客厅 在线").findViewById(R.id.item_left).performClick();
        // The control screen receives the device object itself, its remark as DEVICENAME and its
        // online flag.
        Intent i = next(m);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertSame(on, i.getParcelableExtra("DEVICE"));
        assertEquals("客厅", i.getStringExtra("DEVICENAME"));
        assertTrue(i.getBooleanExtra("isonline", false));
        row(m, "智能马桶 离线").findViewById(R.id.item_left).performClick();
        idle();
        // Subscribing binds the offline toilet to the signed-up user, and from then on its row
        // slides open like any bound row.
        assertEquals(uid, ReflectionHelpers.getField(off, "boundUid"));
        assertEquals(list(m).getRightViewWidth(), swipe(m, "智能马桶 离线").getScrollX());
    }

    /** Three steps, the phone's Wi-Fi filled in, AirLink onboarding, success and close. */
    @Test
    public void addsDevice() {
        LinkActivity l = start(LinkActivity.class);
        Button add = (Button) l.findViewById(R.id.btn_add);
        add.performClick();
        // The first press moves from step 1 to step 2, where the Wi-Fi name is already filled with
        // the phone's SSID.
        assertEquals(2, step(l));
        assertEquals(ssid, text(l.getWindow().getDecorView(), R.id.wifiname));
        ((EditText) l.findViewById(R.id.wifipassword)).setText("pw");
        add.performClick();
        assertEquals(3, step(l));
        // The third press starts AirLink onboarding on the phone's Wi-Fi; by 1000 ms later the
        // success toast is shown and the screen is finishing.
        add.performClick();
        later(1000);
        assertEquals("配置成功", toast());
        assertTrue(l.isFinishing());
    }

    /** Empty name or password refused; back steps back; another Wi-Fi times out. */
    @Test
    public void linkRefusesStepsBackTimesOut() {
        LinkActivity l = start(LinkActivity.class);
        Button add = (Button) l.findViewById(R.id.btn_add);
        EditText wifi = (EditText) l.findViewById(R.id.wifiname);
        EditText pwd = (EditText) l.findViewById(R.id.wifipassword);
        add.performClick();
        // Each case leaves one field empty. The toast is reset after each case so the second case
        // cannot pass on the first case's toast.
        for (String[] c : new String[][] {{ssid, ""}, {"", "pw"}}) {
            wifi.setText(c[0]);
            pwd.setText(c[1]);
            add.performClick();
            assertEquals("WIFI名称或密码为空，请重新输入", toast());
            assertEquals(2, step(l));
            ShadowToast.reset();
        }
        wifi.setText("other");
        add.performClick();
        // From step 3 each back press steps down once, 3 to 2 and then 2 to 1; a back press at
        // step 1 closes the screen.
        for (int s = 2; s >= 1; s--) {
            l.findViewById(R.id.back).performClick();
            assertEquals(s, step(l));
        }
        l.findViewById(R.id.back).performClick();
        assertTrue(l.isFinishing());
        l = start(LinkActivity.class);
        l.findViewById(R.id.btn_add).performClick();
        ((EditText) l.findViewById(R.id.wifiname)).setText("other");
        ((EditText) l.findViewById(R.id.wifipassword)).setText("pw");
        l.findViewById(R.id.btn_add).performClick();
        l.findViewById(R.id.btn_add).performClick();
        // Onboarding onto a Wi-Fi other than the phone's gets no answer: there is no toast at 59 s
        // and the timeout toast appears at 60 s.
        later(59000);
        assertNull(toast());
        later(1000);
        assertEquals("配置超时", toast());
    }

    private static SwipeListView list(Activity a) {
        return (SwipeListView) a.findViewById(R.id.lv_device);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so pending list updates are drawn, then reads each child row in order as its
     * name, a space and its state; only rows that exist as child views are seen.
     */
    private static List<String> rows(MachineActivity m) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(m).getChildCount(); i++) {
            View row = list(m).getChildAt(i);
            rows.add(text(row, R.id.item_name) + " " + text(row, R.id.item_state));
        }
        return rows;
    }

    /**
     * If no row shows that text, indexOf gives -1 and getChildAt returns null.
     */
    private static View row(MachineActivity m, String shown) {
        return list(m).getChildAt(rows(m).indexOf(shown));
    }

    private static View swipe(MachineActivity m, String shown) {
        View row = row(m, shown);
        // Presses at the row's vertical middle, one pixel inside the list's right edge, moves left
        // in 20 px steps and lifts exactly the right-view width away. For a width of 150, the
        // moves reach 20, 40 and so on up to 140, and the lift happens at 150.
        float y = row.getTop() + row.getHeight() / 2f;
        int x = list(m).getWidth() - 1, r = list(m).getRightViewWidth();
        touch(m, MotionEvent.ACTION_DOWN, x, y);
        for (int d = 20; d <= r; d += 20) {
            touch(m, MotionEvent.ACTION_MOVE, x - d, y);
        }
        touch(m, MotionEvent.ACTION_UP, x - r, y);
        idle();
        return row;
    }

    private static void touch(MachineActivity m, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same uptime, with no meta state; the event is recycled
        // once the list has handled it.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list(m).dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Builds a number from the visible boxes, one digit per box in order: only box2 visible gives
     * 2, box1 and box3 give 13, and none gives 0. A stray extra box therefore yields a different
     * value instead of passing.
     */
    private static int step(LinkActivity l) {
        int[] boxes = {R.id.box1, R.id.box2, R.id.box3};
        int shown = 0;
        for (int i = 0; i < 3; i++) {
            if (l.findViewById(boxes[i]).getVisibility() == View.VISIBLE) {
                shown = shown * 10 + i + 1;
            }
        }
        return shown;
    }
}
