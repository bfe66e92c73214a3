/*
 * Immutable set of five integer connection parameters, created only through the nested Builder
 * because the constructor is private. The Builder starts from table size 1, window and frame size
 * 65535, and zero streams and flags. Each setter validates its argument before storing it and
 * returns the builder for chaining, and build can be called repeatedly, capturing the values
 * current at that moment.
 */
package protocol.settings;

import ble.Uuid;

import util.Preconditions;

import reflect.ReflectiveObject;

public class ConnectionSettings extends ReflectiveObject {
    public static final Uuid DEFAULT = Uuid.fromUuid16(6154);
    private final int tableSize;
    private final int windowSize;
    private final int frameSize;
    private final int maxStreams;
    private final int flags;

    private ConnectionSettings(int tableSize, int windowSize, int frameSize, int maxStreams, int flags) {
        this.tableSize = tableSize;
        this.windowSize = windowSize;
        this.frameSize = frameSize;
        this.maxStreams = maxStreams;
        this.flags = flags;
    }

    public int getTableSize() {
        return tableSize;
    }

    public int getMaxStreams() {
        return maxStreams;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public int getFlags() {
        return flags;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public static final class Builder {
        private int tableSize = 1;
        /**
         * 65535 is the largest unsigned 16-bit value, used here as the default for both window and
         * frame size.
         */
        private int windowSize = 65535;
        private int frameSize = 65535;
        private int maxStreams = 0;
        private int flags = 0;

        public ConnectionSettings build() {
            return new ConnectionSettings(tableSize, windowSize, frameSize, maxStreams, flags);
        }

        public Builder setTableSize(int tableSize) {
            // Unlike the other setters, zero is rejected here, which keeps table size at least 1
            // like its default.
            Preconditions.checkPositive(tableSize);
            this.tableSize = tableSize;
            return this;
        }

        public Builder setMaxStreams(int maxStreams) {
            Preconditions.checkNonNegative(maxStreams);
            this.maxStreams = maxStreams;
            return this;
        }

        public Builder setWindowSize(int windowSize) {
            // Zero is accepted for window and frame size, so a built instance may carry 0 for
            // either.
            Preconditions.checkNonNegative(windowSize);
            this.windowSize = windowSize;
            return this;
        }

        public Builder setFlags(int flags) {
            Preconditions.checkNonNegative(flags);
            this.flags = flags;
            return this;
        }

        public Builder setFrameSize(int frameSize) {
            Preconditions.checkNonNegative(frameSize);
            this.frameSize = frameSize;
            return this;
        }
    }
}
