/*
 * Shows the language bullet sets stored under the app's bullet directory, in the order
 * listFilesByTime returns them, and lets the user open or delete each one. Loading goes through a
 * storage permission check: lazyLoad scans quietly if access is already held, while onLazyLoad
 * asks for it. A scan runs on a background thread and hands its list to the UI thread. An empty
 * first result triggers a one-time unpack of the default sets and a rescan. After the first
 * result, a receiver is registered so that bar-type changes from elsewhere append sets, and
 * deletions here broadcast the same kind of change.
 */
package com.aldenex.smartinput.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.IntentUtils;
import app.ui.base.BaseFragment;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.ShowLanguageBulletCategoryActivity;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputMethodUtil;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageBulletFragment extends BaseFragment {

    private LoadingBar loadingBar;
    private RecyclerView recyclerView;
    private BulletAdapter adapter;
    /**
     * Absolute path of the bullet directory, set in initViews and scanned by loadFiles.
     */
    private String cacheDir;
    /**
     * Null until the first scan result registers it; onDestroy unregisters it only when set.
     */
    private InputViewReceiver receiver;
    /**
     * Toggled by setDeleteMode; each bind reads it to show or hide the row's delete button.
     */
    private boolean deleteMode;
    /**
     * The default sets are unzipped at most once per fragment
     */
    private boolean defaultsPrepared;

    public class InputViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the category and type extras are used; the set itself is read back from disk,
            // not from the intent.
            String category = intent.getStringExtra("category");
            intent.getStringExtra("filename");
            intent.getBooleanExtra("isRemove", false);

            PanelType languageBulletType = (PanelType) intent.getSerializableExtra("languageBulletType");
            // Other panel types are ignored.
            if (languageBulletType == PanelType.bar) {
                String folder = LanguageBulletUtils.getCategoryDir(activity, category);
                addJsonItem(folder);
            }
        }
    }

    /**
     * Appends one set parsed from the folder's config file. Empty text adds nothing, and a parse
     * error is printed and skipped, so the list stays as it was.
     */
    private void addJsonItem(String folder) {
        String jsonPath = AppDataUtils.getConfigPath(folder);
        String jsonString = CommonUtils.readFileText(jsonPath);

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JsonFileInfo jsonFileInfo = JsonFileInfo.getJsonFileInfo(activity, jsonObject);
                // addData appends at the end, so a set added here shows last whatever the scan
                // order was.
                adapter.addData(jsonFileInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class BulletAdapter extends BaseQuickAdapter<JsonFileInfo, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

        public BulletAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final JsonFileInfo item) {
            // Captured when the row binds; a confirmed delete later removes this position.
            final int position = helper.getAdapterPosition();
            ImageView logoView = helper.getView(R.id.logo);
            ImageButton deleteBtn = helper.getView(R.id.deleteBtn);

            helper.setText(R.id.title, item.filename);
            helper.setText(R.id.detailed, item.detailed);
            helper.setText(R.id.author, item.author);

            // Glide loads the logo URL into the row image, tied to the activity's lifecycle.
            Glide.with(activity).load(item.logoUrl).into(logoView);

            deleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm dialog appears only while getItemCount() returns more than 1. Otherwise an
                    // alert is shown and nothing is deleted.
                    if (getItemCount() > 1) {
                        createAlertDialog("提示", "删除【" + item.filename + "】？", "删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteFile(position, item);
                            }
                        }, "取消", null).show();
                    } else {
                        showAlert("删除失败", "至少保留一个字弹");
                    }
                }
            });
        }

        /**
         * Deletes the category folder from disk, then removes the row at the bound position. It
         * then broadcasts a PanelType.bar change with isRemove set.
         */
        public void deleteFile(int position, JsonFileInfo item) {
            // The key built from the item names both the folder to delete and the category in the
            // broadcast. The item click passes the same key to the category screen.
            String category = AppDataUtils.buildFileKey(item);
            String folder = LanguageBulletUtils.getCategoryDir(activity, category);
            CommonUtils.deleteRecursive(folder);

            removeAt(position);

            LanguageBulletUtils.broadcastInputViewChange(activity, PanelType.bar, category, null, true);
        }
    }

    /**
     * Posts a permission request after the delay. A denial still calls loadFiles, whose permission
     * check then shows the failure view with its reload button. A grant scans, and a false result
     * leaves the view unchanged.
     */
    private void loadFilesDelayed(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LanguageBulletUtils.requestPermissions(baseFragment, PermissionUtils.storagePermissions, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        loadFiles();
                    }

                    @Override
                    public void onResult(boolean isGrant) {
                        if (isGrant) {
                            loadFiles();
                        }
                    }
                });
            }
        }, delay);
    }

    private void registerReceiver() {
        // loadFiles() may run several times; register the receiver only once.
        if (receiver != null) {
            return;
        }
        receiver = new InputViewReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("input_view_receiver");
        // Not exported from Android 13 on, and before that open only to holders of the app's
        // signature permission, so only this app's broadcasts reach it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        activity.registerReceiver(receiver, intentFilter, LanguageBulletUtils.BROADCAST_PERMISSION, null);
    }

    private void initViews() {
        cacheDir = LanguageBulletUtils.getLanguageBulletDir(activity).getAbsolutePath();
        loadingBar = findViewByIdInRoot(R.id.loadingBar);
        recyclerView = findViewByIdInRoot(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(lm);

        adapter = new BulletAdapter(R.layout.bullet_detailed);
        recyclerView.setAdapter(adapter);
        // Opens the category screen for the tapped set, keyed the same way deleteFile builds its
        // folder name.
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                JsonFileInfo jsonFileInfo = (JsonFileInfo) adapter.getData().get(position);
                Intent intent = IntentUtils.createIntent(activity, ShowLanguageBulletCategoryActivity.class);
                intent.putExtra("category", AppDataUtils.buildFileKey(jsonFileInfo));

                startActivity(intent);
            }
        });

        loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View v) {
                // A reload repeats the permission request with no delay.
                loadFilesDelayed(0);
            }
        });
    }

    private void loadFiles() {
        // Checks only the first storage permission. Without it, the failure view is shown and
        // nothing is scanned.
        if (!PermissionUtils.hasPermission(activity, PermissionUtils.storagePermissions[0])) {
            loadingBar.showLoadFailed();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Scanning and parsing stay off the main thread; the results come back through
                // runOnUiThread.
                CommonUtils.sleepQuietly(300);

                final List<File> fileList = LanguageBulletUtils.listFilesByTime(cacheDir);
                final List<JsonFileInfo> list = JsonFileInfo.getJsonFileInfoList(activity, fileList);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty scan calls prepareLanguageBullet, and 500 ms after its callback
                        // the directory is scanned again. This happens once; a folder that stays
                        // empty keeps the empty state.
                        if (list.size() == 0) {
                            loadingBar.showNullState();
                            if (defaultsPrepared) {
                                return;
                            }
                            defaultsPrepared = true;

                            InputMethodUtil.prepareLanguageBullet(activity, true, new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadFiles();
                                        }
                                    }, 500);
                                }
                            });
                        } else {
                            // setList replaces the data, so repeated scans from lazyLoad,
                            // onLazyLoad and reloads never duplicate rows.
                            adapter.setList(list);
                            loadingBar.hide();
                        }

                        // Runs after both branches, including the empty one, so the receiver
                        // listens even before any set exists.
                        registerReceiver();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver exists only if some scan reached the UI thread, so a fragment that never
        // loaded skips unregistering.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.languagebullet_fragment;
    }

    /**
     * Needs initViews to have created the adapter. The full rebind lets every row pick up the new
     * button visibility.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        // Scans only if permission is already held and getItemCount() returns 0, 100 ms after lazy load.
        // onLazyLoad separately shows the prompt after 900 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PermissionUtils.hasPermission(activity, PermissionUtils.storagePermissions[0])) {
                    // The count check skips the scan when rows are already present, for example
                    // after a scan started by onLazyLoad has finished first.
                    if (adapter.getItemCount() == 0) {
                        loadFiles();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        loadFilesDelayed(900);
    }
}
