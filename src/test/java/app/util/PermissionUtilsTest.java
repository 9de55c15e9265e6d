/*
 * Checks PermissionUtils in two modes. requestPermissions with an already granted camera
 * permission calls back at once, with a null permission and true. requestPermissionsDetailed,
 * given one granted and one ungranted permission, waits for the system permission request and then
 * reports each permission by name. The user's answer is simulated by giving the started request
 * intent a result that carries the permission-names and grant-results extras.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void grantedAnswersAtOnceOthersAfterTheUserAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final List<String> results = new ArrayList<>();
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(String permission, boolean granted) {
                results.add(permission + "=" + granted);
            }
        };

        PermissionUtils.requestPermissions(activity, callback, Manifest.permission.CAMERA);
        // The summary mode reports null as the permission name, so "null=true" stands for all
        // requested permissions granted.
        assertEquals(Arrays.asList("null=true"), results);

        results.clear();
        PermissionUtils.requestPermissionsDetailed(activity, callback,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Nothing is reported yet, not even the granted camera, because the detailed mode waits
        // for the request's result.
        assertEquals(0, results.size());
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The answer lists only READ_PHONE_STATE, yet CAMERA is reported true as well: the
        // permission that was already granted is reported without appearing in the result.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA + "=true", Manifest.permission.READ_PHONE_STATE + "=false"), results);
    }
}
