/*
 * Search field widget that keeps a text control and a SearchField controller in step in both
 * directions. Typed text goes to the controller through handleEvent. The controller calls
 * refreshContent to push its query back, and the updating flag keeps that push from echoing. In
 * ItemFlagsProvider modes 1 and 2 it uses a native search text; otherwise it builds a bordered
 * panel with the text and two image labels. The controller's default query acts as a placeholder:
 * it is shown when the field is empty and unfocused, cleared on focus, and never sent as a query.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SearchBox extends Composite implements Refreshable5,
		Listener {

	private final SearchField searchController;

	private Theme theme;

	private Label clearButton;

	private Label optionsButton;

	private Text textField;

	private boolean updating;

	/**
	 * Creates the search box.
	 * 
	 * @param parent
	 *            The parent control.
	 */
	public SearchBox(Composite parent, Theme theme,
			SearchField searchController) {
		super(parent, SWT.NONE);
		this.searchController = searchController;
		this.theme = theme;
		// Events are handled only while updating is true; refreshContent clears it while it sets
		// text itself, so its own changes are not echoed back as queries.
		updating = true;
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		boolean integrated = FacadeApplication
				.getService(ItemFlagsProvider.class).getMode() == 1;
		boolean browser = FacadeApplication
				.getService(ItemFlagsProvider.class).getMode() == 2;
		// Only the panel layout creates clearButton and optionsButton and listens for KeyDown, so
		// in modes 1 and 2 these fields stay null and Escape is not handled here.
		if (integrated || browser) {
			setBackgroundMode(SWT.INHERIT_DEFAULT);
			textField = WidgetFactory.createText(this, SWT.SEARCH | SWT.ICON_CANCEL
					| SWT.ICON_SEARCH);
			textField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			textField.addListener(SWT.MouseDown, this);
			textField.addListener(SWT.Modify, this);
			textField.addListener(SWT.FocusIn, this);
			textField.addListener(SWT.FocusOut, this);
			textField.addListener(SWT.DefaultSelection, this);
			textField.addSelectionListener(new SearchTextSelectionListener(this));

		} else {
			Composite panel = new Composite(this, SWT.BORDER);
			panel.setBackground(theme.getBackgroundColor());
			panel.setBackgroundMode(SWT.INHERIT_DEFAULT);
			panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			GridLayout innerLayout = new GridLayout(3, false);
			innerLayout.marginHeight = 0;
			innerLayout.marginWidth = 0;
			panel.setLayout(innerLayout);

			textField = WidgetFactory.createText(panel, SWT.NONE);
			textField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					false));
			textField.addListener(SWT.MouseDown, this);
			textField.addListener(SWT.Modify, this);
			textField.addListener(SWT.FocusIn, this);
			textField.addListener(SWT.FocusOut, this);
			textField.addListener(SWT.DefaultSelection, this);
			textField.addListener(SWT.KeyDown, this);

			clearButton = WidgetFactory.createPlainLabel(panel, SWT.NONE);
			clearButton.setImage(searchController.getSearchIcon());
			clearButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
					false, false));
			clearButton.addMouseListener(new ClearButtonListener(this));

			optionsButton = WidgetFactory.createPlainLabel(panel, SWT.NONE);
			optionsButton.setImage(searchController.getClearIcon());
			optionsButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
					false, false));
			optionsButton.addMouseListener(new OptionsButtonListener(this));

		}
		searchController.setListener(this);
		// Runs last, so the first query is shown only after every control and the listener exist.
		refreshContent();
	}

	final void clearAndNotify() {
		// Clearing the text fires Modify, which reaches the controller before resetSearch runs.
		textField.setText("");
		searchController.resetSearch(true);
	}

	/**
	 * Passes the current text without its last character to
	 * {@link #setFilter(String)}.
	 */
	public void reload() {
		String query = textField.getText();
		// An empty field yields an empty filter.
		query = query.substring(0, Math.max(0, query.length() - 1));
		setFilter(query);
	}

	/**
	 * Sets the current filter to the specified text.
	 * 
	 * @param s
	 *            The new filter.
	 */
	public void setFilter(String s) {
		String old = textField.getText();
		// When the field shows the placeholder, s replaces it; otherwise s is appended, so text
		// "ab" and s "c" give "abc".
		if (!searchController.getDefaultQuery().equals(old)) {
			s = old + s;
		}
		textField.forceFocus();
		textField.setText(s);
		textField.setSelection(s.length());
		searchController.setQueryText(s);
	}

	public void handleEvent(Event e) {
		if (!updating) {
			return;
		}
		if (e.type == SWT.Modify) {
			// The placeholder text, set by the FocusOut branch, is not sent as a query.
			if (!textField.getText().equals(searchController.getDefaultQuery())) {
				searchController.setQueryText(textField.getText());
			}
		} else if (e.type == SWT.FocusIn) {
			if (!textField.isDisposed()
					&& textField.getText().equals(
							searchController.getDefaultQuery())) {
				textField.setText("");
			}
		} else if (e.type == SWT.FocusOut) {
			if (!textField.isDisposed() && textField.getText().length() == 0) {
				textField.setText(searchController.getDefaultQuery());
			}
		} else if (e.type == SWT.DefaultSelection) {
			submitQuery();
		} else if (e.type == SWT.KeyDown) {
			if (e.keyCode == SWT.ESC) {
				clearAndNotify();
			}
		}
	}

	void submitQuery() {
		searchController.submitQuery(textField.getText());
	}

	public void refreshContent() {
		updating = false;
		String search = searchController.getQuery();
		if (search != null
				&& !textField.getText().trim().equalsIgnoreCase(search)) {
			// A focused field is not refilled with the placeholder, so the placeholder does not
			// appear under the user's typing.
			if (!textField.isFocusControl()
					|| !search.equals(searchController.getDefaultQuery())) {
				textField.setText(search);
				textField.setSelection(search.length());
			}
		}
		textField.setToolTipText(searchController.getToolTipText());
		// optionsButton is null in modes 1 and 2.
		if (optionsButton != null) {
			optionsButton.setVisible(searchController.isSearchable());
		}
		updating = true;
	}

	/**
	 * Gives the focus to the search field.
	 */
	public void grabFocus() {
		textField.forceFocus();
	}

	public void setListener(MessageInfo item) {
		new NotificationTip(this, item).show();
		grabFocus();
		// Clearing here fires Modify, so the new text reaches the controller just as typed text
		// would.
		textField.setText("");
	}

	public void refresh() {
		// nothing to do
	}

	public Control getControl() {
		return this;
	}

}
