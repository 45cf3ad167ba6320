package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

// The message bar ItemsView shows above a group of items: the group's ViewMessage with its icon, a link that hands the clicked target to the message, and a drop target for the current folder.
public class NotificationBar extends Composite {

	final ViewMessage model;
	final MainWindow mainFacade;

	public NotificationBar(Composite parent, ViewMessage model, MainWindow mainFacade) {
		super(parent, SWT.NONE);
		this.model = model;
		this.mainFacade = mainFacade;

		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 2;
		setLayout(layout);

		// The message's detail names its icon, as in "misc/eye.png".
		if (model.hasDetail()) {
			CountedImage icon = new ImageLoader3(model.getDetail()).load();
			Label iconLabel = WidgetFactory.createImageLabel(this, icon.getImage());
			iconLabel.addDisposeListener(new WidgetDisposer(this, icon));
		} else {
			WidgetFactory.createPlainLabel(this, SWT.NONE);
		}

		Link text = WidgetFactory.createLinkAligned(this, model.getMessage(), SWT.WRAP);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FacadeApplication.asyncExecWidget(NotificationBar.this, new TextUpdateTask(NotificationBar.this, e));
			}
		});

		new TreeDropListener(this, this);
	}
}
