/*
 * Builds a scrolling panel that presents either backup or sync texts, chosen by the stored EScope:
 * BACKUPS_HOME selects the backup texts and icon, and any other scope selects the sync ones. The
 * constructor creates every label with empty or fixed text, then refreshContent fills them from
 * LocalizedMessages and resizes the content. setScope only stores the scope, so callers must call
 * refreshContent afterwards. The upgrade button's text depends on whether the browser context
 * still offers a trial, and the button's selection listener receives this panel.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EScope;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class BackupSyncPanel extends ScrolledComposite implements ControlHolder
{
  /**
   * Both images are loaded when the panel is created, whatever the scope, so setScope followed by
   * refreshContent can switch icons without loading anything.
   */
  final CountedImage backupImage = new ImageLoader3("misc/pro-backup.png").load();
  final CountedImage syncImage = new ImageLoader3("misc/pro-sync.png").load();
  private EScope scope;
  private final Composite contentPanel;

  private final Label titleLabel;
  private final Label iconLabel;
  private final Label introLabel;
  private final Label firstTitleLabel;
  private final Label secondTitleLabel;
  private final Label firstTextLabel;
  private final Label secondTextLabel;
  private final Label oneClickTitleLabel;
  private final Label scheduleTitleLabel;
  private final Label scheduleTextLabel;
  private final Label oneClickTextLabel;
  private final Label boxTitleLabel;
  private final Label boxTextLabel;
  private final Button upgradeButton;
  /**
   * Supplies the theme colors used while building the panel and the trial check used on every
   * refresh.
   */
  final BrowserComposite context;

  public BackupSyncPanel(BrowserComposite context, Composite parent, EScope scope)
  {
    super(parent, 768);

    this.context = context;
    this.scope = scope;
    setBackground(context.theme.getBackgroundColor());
    setBackgroundMode(2);

    this.contentPanel = new Composite(this, 0);
    // Two equal-width columns; children are placed row by row in creation order, so moving a
    // creation step below also moves its label on screen.
    GridLayout layout = new GridLayout(2, true);
    layout.marginHeight = 10;
    layout.marginWidth = 10;
    layout.verticalSpacing = 20;
    layout.horizontalSpacing = 20;
    contentPanel.setLayout(layout);
    contentPanel.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true));

    // The info box spans both columns at the top and holds the box title, a fixed box text and the
    // upgrade button.
    Composite box = new Composite(this.contentPanel, SWT.BORDER);
    box.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    box.setBackgroundMode(2);
    GridLayout boxLayout = new GridLayout(1, false);
    boxLayout.marginWidth = 20;
    boxLayout.marginHeight = 10;
    boxLayout.verticalSpacing = 10;
    box.setLayout(boxLayout);
    GridData boxData = new GridData(SWT.FILL, SWT.FILL, true, false);
    boxData.horizontalSpan = 2;
    box.setLayoutData(boxData);
    this.boxTitleLabel = new Label(box, 16777280);
    GridData boxTitleData = new GridData(SWT.FILL, SWT.FILL, true, false);
    boxTitleData.horizontalAlignment = 16777216;
    this.boxTitleLabel.setLayoutData(boxTitleData);
    this.boxTitleLabel.setFont(FontCache.getInstance().getHeaderFont());
    this.boxTitleLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    this.boxTextLabel = WidgetFactory.createPlainLabel(box, 16777280);
    this.boxTextLabel.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
    // Unlike the other texts, this one is set only here and refreshContent never changes it, so it
    // is the same for both scopes.
    this.boxTextLabel.setText(LocalizedMessages.getString("HttpServerFrontend.backup.box.text"));
    this.boxTextLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    this.boxTextLabel.setFont(FontCache.getInstance().getLargeFont());
    this.upgradeButton = new Button(box, SWT.PUSH);
    this.upgradeButton.setFont(FontCache.getInstance().getLargeFont());
    this.upgradeButton.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    this.upgradeButton.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
    this.upgradeButton.addSelectionListener(new GoProSelectionListener(this));

    // Row two starts with the title, and the icon beside it spans two rows, so the intro label
    // created next lands under the title in the left column.
    this.titleLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.titleLabel.setFont(FontCache.getInstance().getHeaderFont());

    this.iconLabel = WidgetFactory.createImageLabel(this.contentPanel, getImage());
    GridData iconData = new GridData();
    iconData.verticalSpan = 2;
    this.iconLabel.setLayoutData(iconData);
    this.iconLabel.computeSize(-1, -1);

    this.introLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.introLabel.setFont(FontCache.getInstance().getLargeFont());
    // From here the labels fill rows pairwise: the first and second titles share a row, then their
    // texts, then the one-click and schedule titles, then the schedule and one-click texts.
    this.firstTitleLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.firstTitleLabel.setFont(FontCache.getInstance().getHeaderFont());
    this.firstTitleLabel.setForeground(context.theme.getHeaderColors().getForeground());

    this.secondTitleLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.secondTitleLabel.setFont(FontCache.getInstance().getHeaderFont());
    this.secondTitleLabel.setForeground(context.theme.getHeaderColors().getForeground());

    this.firstTextLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.firstTextLabel.setFont(FontCache.getInstance().getLargeFont());
    this.secondTextLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.secondTextLabel.setFont(FontCache.getInstance().getLargeFont());

    this.oneClickTitleLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.oneClickTitleLabel.setFont(FontCache.getInstance().getHeaderFont());
    this.oneClickTitleLabel.setForeground(context.theme.getHeaderColors().getForeground());

    this.scheduleTitleLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.scheduleTitleLabel.setFont(FontCache.getInstance().getHeaderFont());
    this.scheduleTitleLabel.setForeground(context.theme.getHeaderColors().getForeground());
    this.scheduleTextLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.scheduleTextLabel.setFont(FontCache.getInstance().getLargeFont());
    this.oneClickTextLabel = WidgetFactory.createWrappingLabel(this.contentPanel, "");
    this.oneClickTextLabel.setFont(FontCache.getInstance().getLargeFont());
    addDisposeListener(new WidgetDisposer3(this));
    addControlListener(new ResizeAdapter(this));
    setExpandHorizontal(true);
    // The content must be set before refreshContent, because its updateSize sizes contentPanel
    // inside this scrolled composite.
    setContent(this.contentPanel);
    refreshContent();
    // The minimum size is read after refreshContent has laid the panel out; with an icon 100
    // pixels wide the minimum width is 2 * 100 + 30 = 230, and the minimum height is the content
    // height just computed.
    setMinSize(2 * this.iconLabel.getSize().x + 30, this.contentPanel.getSize().y);
  }

  /**
   * Recomputes the content height for the content's current width, with the -1 hint leaving the
   * height free, so wrapping labels with longer text grow taller. The content is resized before it
   * and this composite are laid out again.
   */
  protected void updateSize()
  {
    int width = this.contentPanel.getSize().x;
    Point size = this.contentPanel.computeSize(width, -1, false);
    this.contentPanel.setSize(size);
    this.contentPanel.layout();
    layout();
  }

  /**
   * Returns the backup icon only for BACKUPS_HOME and the sync icon for every other scope.
   */
  private Image getImage()
  {
    if (this.scope == EScope.BACKUPS_HOME) {
      return this.backupImage.getImage();
    }
    return this.syncImage.getImage();
  }

  /**
   * Only stores the scope; texts and icon change on the next refreshContent call.
   */
  public void setScope(EScope scope)
  {
    this.scope = scope;
  }

  /**
   * The panel itself is the control handed to holders.
   */
  public Control getControl()
  {
    return this;
  }

  /**
   * Refreshes every text and the icon for the current scope and trial
   * state, and does nothing once the panel is disposed.
   */
  public void refreshContent()
  {
    if (!isDisposed()) {
      this.boxTitleLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.box.title" : "HttpServerFrontend.sync.box.title"));
      this.upgradeButton.setText(LocalizedMessages.getString(this.context.isTrialAvailable() ? "BuyTradeFacade.GoPro.Trial" : "BuyTradeFacade.GoPro.Title"));
      // The button text may change on each refresh, so its parent box is laid out again to fit the
      // new text.
      this.upgradeButton.getParent().layout(true);
      this.titleLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.title" : "HttpServerFrontend.sync.title"));
      this.iconLabel.setImage(getImage());
      this.introLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.intro" : "HttpServerFrontend.sync.intro"));
      this.firstTitleLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.restore.title" : "HttpServerFrontend.sync.uptodate.title"));
      this.secondTitleLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.privacy.title" : "HttpServerFrontend.sync.desktop.title"));
      this.firstTextLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.restore.text" : "HttpServerFrontend.sync.uptodate.text"));
      this.secondTextLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.privacy.text" : "HttpServerFrontend.sync.desktop.text"));
      this.scheduleTitleLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.schedule.title" : "HttpServerFrontend.sync.timetravel.title"));
      this.oneClickTitleLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.oneclick.title" : "HttpServerFrontend.sync.offline.title"));
      this.scheduleTextLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.schedule.text" : "HttpServerFrontend.sync.timetravel.text"));
      this.oneClickTextLabel.setText(LocalizedMessages.getString(this.scope == EScope.BACKUPS_HOME ? "HttpServerFrontend.backup.oneclick.text" : "HttpServerFrontend.sync.offline.text"));
      // Sizing runs after all texts are set, so the new text heights are counted before this
      // composite lays itself out.
      updateSize();
      layout(true);
    }
  }
}
