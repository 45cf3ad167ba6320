/*
 * Table row for a contact, holding an icon, a name and the identity's identifier. In sorting,
 * first rows stay at one end and columns are compared as case-insensitive text.
 */
package com.lanladex.obfuscated;

public class ComparableRow extends SelectableRow {

    private final Contact contact;

    public ComparableRow(final String iconPath, final boolean enabled, final boolean first, final Contact contact,
            final String name) {
        super(first, enabled, new Object[] { new ImageLoader3(iconPath), name, contact.getIdentity().getIdentifier() });
        this.contact = contact;
    }

    public Contact getContact() {
        return this.contact;
    }

    @Override
    public int compareRows(final SelectableRow other, final int compareFlags, final boolean inverse) {
        // First rows always sort after other rows and are equal among themselves. These early
        // returns skip the inversion step, so a reversed sort does not move them.
        if (isFirst() && other.isFirst()) {
            return 0;
        }
        if (isFirst()) {
            return 1;
        } else if (other.isFirst()) {
            return -1;
        }
        int result = 0;
        // Only flags 1 and 2 compare values; any other flag leaves the result at 0.
        switch (compareFlags) {
        case 1:
        case 2:
            result = compareByColumn(other, compareFlags);
            break;
        default:
            break;
        }

        if (inverse) { // sorted in reverse order
            result = -result;
        }

        return result;
    }

    /**
     * A null or unreadable value in this row returns 1; one in the other row returns -1. If both
     * are null, the result is 1. Example: null against "bob" gives 1.
     */
    public int compareByColumn(final SelectableRow other, final int columnNumber) {
        String t1;
        try {
            t1 = (String) getValue(columnNumber);
            if (t1 == null) {
                return 1;
            }
        } catch (final PlaceholderException e) {
            return 1;
        }

        String t2;
        try {
            t2 = (String) other.getValue(columnNumber);
            if (t2 == null) {
                return -1;
            }
        } catch (final PlaceholderException e) {
            return -1;
        }

        return t1.compareToIgnoreCase(t2);
    }
}
