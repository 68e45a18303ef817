/*
 * Presents TreeElement roots as a flat list for an Android list view, with one row per root
 * followed by its visible descendants. getCount, getItem and getPosition all walk the roots in
 * order and skip whole subtrees by countVisibleChildren, so they share one row numbering. getView
 * picks a layout by depth, lets the element fill the view and toggles the edit and fold icons.
 * Edit clicks go to the fragment set with setFragment.
 */
package com.welsatro.libtools.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welsatro.libtools.helpers.TreeElement;
import com.welsatro.libtools.interfaces.TreeViewFragment;

import java.util.List;

public class TreeViewAdapter extends ArrayAdapter<TreeElement> {
	
	/**
	 * Read on each getView call, so a change shows only on rows bound after it.
	 */
	public boolean isEdit = false;
	public boolean isSelectable = false;
	private final LayoutInflater inflater;
	private final List<TreeElement> elements;
	/**
	 * Row layouts indexed by tree level; the first entry is also the base resource passed to
	 * ArrayAdapter.
	 */
	private final int[] textViewResourceIds;
	private TreeViewFragment fragment;
	private final int ivEditR;
	private final int ivCollapsedR;
	private final int ivUncollapsedR;
	
	public TreeViewAdapter(Context context, int[] textViewResourceIds, List<TreeElement> elements,
			int ivEditR, int ivCollapsedR, int ivUncollapsedR){
		super(context, textViewResourceIds[0], elements);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.elements = elements;
		this.textViewResourceIds = textViewResourceIds;
		this.ivEditR = ivEditR;
		this.ivCollapsedR = ivCollapsedR;
		this.ivUncollapsedR = ivUncollapsedR;
	}
	
	/**
	 * @return the fragment
	 */
	public TreeViewFragment getFragment() {
		return fragment;
	}
	/**
	 * @param fragment the fragment to set
	 */
	public void setFragment(TreeViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public TreeElement getItem(int position) {
		// Rows are numbered depth-first across roots. With root A holding two visible children and
		// root B after it, rows 0 to 2 belong to A, with 0 being A itself and 2 mapping to
		// A.getElement(1), and row 3 is B.
		int currentPosition = 0;
		for(TreeElement element : elements){
			if(currentPosition + element.countVisibleChildren() >= position){
				if(currentPosition == position) return element;
				return element.getElement(position - currentPosition - 1);
			}
			currentPosition += 1 + element.countVisibleChildren();
		}
		return null;
	}
	/**
	 * @param element 
	 * @return the position in the tree
	 */
	@Override
	public int getPosition(TreeElement element){
		// Roots are matched directly. Deeper elements are found by asking each root for the
		// element's offset inside its subtree and adding one for the root row.
		if(element.getLevel() == 0){
			int position = 0;
			for(TreeElement ele:elements){
				if(ele.equals(element))return position;
				position += ele.countVisibleChildren() +1;
			}
			return -1;
		}else{
			int elePosition = 0;
			for(TreeElement ele:elements){
				int position = ele.getPosition(element);
				if(position>=0){
					return elePosition + position + 1;
				}
				elePosition += ele.countVisibleChildren() + 1;
			}
			return -1;
		}
	}

	@Override
	public int getCount() {

		int count = elements.size();
		for(TreeElement element : elements){
			count += element.countVisibleChildren();
		}
		return count;
	}
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 TreeElement element = getItem(position);
		 // Levels deeper than the layout array reuse its last layout.
		 int textViewResourceId = textViewResourceIds[Math.min(textViewResourceIds.length-1, element.getLevel())];
		 ViewHolder holder = null;
		 if (convertView != null) holder = (ViewHolder) convertView.getTag();
		 
		 // A recycled view is reused only when it was inflated from the same layout, since the
		 // holder's icon lookups belong to that layout.
		 if (convertView == null || holder.textViewResourceId != textViewResourceId){
			 convertView = inflater.inflate(textViewResourceId, null);
			 convertView.setTag(holder = new ViewHolder(convertView, textViewResourceId));
		 }
		 element.fillView(convertView);
		 
		 if(!isEdit){
			 holder.ivEdit.setVisibility(View.INVISIBLE);
			 holder.ivEdit.setOnClickListener(null);
		 }else{
			 holder.ivEdit.setVisibility(View.VISIBLE);
			 // The listener keeps the row number and resolves the element only when clicked.
			 holder.ivEdit.setOnClickListener(new EditViewOnclickListener(position));
		 }
		 if(element.isFolded()){
			 holder.ivFolded.setVisibility(View.VISIBLE);
			 holder.ivUnfolded.setVisibility(View.INVISIBLE);
		 }else{
			 holder.ivFolded.setVisibility(View.INVISIBLE);
			 holder.ivUnfolded.setVisibility(View.VISIBLE);
		 }
		 convertView.setBackgroundDrawable(element.getBackground());
		 return convertView;
	 }
	 
	 /**
	  * @param element the element to unfold the tree until
	  */
	 public void unfolledTreeTill(TreeElement element) {
		 unfoldTill(elements,element);
	 }
		 
	 
	 private void unfoldTill(List<TreeElement> tree, TreeElement element){
		 // Stops once the target sits directly in this list. Otherwise each element whose isChild
		 // check holds for the target is unfolded and searched recursively.
		 if(tree.contains(element))return;
		 for(TreeElement ele:tree){
			 if(ele.isChild(element)){
				 ele.setFolded(false);
				unfoldTill(ele.getSubelements(),element);
			 }
		 }
	
	 }
	 
	
	 
	 private class ViewHolder {
		 
			final int textViewResourceId;
			final ImageView ivEdit;
			final ImageView ivFolded;
			final ImageView ivUnfolded;

			public ViewHolder(View view, int textViewResourceId) {
				this.textViewResourceId = textViewResourceId;
				this.ivEdit = view.findViewById(ivEditR);
				this.ivFolded = view.findViewById(ivCollapsedR);
				this.ivUnfolded = view.findViewById(ivUncollapsedR);
			}
	 }
	 
	 
	 public class EditViewOnclickListener implements View.OnClickListener{
		 private final int position;
		 
		 public EditViewOnclickListener(int position){
			 this.position = position;
		 }
		 
		@Override
		public void onClick(View v) {
			fragment.startEdit(getItem(position));
		}

		 
	 }
}
