/*
 * Static screen helpers: converting dp to pixels and hiding the soft keyboard.
 */
package common.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtils {

    // dp 换算为像素
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 1.75 is 17.5,
        // which gives 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 收起软键盘
    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token identifies the activity window; the flags are 0.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
