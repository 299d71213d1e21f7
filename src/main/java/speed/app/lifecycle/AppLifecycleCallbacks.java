/*
 * Registered as activity lifecycle callbacks, it adds a 40 dp floating icon to each activity's
 * content frame on resume and removes it by tag on pause. Tapping the icon toggles a panel in that
 * frame, with SpeedFragment above SchemeListFragment. Long-pressing it opens a new scheme editor
 * when the speed_shortcuts preference is on. Whether a panel tagged PANEL_TAG is present decides
 * if a tap opens or closes it.
 */
package speed.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.scheme.model.Scheme;
import app.scheme.ui.MonkeyDialog;
import app.scheme.ui.SchemeListFragment;
import app.speed.res.PrefsStore;
import app.speed.res.ResourceLoader;
import app.speed.ui.SpeedFragment;
import common.util.ScreenUtils;

/**
 * 在每个显示中的界面放一个悬浮图标：点击打开或关闭加速面板，快捷功能开启时长按新建点击方案
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String ICON_TAG = "speed_float_icon";
    public static final String PANEL_TAG = "speed_panel";
    public static final String SPEED_TAG = "speed";

    public final Application application;

    public AppLifecycleCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // A new icon is built on each resume; removing it on pause keeps one icon per activity.
        ImageView icon = new ImageView(activity);
        icon.setTag(ICON_TAG);
        icon.setImageBitmap(ResourceLoader.getInstance(activity).loadBitmap("bf_float_icon.png"));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(activity);
            }
        });
        icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, leaving the long press unconsumed, when shortcuts are off.
                if (!new PrefsStore(activity).preferences.getBoolean("speed_shortcuts", false)) {
                    return false;
                }
                new MonkeyDialog(activity, new Scheme()).show();
                return true;
            }
        });
        int size = ScreenUtils.dpToPx(activity, 40);
        // With no gravity given, the icon sits at the frame's top-left corner.
        content(activity).addView(icon, new FrameLayout.LayoutParams(size, size));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FrameLayout content = content(activity);
        content.removeView(content.findViewWithTag(ICON_TAG));
    }

    /**
     * 打开或关闭加速面板：加速设置在上，已保存的方案列表在下
     */
    public void togglePanel(Activity activity) {
        FrameLayout content = content(activity);
        View panel = content.findViewWithTag(PANEL_TAG);
        FragmentManager manager = activity.getFragmentManager();
        // Closing removes both fragments synchronously before the container view goes, so their
        // views are torn down while the container is still attached.
        if (panel != null) {
            manager.beginTransaction().remove(manager.findFragmentByTag(SPEED_TAG))
                    .remove(manager.findFragmentByTag(SchemeListFragment.TAG)).commitNow();
            content.removeView(panel);
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setTag(PANEL_TAG);
        // A generated id lets the fragment transaction find this container by id.
        layout.setId(View.generateViewId());
        layout.setBackgroundColor(0xF0303030);
        // 280 dp wide, as tall as its contents, centred in the content frame.
        content.addView(layout, new FrameLayout.LayoutParams(ScreenUtils.dpToPx(activity, 280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // SpeedFragment is added first, so it sits above the list in the vertical layout;
        // commitNow creates both views at once, so the list has loaded before the tap returns.
        manager.beginTransaction().add(layout.getId(), new SpeedFragment(), SPEED_TAG)
                .add(layout.getId(), new SchemeListFragment(), SchemeListFragment.TAG).commitNow();
    }

    private static FrameLayout content(Activity activity) {
        // The system content frame that holds the activity's layout.
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The remaining callbacks do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
