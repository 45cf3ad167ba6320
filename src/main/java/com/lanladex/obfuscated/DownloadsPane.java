/*
 * Builds a two-column window: a table of transfer rows on the left and a column of action buttons
 * on the right. Both are driven by a TransferItemFacade that takes this pane as its listener. The
 * constructor restores the shell bounds from the dialog settings and creates the buttons before
 * the table. It then requests a refresh and sets the button states, and both of these need the
 * buttons and the table to exist. Button states and the selection getters treat each selected
 * row's data as an AbstractTransferItem. Table refreshes are spaced through a display timer, and
 * disposing the pane disposes the model.
 */
package com.lanladex.obfuscated;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Shows the transfer items of a TransferItemFacade in a table, with buttons and a context menu acting on the selection.
 */
public class DownloadsPane extends Composite implements ClosablePanel, DisposeListener {

  final TransferItemFacade downloadsModel;
  Table table;
  int sortIndex = 0;
  protected int selectedIndex = -1;
  public Button debugButton;
  public Button removeButton;
  public Button cancelButton;
  public Button pauseButton;
  public Button retryButton;
  public Button openButton, showInLanladexButton, showOnDiskButton;
  public Button shareButton;
  /**
   * Separators kept so widgetDisposed can dispose them.
   */
  private MenuItem firstMenuItem;
  private MenuItem secondMenuItem;
  /**
   * Set by refreshContent while a refresh timer is pending, so further calls in that time add no
   * second timer.
   */
  boolean refreshScheduled = false;
  /**
   * Time of the last table update, compared with Clock.now() in refreshContent.
   */
  long lastUpdate;
  Shell parent;
  FolderViewSettings account;

  public DownloadsPane(Shell parent, TransferItemFacade model) {
    super(parent, SWT.NONE);
    this.downloadsModel = model;
    // The model gets this pane as its listener, and widgetDisposed later disposes the model.
    downloadsModel.setListener(this);
    this.parent = parent;
    account = ClientSession2.getSearchResultsRoot().getDialogSettings();
    // The size limits for the restored bounds come from the model, read against the dialog
    // settings.
    WidgetFactory.restoreShellBounds(parent, model.getMaxSize(account), model.getMinSize(account));
    // Listens to the shell's moves and resizes, holding both this pane and the model.
    parent.addControlListener(new PositionSyncListener(this, model));

    // Two columns of unequal width with no spacing or margins: the table area and the button
    // column.
    final GridLayout subLayout = new GridLayout(2, false);
    subLayout.horizontalSpacing = 0;
    subLayout.verticalSpacing = 0;
    subLayout.marginHeight = 0;
    subLayout.marginWidth = 0;
    setLayout(subLayout);

    addDisposeListener(this);

    Composite leftComposite = new Composite(this, SWT.NONE);
    final GridLayout leftLayout = new GridLayout(2, false);
    leftLayout.horizontalSpacing = 0;
    leftLayout.verticalSpacing = 0;
    leftLayout.marginHeight = 0;
    leftLayout.marginWidth = 0;
    leftComposite.setLayout(leftLayout);
    leftComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    Composite buttoncomposite = new Composite(this, SWT.NONE);
    final GridLayout buttonLayout = new GridLayout(1, false);
    buttonLayout.horizontalSpacing = 0;
    buttonLayout.verticalSpacing = 0;
    buttonLayout.marginHeight = 5;
    buttonLayout.marginWidth = 5;
    buttoncomposite.setLayout(buttonLayout);
    // The button column fills and grabs vertical space only, so extra width goes to the table
    // side, which uses FILL_BOTH.
    buttoncomposite.setLayoutData(new GridData(GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL));

    // Buttons are created before the table; updateButtonStates below dereferences both the buttons
    // and the table.
    addActionButtons(buttoncomposite);
    buildTable(leftComposite, model.getMainFacade()); // leftCol

    // Schedules the first fill of the table through the refresh timer, then sets the buttons for
    // the empty starting selection.
    refreshContent();
    updateButtonStates();
  }

  private void buildTable(Composite parent, MainWindow modelProxy) {
    List<ColumnSpec> columns = downloadsModel.getColumns();
    table = WidgetFactory.createTable(parent, SWT.MULTI | SWT.FULL_SELECTION);

    // The table spans one column and seven rows of the left composite's two-column grid, filling
    // and grabbing both ways.
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 7));

    for (int i = 0; i < columns.size(); i++) {
      ColumnSpec vm = columns.get(i);
      final int columnIndex = i;
      TableColumn column = new TableColumn(table, SWT.LEFT);
      // Column 0 gets no sort listener, yet it is set as the first sort column below.
      if (columns.indexOf(vm) > 0)
        column.addSelectionListener(new SortColumnListener2(this, column, columnIndex));
      column.setText(vm.getName());
      column.setWidth(vm.getWidth());
    }
    table.setSortColumn(table.getColumn(0));
    table.setHeaderVisible(true);
    table.addSelectionListener(new HeaderSelectionListener(this));

    // Built for its effect on the table; the pane keeps no reference to it.
    new TableHitTester(this, table);

    // Context menu order: StopDownloadsAction, separator, ShowInLanladexMenuItem,
    // ShowOnDiskAction, separator, DownloadsPlayAction, DownloadsPauseAction, and
    // RetryDownloadAction only for DownloadWindowFacade models.
    Menu menu = new Menu(table);
    addDeleteMenu(modelProxy, menu);
    firstMenuItem = new MenuItem(menu, SWT.SEPARATOR);
    addCopyMenu(modelProxy, menu);
    addOpenWithMenu(modelProxy, menu);
    secondMenuItem = new MenuItem(menu, SWT.SEPARATOR);
    addMoveMenu(modelProxy, menu);
    addSaveMenu(modelProxy, menu);
    // Retry and pause exist only for DownloadWindowFacade models; other models must be SyncManager, as the
    // cast in addActionButtons assumes.
    if (downloadsModel instanceof DownloadWindowFacade) {
      addRetryMenu(modelProxy, menu);
    }
    table.setMenu(menu);
    parent.addControlListener(new TableResizeListener(this, parent));
  }

  /**
   * Each add*Menu method wraps one action, set up with the owner window, null and this pane, in a
   * MenuItemAction, and registers a menu listener that holds this pane and that item.
   */
  private void addOpenWithMenu(final MainWindow modelProxy, Menu contextMenu) {
    MenuItemAction showonDiskProxy = new MenuItemAction(contextMenu, new ShowOnDiskAction().initWithOwner(modelProxy, null, this), SWT.PUSH);
    contextMenu.addMenuListener(new MenuRefreshListener4(this, showonDiskProxy));
  }

  private void addCopyMenu(final MainWindow modelProxy, Menu contextMenu) {
    MenuItemAction showinLanladexItemProxy = new MenuItemAction(contextMenu, new ShowInLanladexMenuItem().configure(modelProxy, null, this), SWT.PUSH);
    contextMenu.addMenuListener(new MenuRefreshListener3(this, showinLanladexItemProxy));
  }

  private void addDeleteMenu(final MainWindow modelProxy, Menu contextMenu) {
    MenuItemAction deleteActionProxy = new MenuItemAction(contextMenu, new StopDownloadsAction().init(modelProxy, null, this), SWT.PUSH);
    contextMenu.addMenuListener(new MenuRefreshListener(this, deleteActionProxy));
  }

  private void addRetryMenu(final MainWindow modelProxy, Menu contextMenu) {
    MenuItemAction retryActionProxy = new MenuItemAction(contextMenu, new RetryDownloadAction().configure(modelProxy, null, this), SWT.PUSH);
    contextMenu.addMenuListener(new MenuRefreshListener4(this, retryActionProxy));
  }

  private void addSaveMenu(final MainWindow modelProxy, Menu contextMenu) {
    MenuItemAction saveAsActionProxy = new MenuItemAction(contextMenu, new DownloadsPauseAction().configure(modelProxy, null, this), SWT.PUSH);
    contextMenu.addMenuListener(new MenuRefreshListener4(this, saveAsActionProxy));
  }

  private void addMoveMenu(final MainWindow modelProxy, Menu contextMenu) {
    MenuItemAction moveActionProxy = new MenuItemAction(contextMenu, new DownloadsPlayAction().init(modelProxy, null, this), SWT.PUSH);
    contextMenu.addMenuListener(new MenuRefreshListener2(this, moveActionProxy));
  }

  private void addActionButtons(Composite parent) {
    // Each button's GridData is set to FILL, so every button stretches to the width of the
    // one-column grid.
    removeButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.2"), new TableSelectionListener2(this));
    ((GridData)removeButton.getLayoutData()).horizontalAlignment = SWT.FILL;

    cancelButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.3"), new PauseAllSelectionAdapter(this));
    ((GridData)cancelButton.getLayoutData()).horizontalAlignment = SWT.FILL;

    if (downloadsModel instanceof DownloadWindowFacade) {
      // Pause, retry and share-with-DownloadWindowFacade buttons exist only for that model type;
      // otherwise pauseButton and retryButton stay null, and pauseButton also starts disabled.
      pauseButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.4"), new RemoveSelectionListener(this));
      ((GridData)pauseButton.getLayoutData()).horizontalAlignment = SWT.FILL;
      pauseButton.setEnabled(false);
    }

    if (downloadsModel instanceof DownloadWindowFacade) {
      retryButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.6"), new TableSelectionListener2(this));
      ((GridData)retryButton.getLayoutData()).horizontalAlignment = SWT.FILL;
    }

    openButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.open"), new TableSelectionListener3(this));
    ((GridData)openButton.getLayoutData()).horizontalAlignment = SWT.FILL;

    showInLanladexButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.ShowInLanladex"), new ShowInLanladexSelectionListener(this));
    ((GridData)showInLanladexButton.getLayoutData()).horizontalAlignment = SWT.FILL;

    showOnDiskButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.ShowOnDisk"), new OpenFilesSelectionListener(this));
    ((GridData)showOnDiskButton.getLayoutData()).horizontalAlignment = SWT.FILL;

    if (downloadsModel instanceof DownloadWindowFacade) {
      shareButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.5"), new ToolbarSelectionListener(this));
      ((GridData)shareButton.getLayoutData()).horizontalAlignment = SWT.FILL;
    } else {
      // Any model that is not a DownloadWindowFacade is cast to SyncManager here, and the cast fails for
      // any other type.
      SyncManager shellAction = (SyncManager)downloadsModel;
      // The label comes from the SyncManager's toggle label, and the button is enabled from the
      // start, unlike pauseButton.
      shareButton = WidgetFactory.createActionButton(parent, shellAction.getToggleLabel(), new TextUpdateSelectionAdapter(this, shellAction));
      ((GridData)shareButton.getLayoutData()).horizontalAlignment = SWT.FILL;
      shareButton.setEnabled(true);
    }

    // debugButton stays null unless Constants.DEBUG is set, so updateButtonStates null-checks it.
    if (Constants.DEBUG) {
      debugButton = WidgetFactory.createActionButton(parent, LocalizedMessages.getString("DownloadsPane.1"), new OpenSelectedItemsListener(this));
      ((GridData)debugButton.getLayoutData()).horizontalAlignment = SWT.FILL;
    }
  }

  protected void updateButtonStates() {
    // Returns early once the table is disposed, since SWT throws when a disposed table's selection
    // is read.
    if (table.isDisposed())
      return;
    boolean hasSelection = false;
    TableItem[] selection = table.getSelection();
    AbstractTransferItem data;
    openButton.setEnabled(selection.length == 1);
    showInLanladexButton.setEnabled(selection.length == 1);
    // The && short-circuits, so selection[0] is only read when exactly one row is selected.
    showOnDiskButton.setEnabled(selection.length == 1 && ((AbstractTransferItem)selection[0].getData()).getParentFolder() != null);

    // removeButton is enabled when at least one selected row is suspendable; with three rows of
    // which only the second is suspendable it is enabled and the loop stops at the second.
    if (selection.length > 0) {
      hasSelection = false;
      for (TableItem el : table.getSelection()) {
        if (((AbstractTransferItem)el.getData()).isSuspendable()) {
          hasSelection = true;
          break;
        }
      }
      removeButton.setEnabled(hasSelection);
    } else {
      removeButton.setEnabled(false);
    }
    if (selection.length != 1) {
      if (debugButton != null) {
        debugButton.setEnabled(false);
      }
      return;
    } else {
      data = (AbstractTransferItem)selection[0].getData();
      if (debugButton != null) {
        debugButton.setEnabled(true);
      }
      if (pauseButton != null) {
        // pauseButton follows the single selected row's isRetryable state.
        if (data.isRetryable()) {
          pauseButton.setEnabled(true);
        } else {
          pauseButton.setEnabled(false);
        }
      }
    }

  }

  /**
   * Synchronized so two callers can't both see refreshScheduled as false and start two timers.
   */
  public synchronized void refreshContent() {
    if (!refreshScheduled) {
      refreshScheduled = true;
      // The delay is 1000 ms minus the time since lastUpdate, floored at 0: with lastUpdate 300 ms
      // ago the timer waits 700 ms, and 1500 ms ago gives -500, which runs at once.
      long delay = 1000 - Clock.now() + lastUpdate;
      getControl().getDisplay().timerExec(delay <= 0 ? 0 : (int) delay, new TableRefreshTask(this));
    }
  }

  public void widgetDisposed(DisposeEvent e) {
    // Besides the separators, the model is disposed here, so its life ends with the pane's.
    firstMenuItem.dispose();
    secondMenuItem.dispose();
    downloadsModel.dispose();
  }

  public ViewFileItem[] getSelectedItems() {
    TableItem[] selectedTableRows = table.getSelection();
    // One entry per selected row, in selection order; an empty selection gives an empty array.
    ViewFileItem[] selectedItemNodes = new ViewFileItem[selectedTableRows.length];
    for (int i = 0; i < selectedItemNodes.length; i++) {
      selectedItemNodes[i] = ((AbstractTransferItem)selectedTableRows[i].getData()).getItemNode();
    }
    return selectedItemNodes;
  }

  public AbstractTransferItem[] getSelectedRows() {
    TableItem[] selectedTableRows = table.getSelection();
    AbstractTransferItem[] selectedRows = new AbstractTransferItem[selectedTableRows.length];
    for (int i = 0; i < selectedRows.length; i++) {
      selectedRows[i] = ((AbstractTransferItem)selectedTableRows[i].getData());
    }
    return selectedRows;
  }

  public void grabFocus() {
    // A minimized shell is restored first, then given focus.
    if (parent.getMinimized()) {
      getShell().setMinimized(false);
    }
    getShell().setFocus();
  }

  public void close() {
    // Closing is queued through FacadeApplication.asyncExecWidget with a ShellCloser2 rather than
    // done in this call.
    FacadeApplication.asyncExecWidget(getControl(), new ShellCloser2(this));
  }

  public Control getControl() {
    return this;
  }

}
