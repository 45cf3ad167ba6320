/*
 * Dialog page where the user searches for other users and checks rows to add as friends. The
 * constructor lays out a search field, a search button, a five-column results table and a wrapping
 * status label, and wires listeners to them. performSearch asks the model to search and locks the
 * controls. refreshContent runs refresh on the display thread, which shows either the results or
 * the model's exception and then re-enables the button. getTargetIndex passes the checked rows to
 * the host's state and then defers to the base class.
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
 * A page allowing the user to search for other users and add them as friends.
 */
public class FindFriendsPanel extends BaseDialog
{
    /**
     * Must match the length of the width array in showResults.
     */
    private final int columnCount = 5;

    /**
     * Facade owning this page; it supplies the base facade, the dialog label and the state that
     * receives the selected rows.
     */
    private final FindFriendsDialogFacade host;

    final Text searchField;

    final Button searchButton;

    /**
     * Displays all results of the user search
     */
    private final TableView resultsTable;

    private final Label statusLabel;

    public FindFriendsPanel(Composite control, FindFriendsDialogFacade facade, BooleanCallback2 cb)
    {
        super(control, facade.getFacade());
        host = facade;
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 8;
        layout.verticalSpacing = 8;
        layout.marginHeight = 8;
        layout.marginWidth = 8;
        control.setLayout(layout);
        control.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        {
            searchField = WidgetFactory.createTextField(control, "", 1, SWT.NONE);
            searchField.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
            searchField.setText(LocalizedMessages.getString("FindFriends.DefaultSearchText"));
            searchButton = new Button(control, SWT.PUSH);
            searchButton.setText(LocalizedMessages.getString("FindFriendsDialog.Search"));
            // The button starts disabled. It is made the shell's default button below, so pressing
            // Enter triggers it once it is enabled.
            searchButton.setEnabled(false);
            resultsTable = new TableView(control, SWT.BORDER, cb, columnCount, false);
            resultsTable.getLayoutData().heightHint = 200;
            resultsTable.onLayout();
            resultsTable.addColumnSortListeners();
            // The table is filled from the model's current results before the status label exists,
            // so no status message is set here.
            showResults(getModel().getResults());
            statusLabel = new Label(control, SWT.WRAP);
            GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
            gd.horizontalSpan = 2;
            statusLabel.setLayoutData(gd);
            statusLabel.setFont(FontCache.getInstance().getSystemFont());
        }
        searchButton.addSelectionListener(new ActionSelectionListener6(this));
        searchField.addKeyListener(new FilterKeyAdapter(this));
        searchField.addFocusListener(new FindFriendsFocusListener(this));
        control.getShell().setDefaultButton(searchButton);

        host.getDialogInfo().setLabel(LocalizedMessages.getString("EBottomRightOverlay.AddAsFriend"));
        
    }

    @Override
    public FindFriendsModel getModel()
    {
        return (FindFriendsModel) super.getModel();
    }

    /**
     * Refreshes the page on the display thread
     */
    @Override
    public void refreshContent()
    {
        FacadeApplication.runOnDisplay(getControl().getDisplay(), new RefreshRunnable3(this));
    }

    /**
     * Use when the user activates search with the keyboard or mouse
     */
    final void performSearch()
    {
        // A field still holding the default prompt text is not searched. Otherwise the button
        // stays disabled until refresh re-enables it.
        if (!searchField.getText().equals(LocalizedMessages.getString("FindFriends.DefaultSearchText")))
        {
            searchButton.setEnabled(false);
            resultsTable.disable();
            statusLabel.setText(LocalizedMessages.getString("SearchPage.searching"));
            getModel().search(searchField.getText());
        }
    }

    /**
     * Shows the search results and a status message, or the error if the
     * search failed
     */
    final void refresh()
    {
        if (getModel().getException() == null)
        {
            List<ProxyRow> results;
            results = getModel().getResults();
            showResults(results);
            // The branch order matters. With a maximum of 1, a single result reports "one result
            // found" rather than "too many". With a maximum of 50 and 50 results, the too-many
            // message is shown with 50.
            if (results.size() == 0)
            {
                statusLabel.setText(LocalizedMessages.getString("FindFriendsDialog.NoResultsFound"));
            }
            else if (results.size() == 1)
            {
                statusLabel.setText(LocalizedMessages.getString("FindFriendsDialog.OneResultFound"));
            }
            else if (results.size() == getModel().getMaxResults())
            {
                statusLabel.setText(LocalizedMessages.getString("SearchPage.tooManyResults",
                        Integer.valueOf(getModel().getMaxResults())));
                statusLabel.getParent().layout(true);
            }
            else
            {
                statusLabel.setText(LocalizedMessages.getString("FindFriendsDialog.ResultsFound", Integer.valueOf(results
                        .size())));
            }
        }
        else
        {
            new FeedbackDialog(getControl().getShell(), new FeedbackException(getModel().getException()))
                    .open();
        }
        // Runs after both success and failure, so a failed search can be retried.
        searchButton.setEnabled(true);
    }

    /**
     * Displays the results in the table
     * 
     * @param results
     */
    private void showResults(List<ProxyRow> results)
    {
        // One width per column: 24 for the first, fourth and fifth columns, and -1 for the two
        // middle ones.
        int width[] = new int[]
        { 24, -1, -1, 24, 24 };
        resultsTable.setInput(results, getModel().getColumnLabels(), width, true);

    }

    @Override
    public int getTargetIndex()
    {
        TableItem[] items = resultsTable.getItems();
        ArrayList<ProxyRow> result = new ArrayList<ProxyRow>(items.length);

        for (TableItem item : items)
        {
            if (item.getChecked())
            {
                // Item data is set through setInput, so every row holds a ProxyRow.
                ProxyRow i = (ProxyRow) item.getData();
                /**
                 * Skip the entry marked as first.
                 */
                if (!i.isFirst())
                {
                    result.add(i);
                }
            }
        }
        // The host's state receives the list even when it is empty, before the base class picks
        // the target index.
        host.getState().process(result);
        return super.getTargetIndex();
    }
}
