/*
 * Adapts an Android SQLiteProgram to the BindableStatement interface by forwarding close and each
 * bind call unchanged to the wrapped program, so parameter indexes and values follow
 * SQLiteProgram's own rules.
 */
package sqlite2;

import android.database.sqlite.SQLiteProgram;

import sqlite.BindableStatement;

class SQLiteProgramAdapter implements BindableStatement {

    /**
     * Not null-checked; a null program passed in fails only on the first forwarded call.
     */
    private final SQLiteProgram program;

    SQLiteProgramAdapter(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }
}
