package com.evlalor.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的应用信息：价格、支付方式、免费条数、每天看广告次数、客服 QQ、最新版本。
 * Until the served text is parsed, versionCode is -1 and the app is not free.
 */
public class AppInfo {

    private static AppInfo appInfo = new AppInfo();

    public int versionCode = -1;
    public String versionName = "";
    public String updateUrl = "";
    public boolean isFree;
    public int freeFrontCount;
    public int watchAdsCount;
    /** 0 = all pay methods, else one digit per method (1 WeChat, 2 Alipay, 3 QQ) */
    public int payType;
    public float totalPrice;
    public boolean isConvert;
    public String serviceQQ = "";

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Parses the served JSON and keeps it as the current info. Text that does not parse leaves
     * the current info in place.
     */
    public static AppInfo setAppInfo(Context context, String json) {
        try {
            JSONObject object = new JSONObject(json);
            AppInfo info = new AppInfo();
            info.versionCode = object.optInt("versionCode", -1);
            info.versionName = object.optString("versionName");
            info.updateUrl = object.optString("updateUrl");
            info.isFree = object.optBoolean("isFree");
            info.freeFrontCount = object.optInt("freeFrontCount");
            info.watchAdsCount = object.optInt("watchAdsCount");
            info.payType = object.optInt("payType");
            info.totalPrice = (float) object.optDouble("totalPrice", 0);
            info.isConvert = object.optBoolean("isConvert");
            info.serviceQQ = object.optString("serviceQQ");
            appInfo = info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * 有新版本时提示更新
     */
    public static void updateApp(final Context context, final AppInfo info) {
        try {
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (info.versionCode <= current || TextUtils.isEmpty(info.updateUrl)) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 " + info.versionName + " 已发布，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.updateUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", isFree=" + isFree +
                ", freeFrontCount=" + freeFrontCount +
                ", watchAdsCount=" + watchAdsCount +
                ", payType=" + payType +
                ", totalPrice=" + totalPrice +
                ", isConvert=" + isConvert +
                ", serviceQQ='" + serviceQQ + '\'' +
                '}';
    }
}
