package com.lanladex.obfuscated;

/**
 * The handler behind a listed item: a row of string values, read by index or all at once.
 */
public abstract class StringListSource {

    /**
     * The number of values.
     */
    public abstract int count();

    public abstract String getValue(int index);

    /**
     * All values in index order; an empty array when there are none.
     */
    public String[] getValues() {
        String[] values = new String[count()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getValue(i);
        }
        return values;
    }
}
