/*
 * Reuses MonkeyHintDialog's display and only sets its helpText in the constructor.
 */
package app.speed.core.dialog;

import app.scheme.dialog.MonkeyHintDialog;

// 加速面板的帮助
public class HelpDialog extends MonkeyHintDialog {

    public HelpDialog() {
        helpText = "拖动滑块或点击加减按钮调整游戏速度（1-20 档，每档 0.15 倍），点击暂停按钮暂停或恢复游戏。"
                + "勾选快捷功能后，长按悬浮图标可新建点击方案；下方列表可打开或删除已保存的方案。";
    }
}
