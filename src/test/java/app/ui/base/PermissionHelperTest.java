/*
 * Checks how BaseActivity and BaseFragment ask for runtime permissions and route the answer
 * through PermissionCallback's default chain. Requests go out through Robolectric's shadow
 * activity. Each test answers a request by calling onRequestPermissionsResult with the recorded
 * request code and permissions, then inspects the event list that a recorder callback fills.
 */
package app.ui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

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

/** Runtime permissions as BaseActivity and BaseFragment ask for them and report the answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * A BaseFragment subclass needs only a layout resource to be added to the activity.
     */
    public static class HostFragment extends BaseFragment {
        @Override
        public int getLayoutResId() {
            return com.aldenex.smartinput.R.layout.loading_bar_layout;
        }
    }

    /** Records what reaches a callback that overrides the given set, like the app's callers do. */
    private static PermissionCallback recorder(final List<String> events, final boolean overridesDenied) {
        // Overriding onGranted(boolean) catches onResult(true). With overridesDenied false,
        // onDenied falls through to the default, which calls onResult(false), and that records
        // nothing.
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
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> events = new ArrayList<>();

        // The app's own storage needs no permission on this platform: nothing is asked.
        activity.requestPermissionsWithCallback(PermissionUtils.STORAGE_PERMISSIONS, recorder(events, true));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.requestPermissionsWithCallback(PermissionUtils.ANALYTICS_PERMISSIONS, recorder(events, true));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionUtils.ANALYTICS_PERMISSIONS, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED});
        // The first entry comes from the storage request that asked for nothing, the second from
        // the granted analytics request.
        assertEquals(List.of("granted:true", "granted:true"), events);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.ANALYTICS_PERMISSIONS);
        activity.requestPermissionsWithCallback(PermissionUtils.ANALYTICS_PERMISSIONS, recorder(events, true));
        // Once the permission is held, no new request is made and the last request stays the same
        // object, yet the callback still fires, which makes three events.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(3, events.size());
    }

    @Test
    public void fragmentReportsRefusalAsOnDeniedThenOnResultFalse() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        final List<String> events = new ArrayList<>();

        // A caller overriding onDenied gets it; one overriding only onResult gets onResult(false).
        fragment.requestPermissionsWithCallback(PermissionUtils.ANALYTICS_PERMISSIONS, recorder(events, true));
        refuseLastRequest(activity);
        fragment.requestPermissionsWithCallback(PermissionUtils.ANALYTICS_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                events.add("result:" + granted);
            }
        });
        refuseLastRequest(activity);
        // Each refusal is answered before the next request is made, so the last requested
        // permission always belongs to the request just issued.
        assertEquals(List.of("denied", "result:false"), events);
    }

    /**
     * Answers the newest request with DENIED, passing back the request's own code and permissions
     * as the platform would.
     */
    private static void refuseLastRequest(FragmentActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{DENIED});
    }
}
