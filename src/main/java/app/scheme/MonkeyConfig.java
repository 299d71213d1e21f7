/*
 * A lazily created run state shared by the editor, its run button and the scheme list.
 */
package app.scheme;

import app.scheme.ui.MonkeyDialog;

// 点击方案的运行状态
public class MonkeyConfig {
    /**
     * Public so tests can reset it to null; getInstance then builds a fresh one.
     */
    public static MonkeyConfig instance;

    /**
     * 点击方案正在运行时为 true，置为 false 即停止
     */
    public boolean enabled;

    /**
     * 当前打开的方案编辑器，没有时为 null
     */
    public MonkeyDialog monkeyDialog;

    public static MonkeyConfig getInstance() {
        if (instance == null) {
            instance = new MonkeyConfig();
        }
        return instance;
    }
}
