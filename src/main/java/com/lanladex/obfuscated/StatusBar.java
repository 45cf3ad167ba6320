package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

// The status line of a main window: user, owner > folder > selection, details, settings and upgrade links, warning and transfer icons; its listeners and DetailsUpdater read these widgets.
public class StatusBar {

	/** What the status bar shows and does, asked again on every refresh. */
	public interface Controller {
		String getSettingsText();

		/** The upgrade information, null when there is none to show. */
		String getInfo();

		String getUser();

		SelectionSummaryView getSummary();

		Image getIcon();

		String getIconTooltip();

		Image getWarningIcon();

		String getWarningTooltip();

		boolean hasActiveTransfer();

		void openLink(String target);

		void handleClick();

		void createSpacer(Shell shell);

		void activateShell(Shell shell);
	}

	/** A label in a composite of its own, so that both can be hidden from the grid. */
	static class PathLabel {
		private final Composite container;
		private final Label label;

		PathLabel(Composite parent) {
			container = new Composite(parent, SWT.NONE);
			container.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			container.setLayout(layout);
			label = WidgetFactory.createPlainLabel(container, SWT.NONE);
			label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		}

		public void setText(String text) {
			label.setText(WidgetFactory.escapeMnemonic(text));
		}

		public Composite getContainer() {
			return container;
		}
	}

	private final MainWindow mainFacade;
	final Controller controller;
	final Composite root;
	final Composite userControl;
	final Label userLabel;
	final PathLabel ownerLabel;
	final Label ownerSeparator;
	final PathLabel folderLabel;
	final Label folderSeparator;
	final Label selectionLabel;
	final Label detailsLabel;
	final Link settingsLink;
	final Label upgradeLabel;
	final Link upgradeLink;
	final Link moreLink;
	final Label warningLabel;
	final Label notifyLabel;

	public StatusBar(Composite parent, MainWindow mainFacade, Controller controller) {
		this.mainFacade = mainFacade;
		this.controller = controller;

		root = new Composite(parent, SWT.NONE);
		root.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(13, false);
		layout.marginHeight = 0;
		layout.horizontalSpacing = 3;
		root.setLayout(layout);
		root.addMouseListener(new ShellActivationAdapter(this));
		root.addMouseListener(new ShellMenuListener(this));

		userControl = new Composite(root, SWT.NONE);
		userControl.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		GridLayout userLayout = new GridLayout(1, false);
		userLayout.marginWidth = 0;
		userLayout.marginHeight = 0;
		userControl.setLayout(userLayout);
		userLabel = WidgetFactory.createPlainLabel(userControl, SWT.NONE);
		userLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		UserMenuMouseListener userMenu = new UserMenuMouseListener(this);
		userControl.addMouseListener(userMenu);
		userLabel.addMouseListener(userMenu);

		ownerLabel = new PathLabel(root);
		ownerSeparator = createSeparator();
		folderLabel = new PathLabel(root);
		folderSeparator = createSeparator();

		selectionLabel = WidgetFactory.createPlainLabel(root, SWT.NONE);
		selectionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		Composite details = new Composite(root, SWT.NONE);
		details.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout detailsLayout = new GridLayout(1, false);
		detailsLayout.marginWidth = 0;
		detailsLayout.marginHeight = 0;
		details.setLayout(detailsLayout);
		detailsLabel = WidgetFactory.createPlainLabel(details, SWT.NONE);
		detailsLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		detailsLabel.addMouseListener(new LeftClickListener(this));

		settingsLink = WidgetFactory.createLinkWithText(root, "");
		settingsLink.addSelectionListener(new LinkSelectionListener4(this));
		settingsLink.addMouseListener(new DoubleClickListener2(this));

		upgradeLabel = WidgetFactory.createPlainLabel(root, SWT.NONE);
		upgradeLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		upgradeLabel.addMouseListener(new PanelClickListener(this));

		upgradeLink = WidgetFactory.createLinkWithText(root,
				"<a>" + LocalizedMessages.getString("BuyTradeDialog.GetMore.Title") + "</a>");
		upgradeLink.addSelectionListener(new GetMoreListener(this));
		upgradeLink.setVisible(false);

		moreLink = WidgetFactory.createLinkWithText(root, "<a>...</a>");
		moreLink.addMouseListener(new InfoPopupOpener(this));
		moreLink.setVisible(false);

		warningLabel = WidgetFactory.createPlainLabel(root, SWT.NONE);
		warningLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		warningLabel.addMouseListener(new MouseDownHandler4(this));

		notifyLabel = WidgetFactory.createPlainLabel(root, SWT.NONE);
		notifyLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		notifyLabel.addMouseListener(new ActionMouseListener(this));

		refresh();
	}

	private Label createSeparator() {
		Label separator = WidgetFactory.createPlainLabel(root, SWT.NONE);
		separator.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		return separator;
	}

	public MainWindow getMainFacade() {
		return mainFacade;
	}

	public Composite getControl() {
		return root;
	}

	/**
	 * Reads the controller again on the display thread; may be called from any thread.
	 */
	public void refresh() {
		if (!root.isDisposed()) {
			root.getDisplay().asyncExec(new DetailsUpdater(this));
		}
	}

	void openTransferPage() {
		DownloadWindowFacade.show(mainFacade);
	}

	/**
	 * Opens the preferences on the account page; nothing opens when no user is logged in.
	 */
	void openAccountPage() {
		try {
			PreferencesDialog.open(root.getShell(), 6);
		} catch (NotLoggedInModelException e) {
		}
	}
}
