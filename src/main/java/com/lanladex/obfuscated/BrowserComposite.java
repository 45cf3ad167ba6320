/*
 * Builds the main browsing area from three parts: an optional status strip, a host for one header
 * panel, and a split container. The split container holds a stacked view area, the time-travel and
 * visibility panes, and, unless AppFlags.verbose is set, a draggable sidebar. showView is the hub:
 * it tops the stack with the status page, detail view or item preview, points the element view's
 * listener at the shown view, then asks panelFor for a header panel matching the context. Panels
 * are created on first need and cached in fields, so later calls reuse and refresh them. Hiding
 * pairs setVisible with GridData.exclude so hidden parts release their space.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EView;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

/**
 * Composite which shows the actual context.
 */
public class BrowserComposite extends Composite {

	final Theme theme;

	private final MainWindow controller;
	private final ActionBundler callbacks;
	/**
	 * Always carries a StackLayout; forceFocus and showView cast its layout to StackLayout and
	 * read or set topControl.
	 */
	private final Composite viewStack;

	// Panels for the viewStack
	private PageHost statusPanel;
    /**
     * Preview and detail views stay null until getPreviewPanel or getDetailPanel first creates
     * them, which is why showView null-checks the one it hides before refreshing it.
     */
    private ItemsPane previewPanel;
    private DetailsView detailPanel;


	// Host for the panel shown above the split container, and its panels
	private final Composite panelHost;
	/**
	 * Built lazily by panelFor and its helpers, then cached; each is a child of panelHost so
	 * SingleControlLayout can pick it.
	 */
	private ControlHolder itemPanel;
	private ControlHolder gridPanel;
	private SummaryPanel3 searchPanel;

	// Holds the view stack and, in offline mode, the sidebar
	final Composite splitContainer;
	private BackupPanel backupPanel;
	private FolderPanel folderPanel;
	private PostedGroupBanner groupPanel;
	private BackupSyncPanel scopedPanel;
    private ControlHolder myFilesPanel;
    /**
     * sidebar and sidebarSash stay null when AppFlags.verbose is true; updateSidebarVisibility and
     * clearSidebarSelection check sidebar for null first.
     */
    FileDetailsPane sidebar;
    Sash sidebarSash;

	public BrowserComposite(Composite parent, Theme theme, MainWindow controller,
			ActionBundler callbacks) {
		super(parent, SWT.NONE);
		this.callbacks = callbacks;
		this.theme = theme;
		this.controller = controller;

		GridLayout outerLayout = new GridLayout();
		outerLayout.marginWidth = 0;
		outerLayout.marginHeight = 0;
		// A one-pixel gap separates status strip, panel host and split container, and this
		// composite's background colour shows through it.
		outerLayout.verticalSpacing = 1;
		outerLayout.horizontalSpacing = 0;
		setLayout(outerLayout);
		setBackground(theme.getBackgroundColor());

		// Status bar
		if (!AppFlags.verbose) {
			SharingStatusWidget sharingStatus = new SharingStatusWidget(this, theme, controller.getFeedPanel());
			sharingStatus.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
			sharingStatus.refreshContent();
		}
		// Panel
		this.panelHost = new Composite(this, SWT.NONE);
		this.panelHost.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		this.panelHost.setLayout(new SingleControlLayout());

		this.splitContainer = new Composite(this, SWT.NONE);
		this.splitContainer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		this.splitContainer.setBackground(theme.getBackgroundColor());
		// Three columns (view area, sash, sidebar) when a sidebar is built, one otherwise;
		// updateSidebarVisibility later switches between 3 and 1 to follow offline mode.
		GridLayout splitLayout = new GridLayout(AppFlags.verbose ? 1 : 3, false);
		splitLayout.marginWidth = 0;
		splitLayout.marginHeight = 0;
		splitLayout.verticalSpacing = 1;
		splitLayout.horizontalSpacing = 0;
		this.splitContainer.setLayout(splitLayout);

		Composite leftPane = new Composite(splitContainer, SWT.NONE);
		leftPane.setBackground(theme.getBackgroundColor());
		GridLayout leftLayout = new GridLayout(1, false);
		leftLayout.marginWidth = 0;
		leftLayout.marginHeight = 0;
		leftLayout.verticalSpacing = 1;
		leftPane.setLayout(leftLayout);
		leftPane.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Main view: uses a StackLayout to only show one panel at a time
		this.viewStack = new Composite(leftPane, SWT.NONE);
		this.viewStack.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		this.viewStack.setLayout(new StackLayout());

		// Both panes follow viewStack in leftPane's single column, so they sit below it; no
		// references to them are kept.
		new TimeTravelPane(leftPane, controller.getElementView().getTimeMachineFilter(), theme);
		
        new VisibilityPanel(leftPane, controller, theme);

		// Sidebar
		if (!AppFlags.verbose) {
			sidebarSash = new Sash(splitContainer, SWT.VERTICAL);
			GridData sashData = new GridData(GridData.FILL, GridData.FILL, false, true);
			// A 2-pixel sash and a 225-pixel sidebar that do not grab extra width, so the view
			// area takes all remaining space.
			sashData.widthHint = 2;
			sidebarSash.setLayoutData(sashData);

			sidebar = new FileDetailsPane(splitContainer, theme, controller);
			GridData sidebarData = new GridData(GridData.FILL, GridData.FILL, false, true);
			sidebarData.widthHint = 225;
			sidebar.setLayoutData(sidebarData);

			// Implement sash drag functionality
			sidebarSash.addSelectionListener(new SashDragListener(this));

			// Called here so the sidebar is hidden right away when the controller is not in
			// offline mode.
			updateSidebarVisibility();
		}

		// Show correct panel
		showView(controller.viewFor(controller.getContext().getScope()));
	}

	/**
	 * view: panel to show.
	 */
	public void setView(EView view) {
		// Calls after disposal are ignored. The preview is refreshed even when showView left it on
		// top, because showView only rewires and refreshes when the top control changes.
		if (!isDisposed()) {
			showView(view);
			if (this.previewPanel != null && this.previewPanel.isVisible()) {
				this.previewPanel.refresh();
			}
		}
	}

	public void updateSidebarVisibility() {
		if (sidebar != null) {
			// Offline mode shows sash and sidebar with three columns; otherwise both are excluded
			// and one column remains, so the view area spans the full width.
			if (controller.isOfflineMode()) {
				sidebarSash.setVisible(true);
				((GridData)sidebarSash.getLayoutData()).exclude = false;
				sidebar.setVisible(true);
				((GridData)sidebar.getLayoutData()).exclude = false;
				((GridLayout)splitContainer.getLayout()).numColumns = 3;
			} else {
				sidebarSash.setVisible(false);
				((GridData)sidebarSash.getLayoutData()).exclude = true;
				sidebar.setVisible(false);
				((GridData)sidebar.getLayoutData()).exclude = true;
				((GridLayout)splitContainer.getLayout()).numColumns = 1;
			}
			// Needed for the exclude flags and the new column count to take effect.
			splitContainer.layout();
		}
	}

	@Override
	public boolean forceFocus() {
		// Hands focus to whichever panel is on top of the stack; returns false when nothing is
		// shown yet or that panel is disposed.
		final Control c = ((StackLayout) viewStack.getLayout()).topControl;
		if(c != null && !c.isDisposed()) {
			return c.forceFocus();
		}
		return false;
	}

	private void showView(EView view) {
		final EScope scope = controller.getContext().getScope();

		StackLayout stackLayout = (StackLayout) viewStack.getLayout();
		// A problem in the current context wins over the requested view: the status page is shown
		// whatever view was passed in.
		if (isStatusShown()) {
			PageHost status = getStatusPanel();
			status.update();
			stackLayout.topControl = status.getComposite();
			viewStack.layout();
		} else if (view == EView.DETAIL) {
			// The null check matters on first use: with both topControl and detailPanel null the
			// first test is false, so without it the panel would never be created.
			if (stackLayout.topControl != detailPanel || detailPanel == null) {
				stackLayout.topControl = getDetailPanel();
				this.viewStack.layout();
				// The element view now feeds the detail panel; the hidden preview, if it was ever
				// created, is refreshed as well.
				this.controller.getElementView().setListener(
						this.detailPanel);
				this.controller.getElementView().refreshView();
				if (this.previewPanel != null) {
					this.previewPanel.getItemView().refresh();
				}
			}
		} else {
			// Every view other than DETAIL, including null, ends up on the item preview, with the
			// same first-use null check as above.
			if (stackLayout.topControl != previewPanel || previewPanel == null) {
				stackLayout.topControl = getPreviewPanel();
				this.viewStack.layout();
				this.controller.getElementView().setListener(
						this.previewPanel.getItemView());
				this.controller.getElementView().refreshView();
				if (this.detailPanel != null) {
					this.detailPanel.refresh();
				}
			}
		}

		// The header panel is chosen from the context alone, independently of which stacked view
		// was picked.
		ControlHolder panel = panelFor(controller.getContext());
		if (panel != null) {

			((SingleControlLayout) panelHost.getLayout()).showControl(panel
					.getControl());
			// Cached panels are reused, so their content is refreshed each time they are shown.
			panel.refreshContent();
			panelHost.layout();
			panelHost.setVisible(true);
			((GridData) panelHost.getLayoutData()).exclude = false;
		} else {
			((SingleControlLayout) panelHost.getLayout()).showControl(null);
			panelHost.setVisible(false);
			((GridData) panelHost.getLayoutData()).exclude = true;
		}

		// In BACKUPS_HOME or SYNC_HOME with a panel, the panel replaces the split container and
		// grabs the vertical space; without a panel the split container stays visible even there.
		if (!isBrowsableScope(scope) && panel != null) {
			splitContainer.setVisible(false);
			((GridData) splitContainer.getLayoutData()).exclude = true;
			((GridData) panelHost.getLayoutData()).grabExcessVerticalSpace = true;
		} else {
			splitContainer.setVisible(true);
			((GridData) splitContainer.getLayoutData()).exclude = false;
			((GridData) panelHost.getLayoutData()).grabExcessVerticalSpace = false;
		}

		// Relayouts this composite so the exclude and grab changes above apply.
		layout();
	}

    private ControlHolder createItemPanel() {
        if (itemPanel == null) {
            // Create panel itself
            itemPanel = new SyncOverviewPanel(panelHost, theme, new BackupOverlayManager(controller));
        }
        return itemPanel;
    }

    /**
     * One BackupSyncPanel is shared by BACKUPS_HOME and SYNC_HOME; on reuse its scope is switched
     * to the one asked for.
     */
    private ControlHolder createScopedPanel(EScope scope) {
        if (scopedPanel == null) {
            scopedPanel = new BackupSyncPanel(this, panelHost, scope);
        } else {
            scopedPanel.setScope(scope);
        }
        return scopedPanel;
    }

    /**
     * True only when the account settings report zero child keys; an ItemEmptyException yields
     * false.
     */
    private boolean hasNoItems() {
        try {
            // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
            	throw (ItemEmptyException) null;
            }
            return ElementFacade.getAccountSettings().getChildKeys().length == 0;
        } catch (ItemEmptyException e) {
        }
        return false;
    }

    /**
     * A pro trial is offered only to a logged-in user who is not pro and whose purchases hold no
     * trial yet (Holder.findTrialFeature).
     */
    final boolean isTrialAvailable() {
        try {
            UserQuota quota = ClientSession2.getLoggedInUser().getHolder();
            return !quota.isProUser() && quota.findTrialFeature() == null;
        } catch (NotLoggedInModelException e) {
            return false;
        }
    }

    /**
     * Returns the header panel for the context, or null when none applies; in verbose mode only
     * CLOUDBOX_SEARCH gets one.
     */
    private ControlHolder panelFor(Navigator context) {
		if (AppFlags.verbose) {
			switch (context.getScope()) {
				case CLOUDBOX_SEARCH:
					if (searchPanel == null) {
						searchPanel = new SummaryPanel3(panelHost, theme,
								new LocalSearchHeaderFacade(controller));
					}
					return searchPanel;
				default:
					return null;
			}
		}

		switch (context.getScope()) {
			case BACKUPS_HOME:
	            // With no items the overview panel is used. Otherwise the account is first loaded
	            // into the client session, and an IOException or interruption yields no panel,
	            // with the interrupt flag restored.
	            if (hasNoItems()) {
	                return createItemPanel();
	            } else {
	                try {
	                    ClientSessionHolder.getInstance().load(SettingsHolder.getInstance().getAccount().getKey());
	                    return createScopedPanel(EScope.BACKUPS_HOME);
	                } catch (IOException e) {
	                    return null;
	                } catch (InterruptedException e) {
	                    Thread.currentThread().interrupt();
	                    return null;
	                }
	            }
			case MY_FILES_FOLDER:
			case GROUPS_FOLDER:
				// Folder scopes choose by the context's perspective; any other perspective gets no
				// panel.
				switch (context.getPerspective()) {
					case BACKUPS:
						if (backupPanel == null) {
							backupPanel = new BackupPanel(panelHost,
									new BackupFolderLandingFacade(controller),
									theme);
						}
						return backupPanel;
					case SYNC:
						return createFolderPanel();
	                case MY_FILES:
	                case GROUPS:
	                    // The current item's context status decides: backup folders get the backup
	                    // panel, posted groups the group banner, and anything else, including a
	                    // null item, the folder panel.
	                    ContextItem node = context.getCurrentContext().getDataItem();
	                    if(node != null && (node.getContextStatus() == EContextStatus.BACKUP_BASE_FOLDER || node.getContextStatus() == EContextStatus.BACKUP_FOLDER)) {
	                        if (backupPanel == null) {
	                            backupPanel = new BackupPanel(panelHost,
	                                    new BackupFolderLandingFacade(controller),
	                                    theme);
	                        }
	                        // Backup panel and banner are returned only when available or holding
	                        // a message; otherwise control reaches the return null below.
	                        if (backupPanel.getState().isAvailable()) {
	                            return backupPanel;
	                        }
	                    } else if (node != null && (node.getContextStatus() == EContextStatus.POSTED_GROUP_ROOT || node.getContextStatus() == EContextStatus.POSTED_GROUP_ITEMS)) {
                            if (groupPanel == null) {
                                groupPanel = new PostedGroupBanner(panelHost, controller);
                            }
                            if (groupPanel.hasMessage()) {
                                return groupPanel;
                            }
                        } else {
                            return createFolderPanel();
                        }
                        return null;
					default:
						return null;
				}
	        case MY_FILES_HOME:
                // The overlay's close button turns it off (isSyncEnabled); the trial check stays.
                if (controller.isTrialExpired() && controller.isSyncEnabled()) {
                    // The welcome overlay is created once and cached in myFilesPanel; when the
                    // condition fails, break leads to the final return null.
                    if (myFilesPanel == null) {
                        myFilesPanel = createMyFilesPanel(panelHost);
                    }
                    return myFilesPanel;
                }
                break;
			case MY_FILES_SEARCH:
			case FRIENDS_SEARCH:
			case GROUPS_SEARCH:
				// The same searchPanel field also serves verbose-mode CLOUDBOX_SEARCH, so one
				// search panel exists at most.
				if (searchPanel == null) {
					searchPanel = new SummaryPanel3(panelHost, theme,
							new LocalSearchHeaderFacade(controller));
				}
				return searchPanel;
			case SYNC_HOME:
	            // Mirrors BACKUPS_HOME, but an empty account gets the grid panel instead of the
	            // overview panel.
	            if (hasNoItems()) {
                    return createSyncPanel();
	            } else {
                    try {
                        ClientSessionHolder.getInstance().load(SettingsHolder.getInstance().getAccount().getKey());
                        return createScopedPanel(EScope.SYNC_HOME);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    } catch (IOException e) {
                        return null;
                    }
	            }
			default:
				break;
		}
		return null;
	}

    private ControlHolder createMyFilesPanel(Composite parent) {
        return new WelcomeOverlay(parent, controller, theme);
    }

    /**
     * Cached after first creation, but returned only while its state reports available; a null
     * result makes showView hide the host.
     */
    private ControlHolder createFolderPanel() {
        if (folderPanel == null) {
            // Create panel itself
            folderPanel = new FolderPanel(panelHost, new SyncLandingPane(controller), theme);
        }
        if (folderPanel.getState().isAvailable()) {
            return folderPanel;
        }
        return null;
    }

    private ControlHolder createSyncPanel() {
        if (gridPanel == null) {
            gridPanel = new GridPanel(panelHost, theme,
                    new SyncOverlayDecorator(controller));
        }
        return gridPanel;
    }

	/**
	 * Only BACKUPS_HOME and SYNC_HOME count as non-browsable; every other scope falls through to
	 * true.
	 */
	private boolean isBrowsableScope(EScope scope) {
		switch (scope) {
			case BACKUPS_HOME:
			case SYNC_HOME:
				return false;
		}
		return true;
	}

    /**
     * Created as a child of viewStack so the StackLayout can bring it to the top.
     */
    private Control getPreviewPanel() {
        if (previewPanel == null) {
            previewPanel = new ItemsPane(viewStack, theme, callbacks,
                    controller.getElementView());
        }
        return previewPanel;
    }

    private Control getDetailPanel() {
        if (detailPanel == null) {
            detailPanel = new DetailsView(viewStack, theme, callbacks,
                    controller.getElementView());
        }
        return detailPanel;
    }

	public PageHost getStatusPanel() {
		if (statusPanel == null) {
			statusPanel = new PageHost(viewStack, controller);
		}
		return statusPanel;
	}

	/**
	 * True whenever the current context reports a problem; showView checks this before looking at
	 * the requested view.
	 */
	public boolean isStatusShown() {
		return controller.getContext().getCurrentContext()
				.hasProblem();
	}

    /**
     * Does nothing when no sidebar was built, as in verbose mode.
     */
    public void clearSidebarSelection() {
        if (sidebar != null) {
            sidebar.onUpdateRequested();
        }
    }
	
}
