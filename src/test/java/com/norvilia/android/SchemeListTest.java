/*
 * Tests for SchemeListFragment, the saved-scheme list that the floating icon opens over
 * MainActivity. Rows are built through the adapter's getView and checked by their tagged child
 * views. save writes straight into tb_scheme, bypassing the editor, so the list must pick up rows
 * it did not create. Opening a row hands its scheme to a MonkeyDialog kept in MonkeyConfig.
 * Deleting goes through DeleteDialog.
 */
package com.norvilia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.norvilia.android.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;

import app.scheme.MonkeyConfig;
import app.scheme.db.SchemeDatabase;
import app.scheme.dialog.DeleteDialog;
import app.scheme.dialog.SaveSchemeDialog;
import app.scheme.ui.MonkeyDialog;
import app.scheme.ui.SchemeListFragment;
import speed.app.lifecycle.AppLifecycleCallbacks;

public class SchemeListTest extends AppTestBase {

    private MainActivity activity;

    @Before
    public void startGame() {
        activity = start(MainActivity.class);
    }

    /**
     * Each inserted row has execute_count 1; coordinate is the spot list as a JSON string.
     */
    private void save(String name, String coordinate) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("execute_count", 1);
        values.put("coordinate", coordinate);
        SchemeDatabase.getInstance(activity).database.insert("tb_scheme", null, values);
    }

    private SchemeListFragment openPanel() {
        activity.findViewById(android.R.id.content).findViewWithTag(AppLifecycleCallbacks.ICON_TAG).performClick();
        return (SchemeListFragment) activity.getFragmentManager().findFragmentByTag(SchemeListFragment.TAG);
    }

    private View row(SchemeListFragment list, int position, String tag) {
        // Passing a null convertView inflates a fresh row on each call. A null tag returns the row
        // itself.
        View row = list.schemeAdapter.getView(position, null, list.listView);
        return tag == null ? row : row.findViewWithTag(tag);
    }

    @Test
    public void listsSavedSchemesOrTheEmptyView() {
        SchemeListFragment list = openPanel();
        // With no rows, only the empty view shows.
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.listView.getVisibility());

        // A new scheme is opened and closed, then saved under the default "方案1". The list must
        // update in place without being reopened.
        list.rootView.findViewWithTag("scheme_new").performClick();
        MonkeyConfig.getInstance().monkeyDialog.close();
        idle();
        SaveSchemeDialog saveDialog = (SaveSchemeDialog) activity.getFragmentManager().findFragmentByTag("saveScheme");
        saveDialog.contentView.findViewWithTag("save_confirm").performClick();
        idle();
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("方案1", ((TextView) row(list, 0, "scheme_name")).getText().toString());

        save("b", "[]");
        // The icon is clicked twice and the fragment from the second click is used. It must list
        // both rows, with the directly inserted "b" after "方案1".
        openPanel();
        list = openPanel();
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("b", ((TextView) row(list, 1, "scheme_name")).getText().toString());
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void aRowOpensItsSchemeInTheEditor() {
        // The coordinate JSON must be parsed into the spot's x, y and clickNum. Opening the row
        // shows that spot's popup in the editor.
        save("a", "[{\"x\":120,\"y\":200,\"clickNum\":3,\"clickInterval\":80,\"clickLength\":40}]");
        row(openPanel(), 0, null).performClick();
        MonkeyDialog editor = MonkeyConfig.getInstance().monkeyDialog;
        assertEquals("a", editor.scheme.name);
        assertEquals(1, editor.clickItems.size());
        assertEquals(120, editor.clickItems.valueAt(0).action.x);
        assertEquals(200, editor.clickItems.valueAt(0).action.y);
        assertEquals(3, editor.clickItems.valueAt(0).action.clickNum);
        assertEquals(true, editor.clickItems.valueAt(0).popupWindow.isShowing());
    }

    /**
     * The delete control on a row opens the "deleteScheme" fragment; idle commits it before
     * lookup.
     */
    private DeleteDialog delete(SchemeListFragment list, int position) {
        row(list, position, "scheme_delete").performClick();
        idle();
        return (DeleteDialog) activity.getFragmentManager().findFragmentByTag("deleteScheme");
    }

    @Test
    public void deleteConfirmedOrCancelled() {
        save("a", "[]");
        save("b", "[]");
        SchemeListFragment list = openPanel();
        // Cancel keeps both rows.
        delete(list, 0).contentView.findViewWithTag("delete_cancel").performClick();
        idle();
        assertEquals(2, SchemeDatabase.getInstance(activity).queryAll().getCount());

        // With the editor open on a scheme, confirming deletion of row 0 must also clear
        // MonkeyConfig's editor. It must drop the row from the database and from the fragment's
        // schemes list, leaving "b".
        row(list, 0, null).performClick();
        delete(list, 0).contentView.findViewWithTag("delete_confirm").performClick();
        idle();
        assertNull(MonkeyConfig.getInstance().monkeyDialog);
        assertEquals(1, SchemeDatabase.getInstance(activity).queryAll().getCount());
        assertEquals(1, list.schemes.size());
        assertEquals("b", list.schemes.get(0).name);
        assertEquals(View.VISIBLE, list.listView.getVisibility());

        // Deleting the last row switches back to the empty view.
        delete(list, 0).contentView.findViewWithTag("delete_confirm").performClick();
        idle();
        assertEquals(0, SchemeDatabase.getInstance(activity).queryAll().getCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.listView.getVisibility());
    }
}
