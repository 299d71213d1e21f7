/*
 * Reports whether the default display has a cutout, and answers false below API 29.
 */
package com.norvilia.android.utils;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class PhoneCheckUtils {

    /**
     * 判断屏幕是否有刘海（显示屏挖孔），Android 10 起由系统给出
     */
    public static boolean hasNotchInScreen(Context context) {
        // Display.getCutout exists only from API 29.
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getCutout returns null when the display has no cutout.
        return windowManager.getDefaultDisplay().getCutout() != null;
    }
}
