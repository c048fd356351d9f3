/*
 * Installs a process-wide uncaught-exception handler. Before the crashing thread dies, it shows a
 * short Toast, gathers the app's version and every Build field into a map, and writes them with
 * the stack trace to a timestamped file under the app's external "error" files directory.
 * getInstance hands out one shared object. init must run with a Context before any crash, because
 * the collection and file steps read that Context. After logging, the exception is passed to the
 * handler that was the default before init.
 */
package com.aldenex.smartinput.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    // CrashHandler实例
    private static CrashHandler instance;
    // 程序的Context对象
    private Context context;
    // 用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        // Created lazily. The second null check, made under the class lock, keeps two racing first
        // calls from building two handlers.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
     */
    public void init(Context ctx) {
        context = ctx;
        // The previous default handler must be read before this one is installed, or the saved
        // reference would point back to this handler.
        // A second init keeps the handler saved by the first.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false after logging, so the crash goes on to the handler saved
        // by init. If init found no previous handler, nothing further runs here.
        if (!handleException(ex)) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 退出程序
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息、保存错误报告等操作均在此完成.
     * 
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable skips the toast, the device info and the log file entirely.
        if (ex == null) {
            return false;
        }
        // 使用Toast提示捕获到异常
        new Thread() {
            @Override
            public void run() {
                // The crashing thread may have no message loop, so the Toast is shown from a new
                // thread that prepares its own Looper. loop() then keeps that thread alive to
                // process the Toast.
                Looper.prepare();
                Toast.makeText(context, "捕获到异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        // 收集设备参数信息
        collectDeviceInfo();
        // 保存日志文件
        saveCrashLog(ex);
        return false;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo() {
        PackageManager pm = context.getPackageManager();
        try {
            // If the package lookup throws, the catch below also skips the Build fields, because
            // their loop sits in the same try.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // An empty or missing versionName is stored as the literal text "null".
                String versionName = TextUtils.isEmpty(pi.versionName) ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
            // Reads every public static field of Build by reflection, such as MODEL or BRAND,
            // keyed by field name.
            Field[] fields = Build.class.getFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        // get(null) reads a static value. A field holding null throws on toString;
                        // that exception is caught here, so the remaining fields are still
                        // collected.
                        deviceInfo.put(field.getName(), field.get(null).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // deviceInfo is a HashMap kept across calls, so lines come out in no fixed order and keys
        // from an earlier collection stay in it.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }
        // The stack trace is printed into an in-memory writer and appended after the key=value
        // lines.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        // The name is "crash-" followed by a 14-digit yyyyMMddHHmmss stamp and ".txt", so the
        // stamp has one-second resolution.
        String fileName = "crash-" + CommonUtils.formatCurrentTime("yyyyMMddHHmmss") + ".txt";
        CommonUtils.writeToFile(context.getExternalFilesDir("error") + "/" + fileName, sb.toString());
    }
}
