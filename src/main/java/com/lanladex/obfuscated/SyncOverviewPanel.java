/*
 * An SWT panel with a header row (icon, title, item count), a folder table beside a browser view,
 * and a bordered details panel whose label describes the current sync item. The constructor builds
 * the widgets, registers itself with the BackupOverlayManager as an UpdateListener, then fills the
 * content once. onUpdate refreshes the table and the count text; refreshContent refreshes the
 * browser and rebuilds the status text from the volatile syncItem field. The icon loaded while
 * building the layout belongs to this panel and is released in widgetDisposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SyncOverviewPanel extends Composite implements UpdateListener, DisposeListener {
  private final Theme theme;
  private final BackupOverlayManager controller;
  private SyncOverviewTable folderTree;
  BrowserView browser;
  protected Composite detailsPanel;
  protected Label summaryLabel;
  protected Label moreDetailsLabel;
  /**
   * volatile, so a value written from another thread is seen here; refreshStatus reads it once
   * into a local so one pass works on a single item.
   */
  volatile SyncItem syncItem;
  /**
   * Loaded in buildLayout and disposed in widgetDisposed, which then clears the field so a second
   * dispose does nothing.
   */
  private CountedImage icon;

  public SyncOverviewPanel(Composite parent, Theme theme, BackupOverlayManager controller) {
    super(parent, SWT.NONE);
    this.theme = theme;
    this.controller = controller;
    addDisposeListener(this);
    buildLayout();
    controller.addUpdateListener(this);

    // refreshContent and onUpdate need the widgets, so they must run after buildLayout; refreshContent also calls
    // refreshStatus, which uses moreDetailsLabel.
    refreshContent();
    onUpdate();
  }

  private void buildLayout() {
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.marginBottom = 5;
    layout.marginRight = 1;
    setLayout(layout);

    Composite top = new Composite(this, SWT.NONE);
    GridData topData = new GridData(SWT.FILL, SWT.FILL, true, false);
    top.setLayoutData(topData);
    GridLayout topLayout = new GridLayout(2, false);
    topLayout.marginWidth = 10;
    topLayout.marginHeight = 10;
    topLayout.verticalSpacing = 5;
    topLayout.horizontalSpacing = 10;
    top.setLayout(topLayout);
    top.setForeground(theme.getForegroundColor());
    top.setBackground(theme.getBackgroundColor());

    Label folderIconLabel = new Label(top, SWT.NONE);
    icon = controller.getIcon().load();
    folderIconLabel.setImage(icon.getImage());
    GridData imageData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
    folderIconLabel.setLayoutData(imageData);
    folderIconLabel.setForeground(theme.getForegroundColor());
    folderIconLabel.setBackground(theme.getBackgroundColor());

    Label titleLabel = WidgetFactory.createFormLabel(top, LocalizedMessages.getString("SyncOverviewWindow.title"));
    titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    titleLabel.setFont(FontCache.getInstance().getHeaderFont());
    titleLabel.setForeground(theme.getForegroundColor());
    titleLabel.setBackground(theme.getBackgroundColor());

    Label statusLabel;
    // An empty label that fills the first column of the second grid row, so the summary lands in
    // the second column under the title.
    statusLabel = WidgetFactory.createPlainLabel(top, SWT.NONE);
    statusLabel.setBackground(theme.getBackgroundColor());

    summaryLabel = WidgetFactory.createFormLabel(top, LocalizedMessages.getString("SyncOverviewWindow.0", controller.size()));
    GridData summaryData = new GridData(SWT.FILL, SWT.FILL, true, true);
    summaryLabel.setLayoutData(summaryData);
    summaryLabel.setForeground(theme.getForegroundColor());
    summaryLabel.setBackground(theme.getBackgroundColor());

    Composite mainPanel = new Composite(this, SWT.NONE);

    GridLayout mainLayout = new GridLayout(2, false);
    mainLayout.marginWidth = 2;
    mainLayout.marginHeight = 0;
    mainPanel.setLayout(mainLayout);
    mainPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    folderTree = new SyncOverviewTable(mainPanel, theme, controller);
    GridData folderTreeData = new GridData(SWT.FILL, SWT.FILL, true, true);
    folderTree.setLayoutData(folderTreeData);

    browser = new BrowserView(mainPanel, controller.getMainWindow(), true);
    GridData browserData = new GridData(SWT.FILL, SWT.TOP, false, false);
    // Indented by the table's header height so the browser's top sits level with the table's first
    // row.
    browserData.verticalIndent = folderTree.getHeaderHeight();
    browser.setLayoutData(browserData);

    folderTree.addSelectionListener(new TreeSelectionListener2(this));

    detailsPanel = new Composite(mainPanel, SWT.BORDER);
    detailsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    detailsPanel.setBackground(detailsPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    detailsPanel.setForeground(detailsPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    // INHERIT_FORCE makes children such as moreDetailsLabel draw on the info background colour.
    detailsPanel.setBackgroundMode(SWT.INHERIT_FORCE);

    GridLayout detailsLayout = new GridLayout();
    detailsPanel.setLayout(detailsLayout);

    moreDetailsLabel = WidgetFactory.createPlainLabel(detailsPanel, SWT.WRAP);
    moreDetailsLabel.setForeground(detailsPanel.getForeground());

    GridData moreDetailsData = new GridData(SWT.FILL, SWT.FILL, true, false);
    moreDetailsLabel.setLayoutData(moreDetailsData);
    moreDetailsLabel.setText(LocalizedMessages.getString("SyncOverview.moreDetails"));
  }


  /**
   * Chooses the status text in this order: no item, idle, paused, recurring, completed (problem,
   * 100 percent, partial progress, otherwise in progress), a recorded problem, or a last-run
   * summary; an ItemEmptyException falls back to the default hint. It then re-packs the details
   * panel and lays it out again in its parent so the new text size takes effect.
   */
  public void refreshStatus() {
    SyncItem item = syncItem;
    String status;
    if (item == null) {
      status = LocalizedMessages.getString("SyncOverview.moreDetails");
    } else {
      try {
        if (item.isIdle()) {
          status = LocalizedMessages.getString("ViewMessage.NAS_BACKUP_FOLDER");

        } else if (!item.isIdle()) {
          if (item.isPaused()) {
            status = LocalizedMessages.getString("SyncOverview.paused");

          } else if (item.isRecurring()) {
            status = LocalizedMessages.getString("SyncOverview.inProgress");

          } else if (item.isCompleted()) {
            // -1 means no plan or a plan with zero bytes; both -1 and 0 fall through to the plain
            // in-progress text.
            int p = progressPercent(item);
            if (item.getProblem() != null) {
              status = describeProblem(item);

            } else if (p == 100) {
              status = LocalizedMessages.getString("SyncOverview.lastExecution", item.getDestination());

            } else if (p != 0 && p != -1) {
              String s = LocalizedMessages.getString("SyncOverview.inProgress") + '\n';

              int speed = ClientSession2.getClientSession().getUploadSpeed();

              long remaining = remainingBytes(item);
              status = s + LocalizedMessages.getString("SyncOverview.uploaded", p);

              // only estimate the remaining time when the speed is meaningful
              if (speed > 10) {
                // Divides before multiplying, so fractions are dropped: remaining 1500 and speed
                // 1000 give 1 * 1000 = 1000 passed to formatDurationParts.
                status += ' ' + LocalizedMessages.getString("SyncOverview.remaining", ByteFormat.formatDurationParts(remaining / speed * 1000L));
              }

            } else {
              status = LocalizedMessages.getString("SyncOverview.inProgress");
            }

          } else if (item.getProblem() != null) {
            status = describeProblem(item);

          } else {
            EBackupInterval interval = item.getBackupInterval();
            status = LocalizedMessages.getString("SyncOverview.lastExecution", item.getDestination()) + '\n';

            Message30 stats = item.getPlan();
            // Without a plan or with zero files, only the last-execution line and possibly the
            // next-run line are shown.
            if (stats != null && stats.getTotalFiles() > 0L) {
              long t = stats.getTotalFiles();
              if (stats.isSuccessful()) {
                // Exactly one file uses the singular text; otherwise the plural shows the count,
                // and a run that was not fully successful shows success and total counts.
                if (t == 1L) {
                  status += LocalizedMessages.getString("SyncOverview.successSingular");
                } else {
                  status += LocalizedMessages.getString("SyncOverview.successPlural", t);
                }

              } else {
                long s = stats.getSuccessCount();
                status += LocalizedMessages.getString("SyncOverview.partialSuccess", s, t);
              }
            }

            // The next-run line is left out for the minute interval.
            if (interval != EBackupInterval.MINUTE) {
              status += '\n' + LocalizedMessages.getString("SyncOverview.nextExecution", ByteFormat.formatDateOrTimeDefault(item.getNextRun().getTimeInMillis()));
            }
          }

        } else {
          status = LocalizedMessages.getString("SyncOverviewWindow.18");
        }

      } catch (ItemEmptyException e) {
        status = LocalizedMessages.getString("SyncOverview.moreDetails");
      }
    }
    moreDetailsLabel.setText(status);
    detailsPanel.pack(true);
    detailsPanel.getParent().layout(new Control[]{detailsPanel});
  }


  private String describeProblem(SyncItem item) {
    Throwable problem = item.getProblem();
    // Uses toString when the throwable has no localized message, so the text never shows "null".
    return LocalizedMessages.getString("SyncOverview.lastExecution", item.getDestination()) + '\n' + '\n' +
            LocalizedMessages.getString("SyncOverviewWindow.9") + ": " +
            (problem.getLocalizedMessage() == null ? problem.toString() : problem.getLocalizedMessage());
  }



  protected BackupOverlayManager getController() {
    return controller;
  }

  public void refreshContent() {
    browser.refresh();
    refreshStatus();
  }

  public Control getControl() {
    return this;
  }

  public void widgetDisposed(DisposeEvent e) {
    if (icon != null) {
      icon.dispose();
      icon = null;
    }
  }

  /**
   * Percent of the plan's bytes finished: bytes outside the current transfer entries count as
   * done, plus bytes already sent within them. Example: plan total 1000 and one entry of size 400
   * with 100 transferred gives (1000 - 400 + 100) * 100 / 1000 = 70. No transfer state or no
   * entries gives 100, entries with no plan or zero plan bytes give -1, and entries whose sizes
   * sum to 0 give 100.
   */
  public static int progressPercent(SyncItem syncItem) throws ItemEmptyException {
    EntryState state = syncItem.getStatus().getTransferState();
    if (state != null && state.getEntries().length != 0) {
      Message30 stats = syncItem.getPlan();
      if (stats != null && stats.getTotalBytes() != 0L) {


        long totalSize = 0, totalCompleted = 0;
        for (Download download : state.getEntries()) {
          totalSize += download.getFile().getSize();
          totalCompleted += download.getTransferredBytes();
        }

        if (totalSize == 0L) {
          return 100;
        }

        // Multiplies by 100 before dividing to keep integer precision, in long arithmetic so large
        // byte counts do not overflow int.
        return (int) ((stats.getTotalBytes() - totalSize + totalCompleted) * 100L / stats.getTotalBytes());

      } else {
        return -1;
      }
    }

    return 100;
  }

  /**
   * Bytes still to send across the current entries, or 0 when there are none; sizes 400 and 600
   * with 100 and 600 transferred give 300.
   */
  public long remainingBytes(SyncItem syncItem) {
    EntryState state = syncItem.getStatus().getTransferState();
    if (state != null && state.getEntries().length != 0) {


      long totalSize = 0, totalCompleted = 0;
      for (Download download : state.getEntries()) {
        totalSize += download.getFile().getSize();
        totalCompleted += download.getTransferredBytes();
      }

      return totalSize - totalCompleted;

    } else {
      return 0;
    }
  }

  /**
   * Runs once from the constructor and again on each controller update; the count text is rebuilt
   * from controller.size() each time.
   */
  public void onUpdate() {
    folderTree.refresh();
    summaryLabel.setText(LocalizedMessages.getString("SyncOverviewWindow.0", controller.size()));
  }
}
