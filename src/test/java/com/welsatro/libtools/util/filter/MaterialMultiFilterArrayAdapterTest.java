/*
 * Tests that MaterialMultiFilterArrayAdapter's number and description filters narrow together,
 * each matching a substring without regard to case, and leave the source list untouched.
 */
package com.welsatro.libtools.util.filter;

import static org.junit.Assert.assertEquals;

import com.welsatro.libtools.util.filter.MaterialMultiFilterArrayAdapter.Material;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialMultiFilterArrayAdapterTest {

	/**
	 * Serves only as the outer instance that the inner class Material needs to be created.
	 */
	private final MaterialMultiFilterArrayAdapter adapter = new MaterialMultiFilterArrayAdapter(
			RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new ArrayList<Material>());

	private Material material(String materialNr, String description) {
		Material material = adapter.new Material();
		material.materialNr = materialNr;
		material.description = description;
		return material;
	}

	private List<String> shown(MaterialMultiFilterArrayAdapter shownBy) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < shownBy.getCount(); i++) {
			numbers.add(shownBy.getItem(i).materialNr);
		}
		return numbers;
	}

	@Test
	public void narrowsByNumberAndDescriptionTogether() {
		List<Material> materials = new ArrayList<Material>(Arrays.asList(material("M-100", "Steel Bolt"),
				material("M-200", "steel nut"), material("X-100", "Copper Bolt")));
		MaterialMultiFilterArrayAdapter filtered = new MaterialMultiFilterArrayAdapter(
				RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, materials);

		filtered.filterMaterialNo("m-");
		assertEquals(Arrays.asList("M-100", "M-200"), shown(filtered));
		filtered.filterMaterialDescription("BOLT");
		assertEquals(Arrays.asList("M-100"), shown(filtered));
		// A new number filter replaces the old one while BOLT still applies: 100 appears in both
		// M-100 and X-100, both are bolts, and steel nut stays out.
		filtered.filterMaterialNo("100");
		assertEquals(Arrays.asList("M-100", "X-100"), shown(filtered));
		// Filtering changes only what the adapter shows, not the list passed in.
		assertEquals(3, materials.size());
	}
}
