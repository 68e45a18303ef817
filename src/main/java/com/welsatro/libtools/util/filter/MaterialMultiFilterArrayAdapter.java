/*
 * An ArrayAdapter of Material rows that narrows the rows it shows by case-insensitive substring
 * matches on material number and description. Each filter call stores its constraint in the shared
 * MaterialFilter and then rebuilds the adapter from the untouched original list. Constraints
 * therefore accumulate, and a row stays only if it matches every constraint set so far.
 */
package com.welsatro.libtools.util.filter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialMultiFilterArrayAdapter extends ArrayAdapter<MaterialMultiFilterArrayAdapter.Material> {

	public class Material {
		String materialNr;
		String description;
	}
	
	private enum MaterialFilterID {
		materialNumber,
		materialDescription
	}
	
	private class MaterialFilter extends AbstractMultiFilter<Material, MaterialFilterID> {
				
		@Override
		protected boolean matchesObject(Material matentry, MaterialFilterID filterId,
				CharSequence constraint) {
			switch (filterId) {
			case materialNumber:
				return matchesContains(matentry.materialNr, constraint.toString());
			case materialDescription:
				return matchesContains(matentry.description, constraint.toString());
			}
			// Not reached for the two ids above; a null filterId throws in the switch before this.
			return matchesContains(matentry.toString(), constraint.toString());
		}
		
	}
	
	private MaterialFilter filter = new MaterialFilter();
	private List<Material> originalList;
	
	public MaterialMultiFilterArrayAdapter(Context context, int viewResourceId,
			List<Material> materialList) {
		// The adapter gets its own copy, so clear and add in filter() leave originalList
		// unchanged.
		super(context, viewResourceId, new ArrayList<Material>(materialList));
		originalList = materialList;
	}
	
	private void filter() {
		clear();
		
		for (Material material: filter.filter(originalList)) {
			add(material);
		}
	}
	
	public void filterMaterialDescription(CharSequence constraint) {
		// The params map is keyed by filter id, so setting the same id again replaces its earlier
		// constraint.
		filter.addParam(MaterialFilterID.materialDescription, constraint);
		filter();
	}
	
	public void filterMaterialNo(CharSequence constraint) {
		filter.addParam(MaterialFilterID.materialNumber, constraint);
		filter();
	}
	
}
