package com.brarevo.stoilet.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Asks for the permissions it was started with and returns PERMISSIONS_GRANTED or
 * PERMISSIONS_DENIED to the screen that started it.
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "com.brarevo.stoilet.permissions";
    private static final int PERMISSION_REQUEST_CODE = 0;
    private boolean requested;

    /**
     * Starts this screen for the permissions; its result reaches activity with requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!requested) {
            requested = true;
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with no results and counts as refused.
        int result = grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = PERMISSIONS_DENIED;
            }
        }
        setResult(result);
        finish();
    }
}
