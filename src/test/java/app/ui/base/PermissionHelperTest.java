package app.ui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.util.permission.PermissionUtils;
import common.helper.app.callback.PermissionCallback;

/**
 * PermissionHelper as BaseActivity and BaseFragment wire it: constructed with the activity or the
 * fragment, results handed on from onRequestPermissionsResult. BaseActivity/BaseFragment don't
 * compile yet, so the hosts below repeat their few lines.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    public static class HostActivity extends FragmentActivity {
        final PermissionHelper helper = new PermissionHelper(this, null);

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            helper.handleResult(requestCode, permissions, grantResults);
        }
    }

    public static class HostFragment extends Fragment {
        final PermissionHelper helper = new PermissionHelper(null, this);

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            helper.handleResult(requestCode, permissions, grantResults);
        }
    }

    /** Records what reaches a callback that overrides the given set, like the app's callers do. */
    private static PermissionCallback recorder(final List<String> events, final boolean overridesDenied) {
        return new PermissionCallback() {
            @Override
            public void onGranted(boolean granted) {
                events.add("granted:" + granted);
            }

            @Override
            public void onDenied() {
                if (overridesDenied) {
                    events.add("denied");
                } else {
                    super.onDenied();
                }
            }
        };
    }

    @Test
    public void activityAsksForMissingPermissionsAndReportsGrantOrSkipsAskingWhenHeld() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> events = new ArrayList<>();

        activity.helper.requestPermissions(PermissionUtils.STORAGE_PERMISSIONS, recorder(events, true));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionUtils.STORAGE_PERMISSIONS, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        assertEquals(List.of("granted:true"), events);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        activity.helper.requestPermissions(PermissionUtils.STORAGE_PERMISSIONS, recorder(events, true));
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("granted:true", "granted:true"), events);
    }

    @Test
    public void fragmentReportsRefusalAsOnDeniedThenOnResultFalse() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        final List<String> events = new ArrayList<>();

        // A caller overriding onDenied gets it; one overriding only onResult gets onResult(false).
        fragment.helper.requestPermissions(PermissionUtils.ANALYTICS_PERMISSIONS, recorder(events, true));
        refuseLastRequest(activity);
        fragment.helper.requestPermissions(PermissionUtils.ANALYTICS_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                events.add("result:" + granted);
            }
        });
        refuseLastRequest(activity);
        assertEquals(List.of("denied", "result:false"), events);
    }

    private static void refuseLastRequest(FragmentActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{DENIED});
    }
}
