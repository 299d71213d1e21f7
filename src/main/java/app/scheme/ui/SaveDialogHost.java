/*
 * Carries the editor into SaveSchemeDialog as its saved listener; MonkeyDialog.close creates it.
 */
package app.scheme.ui;

import app.scheme.dialog.SaveSchemeDialog;

/**
 * 保存对话框关闭时，随之关闭的方案编辑器
 */
public class SaveDialogHost implements SaveSchemeDialog.OnSchemeSavedListener {
    public final MonkeyDialog dialog;

    public SaveDialogHost(MonkeyDialog dialog) {
        this.dialog = dialog;
    }
}
