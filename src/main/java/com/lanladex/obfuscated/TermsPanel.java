package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * Checkbox and link side by side in a two-column padded panel. setLayoutData places the whole row
 * through the panel's layout data.
 */
public class TermsPanel {

	private Button checkbox;
	private Link link;
	private Composite panel;

	public TermsPanel(Composite parent, boolean selection, String linkText) {
		panel = WidgetFactory.createPaddedComposite(parent, 2, false, 0);
		checkbox = WidgetFactory.createButton(panel, SWT.CHECK);
		checkbox.setSelection(selection);
		link = WidgetFactory.createLinkWithText(panel, linkText);
	}

	public Button getAcceptCheckbox() {
		return checkbox;
	}

	public Link getTermsLink() {
		return link;
	}

	public void setLayoutData(GridData gridData) {
		panel.setLayoutData(gridData);
	}

	public Composite getComposite() {
		return panel;
	}

}
