package app.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.CommonUtils;
import app.util.DensityUtil;
import com.app.ui.callback.ActivityResultCallback;
import common.helper.app.callback.PermissionCallback;
import com.yx.libs.swipebacklayout.lib.SwipeBackLayout;
import com.yx.libs.swipebacklayout.lib.activity.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {

    public BaseActivity activity;
    public BaseActivity context;
    private View.OnClickListener homeClickListener;
    public Handler handler = new Handler();
    private ActivityResultDispatcher resultDispatcher = new ActivityResultDispatcher();
    private PermissionHelper permissionHelper;

    public void setHomeClickListener(View.OnClickListener homeClickListener) {
        this.homeClickListener = homeClickListener;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    /**
     * 生成 alertDialog
     * @param title             标题
     * @param message           内容
     * @param ok_text           确定按钮
     * @param ok_listener       监听 OnClickListener
     * @param cancel_text       取消按钮
     * @param cancel_listener   监听 OnClickListener
     */
    public AlertDialog.Builder createAlertDialog(String title, String message, String ok_text, DialogInterface.OnClickListener ok_listener, String cancel_text, DialogInterface.OnClickListener cancel_listener) {
        message = message.replace("\n", "");
        Spanned msg = Html.fromHtml(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ok_text, ok_listener)
                .setCancelable(false);
        if (cancel_text != null)
            builder.setNegativeButton(cancel_text, cancel_listener);

        return builder;
    }

    /**
     * Inflate a view into the ToolBar
     */
    public View inflateToolbarCustomView(int layoutResId, boolean showHomeAsUp) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View view = LayoutInflater.from(this).inflate(layoutResId, null);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            actionBar.setDisplayOptions(showHomeAsUp ? ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP : ActionBar.DISPLAY_SHOW_CUSTOM);
            ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
            return view;
        }
        return null;
    }

    public void startActivityWithCallback(Intent intent, ActivityResultCallback callback) {
        resultDispatcher.startActivityWithCallback(this, intent, callback);
    }

    public void showAlert(String title,String msg){
        this.createAlertDialog(title, msg, "确定", null, null, null).show();
    }

    /**
     * 设置是否可以在边缘滑动
     */
    public void setSwipeBackEdgeTracking(boolean enable) {
        getSwipeBackLayout().setEdgeTrackingEnabled(enable ? SwipeBackLayout.EDGE_LEFT : 0);
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        permissionHelper.requestPermissions(permissions, callback);
    }

    public View inflateToolbarView(int layoutResId) {
        return inflateToolbarCustomView(layoutResId, false);
    }

    public void removeToolbarElevation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultDispatcher.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;

        permissionHelper = new PermissionHelper(this, null);
        getSwipeBackLayout().setEdgeSize(DensityUtil.dpToPx(getApplicationContext(), 35));
        // keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (homeClickListener != null) {
                homeClickListener.onClick(item.getActionView());
            } else {
                CommonUtils.hideKeyboard(activity);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    public void clearHomeClickListener() {
        setHomeClickListener(null);
    }

    /**
     * Shows the action bar's back arrow; ToolbarActivity builds its own bar in onCreate.
     */
    public void setupToolbar() {
        clearHomeClickListener();
    }

    public void setupBackButton() {
        clearHomeClickListener();
    }

    public ActionBar getToolbar() {
        return getSupportActionBar();
    }

}
