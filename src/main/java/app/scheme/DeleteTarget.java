/*
 * Pairs a scheme with the adapter that lists it; SchemeAdapter builds one for each delete click
 * and gives it to DeleteDialog as its listener.
 */
package app.scheme;

import app.scheme.dialog.DeleteDialog;
import app.scheme.model.Scheme;
import app.scheme.ui.SchemeAdapter;

/**
 * 要删除的方案和显示它的列表
 */
public class DeleteTarget implements DeleteDialog.OnDeleteListener {
    public final Scheme scheme;
    public final SchemeAdapter adapter;

    public DeleteTarget(Scheme scheme, SchemeAdapter adapter) {
        this.scheme = scheme;
        this.adapter = adapter;
    }
}
