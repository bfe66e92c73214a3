/*
 * Holds the inputs for one kind of key as six arrays: two short matrices, two short vectors, an
 * int index array and an array of CalibrationTable values. The constructor sets them all, and
 * there are no setters. Each getter returns the stored array itself, not a copy, so a caller that
 * writes into a returned array changes this spec.
 */
package app.keys;

import model.table.CalibrationTable;

import java.security.spec.KeySpec;

public class KeyParamsSpec implements KeySpec {
    private short[][] rowsA;
    private short[] vectorA;
    private short[][] rowsB;
    private short[] vectorB;
    private int[] indices;
    private CalibrationTable[] shares;

    /**
     * No argument is checked: null arrays or arrays of mismatched lengths are stored as given.
     */
    public KeyParamsSpec(short[][] rowsA, short[] vectorA, short[][] rowsB, short[] vectorB, int[] indices, CalibrationTable[] shares) {
        this.rowsA = rowsA;
        this.vectorA = vectorA;
        this.rowsB = rowsB;
        this.vectorB = vectorB;
        this.indices = indices;
        this.shares = shares;
    }

    public short[] getVectorA() {
        return vectorA;
    }

    public short[] getVectorB() {
        return vectorB;
    }

    public short[][] getRowsA() {
        return rowsA;
    }

    public short[][] getRowsB() {
        return rowsB;
    }

    public CalibrationTable[] getShares() {
        return shares;
    }

    public int[] getIndices() {
        return indices;
    }
}
