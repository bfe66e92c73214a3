/*
 * Adds an update or delete execution that returns an int to a bindable statement.
 */
package sqlite;

public interface SqlStatement
	extends BindableStatement
{
    int executeUpdateDelete();
}
