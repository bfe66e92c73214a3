/*
 * Wraps a closeable SQL database with transactions, raw and query-object reads, compiled
 * statements and state queries.
 */
package sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase extends Closeable
{
	/**
	 * Transaction calls are declared separately: begin, mark successful and end.
	 */
	void beginTransaction();

	void endTransaction();

	void execSQL(String sql);

	Cursor query(SqlQuery query);

	String getPath();

	List<Pair<String, String>> getAttachedDbs();

	boolean isReadOnly();

	Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);

	SqlStatement compileStatement(String sql);

	Cursor rawQuery(String sql);

	boolean isOpen();

	boolean inTransaction();

	void yieldIfContended();

	void setTransactionSuccessful();
}
