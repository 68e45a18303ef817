/*
 * Maps a list to the subset of items a filter accepts.
 */
package com.welsatro.libtools.util.filter;

import java.util.List;

public interface MultiFilter<T> {

	public List<T> filter(List<T> rawList);
	
}
