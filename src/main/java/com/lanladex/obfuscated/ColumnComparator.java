package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Orders the rows of a TableView by one column, in either direction; the rows compare themselves.
 */
public class ColumnComparator implements Comparator {
    private final int column;
    private final boolean ascending;

    public ColumnComparator(int column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public int getColumn() {
        return column;
    }

    public boolean isAscending() {
        return ascending;
    }

    public int compare(Object o1, Object o2) {
        return ((SelectableRow) o1).compareRows((SelectableRow) o2, column, !ascending);
    }
}
