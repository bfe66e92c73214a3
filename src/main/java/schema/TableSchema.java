package schema;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import room.SortOrder;
import sqlite.SqlDatabase;

/**
 * Layout of one table: columns, foreign keys and indices. The database builds the expected layout
 * from its entities and compares it with read(), which takes the layout of the file on disk from
 * SQLite's PRAGMAs. Columns compare by type affinity, and a default value counts only where the
 * entity side states one.
 */
public final class TableSchema {

    /** Column comes from neither side (created by hand). */
    private static final int CREATED_FROM_UNKNOWN = 0;
    /** Column of the expected layout, built from an entity. */
    private static final int CREATED_FROM_ENTITY = 1;
    /** Column read from the file. */
    private static final int CREATED_FROM_DATABASE = 2;

    private final String name;
    /**
     * The map is keyed by column name, so map equality pairs columns by name whatever order they
     * were read in.
     */
    private final Map<String, Column> columns;
    private final Set<ForeignKey> foreignKeys;
    /** null when the indices of the file could not be read; they are then not compared. */
    private final Set<Index> indices;

    /**
     * The given collections are wrapped in unmodifiable views, not copied, so later changes the
     * caller makes to them still show through; a null index set stays null.
     */
    public TableSchema(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        this.name = name;
        this.columns = Collections.unmodifiableMap(columns);
        this.foreignKeys = Collections.unmodifiableSet(foreignKeys);
        this.indices = indices == null ? null : Collections.unmodifiableSet(indices);
    }

    /**
     * Reads the layout of a table of the file. A table that does not exist has no columns.
     */
    public static TableSchema read(SqlDatabase db, String tableName) {
        return new TableSchema(tableName, readColumns(db, tableName), readForeignKeys(db, tableName),
                readIndices(db, tableName));
    }

    // The table and index names are identifiers from the database class; a PRAGMA takes no bound
    // arguments, so they are quoted as identifiers.
    private static Map<String, Column> readColumns(SqlDatabase db, String tableName) {
        Map<String, Column> columns = new HashMap<>();
        // table_info gives one row per column: pk is the column's 1-based position in the primary
        // key, or 0, and dflt_value is the default's SQL text, or null.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(`" + tableName + "`)")) {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int pkIndex = cursor.getColumnIndex("pk");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                // Any nonzero notnull counts as NOT NULL.
                columns.put(name, new Column(name, cursor.getString(typeIndex), cursor.getInt(notNullIndex) != 0,
                        cursor.getInt(pkIndex), cursor.getString(defaultIndex), CREATED_FROM_DATABASE));
            }
        }
        return columns;
    }

    private static Set<ForeignKey> readForeignKeys(SqlDatabase db, String tableName) {
        // Rows of one key share an id and are numbered by seq.
        Map<Integer, TreeMap<Integer, String[]>> keys = new TreeMap<>();
        // Holds the target table and the two actions for each key id. Every row of a key repeats
        // them, so a later row overwrites an earlier one with the same values.
        Map<Integer, String[]> heads = new HashMap<>();
        try (Cursor cursor = db.rawQuery("PRAGMA foreign_key_list(`" + tableName + "`)")) {
            int idIndex = cursor.getColumnIndex("id");
            int seqIndex = cursor.getColumnIndex("seq");
            int tableIndex = cursor.getColumnIndex("table");
            int onDeleteIndex = cursor.getColumnIndex("on_delete");
            int onUpdateIndex = cursor.getColumnIndex("on_update");
            int fromIndex = cursor.getColumnIndex("from");
            int toIndex = cursor.getColumnIndex("to");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                // The inner TreeMap sorts a key's (from, to) pairs by seq. A key on (a, b) that
                // refers to (x, y) therefore gives from [a, b] and to [x, y], whatever order the
                // rows arrive in.
                keys.computeIfAbsent(id, k -> new TreeMap<>()).put(cursor.getInt(seqIndex),
                        new String[]{cursor.getString(fromIndex), cursor.getString(toIndex)});
                heads.put(id, new String[]{cursor.getString(tableIndex), cursor.getString(onDeleteIndex),
                        cursor.getString(onUpdateIndex)});
            }
        }
        // In a HashSet two identical keys collapse into one, and the order of the keys does not
        // affect equality.
        Set<ForeignKey> foreignKeys = new HashSet<>();
        for (Map.Entry<Integer, TreeMap<Integer, String[]>> key : keys.entrySet()) {
            List<String> from = new ArrayList<>();
            List<String> to = new ArrayList<>();
            for (String[] pair : key.getValue().values()) {
                from.add(pair[0]);
                to.add(pair[1]);
            }
            // Never null here, because heads and keys are filled for the same id in the same loop.
            String[] head = heads.get(key.getKey());
            foreignKeys.add(new ForeignKey(head[0], head[1], head[2], from, to));
        }
        return foreignKeys;
    }

    /**
     * Only indices made by CREATE INDEX (origin "c") count. Returns null if one cannot be read.
     */
    private static Set<Index> readIndices(SqlDatabase db, String tableName) {
        // Index names are collected as (name, unique) pairs first, so the index_list cursor is
        // closed before readIndex opens a cursor for each index.
        List<String[]> found = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA index_list(`" + tableName + "`)")) {
            int nameIndex = cursor.getColumnIndex("name");
            int originIndex = cursor.getColumnIndex("origin");
            int uniqueIndex = cursor.getColumnIndex("unique");
            if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                return null;
            }
            while (cursor.moveToNext()) {
                // Origin "c" leaves out the indices SQLite creates itself for UNIQUE constraints
                // ("u") and primary keys ("pk").
                if ("c".equals(cursor.getString(originIndex))) {
                    found.add(new String[]{cursor.getString(nameIndex), cursor.getString(uniqueIndex)});
                }
            }
        }
        Set<Index> indices = new HashSet<>();
        for (String[] index : found) {
            // unique arrives as the text of a 0/1 column, so only "1" means unique.
            Index read = readIndex(db, index[0], "1".equals(index[1]));
            // One unreadable index makes the whole result null rather than a partial set, so
            // equals never compares an incomplete set.
            if (read == null) {
                return null;
            }
            indices.add(read);
        }
        return indices;
    }

    private static Index readIndex(SqlDatabase db, String indexName, boolean unique) {
        TreeMap<Integer, String[]> keyColumns = new TreeMap<>();
        try (Cursor cursor = db.rawQuery("PRAGMA index_xinfo(`" + indexName + "`)")) {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                return null;
            }
            while (cursor.moveToNext()) {
                // cid -1 is the row id that every index carries after its own columns.
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                // desc is 1 for a descending key column. Sorting by seqno keeps the key order, so
                // an index on (b DESC, a) gives columns [b, a] and orders [DESC, ASC].
                keyColumns.put(cursor.getInt(seqnoIndex), new String[]{cursor.getString(nameIndex),
                        cursor.getInt(descIndex) > 0 ? SortOrder.DESC.name() : SortOrder.ASC.name()});
            }
        }
        List<String> columns = new ArrayList<>();
        List<String> orders = new ArrayList<>();
        for (String[] column : keyColumns.values()) {
            columns.add(column[0]);
            orders.add(column[1]);
        }
        return new Index(indexName, unique, columns, orders);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableSchema)) return false;
        TableSchema other = (TableSchema) o;
        if (!name.equals(other.name) || !columns.equals(other.columns) || !foreignKeys.equals(other.foreignKeys)) {
            return false;
        }
        // Indices are compared only when both sides have a set; if either side is null, they are
        // treated as matching.
        return indices == null || other.indices == null || indices.equals(other.indices);
    }

    @Override
    public int hashCode() {
        // Leaves out indices because equals may ignore them; including them would let equal tables
        // hash differently.
        return (name.hashCode() * 31 + columns.hashCode()) * 31 + foreignKeys.hashCode();
    }

    @Override
    public String toString() {
        return "TableSchema{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys
                + ", indices=" + indices + '}';
    }

    /**
     * One column. Its type counts only by affinity, as SQLite derives it from the declared type.
     */
    public static final class Column {
        /** Affinities, in SQLite's order of rules. */
        static final int UNDEFINED = 1, TEXT = 2, INTEGER = 3, REAL = 4, BLOB = 5;

        private final String name;
        private final String type;
        /**
         * Worked out from type when the column is built; equals compares this affinity and not the
         * declared text, so VARCHAR(10) and TEXT match.
         */
        private final int affinity;
        private final boolean notNull;
        /** Position in the primary key, from 1; 0 when the column is not in it. */
        private final int primaryKeyPosition;
        private final String defaultValue;
        /**
         * One of the CREATED_FROM_ constants; it decides how equals treats default values.
         */
        private final int createdFrom;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue,
                int createdFrom) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
            this.affinity = findAffinity(type);
            this.defaultValue = defaultValue;
            this.createdFrom = createdFrom;
        }

        /**
         * SQLite's rules for the affinity of a declared type; no type at all gives BLOB.
         */
        private static int findAffinity(String type) {
            if (type == null) return BLOB;
            String upper = type.toUpperCase(Locale.US);
            // The order of the checks matters: "POINT" contains "INT" and becomes INTEGER, and
            // "CHARINT" is INTEGER, not TEXT, because INT is tested first.
            if (upper.contains("INT")) return INTEGER;
            if (upper.contains("CHAR") || upper.contains("CLOB") || upper.contains("TEXT")) return TEXT;
            if (upper.contains("BLOB")) return BLOB;
            if (upper.contains("REAL") || upper.contains("FLOA") || upper.contains("DOUB")) return REAL;
            // A type that matches no rule, for example "NUMERIC" or "DATE", gets UNDEFINED.
            return UNDEFINED;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Column)) return false;
            Column other = (Column) o;
            // Name, NOT NULL and primary key position must match exactly; the declared type text
            // itself is never compared.
            if (primaryKeyPosition != other.primaryKeyPosition || !name.equals(other.name)
                    || notNull != other.notNull) {
                return false;
            }
            // A default value is checked only where the entity states one: a default that only
            // the file has (added by ALTER TABLE) does not count.
            if (createdFrom == CREATED_FROM_ENTITY && other.createdFrom == CREATED_FROM_DATABASE
                    && defaultValue != null && !defaultValueEquals(defaultValue, other.defaultValue)) {
                // Entity against file: a non-null entity default must match the file's, so entity
                // "(0)" matches file "0". When the entity side has no default, any file default
                // passes.
                return false;
            } else if (createdFrom == CREATED_FROM_DATABASE && other.createdFrom == CREATED_FROM_ENTITY
                    && other.defaultValue != null && !defaultValueEquals(other.defaultValue, defaultValue)) {
                // The same check with the sides swapped, so equals gives the same answer in either
                // direction.
                return false;
            } else if (createdFrom != CREATED_FROM_UNKNOWN && createdFrom == other.createdFrom
                    && (defaultValue != null ? !defaultValueEquals(defaultValue, other.defaultValue)
                    : other.defaultValue != null)) {
                // Two columns from the same known source must agree on defaults both ways, and
                // null matches only null. Columns from UNKNOWN skip the default checks altogether.
                return false;
            }
            return affinity == other.affinity;
        }

        /**
         * Equal, or equal once the first value loses the parentheses around it.
         */
        private static boolean defaultValueEquals(String current, String other) {
            // Parentheses are stripped only from current, which is the entity value in the
            // entity-against-file checks: entity "(5)" equals file "5", but entity "5" does not
            // equal file "(5)".
            if (other == null) return false;
            if (current.equals(other)) return true;
            // Only one layer is removed and the inner text is trimmed: "( 5 )" matches "5", while
            // "((5))" becomes "(5)" and does not match "5".
            return isParenthesized(current) && current.substring(1, current.length() - 1).trim().equals(other);
        }

        /**
         * True when the whole value is one pair of parentheses: the first opens, and the depth
         * falls back to 0 only at the last character.
         */
        private static boolean isParenthesized(String value) {
            // The length test comes first so that charAt(0) is never called on an empty string.
            if (value.length() == 0 || value.charAt(0) != '(' || value.charAt(value.length() - 1) != ')') {
                return false;
            }
            int depth = 0;
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                    // For example, "(a)(b)" starts with ( and ends with ), but the depth reaches 0
                    // at index 2, so it is not one pair.
                    if (depth == 0 && i != value.length() - 1) return false;
                }
            }
            return depth == 0;
        }

        @Override
        public int hashCode() {
            // Hashes only the fields equals always compares, leaving out defaultValue and
            // createdFrom, so equal columns always hash equally.
            int result = name.hashCode();
            result = 31 * result + affinity;
            result = 31 * result + (notNull ? 1231 : 1237);
            return 31 * result + primaryKeyPosition;
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', affinity='" + affinity + "', notNull="
                    + notNull + ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue='"
                    + (defaultValue == null ? "undefined" : defaultValue) + "'}";
        }
    }

    /**
     * A foreign key: its columns, the table and columns they refer to, and the actions.
     */
    public static final class ForeignKey {
        private final String referenceTable;
        private final String onDelete;
        private final String onUpdate;
        /**
         * The two lists run in parallel in seq order: columnNames.get(i) refers to
         * referenceColumnNames.get(i).
         */
        private final List<String> columnNames;
        private final List<String> referenceColumnNames;

        public ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames,
                List<String> referenceColumnNames) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
            this.columnNames = Collections.unmodifiableList(columnNames);
            this.referenceColumnNames = Collections.unmodifiableList(referenceColumnNames);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ForeignKey)) return false;
            ForeignKey other = (ForeignKey) o;
            // Column order counts, so a key on (a, b) does not equal a key on (b, a).
            return referenceTable.equals(other.referenceTable) && onDelete.equals(other.onDelete)
                    && onUpdate.equals(other.onUpdate) && columnNames.equals(other.columnNames)
                    && referenceColumnNames.equals(other.referenceColumnNames);
        }

        @Override
        public int hashCode() {
            int result = referenceTable.hashCode();
            result = 31 * result + onDelete.hashCode();
            result = 31 * result + onUpdate.hashCode();
            result = 31 * result + columnNames.hashCode();
            return 31 * result + referenceColumnNames.hashCode();
        }

        @Override
        public String toString() {
            return "ForeignKey{referenceTable='" + referenceTable + "', onDelete='" + onDelete + "', onUpdate='"
                    + onUpdate + "', columnNames=" + columnNames + ", referenceColumnNames="
                    + referenceColumnNames + '}';
        }
    }

    /**
     * An index made by CREATE INDEX. Names starting with "index_" are the generated ones, and any
     * two of them match; other names must be equal.
     */
    public static final class Index {
        private static final String DEFAULT_PREFIX = "index_";

        private final String name;
        private final boolean unique;
        /**
         * Listed in key order; orders holds the entry for each column at the same position.
         */
        private final List<String> columns;
        /** ASC or DESC for each column. */
        private final List<String> orders;

        public Index(String name, boolean unique, List<String> columns, List<String> orders) {
            this.name = name;
            this.unique = unique;
            // Stored as given, without the unmodifiable wrapper the ForeignKey lists get.
            this.columns = columns;
            // A null or empty orders list counts as all ascending, so two columns give [ASC, ASC].
            // An index given without orders therefore equals one read from the file with every
            // column ASC.
            this.orders = orders == null || orders.isEmpty()
                    ? Collections.nCopies(columns.size(), SortOrder.ASC.name()) : orders;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Index)) return false;
            Index other = (Index) o;
            if (unique != other.unique || !columns.equals(other.columns) || !orders.equals(other.orders)) {
                return false;
            }
            // Given the same columns, uniqueness and orders, "index_a" equals "index_b", while any
            // name without the prefix must match exactly. The result is the same from either side.
            return name.startsWith(DEFAULT_PREFIX) ? other.name.startsWith(DEFAULT_PREFIX) : name.equals(other.name);
        }

        @Override
        public int hashCode() {
            // Every generated name hashes as the prefix itself, in line with equals, which treats
            // such names as one.
            int result = name.startsWith(DEFAULT_PREFIX) ? DEFAULT_PREFIX.hashCode() : name.hashCode();
            result = 31 * result + (unique ? 1 : 0);
            result = 31 * result + columns.hashCode();
            return 31 * result + orders.hashCode();
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + ", orders=" + orders
                    + '}';
        }
    }
}
