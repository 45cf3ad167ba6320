package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Welcome panel shown over the main window, laid out as a two-column grid: a header row spanning
 * both columns, then four equal-width sections (home, backups, friends, sync).
 */
public class WelcomeOverlay extends Composite implements ControlHolder, DisposeListener {
	/**
	 * Every CountedImage loaded in the constructor goes in here so widgetDisposed can release it;
	 * an image loaded without being added is never disposed by this class.
	 */
	private Set disposableImages = new HashSet();

	public WelcomeOverlay(Composite parent, MainWindow frame, Theme theme) {
		super(parent, SWT.NONE);
		// Equal-width columns so the four sections split the width evenly, two per row.
		GridLayout gridLayout1 = new GridLayout(2, true);
		gridLayout1.verticalSpacing = 3;
		setLayout(gridLayout1);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// INHERIT_DEFAULT makes the white background show through child widgets that do not set
		// their own.
		setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Registered before any image is loaded, so every image added below is covered when the
		// overlay is disposed.
		addDisposeListener(this);

		Composite headerComposite = new Composite(this, SWT.NONE);
		// Spans both columns of the outer grid so the header sits above the section pairs.
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		headerComposite.setLayout(gridLayout);

		Label whatNextLabel = WidgetFactory.createFormLabel(headerComposite,
				LocalizedMessages.getString("WelcomeOverlay.WhatNext"));
		whatNextLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
		whatNextLabel.setFont(FontCache.getInstance().getHeaderFont());
		whatNextLabel.setForeground(theme.getHeaderColors().getForeground());

		Label closeLabel = WidgetFactory.createPlainLabel(headerComposite, SWT.NONE);
		CountedImage closeImage = new ImageLoader3("close.png").load();
		disposableImages.add(closeImage);
		closeLabel.setImage(closeImage.getImage());
		closeLabel.setToolTipText(LocalizedMessages.getString("WelcomeOverlay.CloseTooltip"));
		closeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
		// Clicking the close icon hands this overlay and the main window to LoginMouseListener.
		closeLabel.addMouseListener(new LoginMouseListener(this, frame));

		// Vertical indent in pixels applied to every section icon and title, so icon and title
		// tops stay aligned across all four sections.
		int i = 5;

		// HOME
		Composite homeSection = new Composite(this, SWT.NONE);
		homeSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout6 = new GridLayout(2, false);
		gridLayout6.verticalSpacing = 3;
		homeSection.setLayout(gridLayout6);

		CountedImage homeImage = IconProvider.getPerspectiveIcon(EPerspective.MY_FILES).load();
		disposableImages.add(homeImage);
		Label homeIconLabel = WidgetFactory.createImageLabel(homeSection, homeImage.getImage());
		// The icon spans two rows, so the title and the message stack to its right.
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		gridData.verticalIndent = i;
		homeIconLabel.setLayoutData(gridData);

		Label homeTitleLabel = WidgetFactory.createPlainLabel(homeSection, SWT.WRAP);
		homeTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		homeTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData1.verticalIndent = i;
		homeTitleLabel.setLayoutData(gridData1);
		homeTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.home.title"));

		Label homeMessageLabel = WidgetFactory.createPlainLabel(homeSection, SWT.WRAP);
		homeMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		homeMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.home.message"));

		// BACKUPS
		Composite backupsSection = new Composite(this, SWT.NONE);
		backupsSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three columns where home and friends use two: the extra one holds the pro indicator
		// after the title.
		GridLayout gridLayout7 = new GridLayout(3, false);
		gridLayout7.verticalSpacing = 3;
		backupsSection.setLayout(gridLayout7);

		CountedImage backupsImage = IconProvider.getPerspectiveIcon(EPerspective.BACKUPS).load();
		disposableImages.add(backupsImage);
		Label backupsIconLabel = WidgetFactory.createImageLabel(backupsSection, backupsImage.getImage());
		GridData gridData8 = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		gridData8.verticalIndent = i;
		backupsIconLabel.setLayoutData(gridData8);

		Label backupsTitleLabel = WidgetFactory.createPlainLabel(backupsSection, SWT.WRAP);
		backupsTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		backupsTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		// The title does not grab width, so the pro indicator sits right after it instead of at
		// the far edge.
		GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData2.verticalIndent = i;
		backupsTitleLabel.setLayoutData(gridData2);
		backupsTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.backups.title"));

		// Added to the dispose set only once, even though the sync section below shows the same
		// image.
		CountedImage proImage = new ImageLoader3("misc/pro2.png").load();
		disposableImages.add(proImage);
		Label backupsProIndicatorLabel = WidgetFactory.createImageLabel(backupsSection, proImage.getImage());
		backupsProIndicatorLabel.setLayoutData(new GridData(SWT.LEFT, 1024, true, false));
		backupsProIndicatorLabel.setToolTipText(LocalizedMessages.getString("WelcomeOverlay.proTooltip"));
		backupsProIndicatorLabel.addMouseListener(new GoProClickListener(this));

		Label backupsMessageLabel = WidgetFactory.createPlainLabel(backupsSection, SWT.WRAP);
		// Spans the title and indicator columns, staying beside the two-row icon.
		backupsMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		backupsMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.backups.message"));

		// FRIENDS
		Composite friendsSection = new Composite(this, SWT.NONE);
		friendsSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout4 = new GridLayout(2, false);
		gridLayout4.verticalSpacing = 3;
		friendsSection.setLayout(gridLayout4);

		CountedImage friendsImage = IconProvider.getPerspectiveIcon(EPerspective.FRIENDS).load();
		disposableImages.add(friendsImage);
		Label friendsIconLabel = WidgetFactory.createImageLabel(friendsSection, friendsImage.getImage());
		GridData gridData3 = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		gridData3.verticalIndent = i;
		friendsIconLabel.setLayoutData(gridData3);

		Label friendsTitleLabel = WidgetFactory.createPlainLabel(friendsSection, SWT.WRAP);
		friendsTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		friendsTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		GridData gridData13 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData13.verticalIndent = i;
		friendsTitleLabel.setLayoutData(gridData13);
		friendsTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.friends.title"));

		Label friendsMessageLabel = WidgetFactory.createPlainLabel(friendsSection, SWT.WRAP);
		friendsMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		friendsMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.friends.message"));

		// SYNC
		Composite syncSection = new Composite(this, SWT.NONE);
		syncSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout5 = new GridLayout(3, false);
		gridLayout5.verticalSpacing = 3;
		syncSection.setLayout(gridLayout5);

		CountedImage syncImage = IconProvider.getPerspectiveIcon(EPerspective.SYNC).load();
		disposableImages.add(syncImage);
		Label syncIconLabel = WidgetFactory.createImageLabel(syncSection, syncImage.getImage());
		GridData gridData4 = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		gridData4.verticalIndent = i;
		syncIconLabel.setLayoutData(gridData4);

		Label syncTitleLabel = WidgetFactory.createPlainLabel(syncSection, SWT.WRAP);
		syncTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		syncTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		GridData gridData5 = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData5.verticalIndent = i;
		syncTitleLabel.setLayoutData(gridData5);
		syncTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.sync.title"));

		// Reuses proImage from the backups section; it is released once when the overlay is
		// disposed.
		Label syncProIndicatorLabel = WidgetFactory.createImageLabel(syncSection, proImage.getImage());
		syncProIndicatorLabel.setLayoutData(new GridData(SWT.LEFT, 1024, true, false));
		syncProIndicatorLabel.setToolTipText(LocalizedMessages.getString("WelcomeOverlay.proTooltip"));
		syncProIndicatorLabel.addMouseListener(new GoProClickListener(this));

		Label syncMessageLabel = WidgetFactory.createPlainLabel(syncSection, SWT.WRAP);
		syncMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		syncMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.sync.message"));
	}

	public Control getControl() {
		return this;
	}

	public void refreshContent() {
	}

	/**
	 * Releases each image once, then nulls the set so a second dispose event does nothing.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (null != disposableImages) {
			for (Iterator iter = disposableImages.iterator(); iter.hasNext();) {
				((CountedImage) iter.next()).dispose();
			}
			disposableImages = null;
		}
	}
}
