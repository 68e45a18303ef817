/*
 * Callbacks a tree view uses to report selection, clicks and edit requests on nodes.
 */
package com.welsatro.libtools.interfaces;

import com.welsatro.libtools.helpers.TreeElement;

public interface TreeViewFragment {

	public void treeElementSelected(TreeElement element);
	
	public void treeElementClicked(TreeElement element);
	
	public void startEdit(TreeElement element);
}
