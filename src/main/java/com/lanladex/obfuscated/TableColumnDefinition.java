package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.common.facade.ESort;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableColumnDefinition {
	private final EProperty property;
	private final boolean fixedWidth;
	private final int size;
	private final String title;
	private final String tooltip;
	private final Image image;
	private final int alignment;
	final ESort sortOrder;
	final DetailsView owner;

	/**
	 * Defines a table Column in {@link DetailsView}
	 * 
	 * @param view the view the column belongs to
	 * @param property the property the table column belongs to
	 * @param fixedWidth fixed width
	 * @param size the width of the column
	 * @param title the title (a label used)
	 * @param tooltip the tooltip of the column
	 * @param image if the column should not only contain text but also an image
	 * @param alignment the alignment of the column
	 * @param sortOrder if not null it defines how a click on the header of the sort
	 *        sorts the files
	 */
	public TableColumnDefinition(DetailsView view, EProperty property, boolean fixedWidth,
			int size, String title, String tooltip, Image image, int alignment, ESort sortOrder) {
		this.owner = view;
		this.property = property;
		this.fixedWidth = fixedWidth;
		this.size = size;
		this.title = title;
		this.tooltip = tooltip;
		this.image = image;
		this.alignment = alignment;
		this.sortOrder = sortOrder;
	}

	/**
	 * Falls back to the tooltip for columns that show only an image.
	 */
	public String getDisplayName() {
		String heading = this.title;
		if (heading == null)
			heading = tooltip;
		return heading;
	}

	public void addToTable(final Table table) {
		// Appends the column at the end and records its index for the property.
		final int columnIdx = table.getColumnCount();
		owner.columnIndices.put(this.property, columnIdx);
		
		final TableColumn column = new TableColumn(table, SWT.NONE, columnIdx);

		column.setData("property", this.property);
		column.setToolTipText(this.tooltip);
		column.setWidth(this.size);
		if (this.title != null) {
			column.setText(this.title);
		}
		if (this.image != null) {
			column.setImage(this.image);
		}

		if (this.sortOrder != null) {
			
			column.addListener(SWT.Selection, new SortColumnListener(owner, sortOrder));
			// Lets the owner find the header column for a sort order.
			owner.sortColumns.put(sortOrder, column);
		}
		// -1 means keep the SWT default alignment.
		if (this.alignment != -1) {
			column.setAlignment(this.alignment);
		}
		column.setMoveable(true);

		// The resize listener is attached before the width maps are filled.
		column.addControlListener(new ColumnResizeListener(owner, column, this.property));

		// Infer the initial column width, based on the desired size of the
		// column. We assume that an average character length is 10 pixels.
		owner.columnWidths.put(this.property, this.size * 10);

		// If the column is fixed-width, then mark the column as such.
		if (this.fixedWidth) {
			owner.fixedWidthColumns.add(this.property);
			column.setResizable(false);
		}

		// Define the column's minimum width.
		owner.columnMinWidths.put(this.property, (fixedWidth ? this.size : this.size / 2) * 10);
	}


}
