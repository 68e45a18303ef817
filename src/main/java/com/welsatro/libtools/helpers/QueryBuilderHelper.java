package com.welsatro.libtools.helpers;

public class QueryBuilderHelper {

	/** Builds a query-expression for a given search term. 
	 * 
	 * For a single column search like:
	 * 
	 * splitSearchConditionWords("NAME", "nailte forest");
	 * 
	 * will produce the following query expression:
	 * 
	 * (NAME like '%nailte%') AND (NAME like '%forest%')
	 * 
	 * Use this method if you have a search term with multiple words and want to search for them
	 * in a single column. 
	 * 
	 * @param colname the column to search in
	 * @param searchTerm the search term, multiple words separated be spaces
	 * @return the query expression, suitable for the used in the query builder
	 */
	public static String splitSearchConditionWords(String colname, String searchTerm) {
		// Delegates with a one-column array, so each word becomes its own parenthesised group
		// joined by AND.
		return splitSearchConditionWords(new String[] { colname }, searchTerm);		
	}
	
	/** Builds a query-expression for a search term which has multiple words to search in multiple
	 * columns. 
	 * 
	 * The implementation works like:
	 * a) Split the search term into single words
	 * b) Generate the where conditions looking like (COL1 like '%WORD%' OR COL2 like '%WORD%')
	 * c) Concatenate each of these expressions with an AND condition
	 * 
	 * Examples: A search term of "nailte forest" and a columns of "NAME", "LASTNAME" are set to:
	 * 
	 * (NAME like '%nailte%' OR LASTNAME like '%nailte%') AND (NAME like '%forest%' OR LASTNAME like '%forest%')
	 * 
	 * @param colnames all columns to be in the where condition
	 * @param searchTerm the search term, multiple words separated by spaces
	 * @return the query expression, separated by OR and AND conditions
	 */
	public static String splitSearchConditionWords(String[] colnames, String searchTerm) {
		
		// Words are split on single spaces only, so repeated spaces yield empty words and a "like
		// '%%'" term that matches every non-null value.
		String[] searchTermBits = searchTerm.split(" ");
		
		StringBuffer selectQuery = new StringBuffer(); 
		
		for (int i=0; i<searchTermBits.length; i++) {			
			if (i != 0) {
				selectQuery.append(" AND ");
			}			
			selectQuery.append("(");
			// Column names are appended unescaped; only the search words are quoted.
			for (int j=0; j<colnames.length; j++) {
				if (j != 0) {
					selectQuery.append(" OR ");
				}
				// escape single quotes so the word stays inside the literal
				selectQuery.append(colnames[j]).append(" like '%").append(searchTermBits[i].replace("'", "''")).append("%'");
			}
			selectQuery.append(")");
		}
		
		return selectQuery.toString();
	}
}
