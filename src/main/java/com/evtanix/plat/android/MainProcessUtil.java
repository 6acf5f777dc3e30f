/*
 * Finds the name of the process this code runs in by trying four ways in a fixed order and keeping
 * the first non-empty answer. getProcessName drives the chain: the platform API, then reflection
 * on the ActivityThread that getActivityThread locates, then the process's cmdline file, then the
 * running-process list from ActivityManager matched by pid. Each helper catches its own failures,
 * logs a warning, and returns null, so the chain falls through to the next way instead of
 * throwing. The class keeps no state between calls.
 */
package com.evtanix.plat.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MainProcessUtil {

    private static final String TAG = "MainProcessUtil";

    /**
     * 依次嘗試：系統API、反射、讀取/proc/[pid]/cmdline、遍歷運行中的進程
     * @param ct 應用上下文對象context
     * @return mProcessName 當前進程的名字
     */
    protected static String getProcessName(Context ct) {
        // TextUtils.isEmpty treats both null and "" as a miss, so an empty name also moves on to
        // the next way; if all four miss, the result of the pid lookup, possibly null, is
        // returned.
        String mProcessName = getCurrentProcessNameBySystemAPI();
        if(!TextUtils.isEmpty(mProcessName)) return mProcessName;

        mProcessName = getCurrentProcessNameByReflect(ct);
        if (!TextUtils.isEmpty(mProcessName)) return mProcessName;

        mProcessName = getCurrentProcessNameByReadCmdline();
        if (!TextUtils.isEmpty(mProcessName)) return mProcessName;

        return getCurProcessNameByPid(ct);
    }

    /**
     * 獲取當前進程的名字：系統API（android9.0+）
     */
    private static String getCurrentProcessNameBySystemAPI() {
        String mProcessName = null;
        // 28 is Android 9; on older releases the method is never called and null is returned.
        if (Build.VERSION.SDK_INT >= 28){
            mProcessName = Application.getProcessName();
        }
        return mProcessName;
    }
    /**
     * 獲取當前進程的名字：反射
     */
    private static String getCurrentProcessNameByReflect(Context ct) {
        String processName = null;
        // ActivityThread
        Object activityThread = getActivityThread(ct);
        if (activityThread != null) {
            try {
                Class<?> cls = activityThread.getClass();
                // getMethod finds only public methods; a static method invoked through the
                // instance still returns the same value.
                Method methodOfGetProcessName = cls.getMethod("currentProcessName");
                methodOfGetProcessName.setAccessible(true);
                Object obj = methodOfGetProcessName.invoke(activityThread);
                if (obj instanceof String) {
                    processName = (String) obj;
                }
            } catch (Exception e) {
                Log.w(TAG, "getCurrentProcessNameByReflect error:" + e.getMessage());
            }
        }
        return processName;
    }

    /**
     * Tries three ways in turn and stops at the first non-null result; returns null if all three
     * fail.
     */
    private static Object getActivityThread(Context ct) {
        Object currentActivityThread = null;
        //1.currentActivityThread
        try {
            Class<?> clazzActivityThread = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = clazzActivityThread.getDeclaredMethod("currentActivityThread");
            activityThreadMethod.setAccessible(true);
            currentActivityThread  = activityThreadMethod.invoke(null);
        } catch (Exception ex) {
            Log.w(TAG, "getActivityThread by currentActivityThread error:" + ex.getMessage());
        }
        //2.sCurrentActivityThread
        if (currentActivityThread == null) {
            try {
                Class clazzActivityThread = Class.forName("android.app.ActivityThread");
                Field activityThreadField = clazzActivityThread.getDeclaredField("sCurrentActivityThread");
                activityThreadField.setAccessible(true);
                // For a static field the object argument of Field.get is ignored, so passing the
                // Class object still reads the static value.
                currentActivityThread  = activityThreadField.get(clazzActivityThread);
            } catch (Exception ex) {
                Log.w(TAG, "getActivityThread by sCurrentActivityThread error:" + ex.getMessage());
            }
        }
        //3. mActivityThread in mLoadedApk
        if (currentActivityThread == null) {
            // This third way needs an Application, because mLoadedApk is read from an Application
            // instance; any other Context skips it with only a log line.
            if (ct instanceof Application) {
                try {
                    Field mLoadedApkFile = Application.class.getDeclaredField("mLoadedApk");
                    mLoadedApkFile.setAccessible(true);
                    Object mLoadedApk = mLoadedApkFile.get(ct);
                    Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
                    mActivityThreadField.setAccessible(true);
                    currentActivityThread = mActivityThreadField.get(mLoadedApk);
                } catch (Exception ex) {
                    Log.w(TAG, "getActivityThread by mLoadedApk error:" + ex.getMessage());
                }
            } else {
                Log.w(TAG, "ct is not instanceof Application");
            }
        }

        return currentActivityThread;
    }

    /**
     * 獲取當前進程的名字：讀取 /proc/[pid]/cmdline 文件
     */
    private static String getCurrentProcessNameByReadCmdline() {
        String process = null;
        // Arguments in this file are separated by NUL characters, so readLine returns the whole
        // content up to a newline or the end of the file.
        File cmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        FileReader fileReader = null;//讀取/proc/[pid]/cmdline 文件
        BufferedReader in = null;
        try {
            fileReader = new FileReader(cmdline);
            in = new BufferedReader(fileReader);
            // trim() strips every character at or below a space, which removes trailing NUL bytes.
            // An empty file makes readLine return null, and the resulting exception is caught,
            // leaving null.
            process = in.readLine().trim();
        } catch (Exception e) {
            Log.w(TAG, "getCurrentProcessNameByReadCmdline error:" + e.getMessage());
        } finally {
            // Each reader is closed in its own try so a failure closing one does not skip the
            // other; close errors are ignored.
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {

            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {

            }
        }
        return process;
    }

    /**
     * 獲取當前進程的名字：遍歷運行中的進程，按pid匹配
     */
    private static String getCurProcessNameByPid(Context ct) {
        String processName = null;
        try {
            ActivityManager manager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = null;
            if (manager != null) {
                // getRunningAppProcesses can return null, which the check below guards against.
                processList = manager.getRunningAppProcesses();
            }

            if (null != processList) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    // Entries are matched by pid against this process; the loop stops at the first
                    // match, and null is returned if none matches.
                    if (null != process && process.pid == myPid) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getCurProcessNameByPid error:" + e.getMessage());
        }
        return processName;
    }
}
