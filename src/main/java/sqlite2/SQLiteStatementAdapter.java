/*
 * Adds executeUpdateDelete to the program adapter, keeping a SQLiteStatement-typed reference
 * because the superclass holds only the SQLiteProgram view of the same object.
 */
package sqlite2;

import android.database.sqlite.SQLiteStatement;

import sqlite.SqlStatement;

class SQLiteStatementAdapter extends SQLiteProgramAdapter implements SqlStatement {

    private final SQLiteStatement statement;

    SQLiteStatementAdapter(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
