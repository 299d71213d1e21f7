/*
 * Backs the scheme list with the fragment's own schemes list, so once notified it shows whatever
 * loadSchemes last read. Each row's listeners capture that row's Scheme, and tapping a row opens
 * an editor while the delete button opens a DeleteDialog.
 */
package app.scheme.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.scheme.DeleteTarget;
import app.scheme.dialog.DeleteDialog;
import app.scheme.model.Scheme;
import app.speed.res.ResourceLoader;

/**
 * 方案列表的一行：名称，点击打开编辑器，删除按钮弹出删除确认
 */
public class SchemeAdapter extends BaseAdapter {
    public final SchemeListFragment fragment;

    public SchemeAdapter(SchemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.schemes.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.schemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the database ids.
        return fragment.schemes.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Scheme scheme = fragment.schemes.get(position);
        View view = ResourceLoader.getInstance(fragment.getActivity()).inflateLayout("bf_item_scheme.xml");
        ((TextView) view.findViewWithTag("scheme_name")).setText(scheme.name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets the listed Scheme object itself, so closing the editor rewrites
                // that object's clicks.
                new MonkeyDialog(fragment.getActivity(), scheme).show();
            }
        });
        view.findViewWithTag("scheme_delete").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDialog dialog = new DeleteDialog();
                // The target keeps this adapter so the delete handling can reach the list that
                // shows the scheme.
                dialog.listener = new DeleteTarget(scheme, SchemeAdapter.this);
                dialog.show(fragment.getActivity().getFragmentManager(), "deleteScheme");
            }
        });
        return view;
    }
}
