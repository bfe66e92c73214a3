/*
 * Implements SqlDatabase by forwarding each call to one framework SQLiteDatabase and keeps no
 * state beyond it. A query given as a SqlQuery runs through rawQueryWithFactory: the framework
 * compiles the SQL, and the factory then lets the query bind its own arguments onto the compiled
 * program before the cursor is made. Raw SQL strings run with nothing bound.
 */
package sqlite2;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.util.Pair;

import java.util.List;

import sqlite.SqlDatabase;
import sqlite.SqlQuery;
import sqlite.SqlStatement;

/**
 * SqlDatabase over a framework SQLiteDatabase. Each call goes to the framework database; a query
 * binds its arguments through SQLiteProgramAdapter when the cursor is built.
 */
class SQLiteDatabaseAdapter implements SqlDatabase {

    /**
     * An empty argument array, because the SqlQuery binds its own arguments inside the cursor
     * factory.
     */
    private static final String[] NO_ARGS = new String[0];

    /**
     * Package-visible so that the open helper can tell which framework database a wrapper belongs
     * to.
     */
    final SQLiteDatabase database;

    SQLiteDatabaseAdapter(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public void yieldIfContended() {
        database.yieldIfContendedSafely();
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public Cursor query(SqlQuery query) {
        // The same as queryWithSignal with no cancellation signal.
        return queryWithSignal(query, null);
    }

    @Override
    public Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal) {
        // The factory binds the arguments after compilation and before the cursor reads rows; the
        // null passed before the signal is the edit table.
        return database.rawQueryWithFactory((db, driver, editTable, program) -> {
            query.bindTo(new SQLiteProgramAdapter(program));
            return new SQLiteCursor(driver, editTable, program);
        }, query.getSql(), NO_ARGS, null, cancellationSignal);
    }

    @Override
    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        // Each call compiles a new framework statement and wraps it.
        return new SQLiteStatementAdapter(database.compileStatement(sql));
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return database.getAttachedDbs();
    }

    @Override
    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public void close() {
        database.close();
    }
}
