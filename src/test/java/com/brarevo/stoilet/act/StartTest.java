/*
 * Checks how the app starts. The launcher intent must open LoginActivity, with the name and
 * password saved under "LOGIN" filled in. When LoginActivity's permissions are denied, refusing
 * them in PermissionsActivity must close both screens. Both tests use app and start from
 * ScreenTest.
 */
package com.brarevo.stoilet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brarevo.stoilet.R;
import com.brarevo.stoilet.utils.PermissionsActivity;
import com.brarevo.stoilet.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher starts the login screen, which asks for missing permissions. */
public class StartTest extends ScreenTest {
    @Test
    public void launcherOpensLoginWithSavedNameAndPassword() {
        // Saved before the activity starts, so the values are in place when the login screen is
        // created.
        SpUtils.writeStr(app, "LOGIN", "username", "alice");
        SpUtils.writeStr(app, "LOGIN", "userpassword", "secret");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        assertEquals("alice", ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals("secret", ((EditText) login.findViewById(R.id.userpassword)).getText().toString());
        System.out.println("Started " + launch.getComponent().getShortClassName() + ": name "
                + ((EditText) login.findViewById(R.id.username)).getText());
    }

    @Test
    public void refusedPermissionsCloseTheApp() {
        shadowOf(app).denyPermissions(LoginActivity.PERMISSIONS);
        LoginActivity login = start(LoginActivity.class);
        // Robolectric records the intent LoginActivity started for a result, and it is replayed
        // here to build the permissions screen.
        Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, given for each requested permission.
        permissions.onRequestPermissionsResult(0, LoginActivity.PERMISSIONS, new int[] {-1, -1, -1, -1});
        assertTrue(permissions.isFinishing());
        // Hands PermissionsActivity's result code, with no data, back to LoginActivity as the
        // answer to that request.
        shadowOf(login).receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        assertTrue(login.isFinishing());
    }
}
