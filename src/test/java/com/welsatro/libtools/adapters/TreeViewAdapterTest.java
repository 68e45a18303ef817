/*
 * Exercises TreeViewAdapter inside a real TreeView under Robolectric, using a two-root tree of
 * Node elements and a Recorder that keeps the last element passed to each TreeViewFragment
 * callback. The visible rows follow the elements' fold state: roots start folded, and clicking a
 * row with children unfolds it so its children join the list below it. JUnit makes a new instance
 * of the class per test, so each test gets fresh nodes and a fresh adapter, and fold changes never
 * carry over.
 */
package com.welsatro.libtools.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welsatro.libtools.R;
import com.welsatro.libtools.helpers.TreeElement;
import com.welsatro.libtools.interfaces.TreeViewFragment;
import com.welsatro.libtools.views.TreeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeViewAdapterTest {

	/**
	 * The level is given by the caller, not derived from the children, so each construction below
	 * passes the node's depth; every row uses tree_row, the only layout handed to the adapter.
	 */
	static class Node extends TreeElement {
		final String name;
		final int level;
		final List<TreeElement> children;

		Node(String name, int level, TreeElement... children) {
			this.name = name;
			this.level = level;
			// Copied into an ArrayList so the list can grow, unlike the fixed-size list
			// Arrays.asList returns.
			this.children = new ArrayList<TreeElement>(Arrays.asList(children));
		}

		@Override
		public int getLevel() {
			return level;
		}

		@Override
		public Drawable getBackground() {
			return null;
		}

		@Override
		public int getLayoutReference() {
			return R.layout.tree_row;
		}

		@Override
		public void fillView(View v) {
			((TextView) v.findViewById(R.id.tree_text)).setText(name);
		}

		@Override
		public List<TreeElement> getSubelements() {
			return children;
		}
	}

	/**
	 * Keeps only the latest element from each callback, so each assertion checks the most recent
	 * event of its kind.
	 */
	static class Recorder implements TreeViewFragment {
		TreeElement selected;
		TreeElement clicked;
		TreeElement edited;

		public void treeElementSelected(TreeElement element) {
			selected = element;
		}

		public void treeElementClicked(TreeElement element) {
			clicked = element;
		}

		public void startEdit(TreeElement element) {
			edited = element;
		}
	}

	// root > mid > leaf, root2 > twig
	private final Node leaf = new Node("leaf", 2);
	private final Node mid = new Node("mid", 1, leaf);
	private final Node root = new Node("root", 0, mid);
	private final Node twig = new Node("twig", 1);
	private final Node root2 = new Node("root2", 0, twig);
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The edit, folded and unfolded ids tell the adapter which parts of each tree_row to toggle;
	 * assertRow reads back the same ids.
	 */
	private final TreeViewAdapter adapter = new TreeViewAdapter(activity, new int[] { R.layout.tree_row },
			new ArrayList<TreeElement>(Arrays.asList(root, root2)), R.id.tree_edit, R.id.tree_folded, R.id.tree_unfolded);

	/**
	 * Folded and unfolded icons are checked as a pair: one is VISIBLE and the other INVISIBLE, not
	 * GONE.
	 */
	private static void assertRow(View row, String text, boolean folded, int editVisibility) {
		assertEquals(text, ((TextView) row.findViewById(R.id.tree_text)).getText().toString());
		assertEquals(folded ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.tree_folded).getVisibility());
		assertEquals(folded ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.tree_unfolded).getVisibility());
		assertEquals(editVisibility, row.findViewById(R.id.tree_edit).getVisibility());
	}

	@Test
	public void clicksFoldSelectAndEditRows() {
		Recorder recorder = new Recorder();
		adapter.setFragment(recorder);
		TreeView tree = new TreeView(activity, null);
		tree.setAdapter(adapter);
		activity.setContentView(tree);
		// Runs the main looper's pending work so the list has laid out its rows before they are
		// counted; with both roots folded only 2 rows exist.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tree.getChildCount());

		tree.performItemClick(tree.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(root, recorder.clicked);
		// Unfolding root adds its single child: 2 rows plus mid gives 3, and mid itself starts
		// folded.
		assertEquals(3, adapter.getCount());
		assertRow(tree.getChildAt(0), "root", false, View.INVISIBLE);
		assertRow(tree.getChildAt(1), "mid", true, View.INVISIBLE);

		tree.performItemClick(tree.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(mid, recorder.clicked);
		// Unfolding mid adds leaf: root, mid, leaf, root2 gives 4, with leaf at position 2.
		assertEquals(4, adapter.getCount());
		tree.performItemClick(tree.getChildAt(2), 2, 2);
		// leaf has no children, and its click is reported through treeElementSelected.
		assertSame(leaf, recorder.selected);

		// Rows are rebound only after notifyDataSetChanged and a looper pass, so the edit button
		// shows from then on.
		adapter.isEdit = true;
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertRow(tree.getChildAt(2), "leaf", true, View.VISIBLE);
		tree.getChildAt(2).findViewById(R.id.tree_edit).performClick();
		assertSame(leaf, recorder.edited);
	}

	/**
	 * Checks that getPosition inverts getItem for every visible row and that unfolledTreeTill
	 * opens just the chain from a root down to the target.
	 */
	@Test
	public void positionsAgreeAndUnfoldingReachesOnlyAncestors() {
		adapter.unfolledTreeTill(leaf);
		assertFalse(root.isFolded());
		assertFalse(mid.isFolded());
		assertTrue(root2.isFolded());

		assertEquals(4, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			assertEquals(i, adapter.getPosition(adapter.getItem(i)));
		}
		assertSame(root2, adapter.getItem(3));

		// Folding root directly, without notifying the adapter, already drops the count to 2, so
		// the count follows fold state on each call; a hidden element has position -1.
		root.setFolded(true);
		assertEquals(2, adapter.getCount());
		assertEquals(-1, adapter.getPosition(leaf));
	}
}
