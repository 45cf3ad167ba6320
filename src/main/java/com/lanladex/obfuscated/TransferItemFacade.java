/*
 * Holds the shared column definitions and default behaviour for transfer list views tied to a
 * MainWindow. Subclasses pick from the static ColumnSpec set and pass it through filterVisible,
 * which keeps only columns flagged visible unless SHOW_ALL_COLUMNS is set. Item events arrive
 * through dispatchEvent and lead to scheduleRefresh. Focus and close requests go to the listener,
 * which must be a ClosablePanel. dispose delegates to releaseResources.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Base for transfer list views; subclasses supply columns, rows and size limits.
 */
public abstract class TransferItemFacade extends BaseView implements KeyedElementCallbacks, EventSink2 {
   /**
    * Icon column has no title; the booleans mark which columns are visible by default.
    */
   protected static final ColumnSpec iconColumn = new ColumnSpec("", true, 24);
   protected static final ColumnSpec nameColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.1"), true, 110);
   /**
    * Path, speed, source, date, size and type start hidden, so filterVisible drops them unless
    * SHOW_ALL_COLUMNS is set.
    */
   protected static final ColumnSpec pathColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.0"), false, 110);
   protected static final ColumnSpec statusColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.3"), true, 64);
   protected static final ColumnSpec progressColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.4"), true, 70);
   protected static final ColumnSpec speedColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.5"), false, 64);
   protected static final ColumnSpec sourceColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.6"), false, 64);
   protected static final ColumnSpec dateColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.7"), false, 80);
   protected static final ColumnSpec sizeColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.8"), false, 80);
   protected static final ColumnSpec typeColumn = new ColumnSpec(LocalizedMessages.getString("AbstractTransferItemFacade.9"), false, 64);
   
   private MainWindow mainFacade;

   /**
    * Kept only so that getMainFacade can return it.
    */
   public TransferItemFacade(MainWindow mainFacade) {
      this.mainFacade = mainFacade;
   }

   public long getLastUpdated() {
      // Long.MAX_VALUE by default, so this view always counts as recently updated.
      return Long.MAX_VALUE;
   }

   public boolean isActive() {
      return false;
   }

   public boolean isReady() {
      return false;
   }

   public abstract String getTitle();

   /**
    * dispose does nothing beyond releaseResources, so any cleanup a subclass needs belongs there.
    */
   public void dispose() {
      this.releaseResources();
   }

   protected abstract void releaseResources();

   public abstract List getColumns();

   /**
    * With SHOW_ALL_COLUMNS the result is a fixed-size list backed by the caller's array, so adding
    * to it fails. Otherwise a new modifiable ArrayList is returned.
    */
   protected List filterVisible(ColumnSpec[] columns) {
      // SHOW_ALL_COLUMNS bypasses the per-column visibility flags.
      if (Constants.SHOW_ALL_COLUMNS) {
         return Arrays.asList(columns);
      } else {
         ArrayList visible = new ArrayList();
         ColumnSpec[] all;
         // Keeps the input order; for example, name, path and status yield name and status.
         int count = (all = columns).length;
         for (int i = 0; i < count; ++i) {
            ColumnSpec column = all[i];
            if (column.isVisible()) {
               visible.add(column);
            }
         }

         return visible;
      }
   }

   public abstract ArrayList getRows(int index);

   /**
    * Empty hooks: by default the view ignores element additions and removals.
    */
   public void addForElement(ElementKey key, ItemList2 items, Download download) {
   }

   public void removeForElement(ElementKey key, ItemList2 items, Download download) {
   }

   public abstract void refresh();

   public abstract void resume();

   public abstract boolean isPaused();

   public MainWindow getMainFacade() {
      return this.mainFacade;
   }

   public void dispatchEvent(ViewFileItem item, EEventType type) {
      // GENERAL and THUMBNAIL_CHANGED only redraw. DELETED also drops the download for the item;
      // other events are ignored.
      if (type != EEventType.GENERAL && type != EEventType.THUMBNAIL_CHANGED) {
         if (type == EEventType.DELETED) {
            try {
               // If the item is empty, the removal and the redraw are both skipped.
               ClientSession2.getSearchEngine().getDownloadHistory().remove(item.getEntry()
                .getFullKey());
               this.scheduleRefresh();
            } catch (ItemEmptyException e) {
               // ignore
            }
         }
      } else {
         this.scheduleRefresh();
      }

   }

   /**
    * Both focus and close cast the listener to ClosablePanel; any other listener type throws
    * ClassCastException.
    */
   public void grabFocus() {
      ((ClosablePanel) this.getListener()).grabFocus();
   }

   public void close() {
      ((ClosablePanel) this.getListener()).close();
   }

   public int getDefaultMode() {
      return 1;
   }

   public void unregister(ViewFileItem item) {
      // Resets the item's filter state when the view lets it go.
      item.filterState = EFilterState.OK;
   }

   public abstract Point getMinSize(FolderViewSettings settings);

   public abstract Point getMaxSize(FolderViewSettings settings);

   public abstract void setMinSize(FolderViewSettings settings, Point size);

   public abstract void setMaxSize(FolderViewSettings settings, Point size);
}
