/*
 * Panel that shows an InterruptibleTask's progress as a bar plus a read-only, scrolling summary;
 * it registers with the model, and refreshContent rereads both values from it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public class ProgressDetailPanel extends DefaultSizedPanel {
	Text summaryText;
	ProgressBar progressBar;

	public ProgressDetailPanel(Composite parent,
			InterruptibleTask progressModel) {
		super(parent, progressModel);
		// The bar and the text are created on parent and stacked in its one-column grid, with the
		// text taking the spare space.
		parent.setLayout(new GridLayout(1, false));

		progressBar = new ProgressBar(parent, SWT.SMOOTH | SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		// The range is 0 to 100, so getProgress is shown against that scale.
		progressBar.setMaximum(100);
		progressBar.setSelection(progressModel.getProgress());
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		summaryText = WidgetFactory.createText(parent, SWT.BORDER | SWT.V_SCROLL
				| SWT.READ_ONLY | SWT.MULTI);
		summaryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		summaryText.setText(progressModel.getSummary());

		progressModel.addListener(this);
	}

	public InterruptibleTask getModel() {
		return (InterruptibleTask) super.getModel();
	}

	public int getMinWidth() {
		return -1;
	}

	public int getMinHeight() {
		return -1;
	}

	public void refreshContent() {
		String summary = getModel().getSummary();
		summaryText.setText(summary);
		// Places the caret past the last character so the newest summary line is in view.
		summaryText.setSelection(Integer.MAX_VALUE);
		progressBar.setSelection(getModel().getProgress());
	}

}
