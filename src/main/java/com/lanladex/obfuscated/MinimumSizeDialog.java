/*
 * A shell window for a QuotaSliderModel that cannot shrink below 480 by 320 pixels. createShell
 * sets that minimum on the shell, and populateContent sets the same minimum on the content area.
 * It then places a histogram across the full width, with the model's user comment and hint beneath
 * it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MinimumSizeDialog extends ShellWindow<QuotaSliderModel> {

	public MinimumSizeDialog(Shell parent, QuotaSliderModel model) {
		super(parent, model);
	}

	@Override
	protected Shell createShell(Shell parent, QuotaSliderModel model, int style) {
		Shell shell = super.createShell(parent, model, style);
		shell.setMinimumSize(480, 320);
		return shell;
	}

	@Override
	protected void populateContent(Composite sash, QuotaSliderModel model) {
		((GridData) sash.getLayoutData()).minimumHeight = 320;
		((GridData) sash.getLayoutData()).minimumWidth = 480;
		// Four columns, with every child spanning all four, so each widget gets its own full-width
		// row.
		sash.setLayout(new GridLayout(4, false));
		QuotaSliderModel gm = model;
		Composite histo = new HistogramComposite(sash, gm.createPanel());
		// Only the histogram grabs extra space in both directions, so it alone grows when the
		// dialog is resized.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		histo.setLayoutData(gd);
		// Both texts pass through escapeMnemonic before being shown as wrapping labels.
		Label b = WidgetFactory.createWrappingLabel(sash, WidgetFactory.escapeMnemonic(gm
				.getUserComment()));
		int fourColumns = 4;
		((GridData) b.getLayoutData()).horizontalSpan = fourColumns;
		b = WidgetFactory.createWrappingLabel(sash, WidgetFactory.escapeMnemonic(gm.getHint()));
		((GridData) b.getLayoutData()).horizontalSpan = fourColumns;
	}
}
