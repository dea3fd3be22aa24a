/*
 * Drops any click that comes within 500 ms of the last accepted one. lastClickTime is static, so
 * the window is shared by every instance, and a tap on one button blocks taps on the others.
 */
package module.imageselect.views;

import android.view.View;

public abstract class OnceOnClickListener implements View.OnClickListener {

    private static long lastClickTime;

    public abstract void onClickOnce(View v);

    @Override
    public void onClick(View v) {
        if (!isFastClick()) {
            this.onClickOnce(v);
        }
    }

    /**
     * @return 是否快速点击
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) < 500) {

            return true;
        }

        // Rejected clicks leave the time alone, so the window counts from the last accepted click.
        lastClickTime = time;
        return false;
    }

    /**
     * 将当前时间记为最后一次点击时间
     */
    public static synchronized void mark() {
        lastClickTime = System.currentTimeMillis();
    }
}
