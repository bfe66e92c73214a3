/*
 * Supplies SQL text and binds its own arguments to a statement.
 */
package sqlite;

public interface SqlQuery
{

	void bindTo(BindableStatement query);

	String getSql();
}
