/*
 * Shows one bullet folder as two linked lists: the categories, built from the files in the folder
 * named by the fragment argument, and the statements stored in the selected category's file.
 * Loading starts with a permission request. The folder is then read on a background thread and the
 * result is applied on the UI thread, which loads the first category's statements through
 * VoiceLoader. Adding, renaming, sharing a whole category and editing statements exist only in the
 * custom-bullet folder; deletion follows the edit flag in any folder. Each statement change
 * rewrites the selected category's file from StatementInfo.toJson and broadcasts a change to the
 * input view, and the two adapters share the selected position and the edit flag.
 */
package com.aldenex.smartinput.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.MultiAddLanguageBulletActivity;
import com.aldenex.smartinput.activitys.VideoPlayActivity;
import com.aldenex.smartinput.beans.StatementCategory;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.controllers.LoadingBarHolder;
import com.aldenex.smartinput.dialogs.InputDialog;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputMethodUtil;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.VoiceLoader;

import app.util.CommonUtils;
import app.util.DensityUtil;
import app.util.IntentUtils;
import app.util.LogUtil;
import app.util.SharedPrefs;
import app.util.ToastUtils;
import com.app.ui.callback.ActivityResultCallback;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;
import app.ui.base.BaseFragment;
import app.pay.PayLauncher;
import app.callback.ListenerCallback;
import app.common.types.ShareChannel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomBulletFragment extends BaseFragment {

    /**
     * Folder name read from the fragment arguments. It decides the folder path and the custom-mode
     * flag, and every path lookup and broadcast passes it on.
     */
    private String mCategoryName;
    /**
     * True only when the folder name equals the custom-bullet literal. It turns on the add
     * footers, category rename, category sharing, statement editing and the count hint.
     */
    private boolean customCategory;
    private RecyclerView categoryRecycler;
    RecyclerView statementRecycler;
    private LoadingBar categoryLoading;

    private CategoryAdapter categoryAdapter;
    private StatementAdapter statementAdapter;
    private LoadingBar statementLoading;
    /**
     * Set through setEditMode and read by both convert methods on each bind, to show delete
     * buttons and to hide the category share button.
     */
    private boolean editMode;
    private View categoryFooterView;

    /**
     * Folder holding one file per category. initViews creates it when it is absent.
     */
    private String mCategoryDirPath;
    private View statementFooterView;
    private View emptyStatementView;
    private TextView countText;
    /**
     * Limit checked before either add path opens. With 256 the add dialog still opens while the
     * statement adapter reports 256 items or fewer.
     */
    private int maxStatementCount = 256;
    /**
     * The default sets are unzipped at most once per fragment
     */
    private boolean defaultsPrepared;

    /**
     * Argument key for the folder name. initViews calls equals on the stored value, so the
     * argument must be present.
     */
    private static final String KEY_CATEGORY_NAME = "category";

    @Override
    protected void onContentViewCreated(View root) {
        super.onContentViewCreated(root);
        initViews();
    }

    /**
     * The folder name and customCategory must be set before initCategoryList and initStatementList
     * run, because both branch on the flag.
     */
    private void initViews() {
        Bundle args = getArgumentsOrEmpty();
        mCategoryName = args.getString(KEY_CATEGORY_NAME);
        mCategoryDirPath = LanguageBulletUtils.getCategoryDir(activity, mCategoryName);
        File dir = new File(mCategoryDirPath);
        // Creating the folder up front gives the later listing, new-file writes and renames an
        // existing parent directory.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Plain string equality against the literal; any other folder name is treated as a
        // built-in folder.
        customCategory = mCategoryName.equals("自定义字弹");

        categoryLoading = findViewByIdInRoot(R.id.categoryLoading);
        // The spinner stays until loadCategories hides it or switches it to the empty or failed
        // state.
        categoryLoading.showLoading();

        categoryRecycler = findViewByIdInRoot(R.id.categoryRecycler);
        statementRecycler = findViewByIdInRoot(R.id.statementRecycler);

        initCategoryList();
        initStatementList();

        // A reload tap asks for permission again with no delay and reloads the categories once it
        // is granted.
        categoryLoading.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View view) {
                //加载数据
                checkPermissionDelayed(0);
            }
        });
    }

    private void initCategoryList() {
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity));
        categoryAdapter = new CategoryAdapter(R.layout.text_category_item);
        categoryRecycler.setAdapter(categoryAdapter);

        // Only the custom folder gets the add-category footer and long-press rename.
        if (customCategory) {
            categoryFooterView = LayoutInflater.from(activity).inflate(R.layout.text_add_item, null);
            categoryAdapter.addFooterView(categoryFooterView);
            categoryFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final InputDialog inputDialog = new InputDialog(activity);
                    inputDialog.showEmpty(new InputDialog.SubmitListener() {
                        @Override
                        public void onSubmit(final String content) {
                            // AppDataUtils derives the new name from the folder and the entered
                            // text. The existence check that runs later keeps an existing file
                            // from being overwritten.
                            final String nextName = AppDataUtils.nextBulletFileName(mCategoryDirPath, content);
                            final String filePath = LanguageBulletUtils.getBulletFilePath(activity, mCategoryName, nextName);
                            LogUtil.log(filePath);
                            // The file work runs on the fragment handler 300 ms after the dialog
                            // hands back its text.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isExist = new File(filePath).exists();
                                    //创建分类文件
                                    String showMessage;
                                    if (isExist) {
                                        showMessage = "文件已经存在！";
                                    } else {
                                        StatementCategory category = new StatementCategory(nextName, filePath,
                                                CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss"), true);
                                        //添加到列表
                                        categoryAdapter.addData(category);
                                        // With 4 rows and 1 footer this gives 2. The value is
                                        // computed after the new category is appended, so it
                                        // targets that new row.
                                        int selectPos = categoryAdapter.getItemCount() - categoryAdapter.getFooterLayoutCount() - 1;
                                        // Uses the position computed just above, which points at
                                        // the row appended by addData.
                                        categoryAdapter.notifyItemInserted(selectPos);

                                        // The new file starts as the text "[]" so it reads back as
                                        // an empty statement list.
                                        CommonUtils.writeTextFile(filePath, "[]");
                                        // Passes false as the flag, as clearing does; deleting
                                        // passes true. The onCategoryClick call that follows
                                        // selects the new row and fires the item click listener,
                                        // which loads statements from the new file.
                                        LanguageBulletUtils.broadcastInputViewChange(activity, PanelType.navigation, mCategoryName, nextName, false);

                                        //需要选中此item
                                        categoryAdapter.onCategoryClick(view, selectPos, category);
                                        showMessage = "分类添加才成功";
                                    }
                                    ToastUtils.showLongToast(activity, showMessage);
                                }
                            }, 300);
                        }
                    });
                }
            });

            // Long-pressing any category row opens the rename dialog. This listener is registered
            // only in the custom folder.
            categoryAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    renameCategory(position);
                    return true;
                }
            });
        }

        // onCategoryClick calls this with the tapped position after moving selectedPosition, so
        // the category read here is the newly selected one.
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?,?> adapter, View view, int position) {
                StatementCategory category = (StatementCategory) adapter.getData().get(position);
                loadStatements(category.title);
            }
        });
    }

    /**
     * Renames the category file on disk first and only then updates the row. The dialog starts
     * from the cleaned title, and the comparison below uses that cleaned form.
     */
    private void renameCategory(final int position) {
        final StatementCategory category = categoryAdapter.getData().get(position);
        final String oldName = category.title;
        final String statementName = AppDataUtils.cleanString(oldName);
        final InputDialog inputDialog = new InputDialog(activity);
        inputDialog.showCategoryEditor(statementName, new InputDialog.SubmitListener() {
            @Override
            public void onSubmit(String content) {
                // An unchanged name does nothing, not even a toast.
                if (!statementName.equals(content)) {
                    //执行重命名
                    String oldPath = LanguageBulletUtils.getBulletFilePath(activity, mCategoryName, oldName);
                    File oldFile = new File(oldPath);

                    // The part of the old name before its first hyphen is kept as a prefix. Old
                    // name "3-Greetings" with input "Hello" gives "3-Hello"; an old name without a
                    // hyphen, such as "Greetings", gives "Greetings-Hello".
                    String tempTitle[] = oldName.split("-");
                    String rename = tempTitle[0] + "-" + content;
                    String newPath = LanguageBulletUtils.getBulletFilePath(activity, mCategoryName, rename);
                    // renameTo is attempted only when the target file is absent, so an existing
                    // file is never replaced. Either failure shows the failure toast and leaves
                    // the row untouched.
                    File newFile = new File(newPath);
                    //目标文件不存在，并且重命名成功
                    if (!newFile.exists() && oldFile.renameTo(newFile)) {
                        // The same category object gets the new title and path, and the rename
                        // broadcast then passes both the new title and oldName.
                        category.title = rename;
                        category.filePath = newPath;
                        categoryAdapter.setData(position, category);
                        categoryAdapter.notifyItemChanged(position);

                        ToastUtils.showLongToast(activity, "修改成功");

                        //发送通知
                        LanguageBulletUtils.broadcastInputViewRename(activity, PanelType.navigation, mCategoryName, category.title, false, true, oldName);
                    } else {
                        ToastUtils.showLongToast(activity, "修改失败！");
                    }
                }
            }
        });
    }

    /**
     *  删除或清空分类
     */
    private class CategoryDeleteClickListener implements View.OnClickListener {
        private CategoryAdapter adapter;
        private StatementCategory item;
        /**
         * Adapter position captured when the row was bound. The delete dialog acts on this index,
         * so it relies on rows being rebound after earlier removals.
         */
        private int position;

        CategoryDeleteClickListener(CategoryAdapter adapter, StatementCategory item, int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Footer rows are excluded from the count, so at least two categories must exist
            // before the delete/clear dialog opens. With one left, an alert refuses.
            int allCount = adapter.getItemCount() - adapter.getFooterLayoutCount();
            if (allCount > 1) {
                final String name = AppDataUtils.cleanString(item.title);

                AlertDialog.Builder ad = adapter.outer().createAlertDialog(
                        "删除操作说明",
                        "\n删除分类：删除【" + name + "】字弹分类"
                                + "\n\n清空内容：仅清空数据，保留【" + name + "】\n",
                        "删除分类", new CategoryDeleteConfirmListener(this),
                        "取消", null);
                // The neutral button empties the file but keeps the category; the positive button
                // removes both the file and the row.
                ad.setNeutralButton("清空内容", new CategoryClearConfirmListener(this));
                ad.show();

            } else {
                adapter.outer().showAlert("删除失败", "至少保留一个分类");
            }
        }
    }

    private class CategoryClearConfirmListener implements DialogInterface.OnClickListener {
        private CategoryDeleteClickListener callback;

        CategoryClearConfirmListener(CategoryDeleteClickListener callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            callback.adapter.clearCategoryContent(callback.item);
        }
    }

    private static class CategoryDeleteConfirmListener implements DialogInterface.OnClickListener {
        private CategoryDeleteClickListener callback;

        CategoryDeleteConfirmListener(CategoryDeleteClickListener callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            callback.adapter.deleteCategory(callback.position, callback.item);
        }
    }

    /**
     * Binds category rows and owns selection, deletion, clearing and sharing. Selection lives both
     * in selectedPosition and in each item's isSelect flag, and onCategoryClick updates the two
     * together.
     */
    public class CategoryAdapter extends BaseQuickAdapter<StatementCategory, BaseViewHolder> {
        /**
         * Starts at 0, the first row, whose statements loadCategories loads. It becomes -1 when
         * the selected category is deleted, and both statement footer handlers then refuse to add.
         */
        private int selectedPosition = 0;

        public CategoryAdapter(int layoutRes) {
            super(layoutRes);
        }

        @Override
        protected void convert(BaseViewHolder holder, final StatementCategory item) {
            // Captured at bind time and closed over by the delete and click listeners below. It
            // stays correct only while rows are rebound after insertions and removals.
            final int position = holder.getAdapterPosition();

            ConstraintLayout itemContent = holder.getView(R.id.c_layout);
            ImageButton deleteImageButton = holder.getView(R.id.deleteImageButton);
            ImageButton shareImageButton = holder.getView(R.id.shareImageButton);
            TextView categoryNameText = holder.getView(R.id.category_name_text);
            View scrollBar = holder.getView(R.id.linear_layout_scroll);

            categoryNameText.setText(AppDataUtils.cleanString(item.title));
            // The highlight follows the item's isSelect flag, not selectedPosition.
            if (item.isSelect) {
                categoryNameText.setTextColor(ContextCompat.getColor(activity, R.color.colorText));
                itemContent.setBackgroundResource(R.drawable.bg_category_select);
                scrollBar.setVisibility(View.VISIBLE);
                if (customCategory) {
                    shareImageButton.setVisibility(View.VISIBLE);
                } else {
                    shareImageButton.setVisibility(View.GONE);
                }
            } else {
                categoryNameText.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondary));
                itemContent.setBackgroundResource(R.drawable.bg_category_select_cancel);
                scrollBar.setVisibility(View.INVISIBLE);
                shareImageButton.setVisibility(View.GONE);
            }
            // Runs after the selection branch, so edit mode hides the share button even on the
            // selected row.
            if (editMode) {
                deleteImageButton.setVisibility(View.VISIBLE);
                shareImageButton.setVisibility(View.GONE);
            } else {
                deleteImageButton.setVisibility(View.GONE);
            }
            deleteImageButton.setOnClickListener(new CategoryDeleteClickListener(this, item, position));

            shareImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the category at selectedPosition. This is the row itself, because the
                    // button is shown only on the selected row.
                    showShareDialog(outer().activity);
                }
            });

            itemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategoryClick(v, position, item);
                }
            });
        }

        /**
         * In the custom category, tapping the selected row opens the rename dialog instead of reselecting
         * it. selectedPosition is updated before the click listener fires, so anything it
         * triggers, such as recordOperation, sees the new selection.
         */
        public void onCategoryClick(View view, int position, StatementCategory item) {
            // Outside the custom folder, tapping the row that is already selected does nothing.
            if (selectedPosition != position) {
                // 记录上次选中，在刷新的时候使用
                item.isSelect = true;
                // 记录上次选中，在刷新的时候使用
                if (selectedPosition != -1) {
                    // The previous row's flag is cleared before the full rebind, so that row loses
                    // its highlight in the same redraw.
                    StatementCategory oldItem = getData().get(selectedPosition);
                    oldItem.isSelect = false;
                }

                notifyDataSetChanged();
                // 更新当前点击的位置
                selectedPosition = position;
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(this, view, position);
                }

            } else if (customCategory) {
                renameCategory(position);
            }
        }

        /**
         * When the "notShareHintText" preference is set, the dialog is skipped and sharing starts
         * at once.
         */
        private void showShareDialog(Context context) {
            final String categoryName = AppDataUtils.cleanString(getSelectedTitle());
            if (!SharedPrefs.getBoolean(context, "notShareHintText")) {
                AlertDialog.Builder ad = outer().createAlertDialog("分享【" + categoryName + "】", "", "分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        shareStatements(categoryName);
                    }
                }, "取消", null);
                ad.setNeutralButton("视频教程", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Integer[] ids = new Integer[]{ R.raw.video_help_share_300kb };
                        final ArrayList<Integer> list = new ArrayList<>(Arrays.asList(ids));
                        VideoPlayActivity.start(outer().activity, list, null);
                    }
                });
                // 自定义Dialogview
                LinearLayout dialogView = new LinearLayout(context);
                // 24 dp is converted to pixels for the side padding, and twice that value, 48 dp,
                // sets the checkbox height.
                int padding = DensityUtil.dpToPx(context, 24);
                dialogView.setOrientation(LinearLayout.VERTICAL);
                dialogView.setPadding(padding, 0, padding, 0);
                dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView textView = new TextView(context);
                textView.setTextSize(16);
                String hintText = "把自定义字弹分享给好友，\n"
                        + "好友快速导入字弹到APP，\n"
                        + "免去手动添加字弹的烦恼。\n";
                textView.setText(hintText);
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                dialogView.addView(textView);

                CheckBox checkBox = new CheckBox(context);
                checkBox.setTextSize(14);
                checkBox.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                checkBox.setButtonDrawable(R.drawable.btn_choose);
                checkBox.setText(" 下次不再提示");
                dialogView.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 2));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                        // The preference is written on every toggle, even if the dialog is then
                        // cancelled.
                        SharedPrefs.putBoolean(context, "notShareHintText", on);
                    }
                });

                ad.setView(dialogView);
                ad.show();
            } else {
                shareStatements(categoryName);
            }

        }

        /**
         * Joins every entry in the statement adapter, which holds the selected category's
         * statements, and hands the text to the share API. An empty list only shows a failure
         * toast.
         */
        public void shareStatements(final String categoryName) {
            List<StatementInfo> statements = statementAdapter.getData();
            if (statements.size() > 0) {
                StringBuilder content = new StringBuilder();
                for (StatementInfo statement : statements) {
                    // The separator follows each entry, the last one included: ["a", "b"] becomes
                    // "a@#@#@b@#@#@".
                    content.append(statement.text).append("@#@#@");
                }
                PayLauncher.getShareApi(activity).shareText(content.toString(), new ListenerCallback() {
                    @Override
                    public void onSuccess(ShareChannel channel) {

                    }

                    // Export is logged from onComplete and onMessage; onSuccess logs nothing.
                    @Override
                    public void onComplete(ShareChannel channel) {
                        AnalyticsEvents.logExport(activity, categoryName, channel.name());
                    }

                    @Override
                    public void onMessage(String message) {
                        AnalyticsEvents.logExport(activity, categoryName, message);
                    }
                });
            } else {
                ToastUtils.showLongToast(activity, "无内容，分享失败！");
            }
        }

        /**
         * Deletes the file and removes the row, without checking the delete result. It then fixes
         * the selection, rebinds, and broadcasts with the flag true, where adding and clearing
         * pass false.
         */
        public void deleteCategory(int position, StatementCategory item) {
            //1.删除文件
            new File(item.filePath).delete();
            //2.更新列表
            removeAt(position);
            // If the deleted row was not selected, a selection below it moves up by one (selected
            // 3, deleted 1, now 2) and a selection above it keeps its index.
            if (item.isSelect) {
                //清空要删除的内容，不重新读取文件
                statementAdapter.getData().clear();
                statementAdapter.notifyDataSetChanged();
                statementAdapter.setEmptyView(emptyStatementView);
                statementLoading.showNullState();
                //初始化为为选中状态
                selectedPosition = -1;
            } else if (selectedPosition > position) {
                //如果当前位置大于删除的位置，则selectPos必须要-1
                selectedPosition = selectedPosition - 1;
            }

            // Rebinding every remaining row refreshes the positions each row's listeners captured
            // before the removal.
            notifyItemRangeChanged(0, getData().size());
            //没有分类了，请添加分类
            int allCount = getItemCount();
            if (allCount == 0) {
                categoryLoading.showNullState();
            }

            //发送删除通知
            LanguageBulletUtils.broadcastInputViewChange(activity, PanelType.navigation, mCategoryName, item.title, true);
            //删除分类日志
            AnalyticsEvents.logAddLanguageBullet(activity,"deleteCategory=" + item.title);
        }

        /**
         * Keeps the file but overwrites its content with "[]", and reloads the list only when this
         * category is selected. The broadcast uses PanelType.send, like recordOperation, while
         * add, rename and delete use PanelType.navigation.
         */
        public void clearCategoryContent(StatementCategory item) {

            CommonUtils.writeTextFile(item.filePath, "[]");

            if (item.isSelect) {
                loadStatements(item.title);
            }

            //发送清空通知
            LanguageBulletUtils.broadcastInputViewChange(activity, PanelType.send, mCategoryName, item.title, false);

            //clear data
            AnalyticsEvents.logAddLanguageBullet(activity,"deleteAllData=" + item.title);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reads the row at selectedPosition, so callers need an existing selection.
         */
        public String getSelectedTitle() {
            return getData().get(selectedPosition).title;
        }

        /**
         * Gives code that holds only the adapter access to the fragment's dialogs and activity.
         */
        final CustomBulletFragment outer() {
            return CustomBulletFragment.this;
        }
    }

    /**
     * Opens a confirmation and then deletes the statement at the position captured when its row
     * was bound.
     */
    private class DeleteStatementClickListener implements View.OnClickListener {
        private StatementAdapter adapter;
        private int position;

        DeleteStatementClickListener(StatementAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            createAlertDialog(
                    "提示",
                    "删除该字弹？",
                    "删除", new DeleteStatementConfirmListener(this), "取消", null)
                    .show();
        }
    }

    private static class DeleteStatementConfirmListener implements DialogInterface.OnClickListener {
        private DeleteStatementClickListener callback;

        DeleteStatementConfirmListener(DeleteStatementClickListener callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            callback.adapter.deleteStatement(callback.position);
        }
    }

    /**
     * Applies an edit in place. The text and addTime change at once on submit, and the redraw and
     * save follow 500 ms later on the fragment handler.
     */
    private static class EditStatementCallback implements InputDialog.SubmitListener {
        private StatementClickListener listener;
        private StatementInfo statement;
        private BaseQuickAdapter adapter;
        private int position;

        EditStatementCallback(StatementClickListener listener, StatementInfo statement, BaseQuickAdapter adapter, int position) {
            this.listener = listener;
            this.statement = statement;
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onSubmit(String newContent) {
            statement.text = newContent;
            statement.addTime = CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss");
            listener.outer.handler.postDelayed(new EditStatementRunnable(this), 500);
        }
    }

    /**
     * Static listener that holds an explicit fragment reference. In the custom folder a tap opens
     * the editor on that statement; elsewhere it shares that one statement's text with no
     * callback.
     */
    private static class StatementClickListener implements OnItemClickListener {

        private final CustomBulletFragment outer;

        StatementClickListener(CustomBulletFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onItemClick(BaseQuickAdapter<?,?> adapter, View v, int position) {
            if (outer.customCategory) {
                final StatementInfo statement = (StatementInfo) adapter.getData().get(position);
                InputDialog inputDialog = new InputDialog(outer.activity);
                inputDialog.showSentenceEditor(statement.text, new EditStatementCallback(this, statement, adapter, position));
            } else {
                //share
                StatementInfo statement = (StatementInfo) adapter.getData().get(position);
                PayLauncher.getShareApi(outer.activity).shareText(statement.text, null);
            }
        }
    }

    /**
     * Runs after an edit. It redraws the changed row and scrolls to it, then recordOperation saves
     * the whole list, edited item included, to the selected category's file.
     */
    private static class EditStatementRunnable implements Runnable {

        private EditStatementCallback callback;

        EditStatementRunnable(EditStatementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.adapter.notifyItemChanged(callback.position);
            callback.listener.outer.statementRecycler.smoothScrollToPosition(callback.position);
            callback.listener.outer.recordOperation("singleEdit");
        }
    }

    /**
     * Binds statement rows. The delete button's visibility is read from editMode on every bind.
     */
    public class StatementAdapter extends BaseQuickAdapter<StatementInfo, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

        public StatementAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, final StatementInfo item) {
            final int position = holder.getAdapterPosition();
            holder.setText(R.id.statementText, item.text);
            holder.setBackgroundResource(R.id.cLayout, R.drawable.good_sentence_bg);

            ImageButton deleteImageButton = holder.getView(R.id.favorite_delete);
            deleteImageButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            deleteImageButton.setOnClickListener(new DeleteStatementClickListener(this, position));
        }

        /**
         * Removes the row first, so recordOperation saves the shortened list.
         */
        final void deleteStatement(int position) {
            removeAt(position);
            recordOperation("deleteSingleData");
            //要判断是否存在正常数据
            if (getItemCount() - getFooterLayoutCount() == 0 && hasEmptyView()) {
                removeEmptyView();
            }
        }
    }

    /**
     * Saves the whole statement list to the selected category's file, notifies the input view,
     * logs the operation and refreshes the hint. The path is rebuilt from the category title, so a
     * valid selection is required; both footer handlers return early at -1.
     */
    private void recordOperation(String operation) {
        StatementCategory category = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
        CommonUtils.writeTextFile(LanguageBulletUtils.getBulletFilePath(activity, mCategoryName, category.title), StatementInfo.toJson(statementAdapter.getData()));
        //发送刷新信息
        LanguageBulletUtils.broadcastInputViewChange(activity, PanelType.send, mCategoryName, category.title, false);
        AnalyticsEvents.logAddLanguageBullet(activity,operation + "=" + categoryAdapter.getSelectedTitle());
        //刷新
        refreshAddHint();
    }

    /**
     * VoiceLoader does the reading, given the window's decor view. Its callback replaces the whole
     * list, scrolls back to the top and refreshes the count hint.
     */
    private void loadStatements(String categoryTitle) {
        VoiceLoader.loadStatements(activity.getWindow().getDecorView(), mCategoryName, categoryTitle,  new VoiceLoader.StatementListener() {
            @Override
            public void onStatementsLoaded(List<StatementInfo> list) {
                int length = list.size();
                if (length == 0) {
                    //设置列表的空试图
                    statementAdapter.removeEmptyView();
                }
                statementAdapter.setList(list);
                statementRecycler.scrollToPosition(0);
                refreshAddHint();
            }
        });
    }

    /**
     * Does nothing outside the custom folder, or before the footer's count text exists.
     */
    private void refreshAddHint() {
        if (customCategory && countText != null) {
            // The footer is excluded from the count. With 5 statements the hint reads "5."
            // followed by the text; with none, the number is left off. Html.fromHtml renders the
            // small tag.
            int count = statementAdapter.getItemCount() - statementAdapter.getFooterLayoutCount();
            String hintText = "添加字弹<small>(长按批量添加)</small>";
            if (count > 0) {
                hintText = count + "." + hintText;
            }
            Spanned tipStr = Html.fromHtml(hintText);
            countText.setText(tipStr);
        }
    }

    private void initStatementList() {
        statementRecycler.setLayoutManager(new LinearLayoutManager(activity));

        statementAdapter = new StatementAdapter(R.layout.text_statement_item);
        // LoadingBarHolder provides both the empty view and its loading bar. deleteCategory later
        // uses that bar to show the empty state.
        LoadingBarHolder loadingBarHolder = new LoadingBarHolder(activity);
        emptyStatementView = loadingBarHolder.getView();
        statementLoading = loadingBarHolder.getLoadingBar();
        statementLoading.setLoadNullText("暂无数据");

        statementAdapter.setEmptyView(emptyStatementView);
        statementRecycler.setAdapter(statementAdapter);

        // In the custom folder a footer tap adds one statement and a long press opens bulk entry.
        // Both paths first check the selection and the size limit.
        if (customCategory) {
            statementFooterView = LayoutInflater.from(activity).inflate(R.layout.text_add_item, null);
            statementFooterView.setBackgroundResource(R.drawable.good_sentence_bg);
            countText = (TextView) statementFooterView.findViewById(R.id.countText);
            statementAdapter.addFooterView(statementFooterView);
            statementFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no selected category there is no file to write, so the tap is ignored.
                    if (categoryAdapter.getSelectedPosition() == -1) {
                        return ;
                    }
                    if (statementAdapter.getItemCount() > maxStatementCount) {
                        showAlert("添加失败", "字弹数据最多" + maxStatementCount + "条。");
                        return ;
                    }
                    InputDialog inputDialog = new InputDialog(activity);
                    inputDialog.showSentenceEditor("", new InputDialog.SubmitListener() {
                        @Override
                        public void onSubmit(final String content) {
                            // The new row is appended 300 ms after the dialog returns its text,
                            // and the whole list is then saved.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    statementAdapter.addData(new StatementInfo(content, CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss")));
                                    statementAdapter.notifyItemInserted(statementAdapter.getItemCount());
                                    recordOperation("singleAdd");
                                }
                            }, 300);
                        }
                    });
                }
            });
            statementFooterView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (categoryAdapter.getSelectedPosition() == -1) {
                        return true;
                    }

                    if (statementAdapter.getItemCount() > maxStatementCount) {
                        showAlert("添加失败", "字弹数据最多" + maxStatementCount + "条。");
                        return true;
                    }

                    // Bulk entry runs in MultiAddLanguageBulletActivity, and its result comes back
                    // through startActivityWithCallback.
                    final Intent intent = IntentUtils.createIntent(activity, MultiAddLanguageBulletActivity.class);
                    startActivityWithCallback(intent, new ActivityResultCallback() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(Intent data) {
                            ArrayList<String> list = data.getStringArrayListExtra("list");
                            // "isFilterNull" defaults to true when absent and is passed to
                            // StatementInfo.getStatementInfoList. A null "list" extra adds
                            // nothing.
                            final boolean isFilterNull = data.getBooleanExtra("isFilterNull", true);
                            if (list != null) {
                                final List<StatementInfo> statements = StatementInfo.getStatementInfoList(list, isFilterNull);

                                // The start index is taken before appending: with 10 existing rows
                                // and 3 new ones, the change covers positions 10 to 12.
                                final int start = statementAdapter.getData().size();
                                statementAdapter.addData(statements);
                                //等待刷新
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        statementAdapter.notifyItemRangeChanged(start, statements.size());
                                        recordOperation("multiAdd");
                                        ToastUtils.showLongToast(activity, "添加成功");
                                        // In the custom folder getItemCount includes the footer,
                                        // so the scroll targets the last row shown.
                                        statementRecycler.smoothScrollToPosition(statementAdapter.getItemCount() - 1);
                                    }
                                }, 300);
                            }
                        }
                    });

                    return true;
                }
            });
        }

        statementAdapter.setOnItemClickListener(new StatementClickListener(this));
    }

    /**
     * Runs the permission request on the fragment handler after the given delay. Both the
     * onGranted path and a granted onResult call loadCategories.
     */
    private void checkPermissionDelayed(int delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 申请权限，获得后加载分类
                LanguageBulletUtils.requestPermissions(baseFragment, PermissionUtils.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        loadCategories();
                    }

                    @Override
                    public void onResult(boolean granted) {
                        if(granted) {
                            loadCategories();
                        }
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * Rebinding every data row makes both convert methods read editMode again. Footer rows lie
     * outside these ranges.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        categoryAdapter.notifyItemRangeChanged(0, categoryAdapter.getData().size());
        statementAdapter.notifyItemRangeChanged(0, statementAdapter.getData().size());
    }

    /**
     * Only the first entry of PermissionUtils.PERMISSIONS is checked. Without it the category bar
     * shows its failed state, and its reload tap asks again; with it, the folder is listed on a
     * new thread.
     */
    private void loadCategories() {
        if(!PermissionUtils.hasPermission(activity, PermissionUtils.PERMISSIONS[0])) {
            categoryLoading.showLoadFailed();
            return;
        }
        //1、根据类别名，加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //文件读取
                final List<StatementCategory> categories = StatementCategory.getStatementCategoryList(LanguageBulletUtils.listSortedFiles(mCategoryDirPath), 0);
                // 短暂等待后再刷新界面
                CommonUtils.sleepQuietly(300L);
                // Results are applied on the UI thread. The categories arrive in the order from
                // listSortedFiles, built with a second argument of 0.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If no categories are found, the language bullets are prepared, and 500
                        // ms later loading runs again. This happens once; a folder that stays empty
                        // keeps the empty state.
                        if (categories.size() == 0) {
                            categoryLoading.showNullState();
                            if (defaultsPrepared) {
                                return;
                            }
                            defaultsPrepared = true;
                            //还没有分类目录，展示null空页面
                            InputMethodUtil.prepareLanguageBullet(activity, true, new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadCategories();
                                        }
                                    }, 500);
                                }
                            });
                        } else {
                            // The new category list replaces any existing one before the first
                            // category's statements load.
                            categoryAdapter.setList(categories);
                            categoryLoading.hide();

                            // The first category's statements load here. Its row highlight depends
                            // on the isSelect flags the list was built with.
                            StatementCategory firstItem = categories.get(0);
                            loadStatements(firstItem.title);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_statements;
    }

    /**
     * Loads directly only when permission is already held and the category list has no data rows,
     * so an existing list is not reloaded.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        if (PermissionUtils.hasPermission(activity, PermissionUtils.PERMISSIONS[0])) {
            int length = categoryAdapter.getItemCount() - categoryAdapter.getFooterLayoutCount();
            //防止Fragment已经存在了，再次请求
            if (length == 0) {
                loadCategories();
            }
        }

    }

    /**
     * Asks for permission 300 ms after the lazy-load hook fires, and loads the categories once it
     * is granted.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        checkPermissionDelayed(300);
    }
}
