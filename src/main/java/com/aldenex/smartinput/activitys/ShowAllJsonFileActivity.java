/*
 * Shows the detail page of one downloadable bullet file and lets the user save it. A worker thread
 * resolves the file passed as a uuid or name, then parses its info and bullet list. Back on the UI
 * thread it fills the bullet and text lists, the description, logo and author. updateActionButton
 * sets the action button from isUpToDate, hasNewBullets, the file's VIP flag and the membership
 * check. SaveStatementsTask writes one JSON file per bullet on a worker thread, and
 * SaveDoneRunnable then dismisses the dialog and refreshes the button on the UI thread. For VIP
 * files, a verified rewarded video can stand in for membership, up to a daily count kept in shared
 * preferences.
 */
package com.aldenex.smartinput.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import app.util.CommonUtils;
import app.util.IntentUtils;
import app.util.SharedPrefs;
import app.util.ToastUtils;
import app.ui.base.BaseActivity;
import app.ui.base.ToolbarActivity;
import app.util.http.HttpCacheUtils;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;
import app.pay.PayLauncher;
import app.callback.ListenerCallback;
import app.common.types.ShareChannel;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.LoadingBar;
import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.util.RewardVideoHelper;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.beans.LanguageBulletInfo;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.LinkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件详情页
 *
 */
public class ShowAllJsonFileActivity extends ToolbarActivity {
    private TextView detailView;
    private FrameLayout downloadButton;
    private FrameLayout watchAdsLayout;
    private FrameLayout vipButton;
    private TextView actionText;
    private ImageView logoImage;
    private TextView authorText;
    private LoadingBar loadingBar;
    private RecyclerView bulletRecycler;
    private RecyclerView textRecycler;
    private BulletAdapter bulletAdapter;
    private ShowAllJsonFileActivity.TextListAdapter textAdapter;
    private Drawable vipIcon;
    private Drawable downloadIcon;
    private Drawable updateIcon;
    private Drawable addedIcon;
    private RewardVideoHelper adManager;
    /**
     * Per-day counter key for rewarded videos. The date suffix is appended once in initViews,
     * so the key stays tied to the day the page was created.
     */
    private String watchAdsKey="watchAdsCount";
    /**
     * Assigned by the loadData worker thread and read by the click handlers, the reward listener
     * and onResume; it stays null until the first load finishes.
     */
    private JsonFileInfo fileInfo;
    /**
     * Parsed bullets of the current file; the save task walks it by index and uses each index in
     * the stored bullet id.
     */
    List<LanguageBulletInfo> bulletList;
    private String pageTitle;
    /**
     * Set just before GetVipActivity is opened; onResume clears it and recomputes the button once,
     * so a membership gained there changes the label.
     */
    private boolean returnedFromVip;

    /**
     * The vip extra is a string; loadData parses it with Boolean.parseBoolean, so any text other
     * than "true" (in any case) means not VIP, while a null or empty extra keeps the parsed flag.
     */
    public static void start2(Context context, String uuid, String filename, String isVip){
        Intent intent=new Intent();
        intent.putExtra("uuid",uuid);
        intent.putExtra("title",filename);
        intent.putExtra("vip",isVip);
        intent.setClass(context,ShowAllJsonFileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.json_file_all_layout);
        initViews();
    }

    /**
     * isAdd is true for a first save and false for an update. The
     * task's completion callback dismisses the progress dialog. The analytics event is logged at
     * once, before the save finishes.
     */
    private void saveJsonFile(JsonFileInfo info,boolean isAdd,boolean isReward){
        ProgressDialog progressDialog= ProgressDialog.show(context,"","正在保存……");
        // The task keeps the activity and the dialog so its completion step can dismiss the dialog
        // and redraw the button.
        new Thread(new SaveStatementsTask(this,info,progressDialog,isAdd)).start();
        //记录点击保存页自定义键盘的次数
        AnalyticsEvents.logSaveLanguageBullet(context,info.uuid,info.categoryName,info.filename,info.isVip,isReward);
    }

    /**
     * 加载数据
     * @param filename
     */
    private void loadData(String filename){
        // Read on the calling thread before the worker starts, and captured by the UI runnable
        // below.
        String isVip=getIntent().getStringExtra("vip");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The icons are created before the UI runnable is posted, so updateActionButton,
                // reached through showData, finds them set.
                vipIcon= CommonUtils.getBoundedDrawable(context, R.drawable.vip_right);
                addedIcon= CommonUtils.getBoundedDrawable(context, R.drawable.language_bullet_added);
                downloadIcon= CommonUtils.getBoundedDrawable(context, R.drawable.language_bullet_download);
                updateIcon= CommonUtils.getBoundedDrawable(context, R.drawable.language_bullet_update);
                //加载主页传递过来的文件名或者uuid查找
                String fileName= HttpCacheUtils.resolveUuidFile(context,filename);
                // The name resolved from the uuid is turned into a path, and fileInfo and
                // bulletList are both parsed from that same path.
                String jsonPath= HttpCacheUtils.resolveJsonPath(context,fileName);
                fileInfo=JsonFileInfo.getJsonFileInfo(context,jsonPath);
                bulletList=LanguageBulletInfo.getLanguageBulletInfoList(jsonPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list shows the failed state, whose reload listener calls
                        // loadData again with the same uuid.
                        if (bulletList.size()>0) {
                            // A free build clears the flag whatever the intent says; otherwise a
                            // non-empty extra replaces the parsed value, so "false" unlocks a file
                            // the JSON marks as VIP.
                            if (AppInfo.getAppInfo().isFree){
                                //解析后的当前文件设置VIP标识
                                fileInfo.isVip=false;
                            }else if (!TextUtils.isEmpty(isVip)){
                                //当前文件设置VIP标识
                                fileInfo.isVip=Boolean.parseBoolean(isVip);
                            }
                            showData(fileInfo, bulletList);
                        }else{
                            loadingBar.showLoadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     *判断当前文件是否为更新
     * @param info
     * @return
     */
    private boolean isUpToDate(JsonFileInfo info){
        // Returns true only when the category's config text is empty and no like-bullet file
        // exists. Any config text returns false, and a like-bullet file alone also returns false
        // and adds "*" to the title. The method is called again on each button refresh, click and
        // reward, so the title can change each time.
        String fileKey= AppDataUtils.buildFileKey(info);
        String configJson= CommonUtils.readFileText(AppDataUtils.getConfigPath(LanguageBulletUtils.getCategoryDir(context,fileKey)));
        if (TextUtils.isEmpty(configJson)){
            //当没有文件时查询当前是否有喜好字弹文件
            boolean likeBulletFile=LanguageBulletUtils.hasLikeBulletFile(context,info);
            if (likeBulletFile) {
                //显示：当前下载的字弹，可能存在更新字弹
                setTitle(info.filename+"*");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否有新的字弹文件
     * @param info
     * @param bulletList
     * @return
     */
    private boolean hasNewBullets(JsonFileInfo info,List<LanguageBulletInfo> bulletList){
        String fileKey= AppDataUtils.buildFileKey(info);
        String categoryDir= LanguageBulletUtils.getCategoryDir(context,fileKey);
        // list() gives null when the category directory does not exist, and then the result is
        // false. Otherwise one entry is left out of the count: with 5 bullets and 5 entries, 5 > 4
        // gives true; with 6 entries, 5 > 5 gives false.
        String[] bulletNames=new File(categoryDir).list();
        if (bulletNames!=null&&bulletList.size()>(bulletNames.length-1)){
            return true;
        }
        return false;
    }

    /**
     * 显示数据
     * @param info
     * @param bulletList
     */
    private void showData(JsonFileInfo info,List<LanguageBulletInfo> bulletList){
        // The plain title is set before updateActionButton, because isUpToDate may then add "*";
        // the other order would overwrite the star.
        setTitle(info.filename);
        bulletAdapter.addData(bulletList);
        // The first bullet's texts are shown at start, matching BulletAdapter's initial
        // selectedIndex of 0; loadData only calls this when the list is non-empty.
        textAdapter.addData(bulletList.get(0).textList);
        loadingBar.hide();
        // The description is rendered from HTML, and its plain URLs are then made clickable on the
        // same view.
        Spanned detailedText=Html.fromHtml(info.detailed);
        detailView.setText(detailedText);
        LinkHelper.linkifyUrls(context,detailView);
        Glide.with(context).load(info.logoUrl).into(logoImage);
        authorText.setText(info.author);
        updateActionButton(info, bulletList);
    }

    /**
     * Chooses the button's label, icon and enabled state. The watch-ads row is hidden first and
     * only reappears for a VIP file when membership is not valid and a daily ad limit is set. If
     * isUpToDate is true the labels offer a download. If it is false, the button is disabled as
     * already added unless hasNewBullets is true, and then the labels offer an update.
     */
    final void updateActionButton(JsonFileInfo fileInfo,List<LanguageBulletInfo> bulletList) {
        watchAdsLayout.setVisibility(View.GONE);
        //判断VIP会员时效
        boolean isVipValid = AppDataUtils.isDictionaryBackupCurrent(context);
        //设置功能按钮下载/更新字弹，是否需要会员
        if (isUpToDate(fileInfo)) {
            //当是最新的字弹时
            if (fileInfo.isVip) {
                // 当是VIP字弹时，观看广告设置
                if (!isVipValid && hasWatchAdsLimit()) {
                    // hasWatchAdsLimit is false when the configured count is 0, so that setting
                    // hides the ad option entirely.
                    watchAdsLayout.setVisibility(View.VISIBLE);
                }
                if (!isVipValid) {
                    actionText.setText(" 会员专属");
                    actionText.setCompoundDrawables(vipIcon, null, null, null);
                } else {
                    actionText.setText(" 会员下载");
                    actionText.setCompoundDrawables(downloadIcon, null, null, null);
                }
            } else {
                actionText.setText(" 下载字弹");
                actionText.setCompoundDrawables(downloadIcon, null, null, null);
            }
        } else {
            //当不是最新的字弹时
            if (!hasNewBullets(fileInfo, bulletList)) {
                // The early return skips the VIP branch and leaves the button with no icon.
                downloadButton.setEnabled(false);
                actionText.setText(" 已经添加");
                actionText.setCompoundDrawables(null, null, null, null);
                return;
            }
            //再次检查更新字弹
            if (fileInfo.isVip) {
                //更新VIP字弹，观看广告设置
                if (!isVipValid && hasWatchAdsLimit()) {
                    watchAdsLayout.setVisibility(View.VISIBLE);
                }
                if (!isVipValid) {
                    actionText.setText(" 会员专属");
                    actionText.setCompoundDrawables(vipIcon, null, null, null);
                } else {
                    actionText.setText(" 会员更新");
                    actionText.setCompoundDrawables(updateIcon, null, null, null);
                }
            } else {
                actionText.setText(" 更新字弹");
                actionText.setCompoundDrawables(updateIcon, null, null, null);
            }
        }
    }

    /**
     * Binds views, adapters and listeners, starts loadData, and only then creates the reward
     * helper. The reward listener reads fileInfo only after an ad closes.
     */
    private void initViews(){
        setupToolbar();
        // Appends the eight-digit day stamp once, so each new day reads a fresh counter key in
        // SharedPrefs.
        watchAdsKey+= CommonUtils.formatNow("yyyyMMdd");
        String uuid = getIntent().getStringExtra("uuid");
        //记录点击的语言字弹名称
        pageTitle=getIntent().getStringExtra("title");
        setTitle(pageTitle);
        loadingBar=findViewById(R.id.base_loading_bar);
        loadingBar.showLoading();
        detailView=findViewById(R.id.json_file_detail);
        downloadButton=findViewById(R.id.store_download_bullet);
        watchAdsLayout=findViewById(R.id.watch_ads);
        vipButton=findViewById(R.id.get_vip);
        actionText=findViewById(R.id.store_download_bullet_text);
        logoImage=findViewById(R.id.store_download_bullet_logo);
        authorText=findViewById(R.id.store_download_bullet_author);
        bulletRecycler=findViewById(R.id.json_file_bullet_recycler);
        bulletRecycler.setLayoutManager(new LinearLayoutManager(context));
        bulletAdapter=new BulletAdapter(R.layout.json_file_bullet_item);
        bulletRecycler.setAdapter(bulletAdapter);
        bulletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reached from BulletAdapter's own row click after it has moved the selection; it
                // swaps in that bullet's texts and scrolls back to the top.
                LanguageBulletInfo languageBulletInfo= (LanguageBulletInfo) adapter.getData().get(position);
                textAdapter.setList(languageBulletInfo.textList);
                textRecycler.scrollToPosition(0);
            }
        });
        textRecycler =findViewById(R.id.json_file_text_recycler);
        textRecycler.setLayoutManager(new LinearLayoutManager(context));
        textAdapter= new TextListAdapter(R.layout.json_file_text_item);
        textRecycler.setAdapter(textAdapter);
        textAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press shares the pressed text; the share callbacks do nothing, and
                // returning true consumes the long press.
                String text= textAdapter.getItem(position);
                PayLauncher.getShareApi(context).share(text, new ListenerCallback() {
                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onSuccess(ShareChannel channel) {

                    }

                    @Override
                    public void onComplete(ShareChannel channel) {

                    }
                });
                return true;
            }
        });

        //点击加载失败时重新加载
        loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View view) {
                // Retries with the uuid captured from the intent when the page was created.
                loadData(uuid);
            }
        });

        //查看广告按钮
        watchAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageBulletUtils.requestPermissions(context, PermissionUtils.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onGranted(boolean allGranted) {
                        // initToolbar is true while today's watched count is below the configured
                        // limit. At the limit a dialog opens instead, and its positive button
                        // clicks vipButton, which goes through the same permission request and VIP
                        // page.
                        if (initToolbar()) {
                            adManager.loadAd();
                        } else {
                            // The message shows the configured daily limit; with a limit of 3 it
                            // reads 3.
                            String content="每天最多看（"+(AppInfo.getAppInfo().watchAdsCount)+"）个视频，请明天再来看或开通VIP会员。";
                            createAlertDialog("次数限制", content, "开通VIP会员", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    vipButton.performClick();
                                }
                            }, "取消", null).show();
                        }
                    }
                });
            }
        });

        //进入VIP页面
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageBulletUtils.requestPermissions(context, PermissionUtils.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onGranted(boolean allGranted) {
                        // Set before the VIP page starts, so the next onResume refreshes the
                        // button.
                        returnedFromVip=true;
                        Intent intent=IntentUtils.newIntent(context, GetVipActivity.class);
                        intent.putExtra("origin", pageTitle);
                        startActivity(intent);
                    }
                });
            }
        });

        //下载按钮，下载/更新字弹
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageBulletUtils.requestPermissions(context, PermissionUtils.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onGranted(boolean allGranted) {
                        // Both checks are run again instead of reading the label. When both are
                        // false, as in the already-added state, the click does nothing.
                        if (isUpToDate(fileInfo)||hasNewBullets(fileInfo,bulletList)){
                            boolean isVipValid = AppDataUtils.isDictionaryBackupCurrent(context);
                            //如果该字弹为VIP字弹时
                            if (fileInfo.isVip && !isVipValid){
                                createAlertDialog("温馨提示",
                                        "该字弹为会员专属，需要开通VIP会员才能下载", "开通VIP会员", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                returnedFromVip=true;
                                                Intent intent = IntentUtils.newIntent(context, GetVipActivity.class);
                                                intent.putExtra("origin", pageTitle);
                                                startActivity(intent);
                                            }
                                        }, "取消", null).show();
                            }else {
                                // isAdd comes from isUpToDate: no config and no like-bullet file
                                // gives true, a save as an addition; otherwise it is false, a save
                                // as an update.
                                saveJsonFile(fileInfo,(isUpToDate(fileInfo)?true:false),false);
                            }
                        }
                    }
                });
            }
        });

        loadData(uuid);

        // A verified reward saves the file with isReward true, without the membership check, and
        // then raises today's counter by 1. An unverified close does nothing.
        adManager=new RewardVideoHelper(ShowAllJsonFileActivity.this);
        adManager.setRewardListener(new RewardVideoHelper.OnRewardClosedListener() {
            @Override
            public void onRewardClosed(boolean rewardVerify) {
                if (rewardVerify){
                    //广告结束保存数据
                    saveJsonFile(fileInfo,(isUpToDate(fileInfo)?true:false),true);
                    // The save has only been started here; the counter goes up at once, under the
                    // same key that initToolbar reads.
                    SharedPrefs.addInt(context,watchAdsKey,1);
                }
            }
        });
    }

    /**
     * 列表适配器
     */
    public class TextListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

        public TextListAdapter(int id){
            super(id);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row shows one text string of the selected bullet.
            helper.setText(R.id.json_file_text_content,item);
        }
    }

    /**
     * 字弹适配器
     */
    public class BulletAdapter extends BaseQuickAdapter<LanguageBulletInfo,BaseViewHolder> {
        /**
         * Starts at 0, the row whose texts showData loads first; only the row click handler
         * changes it.
         */
        private int selectedIndex = 0;
        public BulletAdapter(int id){
            super(id);
        }

        @Override
        protected void convert(BaseViewHolder helper, LanguageBulletInfo item) {
            // The position is taken at bind time. The listener is set again on each bind, so after
            // notifyDataSetChanged it uses the current positions.
            int position=helper.getAdapterPosition();
            ConstraintLayout cl = helper.getView(R.id.json_file_bullet_content);
            TextView tvContent = helper.getView(R.id.json_file_bullet_content_text);
            View selectView = helper.getView(R.id.json_file_bullet_selected);
            tvContent.setText(item.languageBulletName);
            if (item.isSelect){
                tvContent.setTextColor(ContextCompat.getColor(ShowAllJsonFileActivity.this.context,R.color.bullet_name_selected));
                cl.setBackgroundResource(R.drawable.bullet_content_selected);
                selectView.setVisibility(View.VISIBLE);
            }else {
                tvContent.setTextColor(ContextCompat.getColor(ShowAllJsonFileActivity.this.context,R.color.bullet_name_default));
                cl.setBackgroundResource(R.drawable.bullet_content_default);
                selectView.setVisibility(View.INVISIBLE);
            }
            cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row does nothing. Otherwise, with 0 selected and row 2
                    // tapped, row 2 gets isSelect true and row 0 false, all rows are rebound, and
                    // selectedIndex becomes 2 before the activity's listener runs.
                    if (selectedIndex != position) {
                        item.isSelect = true;
                        getData().get(selectedIndex).isSelect = false;
                        notifyDataSetChanged();
                        selectedIndex = position;
                        // The activity sets this listener in initViews before any data is added,
                        // so a row click can always reach it.
                        getOnItemClickListener().onItemClick(BulletAdapter.this,v,position);
                    }
                }
            });
        }
    }

    /**
     * True while today's count is below the configured limit: with a limit of 3, 2 watched gives
     * true and 3 gives false.
     */
    private boolean initToolbar(){
        //获取今天已看广告的次数
        int watchTimes=SharedPrefs.getInt(context,watchAdsKey);
        return AppInfo.getAppInfo().watchAdsCount>watchTimes;
    }

    /**
     * A configured count of 0 means no ad option; any other value turns on the daily limit checked
     * by initToolbar.
     */
    private boolean hasWatchAdsLimit(){
        return AppInfo.getAppInfo().watchAdsCount!=0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means only the first resume after the VIP page triggers the
        // refresh.
        if (returnedFromVip){
            //返回之前位置才会刷新
            returnedFromVip=false;
            updateActionButton(fileInfo,bulletList);
        }
        AnalyticsEvents.onResumePage(this);
    }

    /**
     * A static nested class that holds the activity, the dialog and the save mode for the worker
     * thread, and hands itself to SaveDoneRunnable when finished.
     */
    static class SaveStatementsTask implements Runnable {

        final ShowAllJsonFileActivity activity;
        final JsonFileInfo info;
        final ProgressDialog dialog;
        final boolean isAdd;

        SaveStatementsTask(ShowAllJsonFileActivity activity,JsonFileInfo info,ProgressDialog dialog,boolean isAdd) {
            this.activity = activity;
            this.info = info;
            this.dialog = dialog;
            this.isAdd = isAdd;
        }

        @Override
        public void run() {
            String fileKey = AppDataUtils.buildFileKey(info);
            // Each bullet gets its own file, named from its index and name, e.g. "0-Hi", so two
            // bullets with the same name still get different ids.
            for (int i = 0; i< activity.bulletList.size(); i++){
                String bulletId=i+"-"+ activity.bulletList.get(i).languageBulletName;
                String bulletFilePath= LanguageBulletUtils.getBulletFilePath(activity.context, fileKey,bulletId);
                List<String> textList = activity.bulletList.get(i).textList;
                List<StatementInfo> statements = new ArrayList<StatementInfo>();
                for (int idx = 0; idx < textList.size(); idx++) {
                    String content = textList.get(idx);
                    // The time is formatted again for each statement, so the stamps in one bullet
                    // can differ if the loop crosses a second.
                    String date = CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                    statements.add(new StatementInfo(content, date));
                }
                CommonUtils.writeTextFile(bulletFilePath, StatementInfo.toJson(statements));
            }
            //保存当前字弹文件的配置信息
            AppDataUtils.saveBulletInfo(activity.context,info);
            // Keeps the progress dialog up at least 1.5 seconds after the last write, before the
            // completion step is posted.
            CommonUtils.sleepQuietly(1500L);
            // activity.context is the activity's BaseActivity, used here to post the completion
            // step to the UI thread.
            activity.context.runOnUiThread(new SaveDoneRunnable(this,fileKey));
        }

        static class SaveDoneRunnable implements Runnable {

            final SaveStatementsTask task;
            final String fileKey;

            SaveDoneRunnable(SaveStatementsTask task, String fileKey) {
                this.task = task;
                this.fileKey = fileKey;
            }

            @Override
            public void run() {
                // The dialog is dismissed first, and the button is then recomputed against the
                // files just written, with the list the task saved.
                task.dialog.dismiss();
                task.activity.updateActionButton(task.info, task.activity.bulletList);
                BaseActivity context = task.activity.context;
                String message = task.isAdd ? "添加成功" : "更新成功";
                // Only a first save broadcasts an input-view change for the bar panel; an update
                // only shows its toast.
                if (task.isAdd) {
                    LanguageBulletUtils.broadcastInputViewChange(context, PanelType.bar, fileKey, null, false);
                }
                ToastUtils.showLongToast(context, message);
            }
        }
    }
}
