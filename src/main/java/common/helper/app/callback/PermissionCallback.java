package common.helper.app.callback;

/**
 * 权限申请结果。
 * <p>
 * {@link app.ui.base.PermissionHelper} 在所需权限全部获得（原已获得或申请后同意）时调用
 * {@code onResult(true)}，有权限被拒绝时调用 {@code onDenied()}。
 * 其余方法默认依次转交：onResult(true) → onGranted(true) → onGranted()，onDenied() → onResult(false)，
 * 子类只需覆盖关心的方法。
 */
public abstract class PermissionCallback {

    public void onResult(boolean granted) {
        if (granted) {
            onGranted(true);
        }
    }

    public void onGranted(boolean granted) {
        onGranted();
    }

    public void onGranted() {
    }

    public void onDenied() {
        onResult(false);
    }
}
