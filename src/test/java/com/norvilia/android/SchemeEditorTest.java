/*
 * Tests for MonkeyDialog, the editor for a tap scheme. Its toolbar popup has add, close and run
 * controls, and each tap spot is a popup kept in clickItems, read by index with valueAt. Clicking
 * a spot opens ClickSettingDialog to edit its ClickAction. Closing opens SaveSchemeDialog, which
 * writes to SchemeDatabase. The MonkeyConfig singleton holds the running flag and the open editor.
 * Views are found by tag strings.
 */
package com.norvilia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilia.android.Activity.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.scheme.MonkeyConfig;
import app.scheme.db.SchemeDatabase;
import app.scheme.dialog.ClickSettingDialog;
import app.scheme.dialog.SaveSchemeDialog;
import app.scheme.model.ClickAction;
import app.scheme.model.Scheme;
import app.scheme.ui.MonkeyDialog;

public class SchemeEditorTest extends AppTestBase {

    private MainActivity activity;

    @Before
    public void startGame() {
        activity = start(MainActivity.class);
    }

    /**
     * Shows the editor for the given scheme, then presses the toolbar's add button newSpots times.
     */
    private MonkeyDialog open(Scheme scheme, int newSpots) {
        MonkeyDialog editor = new MonkeyDialog(activity, scheme);
        editor.show();
        for (int i = 0; i < newSpots; i++) {
            editor.toolBar.getContentView().findViewWithTag("monkey_add").performClick();
        }
        return editor;
    }

    private static View spot(MonkeyDialog editor, int index) {
        return editor.clickItems.valueAt(index).popupWindow.getContentView();
    }

    private static String number(MonkeyDialog editor, int index) {
        return ((TextView) spot(editor, index).findViewWithTag("iv_text")).getText().toString();
    }

    /**
     * The settings dialog is a fragment tagged "clickSetting". idle lets its transaction commit
     * before the lookup.
     */
    private ClickSettingDialog settings(MonkeyDialog editor, int index) {
        spot(editor, index).performClick();
        idle();
        return (ClickSettingDialog) activity.getFragmentManager().findFragmentByTag("clickSetting");
    }

    /**
     * Pressing close is expected to open the "saveScheme" fragment rather than dismiss the editor
     * outright.
     */
    private SaveSchemeDialog close(MonkeyDialog editor) {
        editor.toolBar.getContentView().findViewWithTag("monkey_close").performClick();
        idle();
        return (SaveSchemeDialog) activity.getFragmentManager().findFragmentByTag("saveScheme");
    }

    /**
     * Builds a spot at (x, y) that is tapped clickNum times.
     */
    private static ClickAction action(int x, int y, int clickNum) {
        ClickAction action = new ClickAction();
        action.x = x;
        action.y = y;
        action.clickNum = clickNum;
        return action;
    }

    private int savedCount() {
        // The row count of queryAll equals the number of saved schemes.
        return SchemeDatabase.getInstance(activity).queryAll().getCount();
    }

    @Test
    public void newSpotsAreNumberedAndOnlyTheNewestShines() {
        MonkeyDialog editor = open(new Scheme(), 3);
        assertTrue(editor.toolBar.isShowing());
        for (int i = 0; i < 3; i++) {
            // Labels are 1-based; the spot at index i shows i + 1. Only the newest spot, index 2,
            // uses the new-spot image.
            assertEquals(String.valueOf(i + 1), number(editor, i));
            assertEquals(i == 2 ? "bf_new_monkey_spot.png" : "bf_monkey_spot.png",
                    imageOf(((ImageView) spot(editor, i).findViewWithTag("iv_shine")).getDrawable()));
        }
    }

    @Test
    public void spotSettingsConfirmEmptyFieldAndCancel() {
        MonkeyDialog editor = open(new Scheme(), 2);
        ClickSettingDialog dialog = settings(editor, 1);
        dialog.numInput.setText("5");
        dialog.intervalInput.setText("200");
        dialog.lengthInput.setText("50");
        dialog.confirmButton.performClick();
        ClickAction second = editor.clickItems.valueAt(1).action;
        assertEquals(5, second.clickNum);
        assertEquals(200, second.clickInterval);
        assertEquals(50, second.clickLength);
        // Editing spot 1 must leave spot 0 at its default clickNum of 1.
        assertEquals(1, editor.clickItems.valueAt(0).action.clickNum);

        dialog = settings(editor, 1);
        // An empty count field keeps the previous count of 5, while the interval field still
        // applies 300.
        dialog.numInput.setText("");
        dialog.intervalInput.setText("300");
        dialog.confirmButton.performClick();
        assertEquals(5, editor.clickItems.valueAt(1).action.clickNum);
        assertEquals(300, editor.clickItems.valueAt(1).action.clickInterval);

        dialog = settings(editor, 1);
        dialog.numInput.setText("9");
        // Cancel discards the typed 9.
        dialog.cancelButton.performClick();
        assertEquals(5, editor.clickItems.valueAt(1).action.clickNum);
    }

    @Test
    public void deleteRenumbersTheRest() {
        MonkeyDialog editor = open(new Scheme(), 3);
        // The third action is held so the test can check that, after spot 0 is deleted, the same
        // object sits at index 1 and is relabelled "2".
        ClickAction third = editor.clickItems.valueAt(2).action;
        settings(editor, 0).deleteButton.performClick();
        assertEquals(2, editor.clickItems.size());
        assertEquals("1", number(editor, 0));
        assertEquals("2", number(editor, 1));
        assertEquals(third, editor.clickItems.valueAt(1).action);
    }

    @Test
    public void runTapsEachSpotUntilStopped() {
        final List<String> taps = new ArrayList<>();
        // Records the raw coordinates of every ACTION_DOWN the run delivers to the content view.
        activity.findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    taps.add((int) event.getRawX() + "," + (int) event.getRawY());
                }
                return true;
            }
        });
        Scheme scheme = new Scheme();
        // A pass taps each spot clickNum times in order: A, A, B. With executeCount 2 that gives 6
        // taps, and then the run turns itself off.
        scheme.executeCount = 2;
        scheme.clicks.add(action(100, 150, 2));
        scheme.clicks.add(action(200, 300, 1));
        MonkeyDialog editor = open(scheme, 0);
        editor.runButton.performClick();
        assertTrue(MonkeyConfig.getInstance().enabled);
        // Runs 10 seconds of main-looper time, enough for the timed taps to fire.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("[100,150, 100,150, 200,300, 100,150, 100,150, 200,300]", taps.toString());
        assertFalse(MonkeyConfig.getInstance().enabled);

        taps.clear();
        // Start, then idle (first tap), then stop. A further 10 seconds add nothing, so exactly 1
        // tap is logged and the button reads "运行" again.
        editor.runButton.performClick();
        idle();
        editor.runButton.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, taps.size());
        assertEquals("运行", editor.runButton.getText().toString());

        //a stopped run does not go on beside the next one
        editor.runButton.performClick();
        // The 1 earlier tap, plus 1 from this start, plus 6 from the restarted run make 8 taps.
        // Any extra tap would come from the stopped run.
        idle();
        editor.runButton.performClick();
        editor.runButton.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("[100,150, 100,150, 100,150, 100,150, 200,300, 100,150, 100,150, 200,300]", taps.toString());
        assertFalse(MonkeyConfig.getInstance().enabled);
    }

    @Test
    public void closingANewSchemeSavesItUnderAFreeName() throws Exception {
        MonkeyDialog editor = open(new Scheme(), 2);
        SaveSchemeDialog dialog = close(editor);
        // For a new scheme the hint offers a default name, "方案1" here.
        assertEquals("方案1", dialog.nameInput.getHint().toString());
        dialog.nameInput.setText("a");
        // Saving shows "保存成功", clears MonkeyConfig's editor and hides the toolbar. Column 5 of the
        // row holds the spots as a JSON array, here 2 entries.
        dialog.contentView.findViewWithTag("save_confirm").performClick();
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertNull(MonkeyConfig.getInstance().monkeyDialog);
        assertFalse(editor.toolBar.isShowing());
        Cursor row = SchemeDatabase.getInstance(activity).queryByName("a");
        assertEquals(2, new JSONArray(row.getString(5)).length());

        // A second new scheme reusing the name "a" is refused with "方案名已存在". Nothing is written
        // and the dialog stays open.
        dialog = close(open(new Scheme(), 1));
        dialog.nameInput.setText("a");
        dialog.contentView.findViewWithTag("save_confirm").performClick();
        assertEquals("方案名已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedCount());
        assertTrue(dialog.getDialog().isShowing());
        // An empty name falls back to a default. With one scheme already saved, the test expects
        // "方案2".
        dialog.nameInput.setText("");
        dialog.contentView.findViewWithTag("save_confirm").performClick();
        assertEquals(1, SchemeDatabase.getInstance(activity).queryByName("方案2").getCount());
    }

    @Test
    public void anExistingSchemeIsSavedInPlaceOrAsANewOne() throws Exception {
        Scheme scheme = new Scheme();
        // The scheme has a name but no id yet, so this first save inserts a row. The row's id,
        // column 0, is then copied in so later opens count as editing a stored scheme.
        scheme.name = "old";
        close(open(scheme, 1)).contentView.findViewWithTag("save_confirm").performClick();
        idle();
        scheme.id = SchemeDatabase.getInstance(activity).queryByName("old").getLong(0);

        SaveSchemeDialog dialog = close(open(scheme, 1));
        TextView cancel = (TextView) dialog.contentView.findViewWithTag("save_cancel");
        // For a scheme with an id, the second button offers "save as" instead of cancel.
        assertEquals("另存为", cancel.getText().toString());
        dialog.contentView.findViewWithTag("save_confirm").performClick();
        idle();
        // Confirm overwrites in place: still 1 row, now holding 2 spots.
        assertEquals(1, savedCount());
        assertEquals(2, new JSONArray(SchemeDatabase.getInstance(activity).queryByName("old").getString(5)).length());

        dialog = close(open(scheme, 0));
        ((TextView) dialog.contentView.findViewWithTag("save_cancel")).performClick();
        assertEquals(View.VISIBLE, dialog.contentView.findViewWithTag("save_as_ll").getVisibility());
        ((EditText) dialog.contentView.findViewWithTag("save_scheme_name")).setText("new");
        dialog.contentView.findViewWithTag("save_confirm").performClick();
        assertEquals(2, savedCount());
    }
}
