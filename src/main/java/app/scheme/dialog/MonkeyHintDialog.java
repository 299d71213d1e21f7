/*
 * Shows a fixed-size help message whose confirm button closes it. helpText must be set before the
 * dialog is shown, because initView copies it into the content view once.
 */
package app.scheme.dialog;

import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;
import app.speed.res.ResourceLoader;
import common.util.ScreenUtils;

public class MonkeyHintDialog extends BaseDialog{


    /**
     * 帮助提示内容
     */
    public String helpText;
    public View view;

    @Override
    public View createContentView() {
        view = ResourceLoader.getInstance(getActivity()).inflateLayout("bf_dialog_monkey_help.xml");
        return view;
    }

    @Override
    public int getDialogHeight() {
        // 320×180dp, converted to pixels for the current density.
        return ScreenUtils.dpToPx(getActivity(),180);
    }

    @Override
    public int getDialogWidth() {
        return ScreenUtils.dpToPx(getActivity(),320);
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        // Touches outside the dialog do not close it.
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initView() {
        TextView confirm=view.findViewWithTag("monkey_help_confirm");
        TextView content=view.findViewWithTag("help_content");
        // A null helpText leaves the content view blank.
        content.setText(helpText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
