/*
 * SWT listener for a sync overview table that clears the FOCUSED bit from an event's detail when
 * the event's column is the upload-progress column, leaving every other column untouched.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnDetailHider implements Listener {
  final SyncOverviewTable owner;

  ColumnDetailHider(SyncOverviewTable table) {
    this.owner = table;
  }

  public void handleEvent(Event event) {
    TableColumn[] columns = owner.table.getColumns();
    int index = event.index;
    // Indexes beyond the current column count are ignored.
    if (columns.length > index) {
      ColumnDescriptor headerData = (ColumnDescriptor) columns[index].getData();
      if (headerData.getColumn() == ESyncOverviewColumn.UPLOAD_PROGRESS) {
        event.detail &= ~SWT.FOCUSED;
      }
    }
  }
}
