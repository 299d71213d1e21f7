/*
 * Saves the current scheme to tb_scheme, either by updating its existing row or by inserting a new
 * row under a name. initView chooses the mode by whether scheme.name already exists in the table.
 * An existing scheme shows a save button, a close icon and "另存为", which switches to the naming
 * form; a new one shows the naming form directly. Confirm turns scheme.clicks into a JSON array
 * for the coordinate column, then inserts or updates. Every dismissal also dismisses the host
 * dialog held by onSavedListener.
 */
package app.scheme.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseDialog;
import app.speed.res.ResourceLoader;
import app.scheme.db.SchemeDatabase;
import app.scheme.model.ClickAction;
import app.scheme.model.Scheme;
import app.scheme.ui.SaveDialogHost;
import common.util.ScreenUtils;

/**
 * 保存方案的对话框
 */
public class SaveSchemeDialog extends BaseDialog {
    /**
     * 窗口视图
     */
    public View contentView;

    /**
     * 方案名称
     */
    public EditText nameInput;

    /**
     * 新方案信息提示
     */
    public TextView tipView;

    /**
     * 方案对象
     */
    public Scheme scheme;

    /**
     * 是否显示新方案提示
     */
    public boolean showTip;

    /**
     * 对话框关闭时的回调监听
     */
    public OnSchemeSavedListener onSavedListener;

    @Override
    public View createContentView() {
        contentView = ResourceLoader.getInstance(getActivity()).inflateLayout("bf_dialog_monkey_save.xml");
        return contentView;
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPx(getActivity(), 180);
    }

    @Override
    public int getDialogWidth() {
        // Fixed 270×180dp, converted to pixels for the current density.
        return ScreenUtils.dpToPx(getActivity(), 270);
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        // Touches outside do not close it.
        return false;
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
        TextView saveButton = contentView.findViewWithTag("save_ll");
        LinearLayout saveAsLayout = contentView.findViewWithTag("save_as_ll");
        nameInput = contentView.findViewWithTag("save_scheme_name");
        TextView cancelButton = contentView.findViewWithTag("save_cancel");
        TextView confirmButton = contentView.findViewWithTag("save_confirm");
        tipView = contentView.findViewWithTag("save_tip");
        ImageView closeButton = contentView.findViewWithTag("save_close");
        // The close icon is loaded for both modes but is visible only for an existing scheme.
        closeButton.setImageBitmap(ResourceLoader.getInstance(getActivity()).loadBitmap("bf_monkey_setting_close.png"));

        if (showTip) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }


        //判断是否为已有方案
        Cursor cursor = null;
        // The query inside the condition runs only when scheme.name is non-empty, so scheme must
        // be non-null here. A name with at least one matching row selects the existing-scheme
        // layout, with the cancel button labelled "另存为".
        if (!TextUtils.isEmpty(scheme.name) && (cursor = SchemeDatabase.getInstance(getActivity()).queryByName(scheme.name)) != null && cursor.getCount() > 0) {//已有方案
            saveButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            saveAsLayout.setVisibility(View.GONE);
            cancelButton.setText("另存为");
        } else {//新方案，提示输入名称
            saveButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            saveAsLayout.setVisibility(View.VISIBLE);
            cancelButton.setText("取消");
        }
        // Closed after the check because queryByName returns an open cursor whether or not it
        // matched.
        if (cursor != null) {
            cursor.close();
        }

        //设置背景
        nameInput.setBackground(ResourceLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));


        //若为已有方案，直接给出名称
        if (scheme != null && !TextUtils.isEmpty(scheme.name)) {
            // Any non-empty name is prefilled, whether or not it was found in the table.
            nameInput.setText(scheme.name);
        } else {//非已有方案
            // The suggested name is one more than the saved row count: two saved rows give the
            // hint "方案3".
            Cursor all = SchemeDatabase.getInstance(getActivity()).queryAll();
            int num = all.getCount();
            all.close();
            String hint = "方案" + (num + 1);
            nameInput.setHint(hint);
        }
        //各按钮的点击事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label stands for its mode. "另存为" switches to the naming form and
                // relabels the button "取消", so a second tap closes the dialog.
                if (cancelButton.getText().equals("另存为")) {
                    saveButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    saveAsLayout.setVisibility(View.VISIBLE);
                    cancelButton.setText("取消");
                } else if (cancelButton.getText().equals("取消")) {
                    dismiss();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the save button's visibility, which the initial check and
                // the "另存为" tap set. GONE means a new row is inserted.
                if (saveButton.getVisibility() == View.GONE) {//新方案
                    String name = null;
                    // Typed text takes precedence. An empty input falls back to the hint, so the
                    // suggested "方案N" can be accepted without typing.
                    if (!TextUtils.isEmpty(nameInput.getText())) {
                        name = nameInput.getText().toString();
                    } else if (!TextUtils.isEmpty(nameInput.getHint())) {
                        name = nameInput.getHint().toString();
                    }
                    // The name is empty only when both the text and the hint are empty; the dialog
                    // then stays open.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(v.getContext(), "请输入方案名称", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // scheme.name takes the new name before the duplicate check and keeps it
                        // even when that check fails.
                        scheme.name = name;
                        Context context = v.getContext();
                        JSONArray array = new JSONArray();
                        List<ClickAction> clicks = scheme.clicks;
                        // Each click becomes an object with x, y, clickNum, clickInterval and
                        // clickLength. With no clicks, the column stores an empty array "[]".
                        if (clicks != null && clicks.size() > 0) {
                            for (ClickAction action : clicks) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("x", action.x);
                                    jsonObject.put("y", action.y);
                                    jsonObject.put("clickNum", action.clickNum);
                                    jsonObject.put("clickInterval", action.clickInterval);
                                    jsonObject.put("clickLength", action.clickLength);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                array.put(jsonObject);
                            }
                        }
                        // Inserting only when no row has this name keeps names unique, which
                        // queryByName relies on when callers read its first match.
                        Cursor sameName = SchemeDatabase.getInstance(context).queryByName(scheme.name);
                        if (sameName != null && sameName.getCount() == 0) {//没有同名的方案可以保存
                            ContentValues values = new ContentValues();
                            values.put("name", scheme.name);
                            values.put("execute_count", scheme.executeCount);
                            values.put("interval", scheme.interval);
                            values.put("touch_length", scheme.touchLength);
                            values.put("coordinate", array.toString());
                            // _id is left out so the autoincrement key assigns it.
                            SchemeDatabase.getInstance(context).database.insert("tb_scheme", null, values);
                            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            // On a duplicate name the dialog stays open so another name can be
                            // entered.
                            Toast.makeText(context, "方案名已存在", Toast.LENGTH_SHORT).show();
                        }
                        if (sameName != null) {
                            sameName.close();
                        }
                    }
                } else {//旧方案
                    // Existing-scheme path: the same JSON conversion, then an update. The name
                    // comes from scheme.name, not from the input, since the naming form is hidden
                    // in this mode.
                    Context context = v.getContext();
                    JSONArray array = new JSONArray();
                    List<ClickAction> clicks = scheme.clicks;
                    if (clicks != null && clicks.size() > 0) {
                        for (ClickAction action : clicks) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("x", action.x);
                                jsonObject.put("y", action.y);
                                jsonObject.put("clickNum", action.clickNum);
                                jsonObject.put("clickInterval", action.clickInterval);
                                jsonObject.put("clickLength", action.clickLength);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            array.put(jsonObject);
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("name", scheme.name);
                    values.put("execute_count", scheme.executeCount);
                    values.put("interval", scheme.interval);
                    values.put("touch_length", scheme.touchLength);
                    values.put("coordinate", array.toString());
                    // Overwrites the name and every setting of the row whose _id equals scheme.id,
                    // so scheme.id must hold that saved row's key.
                    SchemeDatabase.getInstance(context).database.update("tb_scheme", values, "_id=" + scheme.id, null);
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; onDismiss still runs and closes the host dialog.
                dismiss();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether after saving, cancelling or closing. onSavedListener
        // must be a SaveDialogHost for the cast to succeed.
        if (onSavedListener != null) {
            ((SaveDialogHost) onSavedListener).dialog.dismiss();
        }
    }

    /**
     * 对话框关闭时的监听回调，由 SaveDialogHost 实现
     */
    public interface OnSchemeSavedListener {
    }
}
