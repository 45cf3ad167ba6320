// Window of an InfoModel (DialogHolder.showInfo): the model's header, its title in bold above its text, with the model's footer.
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class InfoDialog extends ShellWindow {

	public InfoDialog(Shell parent, InfoModel model) {
		super(parent, model);
	}

	@Override
	protected void populateContent(Composite content, AbstractDialog model) {
		content.setLayout(new GridLayout(1, false));
		DialogDescription header = model.getHeader();
		if (header == null) {
			return;
		}
		if (header.getTitle() != null) {
			Label title = WidgetFactory.createEmphasisLabel(content, header.getTitle(), true);
			title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		if (header.getSubtitle() != null) {
			Label text = WidgetFactory.createWrappingLabel(content, WidgetFactory.escapeMnemonic(header.getSubtitle()));
			((GridData) text.getLayoutData()).widthHint = 400;
		}
	}
}
