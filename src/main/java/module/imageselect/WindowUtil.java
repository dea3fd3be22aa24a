/*
 * Two static helpers for drawing under the status bar. One turns on the translucent flag where the
 * platform supports it; the other reads the bar's height from the system dimension.
 * ImageSelectActivity uses them together to pad its header.
 */
package module.imageselect;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏相关
 */
public class WindowUtil {

    /** Makes the status bar translucent (API 19+); true when the layout now runs under it. */
    public static boolean changNotifyBarFullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the framework's status_bar_height dimension by name. An id of 0 means the
        // resource was not found, and the height is then reported as 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
