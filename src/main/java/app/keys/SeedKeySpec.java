/*
 * Holds a seed length, two short matrices and one short vector as a KeySpec, all set by the
 * constructor and read back through getters.
 */
package app.keys;

import java.security.spec.KeySpec;

public class SeedKeySpec implements KeySpec {
    private short[][] rowsA;
    private short[][] rowsB;
    private short[] vector;
    private int seedLength;


    /**
     * The seed length comes first in the argument list, ahead of the arrays, unlike the field
     * order.
     */
    public SeedKeySpec(int seedLength, short[][] rowsA, short[][] rowsB, short[] vector) {
        this.seedLength = seedLength;
        this.rowsA = rowsA;
        this.rowsB = rowsB;
        this.vector = vector;
    }

    public short[][] getRowsA() {
        return rowsA;
    }

    public short[] getVector() {
        return vector;
    }

    public short[][] getRowsB() {
        return rowsB;
    }

    public int getSeedLength() {
        return seedLength;
    }
}
