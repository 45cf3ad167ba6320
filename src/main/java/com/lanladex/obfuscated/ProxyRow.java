/*
 * Table row that takes its data and ordering from a RowModel. The constructor registers the row
 * with the model and copies the model's enabled state. Column values come from the model, and
 * every meta event just schedules a refresh.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

public class ProxyRow extends SelectableRow implements MetaEventListener {

    private final RowModel source;

    public ProxyRow(final RowModel source) {
        this.source = source;
        this.source.addItem(this);
        setEnabled(source.isEnabled());
    }

    public void onEvent(@SuppressWarnings("unused") final ElementHolder source,
            @SuppressWarnings("unused") final EEventType type,
            @SuppressWarnings("unused") final Object value) {
        scheduleRefresh();
    }

    public RowModel getSource() {
        return this.source;
    }

    @Override
    protected Object getColumnValue(final int column) throws PlaceholderException {
        final Object result = this.source.getValue(column);
        // When the model has no value for a column, the superclass value is used instead.
        return result == null ? super.getColumnValue(column) : result;
    }

    @Override
    public int compareRows(final SelectableRow other, final int column, final boolean descending) {
        // Rows marked first always compare as greater, and the result is not negated for
        // descending order: first against normal gives 1, normal against first gives -1. Only
        // pairs of ProxyRows go to the model's comparison, and any other row type counts as equal.
        if (isFirst() && other.isFirst()) {
            return 0;
        }
        else if (isFirst()) {
            return 1;
        }
        else if (other.isFirst()) {
            return -1;
        }
        else if (other instanceof ProxyRow) {
            final int result = this.source.compare(this, (ProxyRow) other, column);
            return descending ? -result : result;
        }
        else {
            return 0;
        }
    }

    @Override
    public int getRows() {
        return this.source.getRows();
    }
}
