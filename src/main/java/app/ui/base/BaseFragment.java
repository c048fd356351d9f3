package app.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.ui.callback.ActivityResultCallback;
import common.helper.app.callback.PermissionCallback;

public abstract class BaseFragment extends Fragment {

    public Activity activity;
    public BaseFragment baseFragment;
    private View rootView;
    public Handler handler = new Handler();
    private boolean lazyLoadPending = true;
    private ActivityResultDispatcher resultDispatcher = new ActivityResultDispatcher();
    private PermissionHelper permissionHelper;


    public AlertDialog.Builder createAlertDialog(String title, String message, String ok_text,DialogInterface.OnClickListener ok_listener, String cancel_text,DialogInterface.OnClickListener cancel_listener) {

        message = message.replace("\n", "");
        Spanned msg = Html.fromHtml(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ok_text, ok_listener)
                .setCancelable(false);
        if (cancel_text != null)
            builder.setNegativeButton(cancel_text,cancel_listener);

        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getLayoutResId(), null);
            onContentViewCreated(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultDispatcher.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    public void startActivityWithCallback(Intent intent, ActivityResultCallback callback) {
        resultDispatcher.startFragmentWithCallback(this, intent, callback);
    }

    public void showAlert(String title,String msg){
        this.createAlertDialog(title, msg, "确定", null, null, null).show();
    }

    public void startActivityIntent(Intent intent) {
        startActivity(intent);
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        permissionHelper.requestPermissions(permissions, callback);
    }

    protected void onContentViewCreated(View root) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.baseFragment = this;
        permissionHelper = new PermissionHelper(null, this);
    }

    public <T extends View> T findViewByIdInRoot(int viewId) {
        return rootView.findViewById(viewId);
    }

    public Bundle getArgumentsOrEmpty() {
        if (getArguments() != null)
            return getArguments();
        else
            return new Bundle();
    }

    public abstract int getLayoutResId();

    public boolean isLazyLoadPending() {
        return lazyLoadPending;
    }

    public void lazyLoad() {
        if (lazyLoadPending) {
            onLazyLoad();
            lazyLoadPending = false;
        }
    }

    public void onLazyLoad() {
        
    }
}
