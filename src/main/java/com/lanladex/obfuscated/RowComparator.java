/*
 * Orders CheckableItem rows for a sortable list: compare casts both objects and delegates to
 * compareRows, which ranks rows by priority, then by the current column and direction. The column
 * and direction are mutable fields, so setters called between sorts change the ordering.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

public class RowComparator implements Comparator {
    private int col;
    private boolean ascending;


    public RowComparator(int col, boolean ascending) {
        this.col = col;
        this.ascending = ascending;
    }

    public int getColumn() {
        return this.col;
    }

    public void setColumn(int col) {
        this.col = col;
    }

    public boolean isAscending() {
        return this.ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Priority orders rows ascending regardless of direction. Column 0 uses compareItems and
     * ignores ascending. Other columns put checked rows first, then compare labels
     * case-insensitively in the chosen direction.
     */
    public int compareRows(CheckableItem row1, CheckableItem row2) {
        if (row1.getPriority() == row2.getPriority()) {
            if (this.col == 0) {
                return row1.compareItems(row2);
            }
            if (row1.isChecked() == row2.isChecked()) {
                String s1 = row1.getLabel(this.col);
                String s2 = row2.getLabel(this.col);
                // With ascending false the operands swap, so "b" sorts before "a".
                return this.ascending ? s1.compareToIgnoreCase(s2) :
                        s2.compareToIgnoreCase(s1);
            }

            return row1.isChecked() ? -1 : 1;
        }

        // Priorities 1 and 3 give -2, so the priority-1 row comes first.
        return row1.getPriority() - row2.getPriority();
    }

    public int compare(Object obj1, Object obj2) {
        // Objects that are not CheckableItem throw ClassCastException here.
        return compareRows((CheckableItem) obj1, (CheckableItem) obj2);
    }
}
