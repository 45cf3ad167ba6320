/*
 * SWT composite that lays out its children in a GridLayout with no outer margins and the same
 * horizontal and vertical spacing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class GridComposite extends Composite {

	public GridComposite(Composite parent, int column, boolean makeColumnsEqualWidth, int style) {
		// The shorter constructor uses a spacing of 4 between cells in both directions.
		this(parent, column, makeColumnsEqualWidth, style, 4);
	}

	public GridComposite(Composite parent, int column, boolean makeColumnsEqualWidth, int style, int spacing) {
		super(parent, style);
		GridLayout layout = new GridLayout(column, makeColumnsEqualWidth);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = spacing;
		layout.verticalSpacing = spacing;		
		this.setLayout(layout);
	}


}
