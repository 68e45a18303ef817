package com.welsatro.libtools.helpers;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Iterator;
import java.util.List;

/** Basic class for tree element representation.
 * 
 * This class can be used in combination with named TreeViewFragment.
 * 
 * Classes should implement this class to make nested structures available in the TreeViewFragment
 * Must contain unique product identifiers which are equals the element
 *
 */
public abstract class TreeElement {
	/**
	 * Elements start folded, so a new tree shows only its top level.
	 */
	private boolean folded = true;
	/**
	 * Cached on first call and never reset, so children added later are not reported here.
	 */
	private Boolean hasChildren = null;
	
	public void setFolded(boolean folded) {
		this.folded = folded;
	}
	
	public boolean isFolded() {
		return folded;
	}
	
	public abstract int getLevel();
	
	public abstract Drawable getBackground();
	
	public abstract int getLayoutReference();
	
	public abstract void fillView(View v);
	
	public boolean hasChildren() {
		if(hasChildren == null) {
			hasChildren = (   getSubelements() != null
						   && getSubelements().size() > 0);
		}
		return hasChildren;
	}
	
	/**
	 * 
	 * @return the elements which belong to this element in next layer of the tree
	 */
	public abstract List<TreeElement> getSubelements();
	
	/**
	 * Counts all descendants currently shown: direct children once unfolded, plus each child's own
	 * visible descendants.
	 */
	public int countVisibleChildren() {
		int result = 0;
		if(!folded && hasChildren()) {
			List<TreeElement> subelements = getSubelements();
			// result is seeded with the direct child count in the loop header; removing that
			// assignment drops the children themselves from the total.
			for(int i = 0, size = result = subelements.size() ; i < size ; i++) {
				TreeElement element = subelements.get(i);
				result += element.countVisibleChildren();
			}
		}
		
		return result;
	}
	
	/**
	 * Get the n-th visible element in this tree.
	 * 
	 * @param position the position to get the element for
	 * @return the element at that position or null if there is no element on that position.
	 */
	public TreeElement getElement(int position) {
		if(position >= countVisibleChildren()) { return null; }
		int currentPosition = 0;
		for(TreeElement element : getSubelements()) {
			// The target lies in this child's block when it falls between the child itself and its
			// last visible descendant.
			if(currentPosition + element.countVisibleChildren() >= position) {
				if(currentPosition == position) {
					return element;
				} else {
					// Subtracting one skips the child itself, since its subtree positions start
					// right after it.
					return element.getElement(position - currentPosition - 1);
				}
			} else {
				currentPosition += 1 + element.countVisibleChildren();
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param element
	 * @return the first visible position of the given element that is visible in the current view
	 * or -1 if the element is not visible.
	 */
	public int getPosition(TreeElement element) {
		if(element.getLevel() == (getLevel() + 1) && !isFolded()) {
			int position = 0;
			List<TreeElement> subelements = getSubelements();
			for(int i = 0, size = subelements.size() ; i < size ; i++) {
				TreeElement ele = subelements.get(i);
				if(ele.equals(element)) {
					return position;
				} else {
					position += ele.countVisibleChildren() + 1;
				}
			}
			return -1;
		} else if(element.getLevel() > (getLevel() + 1) && !isFolded()) {
			int elePosition = 0;
			List<TreeElement> subelements = getSubelements();
			for(int i = 0, size = subelements.size(); i < size ; i++) {
				TreeElement ele = subelements.get(i); 
				int position = ele.getPosition(element);
				if(position >= 0) {
					return elePosition + position + 1; 
				} else {
					elePosition += ele.countVisibleChildren() + 1;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
	
	/**
	 * Searches all descendants, folded or not.
	 */
	public boolean isChild(TreeElement element) {
		boolean result = getSubelements().contains(element);
		if(!result) {
			Iterator<TreeElement> iterator = getSubelements().iterator();
			while(iterator.hasNext()) {
				TreeElement child = iterator.next();
				result = child.isChild(element);
				if(result) break;
			}
		}
		return result;
	}
}
