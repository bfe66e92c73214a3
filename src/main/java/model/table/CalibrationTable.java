/*
 * Holds a calibration range and its lookup arrays, and compares by value. The constructor reads
 * low and high as unsigned bytes and derives range from them. The arrays are stored by reference,
 * not copied, and the getters return those same references. equals and hashCode both cover every
 * field, with array contents handled by the ArrayComparison and ArrayHashing helpers.
 */
package model.table;

import compare.ArrayComparison;
import hashing.ArrayHashing;

public class CalibrationTable {

	private int low;
	private int high;
	private int range;
	private short[][][] primary;
	private short[][][] secondary;
	private short[][] matrix;
	private short[] vector;

	public CalibrationTable(byte low, byte high, short[][][] primary,
			short[][][] secondary, short[][] matrix, short[] vector) {
		// Masking makes the bytes unsigned: (byte)0xF0 becomes 240. With a high of 0x10, which is
		// 16, range is 16 - 240 = -224, so range can be negative.
		this.low = low & 0xFF;
		this.high = high & 0xFF;
		this.range = this.high - this.low;

		this.primary = primary;

		this.secondary = secondary;

		this.matrix = matrix;

		this.vector = vector;

	}

	public short[][][] getPrimary() {
		return primary;
	}

	public short[][][] getSecondary() {
		return secondary;
	}

	public short[] getVector() {
		return vector;
	}

	public short[][] getMatrix() {
		return matrix;
	}

	public int getRange() {
		return range;
	}

	public int getLow() {
		return low;
	}

	public int getHigh() {
		return high;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o != null && o instanceof CalibrationTable) {
			CalibrationTable c = (CalibrationTable) o;

			result = this.low == c.getLow()
					&& this.high == c.getHigh()
					&& this.range == c.getRange()
					&& ArrayComparison.equals3d(this.primary, c.getPrimary())
					&& ArrayComparison.equals3d(this.secondary, c.getSecondary())
					&& ArrayComparison.equals2d(this.matrix, c.getMatrix())
					&& ArrayComparison.equals1d(this.vector, c.getVector());
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Accumulates with a factor of 37 over the same fields that equals compares, so equal
		// tables hash alike whenever the helpers agree.
		int result = this.low;
		result = 37 * result + this.high;
		result = 37 * result + this.range;

		result = 37 * result + ArrayHashing.hash3d(this.primary);
		result = 37 * result + ArrayHashing.hash3d(this.secondary);
		result = 37 * result + ArrayHashing.hash2d(this.matrix);
		result = 37 * result + ArrayHashing.hash1d(this.vector);

		return result;

	}

}
