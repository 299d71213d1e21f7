/*
 * Shows a toolbar popup and a draggable, numbered popup for each click spot over the current
 * activity, and keeps the spots' ClickActions in clickItems in the order they were added.
 * MonkeyConfig holds the one open editor and the running flag, which the run button, ClickRunner,
 * close and dismiss read or clear. A run replays each spot as synthetic touch events through the
 * activity, scheduled on the main-thread handler. Closing copies the spots back into the scheme
 * and hands it to the save dialog; dismiss removes every popup and reloads the scheme list.
 */
package app.scheme.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import app.scheme.MonkeyConfig;
import app.scheme.dialog.ClickSettingDialog;
import app.scheme.dialog.SaveSchemeDialog;
import app.scheme.model.ClickAction;
import app.scheme.model.ClickItem;
import app.scheme.model.Scheme;
import app.speed.res.ResourceLoader;
import common.util.ScreenUtils;

/**
 * 点击方案编辑器：工具条（添加、运行/停止、关闭）和方案的点击点，都是当前界面上的小窗口
 */
public class MonkeyDialog {
    public final Context context;
    public Scheme scheme;
    /**
     * Keys come from nextKey and only grow, so valueAt order is the order spots were added, and
     * index i is spot number i+1.
     */
    public SparseArray<ClickItem> clickItems = new SparseArray<>();
    /**
     * Position in clickItems of the spot whose settings were last opened; -1 means none.
     */
    public int selectedIndex = -1;
    public PopupWindow toolBar;
    public TextView runButton;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SpotClickListener spotClickListener = new SpotClickListener(this);
    /**
     * Side of each spot popup in pixels, 24 dp; each spot is drawn centred on its action's
     * coordinates.
     */
    private final int spotSize;
    private int nextKey = 0;
    private ClickRunner runner;

    public MonkeyDialog(Context context, Scheme scheme) {
        this.context = context;
        this.scheme = scheme;
        spotSize = ScreenUtils.dpToPx(context, 24);
    }

    /**
     * 打开编辑器并显示方案已有的点击点，同时只开一个编辑器
     */
    public void show() {
        MonkeyConfig config = MonkeyConfig.getInstance();
        // A second editor first dismisses the open one, which clears MonkeyConfig and stops any
        // run, before it takes that one's place.
        if (config.monkeyDialog != null) {
            config.monkeyDialog.dismiss();
        }
        config.monkeyDialog = this;

        View bar = ResourceLoader.getInstance(context).inflateLayout("bf_monkey_toolbar.xml");
        bar.findViewWithTag("monkey_add").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新点击点放在屏幕中央，再拖到要点的位置
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                ClickAction action = new ClickAction();
                action.x = metrics.widthPixels / 2;
                action.y = metrics.heightPixels / 2;
                addSpot(action);
            }
        });
        runButton = bar.findViewWithTag("monkey_run");
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles; during a run it only clears the flag, and ClickRunner
                // sees this on its next tick and resets the label.
                if (MonkeyConfig.getInstance().enabled) {
                    MonkeyConfig.getInstance().enabled = false;
                } else {
                    run();
                }
            }
        });
        bar.findViewWithTag("monkey_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        toolBar = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolBar.showAtLocation(decorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Existing clicks are added after the toolbar, so each gets its number and the last one
        // ends up with the new-spot image.
        for (ClickAction action : scheme.clicks) {
            addSpot(action);
        }
    }

    /**
     * 添加一个点击点，编号从 1 开始，最新的一个显示新点击点图标
     */
    public void addSpot(ClickAction action) {
        if (clickItems.size() > 0) {
            // Switches the previous last spot back to the plain image before the new spot is
            // added.
            setSpotImage(clickItems.valueAt(clickItems.size() - 1), "bf_monkey_spot.png");
        }
        View view = ResourceLoader.getInstance(context).inflateLayout("bf_monkey_spot.xml");
        ((TextView) view.findViewWithTag("iv_text")).setText(String.valueOf(clickItems.size() + 1));
        ClickItem item = new ClickItem();
        item.action = action;
        item.popupWindow = new PopupWindow(view, spotSize, spotSize);
        setSpotImage(item, "bf_new_monkey_spot.png");
        view.setOnClickListener(spotClickListener);
        view.setOnTouchListener(new SpotDragListener(item));
        clickItems.put(nextKey++, item);
        // With spotSize 48 px and an action at (540, 960), the popup's top-left corner is (516,
        // 936), so the action point is the spot's centre.
        item.popupWindow.showAtLocation(decorView(), Gravity.NO_GRAVITY, action.x - spotSize / 2, action.y - spotSize / 2);
    }

    private void setSpotImage(ClickItem item, String name) {
        ImageView shineImage = item.popupWindow.getContentView().findViewWithTag("iv_shine");
        shineImage.setImageBitmap(ResourceLoader.getInstance(context).loadScaledBitmap(name, spotSize, spotSize));
    }

    /**
     * 运行方案：依次在每个点击点按 clickNum 次，整个方案执行 executeCount 遍，MonkeyConfig.enabled 为 false 时停止
     */
    public void run() {
        MonkeyConfig.getInstance().enabled = true;
        runButton.setText("停止");
        //已停止的上一次运行不再继续
        handler.removeCallbacks(runner);
        runner = new ClickRunner();
        handler.post(runner);
    }

    /**
     * Makes one press per tick; round counts full passes, index is the current spot and count is
     * the presses already made on it.
     */
    private class ClickRunner implements Runnable {
        int round = 0;
        int index = 0;
        int count = 0;

        @Override
        public void run() {
            // The wrap happens before the stop test, so the run ends on the tick after the last
            // press of the last round; with no spots, the first tick wraps to round 1 and stops.
            if (index >= clickItems.size()) {
                index = 0;
                round++;
            }
            if (!MonkeyConfig.getInstance().enabled || round >= scheme.executeCount || clickItems.size() == 0) {
                MonkeyConfig.getInstance().enabled = false;
                runButton.setText("运行");
                return;
            }
            final ClickAction action = clickItems.valueAt(index).action;
            final long downTime = SystemClock.uptimeMillis();
            touch(downTime, MotionEvent.ACTION_DOWN, action);
            // The up event reuses the down time, so the two events form one gesture, released
            // clickLength ms after the press.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touch(downTime, MotionEvent.ACTION_UP, action);
                }
            }, action.clickLength);
            // Example with two spots, the first with clickNum 2: the ticks press spot 0, spot 0,
            // then spot 1; index then reaches 2 and wraps, and round 1 stops a one-round scheme.
            if (++count >= action.clickNum) {
                count = 0;
                index++;
            }
            // The next tick waits for this press's release plus its interval, 50 + 100 = 150 ms
            // with the defaults.
            handler.postDelayed(this, action.clickLength + action.clickInterval);
        }
    }

    private void touch(long downTime, int type, ClickAction action) {
        // Dispatching through the Activity delivers the event to its window as a real touch would;
        // the event is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), type, action.x, action.y, 0);
        ((Activity) context).dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * 关闭：先询问保存方案，保存对话框关闭时编辑器随之关闭
     */
    public void close() {
        // Stops any run first; the spots' current ClickActions, including dragged positions,
        // replace the scheme's click list in spot order.
        MonkeyConfig.getInstance().enabled = false;
        scheme.clicks = new ArrayList<>();
        for (int i = 0; i < clickItems.size(); i++) {
            scheme.clicks.add(clickItems.valueAt(i).action);
        }
        SaveSchemeDialog dialog = new SaveSchemeDialog();
        dialog.scheme = scheme;
        // The tip flag is set only when the scheme has no name yet, as with a scheme created from
        // scratch.
        dialog.showTip = TextUtils.isEmpty(scheme.name);
        dialog.onSavedListener = new SaveDialogHost(this);
        dialog.show(((Activity) context).getFragmentManager(), "saveScheme");
    }

    /**
     * 关闭工具条和所有点击点
     */
    public void dismiss() {
        MonkeyConfig config = MonkeyConfig.getInstance();
        // Only the registered editor clears the shared state, so dismissing an editor that has
        // already been replaced leaves the new one's state alone.
        if (config.monkeyDialog == this) {
            config.monkeyDialog = null;
            config.enabled = false;
        }
        toolBar.dismiss();
        for (int i = 0; i < clickItems.size(); i++) {
            clickItems.valueAt(i).popupWindow.dismiss();
        }
        clickItems.clear();
        //方案列表在当前操作（保存或删除）完成后重新读取
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list fragment exists only while the panel is open; when it is closed,
                // nothing is reloaded.
                Fragment list = ((Activity) context).getFragmentManager().findFragmentByTag(SchemeListFragment.TAG);
                if (list != null) {
                    ((SchemeListFragment) list).loadSchemes();
                }
            }
        });
    }

    private View decorView() {
        return ((Activity) context).getWindow().getDecorView();
    }

    /**
     * 拖动点击点，动作的坐标随之移动；没有拖动时交给点击事件
     */
    private class SpotDragListener implements View.OnTouchListener {
        final ClickItem item;
        float downX;
        float downY;
        int startX;
        int startY;
        /**
         * Becomes true once this gesture passes the touch slop, and stays true until the next
         * down.
         */
        boolean moved;

        SpotDragListener(ClickItem item) {
            this.item = item;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the popup itself moves under the
                    // finger.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = item.action.x;
                    startY = item.action.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    // Compares the Manhattan distance with the slop; with a slop of 8 px, dx 5 and
                    // dy 4 give 9 and start the drag.
                    if (moved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                        moved = true;
                        item.action.x = startX + dx;
                        item.action.y = startY + dy;
                        // Passing -1 keeps the popup's width and height unchanged.
                        item.popupWindow.update(item.action.x - spotSize / 2, item.action.y - spotSize / 2, -1, -1);
                    }
                    break;
            }
            // Returning false while not dragged lets the view's own handling turn a tap into a
            // click; once dragged, move and up are consumed, so no click fires.
            return moved;
        }
    }

    /**
     * 点击某个点击点：选中它并打开点击设置
     */
    public static class SpotClickListener implements View.OnClickListener {
        public final MonkeyDialog monkeyDialog;

        public SpotClickListener(MonkeyDialog monkeyDialog) {
            this.monkeyDialog = monkeyDialog;
        }

        @Override
        public void onClick(View v) {
            // Matches the clicked view against each spot's content view; the matching loop
            // position becomes selectedIndex.
            for (int i = 0; i < monkeyDialog.clickItems.size(); i++) {
                if (monkeyDialog.clickItems.valueAt(i).popupWindow.getContentView() == v) {
                    monkeyDialog.selectedIndex = i;
                    ClickSettingDialog dialog = new ClickSettingDialog();
                    // The dialog gets the spot's own ClickAction object, not a copy.
                    dialog.action = monkeyDialog.clickItems.valueAt(i).action;
                    dialog.callback = new SettingCallback(this);
                    dialog.show(((Activity) monkeyDialog.context).getFragmentManager(), "clickSetting");
                    return;
                }
            }
        }

        /**
         * Holds the listener, and through it the editor, for the settings dialog to call back
         * into.
         */
        public static class SettingCallback implements ClickSettingDialog.ClickSettingCallback {
            public final SpotClickListener spotListener;

            public SettingCallback(SpotClickListener spotListener) {
                this.spotListener = spotListener;
            }
        }
    }
}
