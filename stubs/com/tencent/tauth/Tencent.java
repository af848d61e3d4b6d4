// Stand-in for the QQ SDK's Tencent: asks the QQ app for authorisation and reads its answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ sign-in. login starts the QQ app's authorisation screen (action ACTION_AUTHORIZE, extras
 * "appid" and "scope") for request code 11101; its result goes to onActivityResultData, which
 * reads "openid", "access_token" and "expires_in", or "error", "error_description" and
 * "error_detail".
 */
public class Tencent {
    public static final String ACTION_AUTHORIZE = "com.tencent.tauth.AUTHORIZE";
    private static final int REQUEST_LOGIN = 11101;
    private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();
    /** The instance whose login is waiting for its result. */
    private static Tencent pending;
    private final String appId;
    private boolean sessionValid;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The one instance for appId.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    /**
     * True once a sign-in has completed, until logout.
     */
    public boolean isSessionValid() {
        return sessionValid;
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    /**
     * Asks the QQ app for authorisation; the answer comes back to activity's onActivityResult.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        pending = this;
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /**
     * Turns the QQ app's result into onComplete, onError or onCancel of listener; true when handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            listener.onError(new UiError(data.getIntExtra("error", -1), data.getStringExtra("error_description"),
                    data.getStringExtra("error_detail")));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else {
            Bundle extras = data.getExtras() != null ? data.getExtras() : new Bundle();
            JSONObject response = new JSONObject();
            try {
                for (String name : new String[] { "openid", "access_token", "expires_in" }) {
                    response.put(name, extras.get(name));
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
                return true;
            }
            if (pending != null) {
                pending.sessionValid = true;
                pending = null;
            }
            listener.onComplete(response);
        }
        return true;
    }
}
