/*
 * Registers a phone user in two steps. The sms button checks for an 11-character number, starts a
 * 60-second countdown that keeps the button disabled, and asks mCenter to send a verification
 * code. The register button then sends the phone, the second field and the password, but only
 * while the phone still equals the number the code went to. Registration results are posted as
 * Cofigs.keys ordinals to mhand, which shows a toast and closes the screen on success; a failed
 * code request ends the countdown early.
 */
package com.brarevo.stoilet.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.config.SettingManager;
import com.brarevo.stoilet.utils.Viewject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button sms, regist;
    private ImageView back;
    /**
     * Number the last code was requested for; it stays null until the sms button passes its check,
     * so registering before that always fails the phone match.
     */
    private String phonenum;
    private EditText et1, et2, et3;
    private ProgressDialog dialog;
    private RelativeLayout bottom;

    /**
     * Counts down 60 seconds in one-second steps; for example, with 59000 ms left the button reads
     * 已发送 59.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sms.setText(String.format("已发送 %d", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            sms.setText("重新发送");
            sms.setClickable(true);
        }
    };

    private Handler mhand = new Handler() {
        public void handleMessage(Message msg) {
            // msg.what is mapped back to a Cofigs.keys constant by ordinal, so senders must post
            // keys.X.ordinal().
            final Cofigs.keys key = Cofigs.keys.values()[msg.what];
            switch (key) {
            case SUCCESS:
                Viewject.shorttoast(getBaseContext(), "注册成功");
                finish();
                break;
            case FAIL:
                Viewject.shorttoast(getBaseContext(), "注册失败");
                break;
            case ENDTIME:
                Viewject.shorttoast(getBaseContext(), "超时，请检查相关网络设置或重试");
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViews();
        dialog=new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen, so it updates no closed views.
        downTimer.cancel();
        super.onDestroy();
    }

    private void findViews() {
        bottom=(RelativeLayout) findViewById(R.id.re_bottom);
        back = (ImageView) findViewById(R.id.back);
        sms = (Button) findViewById(R.id.sms);
        regist = (Button) findViewById(R.id.regster);
        et1 = (EditText) findViewById(R.id.username);
        et2 = (EditText) findViewById(R.id.userlocksign);
        et3 = (EditText) findViewById(R.id.userpassword);
        back.setOnClickListener(this);
        sms.setOnClickListener(this);
        regist.setOnClickListener(this);
        // An alpha of 100 out of 255 makes the bottom area's background partly see-through.
        bottom.getBackground().setAlpha(100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.sms:
            phonenum = et1.getText().toString().trim();
            // trim runs first, so surrounding spaces are not counted toward the 11 characters.
            if (phonenum != null && !"".equals(phonenum) && phonenum.length() == 11) {
                downTimer.start();
                mCenter.cRequestSendVerifyCode(phonenum);
                // The button stays unclickable until onFinish, whether the countdown runs out or
                // is ended by a failed request.
                sms.setClickable(false);
            } else {
                Viewject.shorttoast(getBaseContext(), "手机号码输入有误，请检查后重试");
            }
            break;
        case R.id.regster:
            String phone = et1.getText().toString().trim();
            String etoken = et2.getText().toString().trim();
            String pwd = et3.getText().toString().trim();
            // Comparing the trimmed text with phonenum stops a code sent to one number from being
            // used with another.
            if (phone.equals(phonenum)) {
                if (pwd != null && !"".equals(pwd)) {
                    showdialog();
                    mCenter.cRegisterPhoneUser(phone, etoken, pwd);
                } else{
                    Viewject.shorttoast(getBaseContext(), "密码为空");
                }
            } else {
                Viewject.shorttoast(getBaseContext(), "手机号码有误，与接收验证码的号码不同");
            }
            break;
        default:
            break;
        }
    }
    private void showdialog() {
        dialog.setMessage("正在注册，请稍候...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode errorCode, String token) {
        if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // The returned token is kept in the inherited token field.
            this.token = token;
        } else if (errorCode == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT) {
            // A failed request ends the countdown, so a new code can be asked for at once.
            downTimer.cancel();
            // cancel alone does not call onFinish, so it is called here to restore the label and
            // make the button clickable again.
            downTimer.onFinish();
            Viewject.shorttoast(getBaseContext(), "操作超时");
        } else {
            downTimer.cancel();
            downTimer.onFinish();
            Viewject.shorttoast(getBaseContext(), "操作失败");
        }
    }

    @Override
    protected void didRegisterUser(GizWifiErrorCode errorCode, String uid, String token) {
        // The dialog is dismissed before the result is checked, so it closes on every outcome.
        dialog.dismiss();
        if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // uid and token are saved before SUCCESS is posted, so they are stored by the time the
            // handler finishes the screen.
            SettingManager.setUid(getBaseContext(), uid);
            SettingManager.setToken(getBaseContext(), token);
            mhand.sendEmptyMessage(Cofigs.keys.SUCCESS.ordinal());
        } else if (errorCode == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT) {
            mhand.sendEmptyMessage(Cofigs.keys.ENDTIME.ordinal());
        } else {
            mhand.sendEmptyMessage(Cofigs.keys.FAIL.ordinal());
        }
    }
}
