/*
 * Reusable query that records bind values in per-type arrays and later replays them onto another
 * statement through bindTo. acquire takes the smallest pooled instance whose capacity covers the
 * argument count, or creates a new one. release puts the instance back, keyed by its capacity, and
 * then trims the pool. The shared static TreeMap is only touched while synchronized on itself. The
 * expected order is acquire, bind with indexes starting at 1, bindTo, then release; after release,
 * another acquire may reuse the object.
 */
package room;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlite.BindableStatement;
import sqlite.SqlQuery;

public class RoomSQLiteQuery implements SqlQuery, BindableStatement {

    final static int DESIRED_POOL_SIZE = 10;
    final static int POOL_LIMIT = 15;
    static final TreeMap<Integer, RoomSQLiteQuery> POOL = new TreeMap<>();

    final int capacity;
    private final int[] bindTypes;
    final long[] longValues;
    final double[] doubleValues;
    final String[] stringValues;
    final byte[][] blobValues;
    /**
     * volatile lets a thread that did not run init see the query string set by the latest init.
     */
    private volatile String query;

    int bindArgCount;

    private RoomSQLiteQuery(int capacity) {
        this.capacity = capacity;
        // Arrays get one extra slot because bind indexes start at 1; capacity 3 gives arrays of
        // length 4 that use indexes 1 to 3, with slot 0 unused.
        int limit = capacity + 1;
        bindTypes = new int[limit];
        longValues = new long[limit];
        doubleValues = new double[limit];
        stringValues = new String[limit];
        blobValues = new byte[limit][];
    }

    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        synchronized (POOL) {
            // With pooled capacities {2, 5, 8}, a request for 4 arguments takes the capacity-5
            // instance, and a request for 9 finds none and falls through.
            Map.Entry<Integer, RoomSQLiteQuery> entry = POOL.ceilingEntry(argumentCount);
            if (entry != null) {
                // The entry is removed under the lock, so two threads can never receive the same
                // instance.
                POOL.remove(entry.getKey());
                RoomSQLiteQuery sqLiteQuery = entry.getValue();
                sqLiteQuery.init(query, argumentCount);
                return sqLiteQuery;
            }
        }
        // A new instance is created outside the lock, with capacity exactly argumentCount.
        RoomSQLiteQuery sqLiteQuery = new RoomSQLiteQuery(argumentCount);
        sqLiteQuery.init(query, argumentCount);
        return sqLiteQuery;
    }

    private static void trimPool() {
        int size = POOL.size();
        if (size > POOL_LIMIT) {
            // Once the pool exceeds 15 entries, it drops the largest capacities until 10 remain;
            // for example, 16 entries lose their 6 largest.
            int deletionCount = size - DESIRED_POOL_SIZE;
            Iterator<Integer> iterator = POOL.descendingKeySet().iterator();
            while (deletionCount-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindTo(BindableStatement statement) {
        // bind type codes: 1 null, 2 long, 3 double, 4 string, 5 blob
        for (int i = 1; i <= bindArgCount; i++) {
            // Type codes are not reset by init, so on a reused instance a slot keeps the type from
            // its previous use unless it is bound again; a slot never bound has code 0 and is
            // skipped.
            switch (bindTypes[i]) {
                case 1:
                    statement.bindNull(i);
                    break;
                case 2:
                    statement.bindLong(i, longValues[i]);
                    break;
                case 3:
                    statement.bindDouble(i, doubleValues[i]);
                    break;
                case 4:
                    statement.bindString(i, stringValues[i]);
                    break;
                case 5:
                    statement.bindBlob(i, blobValues[i]);
                    break;
            }
        }
    }

    @Override
    public void close() {
        // no-op
    }

    @Override
    public String getSql() {
        return query;
    }

    void init(String query, int argCount) {
        this.query = query;
        // Only the query and count are reset; bindTo walks the first argCount slots even when
        // capacity is larger.
        bindArgCount = argCount;
    }

    public void release() {
        synchronized (POOL) {
            // put replaces any pooled instance with the same capacity, so the pool holds at most
            // one object per capacity.
            POOL.put(capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindDouble(int index, double value) {
        bindTypes[index] = 3;
        doubleValues[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        bindTypes[index] = 2;
        longValues[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bindTypes[index] = 5;
        blobValues[index] = value;
    }

    @Override
    public void bindNull(int index) {
        // Only the type code changes; the value arrays keep whatever was stored earlier, and
        // bindTo ignores them for this slot.
        bindTypes[index] = 1;
    }

    @Override
    public void bindString(int index, String value) {
        bindTypes[index] = 4;
        stringValues[index] = value;
    }
}
