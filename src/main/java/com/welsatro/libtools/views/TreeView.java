/*
 * Shows TreeElements from a TreeViewAdapter as a list and handles its own item clicks. A click on
 * an element with children toggles its folded state, tells the adapter's fragment, then refreshes
 * the rows; a click on a leaf reports it as selected.
 */
package com.welsatro.libtools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welsatro.libtools.adapters.TreeViewAdapter;
import com.welsatro.libtools.helpers.TreeElement;

public class TreeView extends ListView implements AdapterView.OnItemClickListener {

    /**
     * Must be set through setAdapter before any item is clicked, since click handling reads it
     * directly.
     */
    private TreeViewAdapter adapter = null;

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        TreeElement element = adapter.getItem(position);

        if (element.hasChildren()) {
            // Toggles on each click, and the fragment is told before notifyDataSetChanged rebuilds
            // the rows.
            element.setFolded(!element.isFolded());
            adapter.getFragment().treeElementClicked(element);
            adapter.notifyDataSetChanged();
        } else {
            adapter.getFragment().treeElementSelected(element);
        }
    }

    /**
     * This overload, not the inherited ListAdapter one, stores the typed adapter that the clicks
     * use.
     */
    public void setAdapter(TreeViewAdapter adapter) {
        super.setAdapter(adapter);

        this.adapter = adapter;
    }

    @Override
    public TreeViewAdapter getAdapter() {
        return adapter;
    }
}
