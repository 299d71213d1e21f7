/*
 * A PopupWindow dismiss listener that resets the editor's selectedIndex to -1, the value that
 * means no spot is chosen.
 */
package app.scheme.ui;

import android.widget.PopupWindow;

/**
 * 点击点窗口关闭时，它不再是选中的点击点
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MonkeyDialog monkeyDialog;

    public PopupDismissListener(MonkeyDialog monkeyDialog) {
        this.monkeyDialog = monkeyDialog;
    }

    @Override
    public void onDismiss() {
        monkeyDialog.selectedIndex = -1;
    }
}
