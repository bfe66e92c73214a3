/*
 * Two-value enum naming ascending and descending ordering.
 */
package room;

public enum SortOrder {

    ASC, DESC
}
