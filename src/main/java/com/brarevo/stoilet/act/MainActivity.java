/*
 * Drives the main control screen for a washing toilet seat. Device reports arrive through
 * didReceiveData and are batched by addcmd and dolastcmd. showDataInUI merges the chosen report
 * into deviceData and updateUI draws it, with every step passed as a message code through the
 * mhand handler. Taps on the nine-item function grid send commands through mCenter, draw an
 * immediate local preview and call delayui, so incoming reports cannot redraw for a short time. A
 * per-second countdown, held in now and shown in tnow, is reset from each set_time value by RYDATA
 * and ticked by RYCLC, and five minutes without a tap closes the screen.
 */
package com.brarevo.stoilet.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.adapter.RcyfuctionAdapter;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.selfview.BarchatView;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.MyCalendar;
import com.brarevo.stoilet.utils.SpUtils;
import com.brarevo.stoilet.utils.Tocul;
import com.brarevo.stoilet.utils.Viewject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RcyfuctionAdapter.OnItemClickListener {
    private ImageView more;
    private ImageView setting, cicmove;
    private ImageView ivnow;
    private TextView numw, numsit;

    private TextView fnow, tnow, tvdstatu;
    private View vcover;
    private TextView title;
    private TextView infonow, foshow;
    /**
     * True while the device reports function_type 0, or after the close button switched to that
     * state. The close button then reads 开启 and anticlick shows vcover over the controls.
     */
    private boolean dstatu;
    private TextView tvw1, tvw2, tvw3, tvw4, tvw5, tvw6, tvw7;
    private TextView tvwd1, tvwd2, tvwd3, tvwd4, tvwd5, tvwd6, tvwd7;

    private LinearLayout llinfoshow;
    private LinearLayout llcurshow;
    private LinearLayout lltolshow;
    private RelativeLayout re1, re2, re3, re4, re5;

    private LinearLayout close;
    private LinearLayout stop;

    private HashMap<String, Object> sdata;
    /**
     * True when the last drawn report had seat_station 1. onItemClick allows wash and dry modes
     * only when this is true and nozzle cleaning only when it is false.
     */
    private boolean iseat;
    private boolean ishw;//喷管手洗
    private RcyfuctionAdapter adapter;

    private BarchatView barview;
    private RecyclerView rcyview;

    /**
     * Backing data of the function grid, one map per item with img, str and isc. isc 0 is unlit, 1
     * is lit, and 2 marks a wash item running with move_wash_switch on (see uplightred).
     */
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Fourteen chart labels in pairs: even indices take weekday names and odd indices take dates,
     * day 1 first (see showtotal).
     */
    private ArrayList<TextView> tvlist;
    /**
     * Latest merged device state. updateUI reads it, and both the stop button and the end of the
     * countdown write function_type 2 into it.
     */
    private HashMap<String, Object> deviceData;

    /**
     * Set by onItemClick when a different mode than the last one is chosen; chalpha plays the fade
     * on ivnow only then and clears it.
     */
    private boolean sign;
    /**
     * Makes getStatus push the stored seat temperature only on its first call.
     */
    boolean isf;
    /**
     * Icons and labels share index order with the grid positions handled in onItemClick: 0 一键通
     * through 5 喷管清洗 are modes, and 6 to 8 are on/off switches.
     */
    private int[] Img = {
            R.mipmap.ic1, R.mipmap.ic2, R.mipmap.ic3,
            R.mipmap.ic4, R.mipmap.ic5, R.mipmap.ic6,
            R.mipmap.ic7, R.mipmap.ic8, R.mipmap.ic9
    };

    private String[] Strs = {
            "一键通", "女性清洗", "臀部清洗",
            "通便清洗", "烘干", "喷管清洗",
            "夜灯", "除臭", "节能"
    };
    /**
     * Grid position of the last mode chosen (0 to 5), compared in onItemClick to set sign.
     */
    private int type = 0;
    private Dialog dialog;
    /**
     * Seconds left in the running function, counted down by RYCLC and shown in tnow.
     */
    private int now;
    /**
     * Gates UPDATEUI redraws. delayui and addcmd clear it under synLock, and the CTIME message
     * sets it again.
     */
    private boolean canupdate = true;

    //主线程更新UI
    private Handler mhand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message's what is the ordinal of a Cofigs.keys constant, so senders must use
            // keys.X.ordinal(), and the enum's order decides which case runs.
            Cofigs.keys key = Cofigs.keys.values()[msg.what];
            switch (key) {
                // Carries the newest batched device report chosen by dolastcmd; it is merged here
                // and redrawn through UPDATEUI.
                case RESP:
                    ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) msg.obj;
                    showDataInUI(map);
                    break;
                // While canupdate is false a report is still merged into deviceData but not drawn
                // until a later UPDATEUI.
                case UPDATEUI:
                    LogDebug.Elog("data","canupdate="+canupdate);
                    if (canupdate)
                        updateUI();
                    break;
                case RYDATA:
                	// Pending RYCLC ticks are removed first so that only one one-second tick chain
                	// stays alive, however often RYDATA arrives.
                	mhand.removeMessages(Cofigs.keys.RYCLC.ordinal());
                    int st = msg.arg1;
                    String str = tnow.getText().toString();
                    // The countdown text has the form 剩余时间：N秒. The five-character prefix and the
                    // trailing 秒 are cut off, so 剩余时间：45秒 yields 45.
                    now = Integer.parseInt(str.substring(5,str.length()-1));
                    LogDebug.Wlog("now","==RYDATA=="+now);
                    // Small drift is ignored so the visible countdown does not jump on every
                    // report. With 45 shown, a reported 48 keeps 45, while a reported 120 resets
                    // it to 120.
                    if (Math.abs(now - st) >= 5) {
                        now = st;
                    }
                    mhand.sendEmptyMessageDelayed(Cofigs.keys.RYCLC.ordinal(), 1000);
                    break;
                case RYCLC:
                    // Counts down one second per tick. The next tick is queued before the zero
                    // check and removed again once the count reaches zero.
                    now--;
                    LogDebug.Wlog("now","==RYCLC=="+now);
                    mhand.sendEmptyMessageDelayed(Cofigs.keys.RYCLC.ordinal(), 1000);
                    if (now <= 0) {
                        now = 0;
                        mhand.removeMessages(Cofigs.keys.RYCLC.ordinal());
                        // When the count ends outside hand nozzle cleaning, function_type 2 is
                        // written locally and the standby panel is shown without waiting for a
                        // device report. During hand cleaning the panel is left as it is.
                        if (!ishw) {
                            deviceData.put("function_type", 2);
                            waitmachine();
                        }
                    }
                    tnow.setText("剩余时间：" + now+"秒");
                    break;
                case NOSEAT:
                    // Sent one second after updateUI showed 设备未着座... and replaces that hint with
                    // the running text for the code. Codes other than 3, 4, 5, 6 and 8 leave the
                    // text unchanged.
                    int fuc = ((int) msg.obj);
                    switch (fuc) {
                        case 3:
                            fnow.setText("通便清洗进行中...");
                            break;
                        case 4:
                            fnow.setText("臀部清洗进行中...");
                            break;
                        case 5:
                            fnow.setText("女性清洗进行中...");
                            break;
                        case 6:
                            fnow.setText("烘干进行中...");
                            break;
                        case 8:
                            fnow.setText("一键通模式进行中...");
                            break;
                    }
                    break;
                case TOCUL:
                    // Queued five seconds after each seated report. An unseated report cancels all
                    // pending ones and calls totals(false) instead.
                    Tocul.getInstance(getBaseContext()).totals(true);
                    break;
                case ENDTIME:
                    // Fires 2.9 s after the newest device report; see addcmd.
                    dolastcmd();
                    break;
                case CTIME:
                	// Re-enables redraws once the hold set by delayui (2.7 s) or addcmd (2 s) has
                	// run out.
                	canupdate=true;
                	break;
                case BACK:
                	// Closes the screen after 300000 ms, five minutes, without a tap. onResume,
                	// onClick and onItemClick each restart this timer.
                	finish();
                	break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Device reports received since the last ENDTIME; only the newest is applied. This list and
     * canupdate are guarded by synLock.
     */
    private ArrayList<Object> cmdlist = new ArrayList<Object>();
    private Object synLock =new Object();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound and wired before the extras are read. The DEVICENAME title is set,
        // and loginDevice called, only when the isonline extra is true.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        initViews();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras mGizWifiDevice is not set here, and getStatus skips the status
            // request while it is null.
            this.mGizWifiDevice = (GizWifiDevice) bundle.getParcelable("DEVICE");
            if (bundle.getBoolean("isonline")) {
                this.loginDevice();
                title.setText(bundle.getString("DEVICENAME"));
            }
        }
        // Starts the endless rotation built by initAnima on cicmove.
        cicmove.startAnimation(this.initAnima());
    }

    /**
     * Binds every widget field. more is the R.id.back view and setting is R.id.titleright,
     * matching those cases in onClick.
     */
    private void findViews() {
        vcover = findViewById(R.id.vcover);
        llinfoshow = (LinearLayout) findViewById(R.id.llinfoshow);
        llcurshow = (LinearLayout) findViewById(R.id.llcurshow);
        lltolshow = (LinearLayout) findViewById(R.id.lltolshow);
        re1 = (RelativeLayout) findViewById(R.id.re1);
        re2 = (RelativeLayout) findViewById(R.id.re2);
        re3 = (RelativeLayout) findViewById(R.id.re3);
        re4 = (RelativeLayout) findViewById(R.id.re4);
        re5 = (RelativeLayout) findViewById(R.id.re5);
        more = (ImageView) findViewById(R.id.back);
        setting = (ImageView) findViewById(R.id.titleright);
        cicmove = (ImageView) findViewById(R.id.cicmove);
        ivnow = (ImageView) findViewById(R.id.ivnow);

        numw = (TextView) findViewById(R.id.numw);
        numsit = (TextView) findViewById(R.id.numsit);
        fnow = (TextView) findViewById(R.id.tvshownow);
        infonow = (TextView) findViewById(R.id.infoshow);
        foshow = (TextView) findViewById(R.id.infoshow2);
        tnow = (TextView) findViewById(R.id.tvshowtime);
        tvdstatu = (TextView) findViewById(R.id.tvdstatu);
        title = (TextView) findViewById(R.id.titleshow);
        rcyview = (RecyclerView) findViewById(R.id.rcyview);
        close = (LinearLayout) findViewById(R.id.llclose);
        stop = (LinearLayout) findViewById(R.id.llstop);

        tvw1 = (TextView) findViewById(R.id.tvw1);
        tvw2 = (TextView) findViewById(R.id.tvw2);
        tvw3 = (TextView) findViewById(R.id.tvw3);
        tvw4 = (TextView) findViewById(R.id.tvw4);
        tvw5 = (TextView) findViewById(R.id.tvw5);
        tvw6 = (TextView) findViewById(R.id.tvw6);
        tvw7 = (TextView) findViewById(R.id.tvw7);
        tvwd1 = (TextView) findViewById(R.id.tvwd1);
        tvwd2 = (TextView) findViewById(R.id.tvwd2);
        tvwd3 = (TextView) findViewById(R.id.tvwd3);
        tvwd4 = (TextView) findViewById(R.id.tvwd4);
        tvwd5 = (TextView) findViewById(R.id.tvwd5);
        tvwd6 = (TextView) findViewById(R.id.tvwd6);
        tvwd7 = (TextView) findViewById(R.id.tvwd7);

        barview = (BarchatView) findViewById(R.id.barview);
    }

    private void initViews() {
        // vcover has no case of its own in onClick, so taps on the covered area are absorbed and
        // only restart the idle timer.
        vcover.setOnClickListener(this);
        re1.setOnClickListener(this);
        re2.setOnClickListener(this);
        more.setOnClickListener(this);
        setting.setOnClickListener(this);
        close.setOnClickListener(this);
        stop.setOnClickListener(this);
        lltolshow.setOnClickListener(this);

        list = initlist();
        deviceData = new HashMap<String, Object>();
        adapter = new RcyfuctionAdapter(list, this);
        rcyview.setAdapter(adapter);
        // Nine items in a vertical grid of four columns give rows of 4, 4 and 1.
        rcyview.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(this);

        // Order matters: showtotal writes weekday i to index 2i-2 and its date to 2i-1, so each
        // tvw label is followed by its tvwd partner.
        tvlist = new ArrayList<TextView>();
        tvlist.add(tvw1);
        tvlist.add(tvwd1);
        tvlist.add(tvw2);
        tvlist.add(tvwd2);
        tvlist.add(tvw3);
        tvlist.add(tvwd3);
        tvlist.add(tvw4);
        tvlist.add(tvwd4);
        tvlist.add(tvw5);
        tvlist.add(tvwd5);
        tvlist.add(tvw6);
        tvlist.add(tvwd6);
        tvlist.add(tvw7);
        tvlist.add(tvwd7);
    }

    /**
     * Builds one map per icon with isc 0, so every item starts unlit. Img and Strs must keep the
     * same length and order.
     */
    private ArrayList<HashMap<String, Object>> initlist() {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < Img.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("img", Img[i]);
            item.put("str", Strs[i]);
            item.put("isc", 0);
            data.add(item);
        }
        return data;
    }

    /**
     * Any open dialog is dismissed first so only one is shown. The dialog does not close on an
     * outside touch, and its cancel and ensure buttons are handled in onClick.
     */
    private void showdialog(String strtext) {
        closedialog();
        dialog = new Dialog(this, R.style.Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ensure = (TextView) view.findViewById(R.id.ensure);
        TextView content = (TextView) view.findViewById(R.id.dialog_title);
        content.setText(strtext);
        cancel.setOnClickListener(this);
        ensure.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closedialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Each return to the screen requests fresh status and restarts the five-minute idle timer that
     * ends in BACK.
     */
    @Override
    public void onResume() {
        super.onResume();
        getStatus();
        mhand.removeMessages(Cofigs.keys.BACK.ordinal());
        mhand.sendEmptyMessageDelayed(Cofigs.keys.BACK.ordinal(), 300000);
    }

    //**mcenter centerservice登陆设备
    private void loginDevice() {
        mCenter.cDeviceLogin(mGizWifiDevice, uid, token);
    }

    //**mcenter centerservice 获取设备状态
    private void getStatus() {
    	// On the first call only, the seat temperature saved under TEMP/seat_temp (0 if never
    	// saved) is sent to the device before the status request.
    	if(!isf){
    		isf=true;
    		int te=SpUtils.readInt(getBaseContext(), "TEMP", "seat_temp", 0);
    		mCenter.cFuction(mGizWifiDevice, "seat_temp", te);
    	}
        if (mCenter != null && mGizWifiDevice != null) {
            mCenter.cGetStatus(mGizWifiDevice);
        }
    }

    @Override
    public void onClick(View v) {
    	// Every tap restarts the idle timer; the cases that leave the screen cancel it again.
    	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
        mhand.sendEmptyMessageDelayed(Cofigs.keys.BACK.ordinal(), 300000);
        Intent intet;
        switch (v.getId()) {
            case R.id.back:
            	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
            	finish();
                break;
            // deviceData is wrapped in a list, that list is placed in another list, and the outer
            // list is passed to SettingActivity as the DEVICEDATA extra.
            case R.id.titleright:
            	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
                intet = new Intent(this, SettingActivity.class);
                List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                list.add(deviceData);
                ArrayList bundlelist = new ArrayList();
                bundlelist.add(list);
                intet.putParcelableArrayListExtra("DEVICEDATA", bundlelist);
                startActivity(intet);
                break;
            case R.id.re1:
            case R.id.re2:
            	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
            	Intent intef = new Intent(this, TempsActivity.class);
                // Temperatures are read back from the labels by dropping the trailing ℃, so 38℃
                // gives 38. The labels must already hold a number written by updateUI.
                String str1 = numw.getText().toString();
                String str2 = numsit.getText().toString();
                intef.putExtra("WTEMP", Integer.parseInt(str1.substring(0, str1.length() - 1)));
                intef.putExtra("STEMP", Integer.parseInt(str2.substring(0, str2.length() - 1)));
                startActivity(intef);
                break;
            case R.id.lltolshow:
            	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
                startActivity(new Intent(this, ShowtotalActivity.class));
                break;
            // Toggles the state locally without waiting for a report. In the 开启 state it sends
            // function_type 1 and shows the stop button. Otherwise it sends 0, hides stop and
            // returns to the covered view through opmachine. delayui then keeps reports from
            // redrawing for 2.7 s.
            case R.id.llclose:
                close.startAnimation(initalphaAnima());
                if (dstatu) {
                	mCenter.cFUNCTION_TYPE(mGizWifiDevice, 1);
                    close.setBackgroundResource(R.drawable.bgbtn1);
                    dstatu = false;
                    tvdstatu.setText("关闭");
                    stop.setVisibility(View.VISIBLE);
                    anticlick();
                } else {
                	mCenter.cFUNCTION_TYPE(mGizWifiDevice, 0);
                    close.setBackgroundResource(R.drawable.bgbtn1_1);
                    dstatu = true;
                    tvdstatu.setText("开启");
                    stop.setVisibility(View.GONE);
                    opmachine();
                }
                delayui();
                break;
            case R.id.llstop:
            	// Stop sends function_type 2 and mirrors it into deviceData, so later local
            	// redraws treat the device as standing by; it also ends hand nozzle cleaning.
            	mCenter.cFUNCTION_TYPE(mGizWifiDevice, 2);
                sethwash(false);
                stop.startAnimation(initalphaAnima());
                deviceData.put("function_type", 2);
                waitmachine();
                delayui();
                break;
            case R.id.cancel:
                closedialog();
                break;
            case R.id.ensure:
            	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
            	// The error dialog's confirm button opens the phone dialer with a fixed tel:
            	// number; ACTION_VIEW fills in the dialer and does not place the call.
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:12345678900"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Rotates about the view's center from 0 to 356 degrees every 1800 ms, repeating forever at
     * constant speed.
     */
    private AnimationSet initAnima() {
        AnimationSet anim = new AnimationSet(true);
        RotateAnimation ra = new RotateAnimation(0, 356, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1800);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setFillBefore(true);
        anim.addAnimation(ra);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * Tap-feedback fade built from a 1 to 0.2 and a 0.2 to 1 alpha animation of 500 ms each. Both
     * are added to the same set with no start offset, so they run over the same half second.
     */
    private AnimationSet initalphaAnima() {
        AnimationSet anim = new AnimationSet(true);
        AlphaAnimation ra = new AlphaAnimation(1, 0.2f);
        ra.setDuration(500);
        ra.setFillBefore(true);
        AlphaAnimation ra2 = new AlphaAnimation(0.2f, 1f);
        ra2.setDuration(500);
        ra2.setFillBefore(true);
        anim.addAnimation(ra);
        anim.addAnimation(ra2);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * A report is merged only if it has at least one key other than cmd, qos, seq and version. In
     * that case every entry, including those four, is copied into deviceData, once per qualifying
     * key with the same result. UPDATEUI is posted either way.
     */
    private void showDataInUI(ConcurrentHashMap<String, Object> data) {
    	LogDebug.Wlog("revjson_YUI", "=="+data+"==");
        for (String action : data.keySet()) {
            if (!action.equals("cmd") && !action.equals("qos") && !action.equals("seq") && !action.equals("version"))
                for (String key : data.keySet()) {
                    deviceData.put(key, data.get(key));
                }
        }
        mhand.sendEmptyMessage(Cofigs.keys.UPDATEUI.ordinal());
    }

    /**
     * Once deviceData is non-empty, seat_station, water_temp, seat_temp and function_type must all
     * be present and numeric, and codes 3 to 5 also need move_wash_switch as an Integer. Code 9
     * only shows the alert. Codes 0, 1 and 2 select off, on and standby, and any other code shows
     * the running-function panel.
     */
    private void updateUI() {
    	LogDebug.Wlog("data", "=="+deviceData+"==");
        if (!deviceData.isEmpty()) {
            iseat = Integer.parseInt(deviceData.get("seat_station").toString()) == 1;
            int wnum = Integer.parseInt(deviceData.get("water_temp").toString());
            int snum = Integer.parseInt(deviceData.get("seat_temp").toString());
            int fuctype = Integer.parseInt(deviceData.get("function_type").toString());
            numw.setText(wnum + "℃");
            numsit.setText(snum + "℃");
            // Code 9 reports a fault: the alert value picks the dialog text in errorshow, and
            // without an alert key nothing is shown.
            if (fuctype == 9) {
                if (deviceData.get("alert") != null) {
                    int error = Integer.parseInt(deviceData.get("alert").toString());
                    errorshow(error);
                }
            } else {
                closedialog();
                switch (fuctype) {
                    // Code 0, the off state: the cover blocks the grid and all nine items are
                    // unlit.
                    case 0:
                        dstatu = true;
                        tvdstatu.setText("开启");
                        close.setBackgroundResource(R.drawable.bgbtn1_1);
                        stop.setVisibility(View.GONE);
                        opmachine();
                        break;
                    // Code 1, on and idle: the cover is removed and the stop button is shown.
                    case 1:
                        dstatu = false;
                        tvdstatu.setText("关闭");
                        close.setBackgroundResource(R.drawable.bgbtn1);
                        stop.setVisibility(View.VISIBLE);
                        anticlick();
                        break;
                    case 2:
                        waitmachine();
                        break;
                    default://3,4,5,6,7,8
                        dstatu = false;
                        tvdstatu.setText("关闭");
                        close.setBackgroundResource(R.drawable.bgbtn1);
                        anticlick();
                        // During hand nozzle cleaning the report's code is replaced by 7, and the
                        // running panel stays as onItemClick drew it. shownowtxt then writes
                        // nothing for code 7.
                        if(ishw){
                        	fuctype=7;
                        }else {
                            infonow.setVisibility(View.VISIBLE);
                            llcurshow.setVisibility(View.VISIBLE);
                            lltolshow.setVisibility(View.GONE);
                            llinfoshow.setVisibility(View.GONE);
                            // index maps the function code to its grid item: 3→3 通便, 4→2 臀部, 5→1
                            // 女性, 6→4 烘干, 7→5 喷管, 8→0 一键通.
                            int index=0;
                            switch (fuctype) {
                                case 3:
                                    chalpha();
                                    ivnow.setImageResource(R.mipmap.ic4_white);
                                    index=3;
                                    // When unseated, the hint 设备未着座... appears first, and a NOSEAT
                                    // message replaces it with the running text one second later.
                                    if (!iseat) {
                                        fnow.setText("设备未着座...");
                                        Message msg = mhand.obtainMessage();
                                        msg.obj = 3;
                                        msg.what = Cofigs.keys.NOSEAT.ordinal();
                                        mhand.sendMessageDelayed(msg, 1000);
                                    } else {
                                        fnow.setText("通便清洗进行中...");
                                    }
                                    break;
                                case 4:
                                    chalpha();
                                    ivnow.setImageResource(R.mipmap.ic3_white);
                                    index=2;
                                    if (!iseat) {
                                        fnow.setText("设备未着座...");
                                        Message msg = mhand.obtainMessage();
                                        msg.obj = 4;
                                        msg.what = Cofigs.keys.NOSEAT.ordinal();
                                        mhand.sendMessageDelayed(msg, 1000);
                                    } else {
                                        fnow.setText("臀部清洗进行中...");
                                    }
                                    break;
                                case 5:
                                    chalpha();
                                    ivnow.setImageResource(R.mipmap.ic2_white);
                                    index=1;
                                    if (!iseat) {
                                        fnow.setText("设备未着座...");
                                        Message msg = mhand.obtainMessage();
                                        msg.obj = 5;
                                        msg.what = Cofigs.keys.NOSEAT.ordinal();
                                        mhand.sendMessageDelayed(msg, 1000);
                                    } else {
                                        fnow.setText("女性清洗进行中...");
                                    }
                                    break;
                                case 6:
                                    chalpha();
                                    ivnow.setImageResource(R.mipmap.ic5_white);
                                    index=4;
                                    if (!iseat) {
                                        fnow.setText("设备未着座...");
                                        Message msg = mhand.obtainMessage();
                                        msg.obj = 6;
                                        msg.what = Cofigs.keys.NOSEAT.ordinal();
                                        mhand.sendMessageDelayed(msg, 1000);
                                    } else {
                                        fnow.setText("烘干进行中...");
                                    }
                                    break;
                                case 7:
                                    chalpha();
                                    ivnow.setImageResource(R.mipmap.ic6_white);
                                    index=5;
                                    fnow.setText("喷管清洗进行中...");
                                    // Code 7 shows the nozzle-cleaning instructions only while
                                    // unseated, and no seat hint is posted for it.
                                    if (!iseat) {
                                        infonow.setTextColor(Color.WHITE);
                                        infonow.setText("喷管手动清洗进行中，请刷子轻柔的清洁喷管污渍，清洁完后请您按停止键进行喷管复位！");
                                        infonow.setVisibility(View.VISIBLE);
                                        llinfoshow.setVisibility(View.GONE);
                                    }
                                    break;
                                case 8:
                                    chalpha();
                                    ivnow.setImageResource(R.mipmap.ic1_white);
                                    index=0;
                                    if (!iseat) {
                                        fnow.setText("设备未着座...");
                                        Message msg = mhand.obtainMessage();
                                        msg.obj = 8;
                                        msg.what = Cofigs.keys.NOSEAT.ordinal();
                                        mhand.sendMessageDelayed(msg, 1000);
                                    } else {
                                        fnow.setText("一键通模式进行中...");
                                    }
                                    break;
                            }
                            // For the three wash codes, move_wash_switch 1 turns the item red (isc
                            // 2); otherwise it is lit normally. uplight only edits list, and
                            // extrabtnUI below refreshes the grid because dstatu was set false in
                            // this branch.
                            if (fuctype >= 3 && fuctype <= 5) {
                                if ((Integer) deviceData.get("move_wash_switch") == 1) {
                                    uplightred(index);
                                } else {
                                    uplight(index);
                                }
                            } else if (fuctype <= 8)
                                uplight(index);
                        }
                        break;
                }
                // Runs for every code except 9. An unseated report dims re3 to half opacity and
                // cancels TOCUL; a seated one schedules it.
                if (Integer.parseInt(deviceData.get("seat_station").toString()) == 1) {
                    re3.setAlpha(1.0f);
                    mhand.sendEmptyMessageDelayed(Cofigs.keys.TOCUL.ordinal(), 5000);
                } else {
                    re3.setAlpha(0.5f);
                    mhand.removeMessages(Cofigs.keys.TOCUL.ordinal());
                    Tocul.getInstance(getBaseContext()).totals(false);
                }
                extrabtnUI();
                String strtemp = numw.getText().toString();
                // The water temperature is read back from numw, written just above, by dropping
                // the trailing ℃.
                shownowtxt(Integer.parseInt(strtemp.substring(0, strtemp.length() - 1)), fuctype);

                // Resets the countdown from the report's set_time through RYDATA, which ignores
                // differences under five seconds, so deviceData must contain set_time here.
                cultime(deviceData, true);
            }
        }
    }

    //**待机状态
    private void waitmachine() {
        // Standby: the chart panel replaces the running panel and the six mode items are unlit,
        // while switch items 6 to 8 keep their state. The chart is rebuilt only if it was not
        // already on screen.
        if (!lltolshow.isShown()) {
        	showtotal();
        }
        llcurshow.setVisibility(View.GONE);
        lltolshow.setVisibility(View.VISIBLE);
        uplightback();
    }

    //**正常模式
    private void opmachine() {
        // Off state: dstatu is true on both calling paths, so anticlick shows the cover. The chart
        // panel is shown and all nine items, switches included, are unlit.
        anticlick();
        if (!lltolshow.isShown()) {
        	showtotal();
        }
        llcurshow.setVisibility(View.GONE);
        lltolshow.setVisibility(View.VISIBLE);
        uplightbackall();
    }

    //**UI的更新
    private void extrabtnUI() {
        // Only outside the off state, the eco, clean-air and lamp flags are copied into grid items
        // 8, 7 and 6, and re4 is dimmed to half opacity when eco is off. Pending isc changes reach
        // the screen through this refresh.
        if (!dstatu) {
            if (Integer.parseInt(deviceData.get("eco_sw").toString()) == 1) {
                re4.setAlpha(1f);
                list.get(8).put("isc", 1);
            } else {
                re4.setAlpha(0.5f);
                list.get(8).put("isc", 0);
            }
            if (Integer.parseInt(deviceData.get("cleanair_sw").toString()) == 1) {
                list.get(7).put("isc", 1);
            } else {
                list.get(7).put("isc", 0);
            }
            if (Integer.parseInt(deviceData.get("lamp_sw").toString()) == 1) {
                list.get(6).put("isc", 1);
            } else {
                list.get(6).put("isc", 0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the settings summary for codes 3, 4, 5, 6 and 8 from the stored settings. Labels get
     * a white span from chtextcolors, while appended values keep infonow's yellow color. Missing
     * stores fall back to 120 s wash, 180 s dry and level 0.
     */
    private void shownowtxt(int wnum, int fuctype) {
        if (fuctype != 7) {
            infonow.setTextColor(getResources().getColor(R.color.mainyellow));
            HashMap<String, Object> data = new HashMap<String, Object>();
            SpannableStringBuilder style = new SpannableStringBuilder("水温为");
            style = chtextcolors(style);
            SpannableStringBuilder style1 = new SpannableStringBuilder("，位置为");
            style1 = chtextcolors(style1);
            SpannableStringBuilder style2 = new SpannableStringBuilder("，气泡为");
            style2 = chtextcolors(style2);
            SpannableStringBuilder style3 = new SpannableStringBuilder("，水压为");
            style3 = chtextcolors(style3);
            SpannableStringBuilder style5 = new SpannableStringBuilder("风温为");
            style5 = chtextcolors(style5);
            SpannableStringBuilder style6 = new SpannableStringBuilder("，清洗时间");
            style6 = chtextcolors(style6);
            SpannableStringBuilder style7 = new SpannableStringBuilder("，烘干时间");
            style7 = chtextcolors(style7);

            int wynum = 0, airlevel = 0, locnum = 0, hglevel = 0;
            int swmasge = 0;
            int washnum = 120;
            int hgnum = 180;
            switch (fuctype) {
                case 3:
                    data = SpUtils.readSet(getBaseContext(), "TONGBIAN");
                    if (!data.isEmpty()) {
                        washnum = Integer.parseInt(data.get("set_time").toString());
                        locnum = Integer.parseInt(data.get("wash_position").toString());
                        airlevel = Integer.parseInt(data.get("air_level").toString());
                    }
                    LogDebug.Wlog("spdata", "=txt=" + washnum + "==" + deviceData.isEmpty() + "====dd" + deviceData);
                    // With water at 38 and an empty TONGBIAN store this reads
                    // 水温为38℃，位置为0档，气泡为0档，清洗时间120S.
                    style.append(wnum + "℃")
                            .append(style1)
                            .append(locnum + "档")
                            .append(style2)
                            .append(airlevel + "档")
                            .append(style6)
                            .append(washnum + "S");

                    infonow.setText(style);
                    break;
                case 4:
                case 5:
                    // Codes 4 and 5 share one layout that adds water pressure and massage; they
                    // differ only in the store read, TUIXI or FUXI.
                    if (fuctype == 4)
                        data = SpUtils.readSet(getBaseContext(), "TUIXI");
                    else
                        data = SpUtils.readSet(getBaseContext(), "FUXI");
                    LogDebug.Elog("dataNULL", "ddata===" + deviceData + ",sdata====" + data);
                    LogDebug.Elog("dataNULL", "ddata=" + deviceData.isEmpty() + ",sdata=" + data.isEmpty());
                    if (!data.isEmpty()) {
                        washnum = Integer.parseInt(data.get("set_time").toString());
                        locnum = Integer.parseInt(data.get("wash_position").toString());
                        airlevel = Integer.parseInt(data.get("air_level").toString());
                        wynum = Integer.parseInt(data.get("water_pressure").toString());
                        swmasge = Integer.parseInt(data.get("massage_sw").toString());
                    }
                    SpannableStringBuilder style4;
                    if (swmasge == 1) {
                        style4 = chtextcolors(new SpannableStringBuilder("，按摩")).append("开");
                    } else {
                        style4 = chtextcolors(new SpannableStringBuilder("，按摩")).append("关");
                    }
                    LogDebug.Wlog("spdata", "=txt=" + washnum + "==" + deviceData.isEmpty());
                    style.append(wnum + "℃")
                            .append(style1)
                            .append(locnum + "档")
                            .append(style2)
                            .append(airlevel + "档")
                            .append(style3)
                            .append(wynum + "档")
                            .append(style4)
                            .append(style6)
                            .append(washnum + "S");

                    infonow.setText(style);
                    break;
                case 6:
                    data = SpUtils.readSet(getBaseContext(), "HONGGAN");
                    if (!data.isEmpty()) {
                        hgnum = Integer.parseInt(data.get("set_time").toString());
                        hglevel = Integer.parseInt(data.get("air_level").toString());
                    }
                    LogDebug.Wlog("spdata", "=txt=烘干" + hgnum + "==" + deviceData.isEmpty());
                    style5.append(hglevel + "档")
                            .append(style7)
                            .append(hgnum + "S");

                    infonow.setText(style5);
                    // The warning appears for any drying level of 3 or more.
                    if (hglevel >= 3) {
                        llinfoshow.setVisibility(View.VISIBLE);
                        foshow.setText("温馨提示：当前风温是3档，请不要长时间使用，以免烫伤。");
                    }
                    break;
                case 8:
                    // One-key mode combines the FUXI wash settings and the HONGGAN dry settings in
                    // a single line.
                    data = SpUtils.readSet(getBaseContext(), "FUXI");
                    if (!data.isEmpty()) {
                        washnum = Integer.parseInt(data.get("set_time").toString());
                        locnum = Integer.parseInt(data.get("wash_position").toString());
                        airlevel = Integer.parseInt(data.get("air_level").toString());
                        wynum = Integer.parseInt(data.get("water_pressure").toString());
                        swmasge = Integer.parseInt(data.get("massage_sw").toString());
                    }
                    data = SpUtils.readSet(getBaseContext(), "HONGGAN");
                    if (!data.isEmpty()) {
                        hgnum = Integer.parseInt(data.get("set_time").toString());
                        hglevel = Integer.parseInt(data.get("air_level").toString());
                    }
                    if (swmasge == 1) {
                        style4 = chtextcolors(new SpannableStringBuilder("，按摩")).append("开");
                    } else {
                        style4 = chtextcolors(new SpannableStringBuilder("，按摩")).append("关");
                    }
                    LogDebug.Wlog("spdata", "=txt=" + washnum + "==" + deviceData.isEmpty());
                    style.append(wnum + "℃")
                            .append(style1)
                            .append(locnum + "档")
                            .append(style2)
                            .append(airlevel + "档")
                            .append(style3)
                            .append(wynum + "档")
                            .append(style4)
                            .append(style6)
                            .append(washnum + "S，")
                            .append(style5)
                            .append(hglevel + "档")
                            .append(style7)
                            .append(hgnum + "S");

                    infonow.setText(style);
                    if (hglevel >= 3) {
                        llinfoshow.setVisibility(View.VISIBLE);
                        foshow.setText("温馨提示：当前风温是3档，请不要长时间使用，以免烫伤。");
                    }
                    break;
            }
        }
    }

    /**
     * Colors the whole current text white. The span is exclusive at both ends, so text appended
     * later is not covered and keeps the view's own color.
     */
    private SpannableStringBuilder chtextcolors(SpannableStringBuilder style) {
        style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    //**统计显示
    private void showtotal() {
    	// Fills the seven weekday and date labels from MyCalendar, then builds the bar data from
    	// the Tocul totals. With no stored totals the labels change but the chart keeps its old
    	// data.
    	ArrayList<String> welist = MyCalendar.getwekdaylist();
        ArrayList<String> monlist = MyCalendar.getmonthdaylist();
        int i;
        for (i = 1; i <= 7; i++) {
            tvlist.get(i * 2 - 2).setText(welist.get(i - 1));
            tvlist.get(i * 2 - 1).setText(monlist.get(i - 1));
        }

        ArrayList<HashMap<String, Object>> tolist = Tocul.getInstance(getBaseContext()).getData();
        if (!tolist.isEmpty()) {
            ArrayList<Double> telist = Tocul.getInstance(getBaseContext()).getshowDataTE();
            ArrayList<Double> hzlist = Tocul.getInstance(getBaseContext()).getshowDataHZ();
            //bar图要用的集合
            ArrayList<Integer> data = new ArrayList<Integer>();

            int length2;
            LogDebug.Wlog("length", "==showdata==" + "统计的数据:telist," + telist.size() + "hzlist," + hzlist.size());
            if (telist != null && hzlist != null) {
            	// length2 is only logged. The two lists are read from index 2 onward below, which
            	// is why two is subtracted.
            	length2 = Math.min(telist.size() - 2, hzlist.size() - 2);
            } else {
                length2 = 0;
            }
            int length = tolist.size();
            LogDebug.Wlog("length", "==MAIN==" + "统计的数据,总长度：" + length + ",show长度:" + length2);
            // j walks tolist while i walks the seven days, starting from monlist index 6. A day
            // gets the telist and hzlist values at j+1 only when its date equals the next unread
            // DATE; otherwise it gets two zeros. Example: one stored entry dated monlist.get(5)
            // gives zeros for i=1, its two values for i=2 and zeros for i=3 to 7.
            int j = 1;
            for (i = 1; i <= 7; i++) {
            	LogDebug.Wlog("length", "==MAIN==" + "当前i值：" + i + ",当前j值:" + j);
                if (length < j) {
                    data.add(0);
                    data.add(0);
                } else {
                    String month = (String) tolist.get(j - 1).get("DATE");
                    String nowmon = monlist.get(7 - i);
                    if (month.equals(nowmon)) {
                    	data.add(telist.get(j+1).intValue());
                        data.add(hzlist.get(j+1).intValue());
                        j++;
                    } else {
                    	data.add(0);
                    	data.add(0);
                    }
                }
            }
            // The chart receives 14 values, one telist and hzlist pair per day.
            barview.setdata(data, BarchatView.DL);
        }
    }

    /**
     * Plays the fade only on the first draw after switching modes, so repeated reports for the
     * same function do not flash the icon.
     */
    private void chalpha() {
        if (sign) {
            ivnow.startAnimation(initalphaAnima());
        }
        sign = false;
    }

    /**
     * The cover is shown exactly while dstatu is true, the off state.
     */
    private void anticlick() {
        if (dstatu) {
            vcover.setVisibility(View.VISIBLE);
        } else {
            vcover.setVisibility(View.GONE);
        }
    }

    /**
     * Alert codes 1 to 6 select a sensor or fan message; 0 and any other code keep the default
     * 座温异常.
     */
    private void errorshow(int errortype) {
        String textstr = "座温异常";
        switch (errortype) {
            case 0:
                break;
            case 1:
                textstr = "座温传感器异常";
                break;
            case 2:
                textstr = "水温传感器异常";
                break;
            case 3:
                textstr = "气泵传感器异常";
                break;
            case 4:
                textstr = "电磁阀传感器异常";
                break;
            case 5:
                textstr = "烘干风机异常";
                break;
            case 6:
                textstr = "除臭风机异常";
                break;
        }
        showdialog(textstr);
    }

    /**
     * Copies seven setting keys from deviceData into the settings store named after the wash kind:
     * 通便 → TONGBIAN, 臀部 → TUIXI, 女性 → FUXI. onItemClick and shownowtxt read these same stores.
     */
    private void upspdata(String text) {
        String filename = "";
        HashMap<String, Object> spdata = new HashMap<String, Object>();
        if ("通便".equals(text)) {
            filename = "TONGBIAN";
        } else if ("臀部".equals(text)) {
            filename = "TUIXI";
        } else if ("女性".equals(text)) {
            filename = "FUXI";
        }
        spdata.put("move_wash_switch", deviceData.get("move_wash_switch"));
        spdata.put("massage_sw", deviceData.get("massage_sw"));
        spdata.put("lamp_sw", deviceData.get("lamp_sw"));
        spdata.put("wash_position", deviceData.get("wash_position"));
        spdata.put("air_level", deviceData.get("air_level"));
        spdata.put("water_pressure", deviceData.get("water_pressure"));
        spdata.put("set_time", deviceData.get("set_time"));
        LogDebug.Wlog("filename", "=close=" + filename);
        SpUtils.writeSet(getBaseContext(), spdata, filename);
    }

    /**
     * Local preview drawn right after a grid tap, before any report arrives. Codes 7 and 8 also
     * light their item here; for 3 to 6 onItemClick does the lighting.
     */
    private void uppreviewui(int fuctype) {
        infonow.setVisibility(View.VISIBLE);
        llcurshow.setVisibility(View.VISIBLE);
        lltolshow.setVisibility(View.GONE);
        llinfoshow.setVisibility(View.GONE);
        switch (fuctype) {
            case 3:
                ivnow.setImageResource(R.mipmap.ic4_white);
                fnow.setText("通便清洗进行中...");
                break;
            case 4:
                ivnow.setImageResource(R.mipmap.ic3_white);
                fnow.setText("臀部清洗进行中...");
                break;
            case 5:
                ivnow.setImageResource(R.mipmap.ic2_white);
                fnow.setText("女性清洗进行中...");
                break;
            case 6:
                ivnow.setImageResource(R.mipmap.ic5_white);
                fnow.setText("烘干进行中...");
                break;
            case 7:
            	// While seated only the tip is shown and the instruction text is cleared.
            	if(iseat){
            		foshow.setText("温馨提示：喷管手动清洗功能只有在机子离座状态下才能使用。");
                    llinfoshow.setVisibility(View.VISIBLE);
                    infonow.setText("");
            	}else{
            		uplight(5);
            		adapter.notifyDataSetChanged();
                    ivnow.setImageResource(R.mipmap.ic6_white);
                    fnow.setText("喷管清洗进行中...");
                    infonow.setTextColor(Color.WHITE);
                    infonow.setText("喷管手动清洗进行中，请刷子轻柔的清洁喷管污渍，清洁完后请您按停止键进行喷管复位！");
                    infonow.setVisibility(View.VISIBLE);
                    llinfoshow.setVisibility(View.GONE);
            	}
                break;
            case 8:
            	uplight(0);
            	adapter.notifyDataSetChanged();
                ivnow.setImageResource(R.mipmap.ic1_white);
                fnow.setText("一键通模式进行中...");
                break;
        }
    }

    /**
     * Lights exactly one of the six mode items and unlights the other five. An index above 5
     * changes nothing, switches 6 to 8 are never touched, and the adapter is not notified.
     */
    private void uplight(int index) {
        if (index <= 5) {
            for (int i = 0; i <= 5; i++) {
                if (i == index) {
                    list.get(index).put("isc", 1);
                } else {
                    list.get(i).put("isc", 0);
                }
            }
        }
    }

    /**
     * Clears items 0 to 5, marks the given item with isc 2, then refreshes the grid.
     */
    private void uplightred(int index) {
        for (int i = 0; i <= 5; i++) {
            list.get(i).put("isc", 0);
        }
        list.get(index).put("isc", 2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the six mode items only, keeping switch items 6 to 8.
     */
    private void uplightback() {
        for (int i = 0; i < 6; i++) {
            list.get(i).put("isc", 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every item, switches included.
     */
    private void uplightbackall() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("isc", 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Mode taps (0 to 5) check the seat state, send a command with stored settings, reset the
     * countdown and draw a preview. Switch taps (6 to 8) flip isc and send the matching key. A
     * rejected mode returns before delayui, so nothing else changes.
     */
    @Override
    public void onItemClick(View view, int position) {
    	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
        mhand.sendEmptyMessageDelayed(Cofigs.keys.BACK.ordinal(), 300000);
        int fuctype = 0;
        ConcurrentHashMap<String, Object> sfdata = new ConcurrentHashMap<String, Object>();
        String filename = "";
        switch (position) {
            case 0:
                // Modes 0 to 4 need the seat occupied and clear the hand-cleaning flag; mode 5
                // below needs it empty and sets the flag.
                if (!iseat) {
                    Viewject.shorttoast(getBaseContext(), "一键通功能只有在机子入座状态下才能使用");
                    return;
                } else {
                    fuctype = 8;
                    sethwash(false);
                }
                break;
            case 1:
                if (!iseat) {
                    Viewject.shorttoast(getBaseContext(), "女性清洗功能只有在机子入座状态下才能使用");
                    return;
                } else {
                    filename = "FUXI";
                    fuctype = 5;
                    sethwash(false);
                }
                break;
            case 2:
                if (!iseat) {
                    Viewject.shorttoast(getBaseContext(), "臀部清洗功能只有在机子入座状态下才能使用");
                    return;
                } else {
                    filename = "TUIXI";
                    fuctype = 4;
                    sethwash(false);
                }
                break;
            case 3:
                if (!iseat) {
                    Viewject.shorttoast(getBaseContext(), "通便清洗功能只有在机子入座状态下才能使用");
                    return;
                } else {
                    filename = "TONGBIAN";
                    fuctype = 3;
                    sethwash(false);
                }
                break;
            case 4:
                if (!iseat) {
                    Viewject.shorttoast(getBaseContext(), "烘干功能只有在机子入座状态下才能使用");
                    return;
                } else {
                    filename = "HONGGAN";
                    fuctype = 6;
                    sethwash(false);
                }
                break;
            case 5:
                if (iseat) {
                    Viewject.shorttoast(getBaseContext(), "喷管手动清洗功能只有在机子离座状态下才能使用");
                    return;
                } else {
                    fuctype = 7;
                    sethwash(true);
                }
                break;
            case 6:
                // Switch items flip between isc 0 and 1 and send only the matching key, for
                // example lamp_sw 1 when turning the lamp on. sfdata is cleared after sending.
                if ((int) list.get(position).get("isc") == 1) {
                    list.get(position).put("isc", 0);
                    sfdata.put("lamp_sw", 0);
                } else {
                    list.get(position).put("isc", 1);
                    sfdata.put("lamp_sw", 1);
                }
                mCenter.cFuctionorder(mGizWifiDevice, sfdata);
                sfdata.clear();
                break;
            case 7:
                if ((int) list.get(position).get("isc") == 1) {
                    list.get(position).put("isc", 0);
                    sfdata.put("cleanair_sw", 0);
                } else {
                    list.get(position).put("isc", 1);
                    sfdata.put("cleanair_sw", 1);
                }
                mCenter.cFuctionorder(mGizWifiDevice, sfdata);
                sfdata.clear();
                break;
            case 8:
                if ((int) list.get(position).get("isc") == 1) {
                    sfdata.put("eco_sw", 0);
                    list.get(position).put("isc", 0);
                    // Eco also sets re4's opacity, matching extrabtnUI.
                    re4.setAlpha(0.5f);
                } else {
                    sfdata.put("eco_sw", 1);
                    list.get(position).put("isc", 1);
                    re4.setAlpha(1.0f);
                }
                mCenter.cFuctionorder(mGizWifiDevice, sfdata);
                sfdata.clear();
                break;
        }
        // Positions 1 to 4 send their store's settings plus function_type. An empty store gets a
        // default set_time of 180 s for drying (4) and 120 s for the washes.
        if (position >= 1 && position <= 4) {
            HashMap<String, Object> data = SpUtils.readSet(getBaseContext(), filename);
            LogDebug.Wlog("spdata", "=four=" + data + "==" + data.size());
            if (data.isEmpty()) {
                data.put("set_time", position == 4 ? 180 : 120);
                LogDebug.Wlog("spdata", "=four=add time");
            }
            // move_wash_switch follows the item's current isc. The first tap (isc 0) sends 0 and
            // lights it (isc 1); a second tap sends 1 and turns it red (isc 2); a third sends 0
            // again, since 2 is not 1.
            if (position < 4)
                if ((int) list.get(position).get("isc") == 1) {
                    data.put("move_wash_switch", 1);
                } else {
                    data.put("move_wash_switch", 0);
                }
            LogDebug.Wlog("spdata", "==" + data + "==" + data.get("set_time"));
            sfdata.putAll(data);

            sfdata.put("function_type", fuctype);
            mCenter.cFuctionorder(mGizWifiDevice, sfdata);
            // Starts the countdown from the sent set_time before any report confirms it.
            cultime(data, false);
            if (position != 4 && (int) list.get(position).get("isc") == 1) {
                uplightred(position);
                adapter.notifyDataSetChanged();
            } else {
                uplight(position);
                adapter.notifyDataSetChanged();
            }
        } else if (position == 0 || position == 5) {
            switch (position) {
                // One-key mode sends the drying time as set_time and the wash time in the alert
                // key, then counts down their sum: with both stores empty, 120 + 180 = 300 s. The
                // sum travels as a String, which cultime parses.
                case 0:
                    HashMap<String, Object> gdata = SpUtils.readSet(getBaseContext(), "FUXI");
                    HashMap<String, Object> hdata = SpUtils.readSet(getBaseContext(), "HONGGAN");
                    int timeg = 120, timeh = 180;
                    if (!gdata.isEmpty())
                        timeg = Integer.parseInt(gdata.get("set_time").toString());
                    if (!hdata.isEmpty())
                        timeh = Integer.parseInt(hdata.get("set_time").toString());
                    sfdata.put("function_type", fuctype);
                    sfdata.put("set_time", timeh);
                    sfdata.put("alert", timeg);
                    mCenter.cFuctionorder(mGizWifiDevice, sfdata);
                    HashMap<String, Object> wdata = new HashMap<String, Object>();
                    wdata.put("set_time", "" + (timeg + timeh));
                    cultime(wdata, false);
                    break;
                case 5:
                	// Nozzle cleaning sends only function_type 7 and resets the countdown from the
                	// last reported set_time, if any report has been merged.
                	mCenter.cFUNCTION_TYPE(mGizWifiDevice, fuctype);
                    cultime(deviceData, false);
                    break;
            }
        } else if (position >= 6 && position <= 8) {
            adapter.notifyDataSetChanged();
            mCenter.cFuctionorder(mGizWifiDevice, sfdata);
        }
        // Holds off report-driven redraws for 2.7 s, so the state just drawn locally is not at
        // once replaced by an incoming report.
        delayui();
        // sign becomes true only when a different mode than last time is chosen, so the icon fades
        // once per change of mode.
        if (position <= 5) {
            if (type != position) {
                sign = true;
            } else {
                sign = false;
            }
            type = position;
            uppreviewui(fuctype);
            String strtemp = numw.getText().toString();
            shownowtxt(Integer.parseInt(strtemp.substring(0, strtemp.length() - 1)), fuctype);
        }
    }

    /**
     * Posts the map's set_time to RYDATA, which adopts it only when it differs from the visible
     * count by five seconds or more. An empty map does nothing; a non-empty map must contain
     * set_time.
     */
    private void cultime(HashMap<String, Object> mapdata, boolean stag) {
        if (!mapdata.isEmpty()) {
            int notime = Integer.parseInt(mapdata.get("set_time").toString());
            Message msg = mhand.obtainMessage();
            msg.what = Cofigs.keys.RYDATA.ordinal();
            msg.arg1 = notime;
            LogDebug.Wlog("time", "======" + msg.arg1);
            mhand.sendMessage(msg);
        }
    }

    //**延迟UI刷新
    private void delayui() {
    	// Blocks redraws and schedules CTIME 2.7 s later. Any earlier CTIME is removed first, so
    	// the hold always runs from the latest call.
    	synchronized (synLock) {
    		canupdate=false;
    		LogDebug.Elog("data", "delay and update ui false");
    		mhand.removeMessages(Cofigs.keys.CTIME.ordinal());
    		mhand.sendEmptyMessageDelayed(Cofigs.keys.CTIME.ordinal(), 2700);
		}
    }
    
    /**
     * Debounces device reports: each is queued, canupdate is cleared, CTIME is reset to 2 s and
     * ENDTIME to 2.9 s. Reports at 0 s and 1 s leave CTIME at 3 s and ENDTIME at 3.9 s, and only
     * the second is drawn. A report during a delayui hold replaces its 2.7 s CTIME with this one.
     */
    private void addcmd(Object obj){
    	synchronized (synLock) {
    		canupdate=false;
    		LogDebug.Elog("data", "add and update ui false");
    		mhand.removeMessages(Cofigs.keys.ENDTIME.ordinal());
    		mhand.removeMessages(Cofigs.keys.CTIME.ordinal());
    		cmdlist.add(obj);
    		mhand.sendEmptyMessageDelayed(Cofigs.keys.CTIME.ordinal(), 2000);
    		mhand.sendEmptyMessageDelayed(Cofigs.keys.ENDTIME.ordinal(), 2900);
			
		}
    }
    
    /**
     * Sends only the newest queued report as RESP and drops the older ones; the queue is emptied
     * even when nothing was sent.
     */
    private void dolastcmd(){
    	synchronized (synLock) {
    		if(cmdlist!=null&&cmdlist.size()>0){
    			Object obj=cmdlist.get(cmdlist.size()-1);
        		Message msg=mhand.obtainMessage();
        		msg.obj=obj;
        		msg.what = Cofigs.keys.RESP.ordinal();
        		mhand.sendMessage(msg);
    		}
    		cmdlist.clear();
    		LogDebug.Elog("data", " data and clear ,canupdate="+canupdate);
		}
    }

    /**
     * ishw makes updateUI and the countdown leave the nozzle-cleaning panel in place.
     */
    private void sethwash(boolean tag){
    	ishw=tag;
    }
    
    /**
     * A long press on items 1 to 4 opens their settings screen, with SIGN true when the item is
     * lit or red. Other positions open nothing, and every long press is consumed. The idle timer
     * is cancelled, and the next tap or onResume starts it again.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
    	mhand.removeMessages(Cofigs.keys.BACK.ordinal());
        boolean sign = false;
        Intent intef;
        if (position >= 1 && position <= 4) {
            if ((int) list.get(position).get("isc") > 0) {
                sign = true;
            }
            intef = new Intent();
            switch (position) {
                case 1:
                    intef.setClass(this, FuctActivity.class);
                    intef.putExtra("TITLE", "女性设定");
                    break;
                case 2:
                    intef.setClass(this, FuctActivity.class);
                    intef.putExtra("TITLE", "臀洗设定");
                    break;
                case 3:
                    intef.setClass(this, FuctActivity.class);
                    intef.putExtra("TITLE", "通便设定");
                    break;
                case 4:
                    intef.setClass(this, HotaActivity.class);
                    intef.putExtra("TITLE", "烘干设定");
                    break;
            }
            intef.putExtra("SIGN", sign);
            startActivity(intef);
        }
        return true;
    }

    //**mcenter centerservice回调
    @Override
    protected void didSetSubscribe(GizWifiErrorCode errorCode, GizWifiDevice device, boolean isSubscribed) {
    	// Only logs the result; a failed subscription changes nothing on screen.
    	LogDebug.Wlog("didSetSubscribe", "=="+errorCode.name());
        if (errorCode != GizWifiErrorCode.GIZ_SDK_SUCCESS || !isSubscribed) {
        	LogDebug.Wlog("didSetSubscribe", "=FAIL="+errorCode.name());
        }
    }

    //**mcenter centerservice回调
    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Successful reports are not drawn directly but handed to addcmd for debouncing, and a
        // success without a data map is ignored. The two HTTP failures show a toast, and any other
        // code is only logged.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
        	LogDebug.Wlog("receive", "data is ok:"+dataMap.get("data"));
            if (dataMap.get("data") != null) {
            	LogDebug.Elog("receive", "data is ok");
                ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) dataMap.get("data");
                addcmd(map);
            }
        } else if (result == GizWifiErrorCode.GIZ_SDK_HTTP_SERVER_NO_ANSWER) {
            Viewject.shorttoast(getBaseContext(), "网络服务无应答，请检查后重试");
        } else if (result == GizWifiErrorCode.GIZ_SDK_HTTP_REQUEST_FAILED) {
            Viewject.shorttoast(getBaseContext(), "网络请求失败，请检查后重试");
        } else {
            LogDebug.Wlog("receive", "出现错误：" + result.name());
        }
    }
}
