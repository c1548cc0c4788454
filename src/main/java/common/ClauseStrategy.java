/*
 * Lets each table decide how an item maps to its row. The returned text is used as-is, so it must
 * quote its own values.
 */
package common;

/**
 * Builds the WHERE clause (without the WHERE keyword) that picks the table row of one item, for
 * example "QuotesID = 'abc'". BaseDB uses one strategy for updates and one for deletes.
 */
public interface ClauseStrategy<T> {

	String getClause(T item);
}
