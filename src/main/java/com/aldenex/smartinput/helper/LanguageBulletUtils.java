/*
 * Lays out the tree under the app's external files directory: SmartInput/LanguageBullet/<bullet
 * folder>/<numbered files>, with a config.json in each bullet folder. It lists folders oldest
 * first and files by their numeric prefix, and scans the configs for a matching bullet. It also
 * wraps permission requests in an explanation dialog and sends broadcasts limited to this package,
 * which tell the keyboard and the app's screens about bullet and voice changes.
 */
package com.aldenex.smartinput.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import app.ui.base.PermissionHelper;
import common.helper.app.callback.PermissionCallback;

import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.beans.VoiceAudioInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.config.PanelType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字弹目录与文件、权限说明、通知键盘和页面的广播
 */
public class LanguageBulletUtils {

    public static File getSmartInputDir(Context context) {
        return new File(context.getExternalFilesDir(null), "SmartInput");
    }

    public static File getLanguageBulletDir(Context context) {
        return new File(getSmartInputDir(context), "LanguageBullet");
    }

    /**
     * The category name is used as the folder name exactly as given; for saved bullet configs it
     * comes from buildFileKey.
     */
    public static String getCategoryDir(Context context, String category) {
        return getLanguageBulletDir(context).getAbsolutePath() + File.separator + category;
    }

    public static String getBulletFilePath(Context context, String category, String filename) {
        return getCategoryDir(context, category) + File.separator + filename;
    }

    /**
     * 字弹目录，先添加的在前
     */
    public static List<File> listFilesByTime(String dir) {
        List<File> list = listFiles(dir, true);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest modification time first; because Collections.sort is stable, equal times
                // keep the order the folder listing returned.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return list;
    }

    /**
     * 语录文件（不含配置文件），按序号 "N-" 排列
     */
    public static List<File> listSortedFiles(String dir) {
        List<File> list = listFiles(dir, false);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Long.compare avoids the overflow that subtracting two large indexes could cause.
                return Long.compare(indexOf(a.getName()), indexOf(b.getName()));
            }
        });
        return list;
    }

    private static long indexOf(String name) {
        int dash = name.indexOf('-');
        String number = dash > 0 ? name.substring(0, dash) : "";
        // Example: "12-news" gives 12, while "notes" or "x-1" give Long.MAX_VALUE and sort last.
        // At most 18 digits are parsed, so Long.parseLong cannot overflow.
        return TextUtils.isDigitsOnly(number) && number.length() > 0 && number.length() < 19
                ? Long.parseLong(number) : Long.MAX_VALUE;
    }

    private static List<File> listFiles(String dir, boolean directories) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Picks folders or plain files according to the flag and always skips config.json,
                // so a folder's config never shows up as a numbered file.
                if (file.isDirectory() == directories && !AppDataUtils.isConfigFile(file)) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * 本地是否已有同样（名称、描述、作者相同）的字弹
     */
    public static boolean hasLikeBulletFile(Context context, JsonFileInfo info) {
        for (File folder : listFiles(getLanguageBulletDir(context).getAbsolutePath(), true)) {
            // Folders with an empty or unreadable config are skipped, as is any config that fails
            // to parse; the first isLikeExists match returns true.
            String json = CommonUtils.readFileText(AppDataUtils.getConfigPath(folder.getAbsolutePath()));
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            try {
                if (JsonFileInfo.getJsonFileInfo(context, new JSONObject(json)).isLikeExists(info)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 先说明为何需要权限，再申请。结果同 PermissionHelper：全部获得时 onResult(true)，拒绝或取消时 onDenied()
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Passes the activity twice: once to show the dialog and once as the requester, which the
        // cast below requires to be a BaseActivity.
        showPermissionDialog(activity, activity, null, permissions, callback);
    }

    public static void requestPermissions(BaseFragment fragment, String[] permissions, PermissionCallback callback) {
        // The dialog is shown on the fragment's activity, but the permissions are requested
        // through the fragment itself.
        showPermissionDialog(fragment.activity, null, fragment, permissions, callback);
    }

    private static void showPermissionDialog(Activity context, final Activity activity, final BaseFragment fragment,
                                             final String[] permissions, final PermissionCallback callback) {
        // When no permission is missing, the callback fires at once and no dialog appears.
        if (PermissionHelper.getMissingPermissions(context, permissions).isEmpty()) {
            callback.onResult(true);
            return;
        }
        // The dialog cannot be dismissed by back or outside taps, so every way out is a button: OK
        // hands off to the permission request and Cancel calls onDenied.
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("保存字弹、语音和剪贴板内容需要存储权限，请在接下来的窗口中允许。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fragment != null) {
                            fragment.requestPermissionsWithCallback(permissions, callback);
                        } else {
                            ((BaseActivity) activity).requestPermissionsWithCallback(permissions, callback);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDenied();
                    }
                })
                .show();
    }

    public static void broadcastInputViewChange(Context context, PanelType type, String category, String filename, boolean isRemove) {
        // A plain add or change: isRename is false and there is no old name.
        broadcastInputViewRename(context, type, category, filename, isRemove, false, null);
    }

    public static void broadcastInputViewRename(Context context, PanelType type, String category, String filename,
                                                boolean isRemove, boolean isRename, String oldFilename) {
        // The action and extra keys make up the message format, so any receiver must use exactly
        // these strings.
        Intent intent = new Intent("input_view_receiver")
                .putExtra("category", category)
                .putExtra("filename", filename)
                .putExtra("isRemove", isRemove)
                .putExtra("isRename", isRename)
                .putExtra("oldFilename", oldFilename)
                .putExtra("languageBulletType", type);
        send(context, intent);
    }

    /**
     * 应用里删除了语音或语音包，告诉键盘
     */
    public static void broadcastVoiceAddDelete(Context context, VoiceNavigationInfo info, VoiceAudioInfo audio, boolean isFile) {
        send(context, voiceIntent("voice_add_delete_receiver", info, audio, isFile));
    }

    /**
     * 收藏变了，告诉键盘和应用里的语音列表
     */
    public static void notifyFavoriteChanged(Context context, VoiceNavigationInfo info, VoiceAudioInfo audio, boolean isFile) {
        send(context, voiceIntent("voice_favorites_receiver", info, audio, isFile));
    }

    /**
     * 键盘发送了语音，告诉应用里的语音列表
     */
    public static void broadcastVoiceSend(Context context, VoiceNavigationInfo info, VoiceAudioInfo audio, boolean isFile) {
        send(context, voiceIntent("voice_send_receiver", info, audio, isFile));
    }

    /**
     * All three voice broadcasts carry the same extras and differ only in their action.
     */
    private static Intent voiceIntent(String action, VoiceNavigationInfo info, VoiceAudioInfo audio, boolean isFile) {
        return new Intent(action)
                .putExtra("voiceNavigationInfo", info)
                .putExtra("voiceAudioInfo", audio)
                .putExtra("isFile", isFile);
    }

    /** Held by this app alone; its receivers require it of senders below Android 13 */
    public static final String BROADCAST_PERMISSION = "com.aldenex.smartinput.permission.APP_BROADCAST";

    private static void send(Context context, Intent intent) {
        // setPackage limits delivery to receivers inside this app, so other apps do not get these
        // broadcasts.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
