/*
 * Binds string, long, blob, null or double values to positions of a statement that can be closed.
 */
package sqlite;

import java.io.Closeable;

public interface BindableStatement extends Closeable
{
	void bindString(int argCount, String query);

	void bindLong(int argCount, long query);

	void bindBlob(int argCount, byte[] query);

	void bindNull(int argCount);

	void bindDouble(int argCount, double query);
}
