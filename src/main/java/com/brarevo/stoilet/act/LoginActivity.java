/*
 * Handles sign-in by account and password or by QQ, and opens MachineActivity on success. onCreate
 * starts the Gizwits SDK, sends the user to PermissionsActivity if any listed permission is
 * missing, and fills the fields with the credentials saved from the last attempt. A password login
 * saves the credentials, calls mCenter.cLogin and posts a two-minute ENDTIME timeout. A QQ login
 * goes through the Tencent SDK, whose result onActivityResult forwards to QQuilistener, which
 * passes openid and access token to mCenter.cThirdLogin. Both end in didUserLogin, which cancels
 * the timeout and posts SUCCESS or FAIL to mhand.
 */
package com.brarevo.stoilet.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizThirdAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;
import com.brarevo.stoilet.config.Cofigs;
import com.brarevo.stoilet.config.SettingManager;
import com.brarevo.stoilet.utils.LogDebug;
import com.brarevo.stoilet.utils.PermissionsActivity;
import com.brarevo.stoilet.utils.PermissionsChecker;
import com.brarevo.stoilet.utils.SpUtils;
import com.brarevo.stoilet.utils.Viewject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * @ClassName LoginActivity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView regst;
	private TextView fgtpwd;
	private RelativeLayout qqlogin;
	private EditText et1;
	private EditText et2;
	private Button login;
	private ProgressDialog dialog;
	private String name;
	private String pwd;
    private PermissionsChecker mPermissionsChecker;
    private Tencent mtencent;    
    /**
     * openid and token hold the values from the latest QQ authorization; QQloginListener reads
     * them from here.
     */
    private String openid;
    private String token;
    private QQuilistener qqloginlistener;
    /**
     * Request code for PermissionsActivity; onActivityResult matches it to learn whether
     * permissions were denied.
     */
    private static final int REQUEST_CODE = 99999;
    /**
     * Permissions checked in onCreate; if any of these is lacking the permission screen is
     * started, and a denied result there closes this activity.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The SDK is started with the app ID on each creation, before the views and any login call
		// are set up.
		GizWifiSDK.sharedInstance().startWithAppID(getApplicationContext(), "YOUR_GIZWITS_APP_ID");
		findViews();
        dialog=new ProgressDialog(this);
        mPermissionsChecker = new PermissionsChecker(this);
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
		// Runs after findViews because it writes into et1 and et2.
		loadspinfo();
	}
	
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }
    /**
     * 加载登录的缓存登录的用户名和密码
     * @Title: loadspinfo
     */
    private void loadspinfo(){
    	// The empty default leaves both fields blank when nothing has been saved yet.
    	String name=SpUtils.readStr(getBaseContext(), "LOGIN", "username", "");
    	String pwd=SpUtils.readStr(getBaseContext(), "LOGIN", "userpassword", "");    	
    	et1.setText(name);
    	et2.setText(pwd);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * 初始化控件
	 * @Title: findViews
	 */
	private void findViews() {
		back=(ImageView) findViewById(R.id.back);
		regst=(TextView)findViewById(R.id.btn_regster);
		fgtpwd=(TextView)findViewById(R.id.btn_fgtpw);
		qqlogin=(RelativeLayout)
				findViewById(R.id.qqlogin);
		et1=(EditText)findViewById(R.id.username);
		et2=(EditText)findViewById(R.id.userpassword);
		login=(Button)findViewById(R.id.login);
		login.setOnClickListener(this);
		back.setOnClickListener(this);
		regst.setOnClickListener(this);
		fgtpwd.setOnClickListener(this);
		qqlogin.setOnClickListener(this);
	}
	/**
	 * 显示等待界面
	 * @Title: showdialog
	 */
	private void showdialog(){
		dialog.setMessage("登录中，请稍候...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:finish();
		break;
		case R.id.login:// 点击登录按钮，先验证账号与密码是否为空
			// Both values are trimmed, so a field holding only spaces counts as empty and stops
			// the login with a toast.
			String name=et1.getText().toString().trim();
			String pwd=et2.getText().toString().trim();
			if(name==null||"".equals(name)){
				Viewject.shorttoast(getBaseContext(), "用户名为空，请重新输入");
				break;
			}
			if(pwd==null||"".equals(pwd)){
				Viewject.shorttoast(getBaseContext(), "密码为空，请重新输入");
				break;
			}
			// Credentials are stored under the LOGIN preferences before the request, so loadspinfo
			// restores them next time even if this login fails.
			SpUtils.writeStr(getBaseContext(), "LOGIN", "username", name);
			SpUtils.writeStr(getBaseContext(), "LOGIN", "userpassword", pwd);
			showdialog();
			mCenter.cLogin(name, pwd);
			// A timeout of 1000 * 60 * 2 = 120000 ms posts ENDTIME unless didUserLogin removes it
			// first.
			mhand.sendEmptyMessageDelayed(Cofigs.keys.ENDTIME.ordinal(),
					1000 * 60 * 2);
			break;
		case R.id.qqlogin:
			LogDebug.Wlog("QQlogin","====request===");
			requestQQ();
			break;
		case R.id.btn_regster:
			Intent intent=new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_fgtpw:
			Intent intent1=new Intent(this,FgtpwdActivity.class);
			startActivity(intent1);
			break;
		}
		
	}
	/**
	 * QQ登录
	 * @Title: requestqq 
	 */
	private void requestQQ(){
		// A new listener is made on every tap, and onActivityResult later passes this same
		// instance to the Tencent SDK, so it must exist before the login screen returns.
		qqloginlistener=new QQuilistener();
		showdialog();
		mtencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// With no valid session the Tencent login opens with scope all; with a valid one the
		// dialog is closed and the session is logged out instead, so this tap does not sign in.
		if(!mtencent.isSessionValid()){
			mtencent.login(this, "all", qqloginlistener);
		}else{
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			mtencent.logout(this);
		}
	}
	/**
	 * 获取QQ登录返回信息监听器
	 */			
	private class QQuilistener implements IUiListener{
		@Override
		public void onComplete(Object response) {
			LogDebug.Wlog("QQlogin", "====onComplete===");
			if (response != null) {
				// The response is cast to JSONObject; getString throws JSONException if openid,
				// access_token or expires_in is missing, and then cThirdLogin is skipped.
				JSONObject jsonobject = (JSONObject) response;
				try {
					String openid = jsonobject.getString("openid");
					String access_token = jsonobject.getString("access_token");
					jsonobject.getString("expires_in");
					LogDebug.Wlog("QQlogin","===openid=" + openid);
					// The values are kept on the activity so QQloginListener can reuse them.
					LoginActivity.this.openid=openid;
					LoginActivity.this.token=access_token;
					mCenter.cThirdLogin(GizThirdAccountType.GizThirdQQ, openid,access_token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Viewject.shorttoast(getBaseContext(), "QQ登录失败");
			}
		}
		@Override
		public void onError(UiError e) {
			LogDebug.Wlog("QQlogin", "====onError===" + e);
			// onError and onCancel close the wait dialog themselves because cThirdLogin is not
			// called on these paths.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Viewject.shorttoast(getBaseContext(), "msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}
		@Override
		public void onCancel() {
			LogDebug.Wlog("QQlogin", "====onCancel===");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
    		Viewject.shorttoast(getBaseContext(), "QQ授权登录取消");
		}
	}
	/**
	 * Differs from QQuilistener in reading openid and token from the activity fields rather than
	 * the response, and in posting the two-minute ENDTIME timeout after cThirdLogin.
	 */
	private class QQloginListener implements IUiListener{
		@Override
		public void onComplete(Object response) {
			LogDebug.Wlog("QQlogin", "====onComplete222===");
			if (response != null) {
				LogDebug.Wlog("QQlogin","=jsonobject==openid=" + openid);
				mCenter.cThirdLogin(GizThirdAccountType.GizThirdQQ, openid,token);
				mhand.sendEmptyMessageDelayed(Cofigs.keys.ENDTIME.ordinal(),
						1000 * 60 * 2);
			} 
		}
		@Override
		public void onError(UiError e) {
			LogDebug.Wlog("QQlogin", "====onError222===" + e);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Viewject.shorttoast(getBaseContext(), "msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}
		@Override
		public void onCancel() {
			LogDebug.Wlog("QQlogin", "====onCancel2222===");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
    		Viewject.shorttoast(getBaseContext(), "QQ授权登录取消");
		}
	}
	/**
	 * 处理QQ授权及权限页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 11101 go to Tencent.onActivityResultData with qqloginlistener,
		// which delivers the QQ outcome to QQuilistener.
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqloginlistener);
		}
        if (requestCode == REQUEST_CODE) {
            // A denied result from PermissionsActivity closes the login screen.
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                finish();
            }
        }
	}
	/**
	 * 登录结果
	 */
	@Override
	protected void didUserLogin(GizWifiErrorCode errorCode,
			String uid, String token) {
		// The pending ENDTIME is removed so the timeout toast cannot follow a real result; on
		// success the uid and token are saved through SettingManager before SUCCESS is posted.
		dialog.dismiss();
        mhand.removeMessages(Cofigs.keys.ENDTIME.ordinal());
		if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			// 登录成功
			SettingManager.setUid(getBaseContext(), uid);
			SettingManager.setToken(getBaseContext(), token);
			mhand.sendEmptyMessage(Cofigs.keys.SUCCESS.ordinal());
		} else {
			// 登录失败
			LogDebug.Elog("fail","result====" + errorCode.name());
			mhand.sendEmptyMessage(Cofigs.keys.FAIL.ordinal());
		}
	}
	
	private Handler mhand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// msg.what is a Cofigs.keys ordinal; SUCCESS opens MachineActivity and closes this
				// screen, while FAIL and ENDTIME close the dialog if still shown and show a toast,
				// leaving the user here to retry.
				Cofigs.keys key=Cofigs.keys.values()[msg.what];
				switch (key) {
				case SUCCESS:
					startActivity(new Intent(LoginActivity.this,MachineActivity.class));
					finish();
					break;
				case FAIL:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
		    		Viewject.shorttoast(getBaseContext(), "登录失败，请检查后重试");
					break;
				case ENDTIME:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
		    		Viewject.shorttoast(getBaseContext(), "登录超时，请检查后重试");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
		}
	};
}
