/*
 * Lets the user search groups by name and pick results from a table whose rows can be checked. The
 * panel registers itself as listener of the FindGroupsPage model. refreshContent copies the
 * model's search text and group list into the widgets and rewrites the result-count label. The
 * search button, Enter in the field and refresh all run performSearch. performSearch asks the
 * model to search unless the field is empty or still shows its placeholder. getItemCount hands the
 * checked rows to the wizard's options and makes the dialog's OK button the default, replacing the
 * search button set during construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Group search page. refreshContent reloads the search text and results from the facade into the
 * widgets.
 */
public class FindGroupsPanel extends EmptyListPanel implements RefreshTarget, SelectionDialog {
	private final Composite parent;
	/**
	 * Supplies the shell and OK button that updateDefaultButton works with.
	 */
	InvitableDialog dialogContext;
	private final TableView resultsTable;
	Text searchText;
	private Button searchButton;
	private Label resultsLabel;
	/**
	 * The same object getFacade returns, because the constructor passes host.getModel() to the
	 * superclass as well.
	 */
	private final FindGroupsPage facade;
	private final FindGroupsWizard host;

	public FindGroupsPanel(Composite parent, FindGroupsWizard host,
			InvitableDialog dialogContext) {
		super(parent, host.getModel());
		this.parent = parent;
		this.host = host;
		this.facade = host.getModel();
		this.dialogContext = dialogContext;

		final GridLayout gridLayout_7 = WidgetFactory.createGridLayout(1, 8);
		parent.setLayout(gridLayout_7);

		// Registered before the table exists; the final refreshContent call then brings the
		// widgets in line with the model.
		facade.setListener(this);

		createSearchPanel(parent);

		// Three columns, matching the three widths from getColumnWidths.
		this.resultsTable = new TableView(parent, SWT.BORDER,
				dialogContext, 3, true);
		final GridData gd_resultsTable = resultsTable
				.getLayoutData();
		gd_resultsTable.heightHint = 200;
		resultsTable.onLayout();
		resultsTable.addColumnSortListeners();
		resultsTable.setInput(facade.getGroups(), facade.getLabels(),
				getColumnWidths(), false);

		// Until getItemCount runs, the search button is the shell's default button.
		setSearchAsDefaultButton();

		// Sets the field text and table input again, and creates the result label on this first
		// call.
		refreshContent();
	}

	private int[] getColumnWidths() {
		// The first and last columns are 24 pixels wide; SWT.DEFAULT leaves the middle column's
		// width to the table.
		return new int[] { 24, SWT.DEFAULT, 24 };
	}

	private void updateResultsLabel(final Composite panel_1, int length) {
		String resultsString = "";
		// Both an empty field and the untouched placeholder count as no search, so the label stays
		// blank rather than reporting zero results.
		if (searchText.getText().length() == 0
				|| searchText.getText().equals(
						LocalizedMessages
								.getString("FindGroups.DefaultSearchText"))) {
			// nothing searched yet, the label stays empty
		} else {
			// Zero, one and more results each have their own message; with 7 results the
			// ResultsFound text receives 7.
			if (length == 0) {
				resultsString = LocalizedMessages
						.getString("FindFriendsDialog.NoResultsFound");
			} else if (length == 1) {
				resultsString = LocalizedMessages
						.getString("FindFriendsDialog.OneResultFound");
			} else {
				resultsString = LocalizedMessages
						.getString("FindFriendsDialog.ResultsFound", length);
			}
		}
		// The label is created lazily inside the composite passed on the first call; later calls
		// only replace its text.
		if (resultsLabel != null) {
			resultsLabel.setText(resultsString);
		} else {
			resultsLabel = WidgetFactory.createFormLabel(panel_1,
					resultsString);
		}
	}

	private void createSearchPanel(final Composite panel) {
		final Composite panel_1 = new Composite(panel, SWT.NONE);
		// Spans one column and three rows of the parent grid, filling horizontally at the top.
		final GridData gd_panel_1 = new GridData(SWT.FILL, SWT.TOP, true,
				false, 1, 3);
		panel_1.setLayoutData(gd_panel_1);

		final GridLayout gridLayout_8 = new GridLayout(2, false);
		gridLayout_8.horizontalSpacing = 0;
		gridLayout_8.marginWidth = 3;
		gridLayout_8.marginHeight = 5;
		gridLayout_8.horizontalSpacing = 10;
		panel_1.setLayout(gridLayout_8);

		searchText = WidgetFactory.createTextField(panel_1, "", 0, 0);
		((GridData) searchText.getLayoutData()).minimumHeight = 13;
		// The field starts with the placeholder text, which performSearch and updateResultsLabel
		// both compare against.
		searchText.setText(LocalizedMessages
				.getString("FindGroups.DefaultSearchText"));
		searchText.addFocusListener(new FindGroupsFocusListener(this));
		searchText.addSelectionListener(new DefaultSelectionAdapter(this));

		searchButton = WidgetFactory.createNamedButton(panel_1,
				LocalizedMessages.getString("FindFriendsDialog.Search"), SWT.PUSH);
		((GridData) searchButton.getLayoutData()).minimumWidth = 76;
		searchButton.addSelectionListener(new SelectionRefreshListener2(this));
	}

	final void performSearch() {
		try {
			String name = searchText.getText();
			// An empty field or the placeholder means nothing was typed, so no search is sent to
			// the model.
			if (name.length() == 0
					|| name.equals(LocalizedMessages
							.getString("FindGroups.DefaultSearchText"))) {
				// no search term entered
			} else {
				facade.search(name);
			}
		} catch (FeedbackException e) {
			// A failed search is shown in a FeedbackDialog over the panel's shell instead of being
			// thrown to the caller.
			new FeedbackDialog(getControl().getShell(), e).open();
		}
	}

	/**
	 * The search button searches.
	 */
	public void refresh() {
		performSearch();
	}

	/**
	 * Enter in the search field searches.
	 */
	public void performDefaultAction() {
		performSearch();
	}

	public void refreshGroups() {
		// Only asks the model to clear its search; the widgets change when the model reports back.
		facade.clearSearch();
	}

	@Override
	public int getItemCount() {
		// From here on, Enter in the dialog triggers OK instead of the search button.
		updateDefaultButton();

		List list = new ArrayList();
		TableItem[] items = resultsTable.getItems();
		// Only checked rows are collected, and each item's data must be a ProxyRow for the cast to
		// succeed.
		for (TableItem item : items) {
			if (item.getChecked()) {
				list.add((ProxyRow) item.getData());
			}
		}
		host.getOptions().process(list);
		// Returns 1 whatever the number of checked rows.
		return 1;
	}

	public void setSearchAsDefaultButton() {
		parent.getShell().setDefaultButton(searchButton);
	}

	public void updateDefaultButton() {
		dialogContext.getShell().setDefaultButton(
				dialogContext.getMainPanel().getOkButton());
	}

	public FindGroupsPage getFacade() {
		return (FindGroupsPage) super.getModel();
	}

	@Override
	public void refreshContent() {
		String s = getFacade().getSearchText();
		// A null search text from the model restores the placeholder, which keeps the result label
		// blank.
		if (s != null) {
			searchText.setText(s);
		} else
			searchText.setText(LocalizedMessages
					.getString("FindGroups.DefaultSearchText"));
		List list = getFacade().getGroups();
		resultsTable.setInput(list, facade.getLabels(),
				getColumnWidths(), false);
		// The count shown is the table's getSize after the new input is set.
		updateResultsLabel(parent, resultsTable
				.getSize());
		// Lays out the parent again so a newly created or longer result label gets its space.
		parent.layout();
	}
}
