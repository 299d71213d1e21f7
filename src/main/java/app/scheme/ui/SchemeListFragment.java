/*
 * Reads every saved scheme from SchemeDatabase into schemes, which SchemeAdapter displays, and
 * switches between the list and an empty view. onCreateView wires the views and the adapter before
 * the first load, and loadSchemes runs again whenever an editor is dismissed. The new-scheme
 * button opens an editor on an empty Scheme.
 */
package app.scheme.ui;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.scheme.db.SchemeDatabase;
import app.scheme.model.ClickAction;
import app.scheme.model.Scheme;
import app.speed.res.ResourceLoader;

/**
 * 已保存的方案列表，在加速面板中显示于 SpeedFragment 之下
 */
public class SchemeListFragment extends Fragment {
    /**
     * MonkeyDialog looks up this fragment by this tag to reload it, and AppLifecycleCallbacks adds
     * it under the same tag.
     */
    public static final String TAG = "schemeList";

    public View rootView;
    public ListView listView;
    public View emptyView;
    public List<Scheme> schemes = new ArrayList<>();
    public SchemeAdapter schemeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ResourceLoader.getInstance(getActivity()).inflateLayout("bf_fragment_scheme_list.xml");
        listView = rootView.findViewWithTag("scheme_list");
        emptyView = rootView.findViewWithTag("scheme_empty");
        schemeAdapter = new SchemeAdapter(this);
        listView.setAdapter(schemeAdapter);
        //新建方案
        rootView.findViewWithTag("scheme_new").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MonkeyDialog(getActivity(), new Scheme()).show();
            }
        });
        loadSchemes();
        return rootView;
    }

    /**
     * 读取 tb_scheme 的全部方案，点击点来自 coordinate 中的 JSON
     */
    public void loadSchemes() {
        // Clearing first makes each call rebuild the list instead of appending duplicates.
        schemes.clear();
        Cursor cursor = SchemeDatabase.getInstance(getActivity()).queryAll();
        while (cursor.moveToNext()) {
            Scheme scheme = new Scheme();
            // Reads columns by position: id, name, executeCount, interval, touchLength, then the
            // click JSON.
            scheme.id = cursor.getLong(0);
            scheme.name = cursor.getString(1);
            scheme.executeCount = cursor.getInt(2);
            scheme.interval = cursor.getInt(3);
            scheme.touchLength = cursor.getInt(4);
            try {
                // Every element must carry x, y, clickNum, clickInterval and clickLength; a
                // missing key is not filled from the ClickAction defaults.
                JSONArray array = new JSONArray(cursor.getString(5));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    ClickAction action = new ClickAction();
                    action.x = jsonObject.getInt("x");
                    action.y = jsonObject.getInt("y");
                    action.clickNum = jsonObject.getInt("clickNum");
                    action.clickInterval = jsonObject.getInt("clickInterval");
                    action.clickLength = jsonObject.getInt("clickLength");
                    scheme.clicks.add(action);
                }
            } catch (JSONException e) {
                // A malformed array or element is printed and the rest skipped; the scheme is
                // still listed with the clicks parsed before the failure.
                e.printStackTrace();
            }
            schemes.add(scheme);
        }
        cursor.close();
        // The adapter is notified after the cursor is closed; an empty table hides the list and
        // shows the empty view.
        schemeAdapter.notifyDataSetChanged();
        listView.setVisibility(schemes.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(schemes.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
