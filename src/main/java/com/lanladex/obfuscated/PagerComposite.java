/*
 * A pager bar with a previous control, a central link and a next control in three equal-width
 * columns. refresh pulls their visibility and text from the StatusHolder, so it must run again
 * after that state changes for the bar to show it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class PagerComposite extends Composite
{
	StatusHolder source;

	private ClickableLabel previousButton;

	private Link pageLabel;

	private ClickableLabel nextButton;

	public PagerComposite(Composite parent, StatusHolder source, ColorScheme colors, int style)
	{
		super(parent, style);
		this.source = source;

		// Spans two columns of the parent's grid and takes spare width but not spare height.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		GridLayout layout = new GridLayout(3, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		this.setLayout(layout);

		previousButton = new ClickableLabel(this, colors);
		previousButton.setCommand(createButton("previous"));
		previousButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		pageLabel = WidgetFactory.createLink(this, 0);
		pageLabel.setText("");
		pageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		pageLabel.addSelectionListener(new PageSelectionListener(this));

		nextButton = new ClickableLabel(this, colors);
		nextButton.setCommand(createButton("next"));
		nextButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

	}

	/**
	 * The key "previous" yields a PreviousPageCommand; any other key, including "next", yields a
	 * TaskCommand.
	 */
	private ConsoleCommand createButton(String key)
	{
		if (key.equals("previous"))
			return new PreviousPageCommand(this);
		return new TaskCommand(this);
	}

	public void refresh()
	{
		// Returns early because SWT throws when a disposed widget is touched.
		if (isDisposed())
			return;

		previousButton.setVisible(source.isActive());
		nextButton.setVisible(source.isEnabled());

		String label = source.getTitle();
		String button = source.getHint();
		pageLabel.setText(label);
		nextButton.setText(button);

		// Lays the children out again because the new texts can change their sizes.
		layout();
	}

}
