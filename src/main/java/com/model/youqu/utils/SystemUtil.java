/*
 * Small static helpers for Android system queries: debug flag, manifest meta-data, process role
 * and foreground state, dp-to-pixel conversion, window size, and a translucent status bar. The two
 * process checks share getProcesses and scan the running-process list, returning false when the
 * list is null or has no match.
 */
package com.model.youqu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * 系统相关工具
 */
public class SystemUtil {

    public static boolean isDebugMode(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the app's flags, which is set for debuggable builds.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * application的meta-data，取不到为null
     */
    public static Bundle getAppMetaDataBundle(PackageManager packageManager, String packageName) {
        try {
            // metaData is itself null when the manifest declares no meta-data, so callers get null
            // in either case.
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static List<ActivityManager.RunningAppProcessInfo> getProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, and both callers check for that.
        return am.getRunningAppProcesses();
    }

    /**
     * 当前进程不是主进程（如推送、IM服务进程）
     */
    public static boolean isRemoteProcess(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The entry whose pid is this process's pid is this process. Its name equals the
                // package name only for the main process, so a name with a suffix like ":push"
                // counts as remote.
                if (info.pid == Process.myPid()) {
                    return !context.getPackageName().equals(info.processName);
                }
            }
        }
        // If this process is missing from the list, it is treated as the main process.
        return false;
    }

    /**
     * 主进程是否在前台
     */
    public static boolean isOnForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Finds the main process by its name, whichever process the call runs in.
                if (context.getPackageName().equals(info.processName)) {
                    // Only IMPORTANCE_FOREGROUND counts; visible-but-not-foreground and lower
                    // levels return false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getWindowSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 状态栏透明（4.4及以上），返回是否生效
     */
    public static boolean changNotifyBarFullScreen(Window window) {
        // KITKAT is API 19. On older versions the window is left unchanged and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }
}
