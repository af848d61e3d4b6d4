/*
 * Lets the user set two temperatures, sent under "water_temp" and "seat_temp", with two seek bars
 * read in bands of progress. Starting values from the "WTEMP" and "STEMP" extras become progress
 * through redecide once each bar is laid out. Each progress change then goes through updateTV,
 * which turns progress back into a temperature with decide, stores it in temp1 or temp2 and slides
 * the label along the bar. Releasing a bar sends both stored values through cmddata, and leaving
 * by the back button or back key returns them as the activity result.
 */
package com.brarevo.stoilet.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.utils.DensityUtils;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.SpUtils;

import java.util.concurrent.ConcurrentHashMap;

public class TempsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private SeekBar sbar1, sbar2;
    private TextView tv1, tv2,statu1,statu2;
    /**
     * Temperatures last derived from bar progress; they stay 0 until updateTV runs, and they are
     * what cmddata sends and closeop returns.
     */
    private int temp1, temp2;
    /**
     * Each bar is initialised only once, because onPreDraw fires before every frame while its
     * listener stays registered; returning true lets that frame draw.
     */
    private boolean hasMeasured1 = false;
    private boolean hasMeasured2 = false;
    private int avg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temps);
        findViews();
        initViews();

        ViewTreeObserver vto1 = sbar1.getViewTreeObserver();
        ViewTreeObserver vto2 = sbar2.getViewTreeObserver();

        // Seekbar widths are only known once laid out, so initial values are applied before first draw
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured1) {
                    LogDebug.Wlog("diff1", "hasMeasured=" + hasMeasured1);
                    initdata(1);
                    hasMeasured1 = true;
                }
                return true;
            }
        });

        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured2) {
                    LogDebug.Wlog("diff2", "hasMeasured=" + hasMeasured2);
                    initdata(2);
                    hasMeasured2 = true;
                }
                return true;
            }
        });

    }

    private void initViews() {
        seekbarlistener listener = new seekbarlistener();
        sbar1.setOnSeekBarChangeListener(listener);
        sbar2.setOnSeekBarChangeListener(listener);
    }

    private void findViews() {
        back = (ImageView) findViewById(R.id.back);
        sbar1 = (SeekBar) findViewById(R.id.sbar_emp);
        sbar2 = (SeekBar) findViewById(R.id.sbar_sped);
        tv1 = (TextView) findViewById(R.id.tv_empnow);
        tv2 = (TextView) findViewById(R.id.te_spednow);
        statu1=(TextView)findViewById(R.id.tvstatu1);
        statu2=(TextView)findViewById(R.id.tvstatu2);
        back.setOnClickListener(this);
    }

    /**
     * setProgress notifies the bar's listener when the value changes, so updateTV also sets temp1
     * or temp2 and places the label; a missing extra falls back to 34.
     */
    private void initdata(int type) {
        if (type == 1) {
            int wtemp = getIntent().getIntExtra("WTEMP", 34);
            LogDebug.Wlog("dataTemp", "WTEMP:" + wtemp);
            sbar1.setProgress(redecide(wtemp, 1));
            tv1.setText(wtemp + "℃");
        } else {
            int stemp = getIntent().getIntExtra("STEMP", 34);
            LogDebug.Wlog("dataTemp", "STEMP:" + stemp);
            sbar2.setProgress(redecide(stemp, 2));
            tv2.setText(stemp + "℃");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Setting the result before finish lets the caller receive both temperatures.
                closeop();
                finish();
                break;
        }
    }

    class seekbarlistener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateTV(progress, seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends once per release rather than on every intermediate progress step.
            cmddata();
        }
    }

    private void closeop() {
        Intent intent = new Intent();
        intent.putExtra("WTEMP", temp1);
        intent.putExtra("STEMP", temp2);
        setResult(Cofigs.TEMPSACT, intent);
    }

    /**
     * Both values go in one command through the inherited mCenter to the inherited mGizWifiDevice;
     * only the seat value is also saved to preferences, file "TEMP", key "seat_temp".
     */
    private void cmddata() {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("seat_temp", temp2);
        SpUtils.writeInt(getBaseContext(), "TEMP", "seat_temp", temp2);
        map.put("water_temp", temp1);
        mCenter.cFuctionorder(mGizWifiDevice, map);
    }

    /**
     * The label's left margin grows with progress: on a bar 500 px wide avg is 5.0 px per step, so
     * progress 50 gives 250 px plus -15 dp (progress up to 40 adds +5 dp instead). Progress 0 uses
     * a fixed 10 dp margin and shows the status label, while 100 drops the margin and right-aligns
     * the label. Bar width is 0 before layout, hence the pre-draw initialisation.
     */
    private void updateTV(int gress, SeekBar bar) {
        if (bar.equals(sbar1)) {
            double avg = sbar1.getWidth() / 100.0;
            double pro = avg * gress;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv1.getLayoutParams();
            if (gress > 0 && gress < 100) {
                // Passing 0 clears a right alignment left by an earlier progress of 100.
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                param.leftMargin = DensityUtils.dip2px(this, gress <= 40 ? 5.0F : -15.0F) + (int) pro;
            } else if (gress == 0) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                param.leftMargin = DensityUtils.dip2px(this, 10.0F);
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.leftMargin = 0;
            }
            temp1 = decide(gress);
            tv1.setText(temp1 + "℃");
            tv1.setLayoutParams(param);
            if (gress == 0) {
                statu1.setVisibility(View.VISIBLE);
            } else {
                statu1.setVisibility(View.GONE);
            }
        } else {
            double avg = sbar2.getWidth() / 100.0;
            double pro = avg * gress;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
            if (gress > 0 && gress < 100) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                param.leftMargin = DensityUtils.dip2px(this, gress <= 40 ? 5.0F : -15.0F) + (int) pro;
            } else if (gress == 0) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                param.leftMargin = DensityUtils.dip2px(this, 10.0F);
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.leftMargin = 0;
            }
            temp2 = decide(gress);
            tv2.setText(temp2 + "℃");
            tv2.setLayoutParams(param);
            if (gress == 0) {
                statu2.setVisibility(View.VISIBLE);
            } else {
                statu2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Progress 0 or less gives 0, then bands ending at 15, 25, 40, 55, 70 and 85 give 34 to 39,
     * and anything above 85 gives 40; progress 30 lands in the 26-40 band and yields 36.
     */
    private int decide(int gress) {
        int wtemp;
        if (gress <= 0) {
            wtemp = 0;
        } else if (gress <= 15) {
            wtemp = 34;
        } else if (gress <= 25) {
            wtemp = 35;
        } else if (gress <= 40) {
            wtemp = 36;
        } else if (gress <= 55) {
            wtemp = 37;
        } else if (gress <= 70) {
            wtemp = 38;
        } else if (gress <= 85) {
            wtemp = 39;
        } else {
            wtemp = 40;
        }
        return wtemp;
    }

    /**
     * Each temperature maps to a progress inside its decide band, so decide(redecide(t)) returns t
     * for 0 and 34-40; 40 maps to 99, which keeps the label placed by margin rather than
     * right-aligned. Any other value gives progress 0. The given bar's status label is shown only
     * for progress 0.
     */
    private int redecide(int wtemp,int type) {
        int gress = 0;
        switch (wtemp) {
            case 0:
                gress = 0;
                break;
            case 34:
                gress = 10;
                break;
            case 35:
                gress = 25;
                break;
            case 36:
                gress = 40;
                break;
            case 37:
                gress = 55;
                break;
            case 38:
                gress = 70;
                break;
            case 39:
                gress = 85;
                break;
            case 40:
                gress = 99;
                break;
        }
        if (type==1) {
            statu1.setVisibility(gress==0?View.VISIBLE:View.GONE);
        } else {
            statu2.setVisibility(gress==0?View.VISIBLE:View.GONE);
        }
        return gress;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the back button so the result is set however the screen is left; the key still
        // goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeop();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
