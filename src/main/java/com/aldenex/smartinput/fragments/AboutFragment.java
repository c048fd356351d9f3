/*
 * Shows the about screen's list of actions and info rows. initViews builds a RecyclerView with a
 * header holding a WebView and a content block, then 900 ms later fills the rows and starts a
 * cache-size count. Each tap passes the row title to handleAboutItem, which opens a screen or runs
 * an action by matching that title. The cache row's description is shared state: refreshCacheSize
 * writes it from a background thread through the UI thread, and clearCache reads it to decide
 * whether there is anything to delete.
 */
package com.aldenex.smartinput.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.FileSizeFormatter;
import app.util.IntentUtils;
import app.util.ToastUtils;
import app.ui.base.BaseFragment;
import app.pay.PayLauncher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.AboutActivity;
import com.aldenex.smartinput.activitys.HelpActivity;
import com.aldenex.smartinput.activitys.InputSettingsActivity;
import com.aldenex.smartinput.activitys.OnlineServiceActivity;
import com.aldenex.smartinput.beans.AboutInfo;
import com.aldenex.smartinput.glide.MyLibraryGlideModule;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputMethodUtil;

import java.util.List;

public class AboutFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AboutAdapter aboutAdapter;
    private ProgressDialog progressDialog;
    private WebView webView;
    private ConstraintLayout contentLayout;
    /**
     * Per-fragment tap counter for the version row; nothing resets it.
     */
    private int clickCount;

    public class AboutAdapter extends BaseQuickAdapter<AboutInfo, BaseViewHolder> {

        public AboutAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, AboutInfo item) {
            helper.setText(R.id.title, item.title);
            helper.setText(R.id.description, item.description);
            helper.setImageResource(R.id.icon, item.iconId);
            helper.setVisible(R.id.arrow, item.isArrow);
        }
    }

    /**
     * Dispatches on exact title text, so a row whose title matches none of these strings does
     * nothing.
     */
    private void handleAboutItem(String title) {
        if (title.equals("软件版本")) {
            ToastUtils.showLongToast(activity, "已经是最新版！");
            // Trace: taps one to five raise clickCount from 0 to 5. The sixth tap finds 5 and
            // shows the UMENG_CHANNEL meta-data with AppInfo, and since the count no longer rises,
            // every later tap does the same.
            if (clickCount == 5) {
                showAlert("channel = " + CommonUtils.getMetaDataString(activity, "UMENG_CHANNEL"),
                        AppInfo.getAppInfo().toString());
            } else {
                ++clickCount;
            }
        } else if (title.equals("分享应用")) {
            shareApp();
        } else if (title.equals("市场评分")) {
            CommonUtils.rateApp(activity);
        } else if (title.equals("清理缓存")) {
            clearCache();
        } else if (title.equals("键盘设置")) {
            openInputSettings();
        } else if (title.equals("切换键盘")) {
            InputMethodUtil.showInputPicker(activity);
        } else if (title.equals("联系客服")) {
            startActivity(IntentUtils.createIntent(activity, OnlineServiceActivity.class));
        } else if (title.equals("帮助教程")) {
            startActivity(IntentUtils.createIntent(activity, HelpActivity.class));
        } else if (title.equals("关于我们")) {
            startActivity(IntentUtils.createIntent(activity, AboutActivity.class));
        }
    }

    /**
     * Shows a placeholder in the cache row, measures the image cache directory off the main
     * thread, then writes the formatted size back. It mutates the same AboutInfo object in place,
     * so notifyDataSetChanged is enough to redraw the row.
     */
    private void refreshCacheSize() {
        // Returns quietly when the adapter or the cache row does not exist yet. The row is missing
        // whenever lazyLoad calls this before the 900 ms list load has run.
        if (aboutAdapter == null) {
            return;
        }

        final AboutInfo aboutInfo = AboutInfo.getAboutInfo(aboutAdapter.getData(), "清理缓存");
        if (aboutInfo == null) {
            return;
        }

        aboutInfo.description = "计算中……";
        aboutAdapter.notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String cacheDir = MyLibraryGlideModule.getCacheDirPath(activity);
                long cacheSize = FileSizeFormatter.calculateSize(cacheDir);
                final String cacheText = FileSizeFormatter.formatSize(cacheSize);

                // Keeps the placeholder on screen for 500 ms beyond the measurement.
                CommonUtils.sleepQuietly(500);

                // Adapter changes must run on the main thread, so the result is posted through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aboutInfo.description = "缓存大小：" + cacheText;
                        aboutAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void clearCache() {
        final AboutInfo info = AboutInfo.getAboutInfo(aboutAdapter.getData(), "清理缓存");
        if (info == null) {
            return;
        }

        // Decides by text. refreshCacheSize writes a label, a full-width colon and the formatted
        // size, so a size formatted as 0KB ends with this suffix. While the placeholder is
        // showing, the check fails and the confirm dialog opens.
        if (info.description.endsWith("：0KB")) {
            ToastUtils.showLongToast(activity, "无缓存");
        } else {
            createAlertDialog(info.description, "清理缓存后可能需要联网重新获取资源，是否清理？", "清理缓存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Stored in the field so the UI-thread step below can dismiss it after the
                    // delete.
                    progressDialog = ProgressDialog.show(activity, "清理缓存", "正在清理...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String cacheDir = MyLibraryGlideModule.getCacheDirPath(activity);
                            CommonUtils.deleteRecursive(cacheDir);

                            // Holds the progress dialog for 1.5 s beyond the delete.
                            CommonUtils.sleepQuietly(1500);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showLongToast(activity, "清理完成");

                                    // Recounts so the row shows the new size. A later tap then
                                    // takes the no-cache branch when that size formats as 0KB.
                                    refreshCacheSize();
                                }
                            });
                        }
                    }).start();
                }
            }, "取消", null).show();
        }
    }

    /**
     * Adds the rows 900 ms after view creation, then counts the cache; refreshCacheSize needs the
     * cache row to exist.
     */
    private void loadAboutInfoList() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AboutInfo> list = AboutInfo.getAboutInfoList(activity);
                aboutAdapter.addData(list);
                refreshCacheSize();
            }
        }, 900);
    }

    private void initViews() {
        recyclerView = findViewByIdInRoot(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        aboutAdapter = new AboutAdapter(R.layout.about_item);
        recyclerView.setAdapter(aboutAdapter);

        // The header holds the WebView and the content block that lazyLoad switches between.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.about_header, null);
        webView = headerView.findViewById(R.id.webView);
        contentLayout = headerView.findViewById(R.id.contentLayout);
        aboutAdapter.addHeaderView(headerView);

        View footerView = LayoutInflater.from(activity).inflate(R.layout.no_more_view, null);
        // Shown while the adapter holds no data, which covers the 900 ms before the rows are
        // added.
        aboutAdapter.setEmptyView(footerView);

        aboutAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                AboutInfo aboutInfo = (AboutInfo) adapter.getItem(position);
                handleAboutItem(aboutInfo.title);
            }
        });

        CommonUtils.configureWebView(webView);
        webView.loadUrl("file:///android_asset/test.html");

        loadAboutInfoList();
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        initViews();
    }

    private void openInputSettings() {
        startActivity(IntentUtils.createIntent(activity, InputSettingsActivity.class));
    }

    private void shareApp() {
        // Builds a store link from this app's package name and passes it to the share API with the
        // app name, a tagline and the icon.
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + activity.getPackageName();
        PayLauncher.getShareApi(activity)
                .share(
                        url,
                        getString(R.string.app_name),
                        "聊天神器输入法，快乐一键发送",
                        R.drawable.icon78x78, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.about_fragment;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        refreshCacheSize();

        // Shows either the content block or the WebView, never both. This runs on every lazyLoad
        // call, so the choice follows the latest result of isDictionaryBackupCurrent.
        if (AppDataUtils.isDictionaryBackupCurrent(activity)) {
            contentLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
