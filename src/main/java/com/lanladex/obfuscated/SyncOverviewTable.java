/*
 * Builds and fills an SWT table of sync items. The constructor loads the status icons, then
 * creates the table, its column descriptors and a popup menu of check items for column visibility.
 * refresh takes items from the ItemSource and sorts them with sortComparator. Only when the sorted
 * list differs from what is shown does it rebuild every row. Each row registers a listener on its
 * item data, and updateRow fills each current column through setCellText, which writes text or a
 * status icon by column kind. The icons are disposed with the table.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SyncOverviewTable implements DisposeListener {

  public SyncOverviewTable(final Composite parent, final Theme palette, final ItemSource itemSource) {
    super();
    this.palette = palette;
    this.itemSource = itemSource;
    this.displayedItems = new ArrayList();

    // The icons must exist before the table is built, since row rendering reads them by index.
    loadIcons();

    buildTable(parent);
  }

  protected Table table;

  protected Theme palette;
  private final ItemSource itemSource;
  /**
   * Holds the last sorted list rendered; refresh compares against it to skip needless rebuilds.
   */
  private final List displayedItems;
  protected CountedImage[] icons;

  private List columnDescriptors = new ArrayList();

  /**
   * The initial sort uses the NAME column. SyncColumnComparator decides what the boolean means.
   */
  SyncColumnComparator sortComparator = new SyncColumnComparator(ESyncOverviewColumn.NAME, true);

  private void buildTable(final Composite parent) {
    table = WidgetFactory.createTable(parent,
        SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
    table.addDisposeListener(this);

    table.setHeaderVisible(true);
    table.setToolTipText(null);

    // A single GC measures all header and sample texts and is disposed once the menu items are
    // created.
    final GC gc = new GC(table);

    table.addListener(SWT.EraseItem, new ColumnDetailHider(this));

    table.addListener(SWT.PaintItem, new UploadProgressRenderer(this));

    final Menu menu = new Menu(table.getShell(), SWT.POP_UP);
    table.addListener(SWT.MenuDetect, new MenuDetectListener2(this, menu));
    table.addDisposeListener(new MenuDisposeListener2(this, menu));

    // A timestamp one day back (1000 × 3600 × 24 ms) gives a realistic sample text for sizing the
    // date columns.
    final String sampleDateTime = ByteFormat.formatDateOrTimeDefault(System.currentTimeMillis() - (1000L * 3600L * 24L));

    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.STATUS, true, 40, "", null, SWT.CENTER, true, false));
    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.NAME, false, paddedColumnWidth(gc, ESyncOverviewColumn.NAME.getName(), 120), ESyncOverviewColumn.NAME.getName(), null, SWT.DEFAULT, true, true));
    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.LOCAL_FOLDER, false, paddedColumnWidth(gc, ESyncOverviewColumn.LOCAL_FOLDER.getName(), 320), ESyncOverviewColumn.LOCAL_FOLDER.getName(), null, SWT.DEFAULT, true, true));
    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.SIZE, false, paddedColumnWidth(gc, ESyncOverviewColumn.SIZE.getName(), 70), ESyncOverviewColumn.SIZE.getName(), null, SWT.DEFAULT, true, false));
    // Date columns take the wider of the header and the sample date, plus 10 pixels.
    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.LAST_COMPLETION, false, columnWidthFor(gc, ESyncOverviewColumn.LAST_COMPLETION.getName(), sampleDateTime), ESyncOverviewColumn.LAST_COMPLETION.getName(), null, SWT.DEFAULT, true, false));

    // Use the longer dummy text to calculate the column width
    if (LocalizedMessages.getString("ViewFile.prep").length() > ESyncOverviewColumn.UPLOAD_PROGRESS.getName().length())
      uploadColumnWidth = paddedColumnWidth(gc, LocalizedMessages.getString("ViewFile.prep"), 10);
    else
      uploadColumnWidth = paddedColumnWidth(gc, ESyncOverviewColumn.UPLOAD_PROGRESS.getName(), 10);

    // The string is chosen by character count, and only that string is measured, with a 10 pixel
    // minimum before padding.
    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.UPLOAD_PROGRESS, true, uploadColumnWidth, ESyncOverviewColumn.UPLOAD_PROGRESS.getName(), null, SWT.DEFAULT, true, false));

    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.COMPUTER, false, paddedColumnWidth(gc, ESyncOverviewColumn.COMPUTER.getName(), 120), ESyncOverviewColumn.COMPUTER.getName(), null, SWT.DEFAULT, false, true));

    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.INTERVAL, false, paddedColumnWidth(gc, ESyncOverviewColumn.INTERVAL.getName(), 70), ESyncOverviewColumn.INTERVAL.getName(), null, SWT.DEFAULT, false, true));
    columnDescriptors.add(new ColumnDescriptor(this, ESyncOverviewColumn.NEXT_SYNC, false, columnWidthFor(gc, ESyncOverviewColumn.NEXT_SYNC.getName(), sampleDateTime), ESyncOverviewColumn.NEXT_SYNC.getName(), null, SWT.DEFAULT, false, false));

    // One check item per descriptor, in creation order. Each starts checked when its column is
    // visible, and MenuVisibilityListener handles later toggles.
    for (final Iterator i = columnDescriptors.iterator(); i.hasNext(); ) {
      final ColumnDescriptor descr = (ColumnDescriptor) i.next();
      final MenuItem item = new MenuItem(menu, SWT.CHECK);
      item.setText(descr.getColumn().getName());
      item.setSelection(descr.isVisible());
      item.addListener(SWT.Selection, new MenuVisibilityListener(this, descr, item));
    }
    gc.dispose();

    // call after all columns have been created
    new TableLayoutHelper(this, table);

  }

  private void loadIcons() {
    // setStatusImage refers to slots 0 to 3 by index, so reordering these loads changes which icon
    // each state shows.
    icons = new CountedImage[5];
    icons[0] = new ImageLoader3("preferences/tick.png").load();
    icons[1] = new ImageLoader3("misc/hourglass.png").load();
    icons[2] = new ImageLoader3("misc/warning.png").load();
    icons[3] = new ImageLoader3("misc/error.png").load();
    icons[4] = new ImageLoader3("perspective/backup.png").load();
  }

  private int columnWidthFor(final GC gc, final String header, final String sampleDateTime) {
    // The sample's pixel width acts as the minimum. For example, a 60 px header and a 95 px date
    // give max(60, 95) + 10 = 105.
    return paddedColumnWidth(gc, header, gc.stringExtent(sampleDateTime).x);
  }

  private int paddedColumnWidth(final GC gc, final String header, final int minWidth) {
    // For example, an 80 px header with minimum 120 gives 130, and with minimum 10 gives 90.
    return Math.max(gc.stringExtent(header).x, minWidth) + 10;
  }

  /**
   * The checks run in order and the first match wins: recurring, then a problem, then completed,
   * then a missing target path or plan, then the plan's outcome. A disabled row gets the gray
   * image of the same icon.
   */
  protected void setStatusImage(final TableItem item, final SyncItem row, final int columnIndex) {

    try {
      boolean enabled = row.isEnabled();

      if (row.isRecurring()) {
        item.setImage(columnIndex, enabled ? icons[1].getImage() : icons[1].getGrayImage());
      } else if (row.getProblem() != null) {
        item.setImage(columnIndex, enabled ? icons[3].getImage() : icons[3].getGrayImage());
      } else if (row.isCompleted()) {
        item.setImage(columnIndex, enabled ? icons[1].getImage() : icons[1].getGrayImage());

      } else if (row.getTargetPath() == null || row.getPlan() == null) {
        item.setImage(columnIndex, enabled ? icons[3].getImage() : icons[3].getGrayImage());
      } else {
        final Message30 status = row.getPlan();
        // Holds the plan's total file count. A failed plan with 0 files shows icon 3; one with
        // files shows icon 2.
        long schemeVersion = status.getTotalFiles();

        if (!status.isSuccessful()) {
          if (schemeVersion == 0) {
            item.setImage(columnIndex, enabled ? icons[3].getImage() : icons[3].getGrayImage());

          } else {
            item.setImage(columnIndex, enabled ? icons[2].getImage() : icons[2].getGrayImage());
          }
        } else {
          item.setImage(columnIndex, enabled ? icons[0].getImage() : icons[0].getGrayImage());
        }
      }
      // The column is packed after each image is set, so its width follows the icon.
      table.getColumn(columnIndex).pack();
    } catch (final ItemEmptyException e) {
      item.setText(columnIndex, "...");
    }
  }

  public int getHeaderHeight() {
    return this.table.getHeaderHeight();
  }

  /**
   * The column kind comes from the ColumnDescriptor stored as the column's data. STATUS sets an
   * image and leaves text null, and only non-null text is written. An ItemEmptyException from any
   * getter turns the cell into "...".
   */
  private void setCellText(final TableItem item, final SyncItem row, final TableColumn column, final int columnIndex) {

    if (table.isDisposed())
      return;

    String text = null;

    try {
      switch (((ColumnDescriptor) column.getData()).getColumn()) {
        case STATUS:
          setStatusImage(item, row, columnIndex);
          break;
        case NAME:
          text = row.getStatus().getDisplayName();
          break;
        case LOCAL_FOLDER:
          if (row.isLocalFolderMissing()) {
            text = LocalizedMessages.getString("SyncOverviewWindow.1");
          } else {
            text = row.getTargetPath();
          }
          // The foreground is set on the whole item, so a disabled row or one with no target path
          // is drawn gray in every column.
          if (!row.isEnabled() || row.getTargetPath() == null) {
            item.setForeground(this.palette.getMidGray());
          } else {
            item.setForeground(null);
          }
          break;
        case SIZE:
          final Message30 status = row.getPlan();
          // Falls back to the size info when there is no plan or it reports zero bytes. A
          // timed-out size gets a "> " prefix before the formatted size.
          if (status == null || status.getTotalBytes() == 0) {
            final SizeInfo monitor = row.getStatus().getSizeInfo();
            String prefix = "";
            if (monitor.isTimedOut()) {
              prefix = "> ";
            }
            text = prefix + ByteFormat.formatByteSize(monitor.getSize());
          } else {
            text = ByteFormat.formatByteSize(status.getTotalBytes());
          }
          break;
        case LAST_COMPLETION:
          // LAST_COMPLETION shows the row's destination string.
          text = row.getDestination();
          break;
        case COMPUTER:
          text = row.getComputerName();
          break;

        case INTERVAL:
          text = row.getBackupInterval().getName();
          break;
        case NEXT_SYNC:
          text = ByteFormat.formatDateOrTimeDefault(row.getNextRun().getTimeInMillis());
          break;

        default:
          break;
      }
    } catch (final ItemEmptyException e) {
      text = "...";
    }
    if (text != null) {
      item.setText(columnIndex, text);
    }
  }

  @Override
  public void widgetDisposed(final DisposeEvent e) {
    // Disposes each loaded icon when the table is disposed; buildTable registered this object as
    // its dispose listener.
    for (CountedImage icon : icons) {
      if (icon != null) {
        icon.dispose();
        icon = null;
      }
    }
  }

  public void addSelectionListener(final SelectionListener selectionListener) {
    table.addSelectionListener(selectionListener);
  }

  public void setLayoutData(final Object layoutData) {
    this.table.setLayoutData(layoutData);
  }

  /**
   * Sorting happens before the comparison, so a change of order alone counts as a change. For
   * example, items [B, A] that sort to [A, B] redraw nothing if displayedItems already equals [A,
   * B].
   */
  public void refresh() {

    final List currentRows = new ArrayList(itemSource.getItems());
    Collections.sort(currentRows, sortComparator);

    if (!currentRows.equals(displayedItems)) {
      final ArrayList added = new ArrayList(currentRows);

      // Any difference removes and re-adds every row.
      table.removeAll();

      // addRow inserts each item at index 0, so the table shows the rows in reverse of the sorted
      // order.
      for (final Iterator i = added.iterator(); i.hasNext(); ) {
        final SyncItemData row = (SyncItemData) i.next();
        addRow(row);
      }
      // The sorted list is recorded as shown only after the rebuild, so the next refresh compares
      // against it.
      displayedItems.clear();
      displayedItems.addAll(currentRows);
    }
  }

  private void addRow(final SyncItemData row) {
    // A disposed table gets no new rows, which guards calls that arrive after disposal.
    if (table.isDisposed())
      return;
    final TableItem item = new TableItem(table, SWT.NONE, 0);
    item.setData(row);
    item.setForeground(this.palette.getForegroundColor());
    // A TableItemAction bound to this item and row is registered with the row data.
    row.addListener(new TableItemAction(this, item, row));

    updateRow(item, row);
  }

  /**
   * Re-fills every item from the SyncItemData that addRow stored in its data slot.
   */
  final void refreshAllItems() {
    for (final TableItem item : table.getItems()) {
      this.updateRow(item, (SyncItemData) item.getData());
    }
  }

  /**
   * Index i follows the table's current columns, so the cells stay aligned after columns are shown
   * or hidden.
   */
  final void updateRow(final TableItem item, final SyncItemData row) {
    final TableColumn[] columns = table.getColumns();
    for (int i = 0; i < columns.length; i++) {
      setCellText(item, row.getSyncItem(), columns[i], i);
    }
  }

  /**
   * Measured in buildTable and used as the width of the upload progress column.
   */
  protected int uploadColumnWidth;

}
