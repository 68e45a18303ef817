package com.welsatro.libtools.util.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractMultiFilter<T, E> implements MultiFilter<T> {

	/**
	 * One constraint per filter id; adding the same id again replaces the earlier value.
	 */
	protected HashMap<E, CharSequence> params = new HashMap<E, CharSequence>();
	
	protected abstract boolean matchesObject(T object, E filterId, CharSequence constraint);
	
	/**
	 * Sets an additional filter-param. May be overridden by implementation-specific code
	 * to make it more readable.
	 * @param filterId filter-name
	 * @param constraint filter value
	 */
	public void addParam(E filterId, CharSequence constraint) {
		params.put(filterId, constraint);
	}
	
	@Override
	public List<T> filter(List<T> filterList) {		
		
		// Works on a copy so the caller's list is never modified.
		ArrayList<T> resultList = new ArrayList<T>(filterList);
		
		// Every parameter must match, so the result is the AND of all constraints; with none set
		// it is a full copy.
		for (Map.Entry<E, CharSequence> param: params.entrySet()) {
			// run for each param
			Iterator<T> it = resultList.iterator();
			while (it.hasNext()) {
				T object = it.next();
				if (!matchesObject(object, param.getKey(), param.getValue())) {
					it.remove();
				}
			}
		}
		
		return resultList;
	}
	
	/**
	 * Case-insensitive substring test; a null value throws.
	 */
	protected boolean matchesContains(String value, String constraint) {
		constraint = constraint.toLowerCase();
		value = value.toLowerCase();
		return value.contains(constraint);
	}

}
