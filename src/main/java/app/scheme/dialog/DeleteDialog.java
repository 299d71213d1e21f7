/*
 * Asks for confirmation before deleting a saved scheme. On confirm it casts listener to
 * DeleteTarget and closes the running MonkeyDialog if that dialog uses the same scheme. It then
 * deletes the row by _id, removes the scheme from the owning fragment's list and refreshes the
 * list. When no schemes are left, it switches to the empty view. Without a listener, confirm only
 * closes the dialog.
 */
package app.scheme.dialog;

import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;
import app.speed.res.ResourceLoader;
import app.scheme.DeleteTarget;
import app.scheme.MonkeyConfig;
import app.scheme.db.SchemeDatabase;
import app.scheme.ui.MonkeyDialog;
import common.util.ScreenUtils;

public class DeleteDialog extends BaseDialog{

    public OnDeleteListener listener;
    public View contentView;

    @Override
    public View createContentView() {
        contentView= ResourceLoader.getInstance(getActivity()).inflateLayout("bf_dialog_delete_scheme.xml");
        return contentView;
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPx(getActivity(),150);
    }

    @Override
    public int getDialogWidth() {
        return ScreenUtils.dpToPx(getActivity(),320);
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initView() {
        TextView cancel=contentView.findViewWithTag("delete_cancel");
        TextView confirm=contentView.findViewWithTag("delete_confirm");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    DeleteTarget target = (DeleteTarget) listener;
                    //若正在使用的方案被删除，先关闭该对话框
                    MonkeyDialog monkeyDialog = MonkeyConfig.getInstance().monkeyDialog;
                    // The match is by id, not by object, so a MonkeyDialog showing a separately
                    // loaded copy of the same scheme is still closed.
                    if (monkeyDialog != null && monkeyDialog.scheme.id == target.scheme.id) {
                        monkeyDialog.dismiss();
                    }
                    SchemeDatabase database = SchemeDatabase.getInstance(target.adapter.fragment.getActivity());
                    // Deletes by primary key, so only this scheme's row is removed.
                    database.database.delete("tb_scheme", "_id=" + target.scheme.id, null);
                    // The database row and the in-memory list are changed separately.
                    // notifyDataSetChanged must follow the list change for the adapter to show it.
                    target.adapter.fragment.schemes.remove(target.scheme);
                    target.adapter.fragment.schemeAdapter.notifyDataSetChanged();
                    // Removing the last scheme hides the list and shows the empty view in its
                    // place.
                    if (target.adapter.fragment.schemes.size() == 0) {
                        target.adapter.fragment.listView.setVisibility(View.GONE);
                        target.adapter.fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * 删除确认的监听，由 DeleteTarget 实现
     */
    public interface OnDeleteListener{
    }
}
