/*
 * Upload window model that tracks upload entries by key for a table view. It listens to the
 * settings registry and, through a KeyRegistrar, to the upload manager. Non-download transfers are
 * added on the widget thread by SyncTaskRegistrar, and removed entries move to a finished list
 * that the next getRows call disposes. getRows returns the active entries sorted by the chosen
 * column, leaving out hidden ones unless showCompleted is on. getOrCreate keeps one shared
 * instance in a static field, and releaseResources clears it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class SyncManager extends TransferItemFacade {
   protected static final ColumnSpec uploadItemTitle = new ColumnSpec(LocalizedMessages.getString("UploadItemFacade.5"), false, 64);
   private static final ColumnSpec[] columns = new ColumnSpec[]{iconColumn, nameColumn, pathColumn, statusColumn, progressColumn, speedColumn, sourceColumn, dateColumn, sizeColumn, typeColumn};
   /**
    * Entries removed from activeItems, kept until getRows disposes them.
    */
   ArrayList finishedItems;
   /**
    * Maps a KeyKey to its UploadItemFacade; reads and changes happen under this monitor.
    */
   HashMap activeItems;
   private Rectangle bounds;
   private ServiceHost uploadRegistry;
   private KeyRegistrar keyRegistrar;
   /**
    * Shared instance for getOrCreate; set back to null by releaseResources through doDispose.
    */
   private static SyncManager instance;
   /**
    * When true, getRows includes hidden entries too.
    */
   private boolean showCompleted;

   public SyncManager(MainWindow mainWindow) {
      super(mainWindow);
      this.bounds = null;
      this.showCompleted = false;
      this.finishedItems = new ArrayList();
      this.uploadRegistry = AppContext.getSettings().getRegistry();
      this.uploadRegistry.addListener(this);
      this.activeItems = new HashMap();
      this.registerListener();
   }

   private void registerListener() {
      this.keyRegistrar = new KeyRegistrar(this);
      AppContext.getSettings().getUploadManager().addListener(this.keyRegistrar);
   }

   public void addForKey(KeyKey key, ItemList2 items, Download download) {
      if(!download.isDownload()) {
         // Downloads are ignored. The registrar runs asynchronously against the listener's
         // control, or against null when no listener is set.
         FacadeApplication.asyncExecWidget(this.getListener() == null?null:((ClosablePanel)this.getListener()).getControl(), new SyncTaskRegistrar(this, key, download));
      }

   }

   public synchronized void removeForKey(KeyKey key, Download download) {
      // An unknown key changes nothing. A known entry is not disposed here but moved to
      // finishedItems, and a refresh is scheduled.
      UploadItemFacade item = (UploadItemFacade)this.activeItems.remove(key);
      if(item != null) {
         this.finishedItems.add(item);
         this.scheduleRefresh();
      }

   }

   /**
    * Finished entries are disposed and cleared under the lock before the active ones are
    * collected; sorting runs outside the lock on the local list.
    */
   public ArrayList getRows(int sortColumn) {
      ArrayList rows = new ArrayList();
      synchronized(this) {

         for (UploadItemFacade finishedItem : (ArrayList<UploadItemFacade>) this.finishedItems) {
            finishedItem.dispose();
         }

         this.finishedItems.clear();

         for (UploadItemFacade activeItem : (Iterable<UploadItemFacade>) this.activeItems.values()) {
            if (!activeItem.isHidden() || this.showCompleted) {
               rows.add(activeItem);
            }
         }
      }

      Collections.sort(rows, new ItemComparator3(sortColumn));
      return rows;
   }

   public List getColumns() {
      return this.filterVisible(columns);
   }

   public void dispose() {
      // Detaches from both listener sources before disposing the active entries, then empties the
      // map.
      super.dispose();
      this.uploadRegistry.removeListener(this);
      AppContext.getSettings().getUploadManager().removeListener(this.keyRegistrar);
      synchronized(this) {

         for (UploadItemFacade activeItem : (Iterable<UploadItemFacade>) this.activeItems.values()) {
            activeItem.dispose();
         }

         this.activeItems.clear();
      }
   }

   public String getTitle() {
      return LocalizedMessages.getString("UploadWindowFacade.0");
   }

   public String getToggleLabel() {
      return this.showCompleted?LocalizedMessages.getString("UploadWindowFacade.1"):LocalizedMessages.getString("UploadWindowFacade.2");
   }

   public void toggleShowCompleted() {
      this.showCompleted = !this.showCompleted;
      this.scheduleRefresh();
   }

   protected void releaseResources() {
      // Expects to be the shared instance; clearing the static field makes the next getOrCreate
      // build a new window.
      assert this == instance;

      doDispose();
   }

   private static synchronized void doDispose() {
      instance = null;
   }

   public static synchronized SyncManager getOrCreate(MainWindow mainWindow) {
      if(instance == null) {
         instance = new SyncManager(mainWindow);
         // A new instance is shown in a window on the main window's shell. An existing one only
         // gets focus, and the mainWindow argument is then not used.
         FacadeApplication.getMainWindow().showWindow(mainWindow.getView().getControl().getShell(), instance);
      } else {
         instance.grabFocus();
      }

      return instance;
   }

   public static synchronized void closeInstance() {
      if(instance != null) {
         // Does nothing when no instance exists.
         instance.close();
      }

   }

   public void refresh() {
      AppContext.getSettings().getUploadManager().pauseByUser();
   }

   public void resume() {
      AppContext.getSettings().getUploadManager().resumeByUser();
   }

   public boolean isPaused() {
      return AppContext.getSettings().getUploadManager().isPaused();
   }

   public Point getMinSize(FolderViewSettings settings) {
      // Integer.MAX_VALUE in the settings marks an unset size, which defaults replace: 420 by 280
      // for the minimum and 1250 by 60 for the maximum. The minimum replaces each dimension on its
      // own, so preview width 500 with an unset height gives 500 by 280.
      return new Point(settings.getPreviewWidth() == Integer.MAX_VALUE?420:settings.getPreviewWidth(), settings.getPreviewHeight() == Integer.MAX_VALUE?280:settings.getPreviewHeight());
   }

   public Point getMaxSize(FolderViewSettings settings) {
      // The maximum uses the stored icon size only when both width and height are set; otherwise
      // both default values are used.
      return settings.getIconWidth() != Integer.MAX_VALUE && settings.getIconHeight() != Integer.MAX_VALUE?new Point(settings.getIconWidth(), settings.getIconHeight()):new Point(1250, 60);
   }

   public void setMinSize(FolderViewSettings settings, Point size) {
      settings.setIconSize(size.x, size.y);
   }

   public void setMaxSize(FolderViewSettings settings, Point size) {
      settings.setPreviewSize(size.x, size.y);
   }
}
