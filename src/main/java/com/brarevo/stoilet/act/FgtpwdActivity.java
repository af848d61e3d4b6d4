/*
 * Runs a password reset through a texted verification code. A send tap checks that the phone entry
 * is 11 characters long, starts a 60 s countdown, asks mCenter to text a code and disables the
 * send button. Its result callback either stores the returned token or stops the countdown and
 * re-enables the button. A reset tap requires the same phone number and a non-empty password, then
 * shows a modal progress dialog and asks mCenter to change the password. The change callback
 * closes the dialog and posts a result key to mhand, which shows a toast on the main thread and
 * closes the screen on success.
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
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.Viewject;

public class FgtpwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the number from the last send tap; a reset tap is refused unless the phone field still
	 * matches it.
	 */
	private String phonenum;
	private ImageView back;
	private EditText et1, et2, et3;
	private Button sms, reset;
	private ProgressDialog dialog;
	private RelativeLayout bottom;

	/**
	 * Counts down 60 s in 1 s ticks. The send button stays unclickable from the send tap until
	 * onFinish, which a failed request calls at once.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fgtpwd);

		findViews();
		dialog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen, so it updates no closed views.
		downTimer.cancel();
		super.onDestroy();
	}

	private void findViews() {
		bottom = (RelativeLayout) findViewById(R.id.re_bottom);
		back = (ImageView) findViewById(R.id.back);
		sms = (Button) findViewById(R.id.sms);
		reset = (Button) findViewById(R.id.btn_fpw);
		et1 = (EditText) findViewById(R.id.username);
		et2 = (EditText) findViewById(R.id.userlocksign);
		et3 = (EditText) findViewById(R.id.userpassword);
		back.setOnClickListener(this);
		sms.setOnClickListener(this);
		reset.setOnClickListener(this);
		bottom.getBackground().setAlpha(100);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sms:
			// phonenum is assigned before it is validated, so a rejected send tap also replaces
			// the number that a later reset must match.
			phonenum = et1.getText().toString().trim();
			// Only the character count is checked, so a 10-digit entry is rejected and any
			// 11-character entry passes.
			if (phonenum == null || "".equals(phonenum)
					|| phonenum.length() != 11) {
				Viewject.shorttoast(getBaseContext(), "手机号码输入有误，请检查后重试");
				return;
			}
			// The countdown starts before the request goes out, and the button is disabled right
			// after, so a second tap cannot send a second request while one is pending.
			downTimer.start();
			mCenter.cRequestSendVerifyCode(phonenum);
			sms.setClickable(false);

			break;
		case R.id.btn_fpw:
			String str_phone = et1.getText().toString().trim();
			String str_token = et2.getText().toString().trim();
			String str_pwd = et3.getText().toString().trim();
			// If no send tap has happened, phonenum is null and equals() returns false, so a reset
			// always needs a code requested on this screen first.
			if (!str_phone.equals(phonenum)) {
				Viewject.shorttoast(getBaseContext(), "手机号码有误，与接收验证码的号码不同");
				return;

			}
			LogDebug.Wlog("yanzheng", "===" + !str_token.isEmpty() + "==" + (token != null));
			// The code field is not checked here; only the phone match and a non-empty password
			// gate the request.
			if (str_pwd == null || "".equals(str_pwd)) {
				Viewject.shorttoast(getBaseContext(), "密码为空");
				return;
			}
			// The dialog cannot be closed by an outside touch, so it stays up until
			// didChangeUserPassword dismisses it.
			showdialog();
			mCenter.cChangeUserPasswordWithCode(str_phone, str_token, str_pwd);

			break;
		default:
			break;
		}

	}

	private void showdialog() {
		dialog.setMessage("正在重置，请稍候...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result,
			String token) {
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			this.token = token;
			LogDebug.Wlog("rtoken", "====" + (token != null));

		} else if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT) {
			downTimer.cancel();
			downTimer.onFinish();
			Viewject.shorttoast(getBaseContext(), "操作超时");
		} else {
			downTimer.cancel();
			downTimer.onFinish();
			Viewject.shorttoast(getBaseContext(), "操作失败");
		}
	}

	@Override
	protected void didChangeUserPassword(GizWifiErrorCode result) {
		// The dialog is dismissed before the branch, so it closes on every result, including
		// errors.
		dialog.dismiss();
		LogDebug.Wlog("errorcode", "====" + result.name());

		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			// The enum ordinal travels as msg.what, and handleMessage maps it back with values(),
			// so both sides index the same Cofigs.keys order.
			mhand.sendEmptyMessage(Cofigs.keys.SUCCESS.ordinal());
		} else if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT) {
			mhand.sendEmptyMessage(Cofigs.keys.ENDTIME.ordinal());
		} else {
			mhand.sendEmptyMessage(Cofigs.keys.FAIL.ordinal());
		}
	}

	/**
	 * A no-argument Handler binds to the thread that creates it, here the main thread during
	 * activity construction, so the toasts and finish() run on the UI thread.
	 */
	private Handler mhand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// values()[msg.what] would throw for a what outside the enum range; only ordinals of
			// Cofigs.keys are posted to this handler.
			Cofigs.keys key=Cofigs.keys.values()[msg.what];
			switch (key) {
			case SUCCESS:	
				Viewject.shorttoast(getBaseContext(), "密码重置成功");
				finish();
				break;
			case FAIL:
				Viewject.shorttoast(getBaseContext(), "密码重置失败");
				break;
			case ENDTIME:
				Viewject.shorttoast(getBaseContext(), "超时，请检查相关网络设置或重试");
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
}
