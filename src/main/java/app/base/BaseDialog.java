/*
 * A DialogFragment base that removes the title, applies the outside-touch rule and takes its view
 * from the subclass, then calls initView. onStart then sizes the window to fill the screen or to
 * the subclass's width and height.
 */
package app.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：子类给出视图、尺寸（可用 ViewGroup.LayoutParams.WRAP_CONTENT）和点击外部是否关闭，在 initView 中实现逻辑
 */
public abstract class BaseDialog extends DialogFragment {

    public abstract View createContentView();

    public abstract int getDialogWidth();

    public abstract int getDialogHeight();

    public abstract boolean isCancelOnTouchOutside();

    public abstract boolean isFullScreen();

    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, and the
        // DialogFragment sets that content from the view this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCancelOnTouchOutside());
        View view = createContentView();
        // Runs after createContentView so subclasses can look up views in the new content, which
        // is not attached yet.
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing waits until super.onStart has shown the dialog; in full screen the width and
        // height getters are not read.
        if (isFullScreen()) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
        }
    }
}
