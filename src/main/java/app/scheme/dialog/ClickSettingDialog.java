/*
 * Edits the click count, interval and press length of one selected click point, or removes that
 * point. initView copies the current values from action into three inputs. Confirm parses them
 * back into action and stores the item again in the host MonkeyDialog's clickItems at
 * selectedIndex. Delete dismisses that point's popup and renumbers the rest. Both handlers reach
 * MonkeyDialog by casting callback to MonkeyDialog.SpotClickListener.SettingCallback, so action
 * must be set before the dialog is shown.
 */
package app.scheme.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseDialog;
import app.speed.res.ResourceLoader;
import app.scheme.model.ClickAction;
import app.scheme.model.ClickItem;
import app.scheme.ui.MonkeyDialog;
import app.scheme.ui.PopupDismissListener;
import common.util.ScreenUtils;

public class ClickSettingDialog extends BaseDialog {
    public View contentView;
    public EditText numInput;
    public EditText intervalInput;
    public EditText lengthInput;
    public TextView deleteButton;
    public TextView cancelButton;
    public TextView confirmButton;
    public RelativeLayout numLayout;
    public RelativeLayout intervalLayout;
    public RelativeLayout lengthLayout;
    /**
     * The settings being edited. initView reads them and confirm writes them, so they must be
     * non-null before initView runs.
     */
    public ClickAction action;
    /**
     * Only null-checked and cast. When it is null, delete just closes the dialog, and confirm
     * updates action in place and then closes.
     */
    public ClickSettingCallback callback;

    @Override
    public View createContentView() {
        // The layout comes from ResourceLoader, so views are found by tag rather than by id.
        contentView = ResourceLoader.getInstance(getActivity()).inflateLayout("bf_dialog_click_setting.xml");
        return contentView;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogWidth() {
        // 300dp converted to pixels for the current screen density; the height wraps the content.
        return ScreenUtils.dpToPx(getActivity(), 300);
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }


    /**
     * 所有逻辑应该在此实现
     */
    @Override
    public void initView() {
        //查找控件
        numInput = contentView.findViewWithTag("click_num");
        intervalInput = contentView.findViewWithTag("click_interval");
        lengthInput = contentView.findViewWithTag("click_length");
        deleteButton = contentView.findViewWithTag("setting_delete");
        cancelButton = contentView.findViewWithTag("cancel");
        confirmButton = contentView.findViewWithTag("confirm");
        numLayout = contentView.findViewWithTag("click_num_layout");
        intervalLayout = contentView.findViewWithTag("click_interval_layout");
        lengthLayout = contentView.findViewWithTag("click_length_layout");

        //设置背景
        numLayout.setBackground(ResourceLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        intervalLayout.setBackground(ResourceLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        lengthLayout.setBackground(ResourceLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));

        //各按钮的点击事件
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    MonkeyDialog monkeyDialog = ((MonkeyDialog.SpotClickListener.SettingCallback) callback).spotListener.monkeyDialog;
                    // selectedIndex is a position in clickItems, not a key, so valueAt and
                    // removeAt take it directly.
                    int index = monkeyDialog.selectedIndex;
                    PopupWindow popupWindow = monkeyDialog.clickItems.valueAt(index).popupWindow;
                    popupWindow.dismiss();
                    popupWindow.setOnDismissListener(new PopupDismissListener(monkeyDialog));
                    // After the removal, later positions shift down by one. The loop relabels each
                    // remaining point with its 1-based position; removing the middle of three
                    // points leaves labels 1 and 2.
                    monkeyDialog.clickItems.removeAt(index);
                    //重新给剩余的点击点编号，最后一个显示新点击点图标
                    for (int i = 0; i < monkeyDialog.clickItems.size(); i++) {
                        View itemView = monkeyDialog.clickItems.valueAt(i).popupWindow.getContentView();
                        TextView indexText = itemView.findViewWithTag("iv_text");
                        ImageView shineImage = itemView.findViewWithTag("iv_shine");
                        indexText.setText(String.valueOf(i + 1));
                        // Only the last remaining point gets the new-spot icon, scaled to 24dp
                        // square. The other points keep their current image.
                        if (i == monkeyDialog.clickItems.size() - 1) {
                            shineImage.setImageBitmap(ResourceLoader.getInstance(monkeyDialog.context)
                                    .loadScaledBitmap("bf_new_monkey_spot.png", ScreenUtils.dpToPx(monkeyDialog.context, 24),
                                            ScreenUtils.dpToPx(monkeyDialog.context, 24)));
                        }
                    }
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置点击事件参数
                try {
                    // Each field is optional: an empty input keeps the value action already holds,
                    // so clearing a box does not reset it to zero.
                    String numText = numInput.getText().toString();
                    if (!TextUtils.isEmpty(numText)) {
                        action.clickNum = Integer.parseInt(numText);
                    }
                    String intervalText = intervalInput.getText().toString();
                    if (!TextUtils.isEmpty(intervalText)) {
                        action.clickInterval = Integer.valueOf(intervalText);
                    }
                    String lengthText = lengthInput.getText().toString();
                    if (!TextUtils.isEmpty(lengthText)) {
                        action.clickLength = Integer.valueOf(lengthText);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(v.getContext(), "请输入正确的数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback != null) {
                    MonkeyDialog monkeyDialog = ((MonkeyDialog.SpotClickListener.SettingCallback) callback).spotListener.monkeyDialog;
                    ClickItem item = monkeyDialog.clickItems.valueAt(monkeyDialog.selectedIndex);
                    // The key is read before removal so the item, now carrying the edited action,
                    // is put back under the same key.
                    int key = monkeyDialog.clickItems.keyAt(monkeyDialog.selectedIndex);
                    monkeyDialog.clickItems.remove(key);
                    item.action = action;
                    monkeyDialog.clickItems.put(key, item);
                }
                dismiss();
            }
        });

        //预设参数
        numInput.setText(String.valueOf(action.clickNum));
        intervalInput.setText(String.valueOf(action.clickInterval));
        lengthInput.setText(String.valueOf(action.clickLength));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard whenever the dialog closes, whichever button closed it.
        ScreenUtils.hideKeyboard(getActivity());
    }

    /**
     * 点击设置的回调，由 MonkeyDialog 中的监听实现
     */
    public interface ClickSettingCallback {
    }
}
