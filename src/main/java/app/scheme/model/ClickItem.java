/*
 * Links a spot's on-screen popup to the ClickAction it edits and runs.
 */
package app.scheme.model;

import android.widget.PopupWindow;

// 编辑器中的一个点击点：它的小窗口和动作
public class ClickItem {
    public PopupWindow popupWindow;
    public ClickAction action;
}
