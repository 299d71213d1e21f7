/*
 * Tests for SpeedFragment, the speed panel that the floating icon toggles over YSWordActivity. The
 * panel keeps its step in the "speed_pre" preferences under "speed_num" and publishes the
 * resulting speed in the "speedup.speed" system property. Across these tests the speed is step ×
 * 0.15, the step stays between 1 and 20, and pausing forces 0. The shortcut checkbox stores
 * "speed_shortcuts", which also governs what a long press on the icon does.
 */
package com.norvilia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.view.View;

import com.norvilia.android.Activity.YSWordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.scheme.MonkeyConfig;
import app.speed.ui.SpeedFragment;
import speed.app.lifecycle.AppLifecycleCallbacks;

public class SpeedPanelTest extends AppTestBase {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("speed_pre", 0);
    private YSWordActivity activity;
    private View icon;

    @Before
    public void resumeActivity() {
        activity = start(YSWordActivity.class);
        icon = activity.findViewById(android.R.id.content).findViewWithTag(AppLifecycleCallbacks.ICON_TAG);
    }

    private SpeedFragment openPanel(int storedStep) {
        // commit writes synchronously, so the panel reads this step when it opens.
        prefs.edit().putInt("speed_num", storedStep).commit();
        icon.performClick();
        return (SpeedFragment) activity.getFragmentManager().findFragmentByTag(AppLifecycleCallbacks.SPEED_TAG);
    }

    private static float speed() {
        // Throws if the property has never been set.
        return Float.parseFloat(System.getProperty("speedup.speed"));
    }

    /**
     * idle runs first so any pending show or dismiss has committed before the lookup.
     */
    private DialogFragment dialog(String tag) {
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void iconOpensAndClosesThePanel() {
        SpeedFragment panel = openPanel(0);
        // A stored step of 0 is shown as 1, giving 1 × 0.15 = 0.15.
        assertEquals(1, panel.seekBar.getProgress());
        assertEquals("1", panel.speedText.getText().toString());
        assertEquals(0.15f, speed(), 1e-6);
        // A second click must remove both the fragment and its view from the content.
        icon.performClick();
        assertNull(activity.getFragmentManager().findFragmentByTag(AppLifecycleCallbacks.SPEED_TAG));
        assertNull(activity.findViewById(android.R.id.content).findViewWithTag(AppLifecycleCallbacks.PANEL_TAG));
    }

    @Test
    public void seekBarSetsAndStoresTheSpeed() {
        SpeedFragment panel = openPanel(1);
        // Step 8 gives 8 × 0.15 = 1.2. The step is also stored and shown.
        panel.seekBar.setProgress(8);
        assertEquals(1.2f, speed(), 1e-6);
        assertEquals(8, prefs.getInt("speed_num", 0));
        assertEquals("8", panel.speedText.getText().toString());
    }

    @Test
    public void upAndDownStopAtTheirLimits() {
        SpeedFragment panel = openPanel(20);
        // At 20, up is refused with "已达加速上限". Down then gives 19 × 0.15 = 2.85.
        panel.speedUpButton.performClick();
        assertEquals("已达加速上限", ShadowToast.getTextOfLatestToast());
        assertEquals(20, panel.seekBar.getProgress());
        panel.speedDownButton.performClick();
        assertEquals(19, prefs.getInt("speed_num", 0));
        assertEquals(2.85f, speed(), 1e-6);

        panel.seekBar.setProgress(1);
        // At 1, down does nothing. Up gives 2 × 0.15 = 0.3.
        panel.speedDownButton.performClick();
        assertEquals(1, panel.seekBar.getProgress());
        panel.speedUpButton.performClick();
        assertEquals(2, prefs.getInt("speed_num", 0));
        assertEquals(0.3f, speed(), 1e-6);
    }

    @Test
    public void pauseAndResume() {
        SpeedFragment panel = openPanel(4);
        assertEquals("bf_speed_pause.png", imageOf(panel.pauseButton.getDrawable()));
        // Pause sets the speed to 0 and swaps the icon. Moving the bar while paused keeps it at 0,
        // and resuming applies the current step: 6 × 0.15 = 0.9.
        panel.pauseButton.performClick();
        assertEquals(0f, speed(), 0);
        assertEquals("bf_speed_start.png", imageOf(panel.pauseButton.getDrawable()));
        panel.seekBar.setProgress(6);
        assertEquals(0f, speed(), 0);
        panel.pauseButton.performClick();
        assertEquals(0.9f, speed(), 1e-6);
        assertEquals("bf_speed_pause.png", imageOf(panel.pauseButton.getDrawable()));
    }

    @Test
    public void helpIconShowsHelp() {
        openPanel(1).hintView.performClick();
        DialogFragment help = dialog("help");
        assertTrue(help.getDialog().isShowing());
        help.getDialog().findViewById(android.R.id.content).findViewWithTag("monkey_help_confirm").performClick();
        assertNull(dialog("help"));
    }

    @Test
    public void firstShortcutToggleShowsTheHintOnceAndStopsAScheme() {
        // A scheme run is marked as active. The first shortcut toggle must store true, stop that
        // run and show the "monkeyHelp" hint.
        MonkeyConfig.getInstance().enabled = true;
        SpeedFragment panel = openPanel(1);
        panel.shortcutBox.performClick();
        assertTrue(prefs.getBoolean("speed_shortcuts", false));
        assertFalse(MonkeyConfig.getInstance().enabled);
        assertEquals("bf_btn_checkbox_normal.png", imageOf(panel.shortcutBox.getCompoundDrawables()[0]));
        dialog("monkeyHelp").dismiss();
        assertNull(dialog("monkeyHelp"));

        // Turning shortcuts off stores false, and the hint does not come back.
        panel.shortcutBox.performClick();
        assertFalse(prefs.getBoolean("speed_shortcuts", true));
        assertNull(dialog("monkeyHelp"));
    }

    @Test
    public void longPressOpensTheEditorOnlyWithShortcutsOn() {
        // With shortcuts off, a long press is not handled and opens no editor. With them on, it is
        // handled and opens the editor's toolbar.
        assertFalse(icon.performLongClick());
        assertNull(MonkeyConfig.getInstance().monkeyDialog);
        prefs.edit().putBoolean("speed_shortcuts", true).commit();
        assertTrue(icon.performLongClick());
        assertTrue(MonkeyConfig.getInstance().monkeyDialog.toolBar.isShowing());
    }
}
