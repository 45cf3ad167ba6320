/*
 * White composite with a header row and four sections (home, backups, friends, sync) laid out two
 * per row in equal-width columns. Each section shows a perspective icon, a bold title and a
 * wrapping message. Backups and sync add a pro marker that reacts to clicks through
 * GoProClickListener, and the header's close icon uses LoginMouseListener with the frame. Every
 * image loaded is recorded in disposableImages, and widgetDisposed, registered as this composite's
 * own dispose listener, releases them. All content is fixed in the constructor, so refreshContent
 * has nothing to do.
 */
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

public class WelcomeOverlay extends Composite implements ControlHolder, DisposeListener {
	/**
	 * Collects each CountedImage loaded here so that widgetDisposed can release it; the set is
	 * replaced by null afterwards.
	 */
	private Set disposableImages = new HashSet();

	public WelcomeOverlay(Composite parent, MainWindow frame, Theme theme) {
		super(parent, SWT.NONE);
		// Two equal-width columns give the grid: the header fills row one across both columns,
		// home and backups share row two, and friends and sync share row three.
		GridLayout overlayLayout = new GridLayout(2, true);
		overlayLayout.verticalSpacing = 3;
		setLayout(overlayLayout);
		// System colors belong to the display, so this one is not added to anything disposed here.
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Children inherit the white background unless they set their own.
		setBackgroundMode(SWT.INHERIT_DEFAULT);

		addDisposeListener(this);

		Composite headerComposite = new Composite(this, SWT.NONE);
		// Spans both columns of the overlay and grabs width but not height, so spare height goes
		// to the sections.
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		GridLayout headerLayout = new GridLayout(2, false);
		// Leaves no top or bottom margin around the header row.
		headerLayout.marginHeight = 0;
		headerComposite.setLayout(headerLayout);

		Label whatNextLabel = WidgetFactory.createFormLabel(headerComposite,
				LocalizedMessages.getString("WelcomeOverlay.WhatNext"));
		// The heading grabs the spare width, which pushes the close icon to the right edge.
		whatNextLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
		whatNextLabel.setFont(FontCache.getInstance().getHeaderFont());
		whatNextLabel.setForeground(theme.getHeaderColors().getForeground());

		Label closeLabel = WidgetFactory.createPlainLabel(headerComposite, SWT.NONE);
		CountedImage closeImage = new ImageLoader3("close.png").load();
		// Tracked as soon as it is loaded, so it is disposed together with the overlay.
		disposableImages.add(closeImage);
		closeLabel.setImage(closeImage.getImage());
		closeLabel.setToolTipText(LocalizedMessages.getString("WelcomeOverlay.CloseTooltip"));
		closeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
		closeLabel.addMouseListener(new LoginMouseListener(this, frame));

		// Top indent in pixels applied to each icon and title so that they start slightly below
		// the section's top edge.
		int indent = 5;

		// HOME
		Composite homeSection = new Composite(this, SWT.NONE);
		homeSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Column one holds the icon, which spans two rows; column two holds the title above the
		// message.
		GridLayout homeLayout = new GridLayout(2, false);
		homeLayout.verticalSpacing = 3;
		homeSection.setLayout(homeLayout);

		CountedImage homeImage = IconProvider.getPerspectiveIcon(EPerspective.MY_FILES).load();
		disposableImages.add(homeImage);
		Label homeIconLabel = WidgetFactory.createImageLabel(homeSection, homeImage.getImage());
		GridData homeIconData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		homeIconData.verticalIndent = indent;
		homeIconLabel.setLayoutData(homeIconData);

		Label homeTitleLabel = WidgetFactory.createPlainLabel(homeSection, SWT.WRAP);
		homeTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		homeTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		GridData homeTitleData = new GridData(SWT.FILL, SWT.FILL, true, false);
		homeTitleData.verticalIndent = indent;
		homeTitleLabel.setLayoutData(homeTitleData);
		homeTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.home.title"));

		Label homeMessageLabel = WidgetFactory.createPlainLabel(homeSection, SWT.WRAP);
		homeMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		homeMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.home.message"));

		// BACKUPS
		Composite backupsSection = new Composite(this, SWT.NONE);
		backupsSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three columns: the icon, title and pro marker sit in row one, and the message spans
		// columns two and three in row two.
		GridLayout backupsLayout = new GridLayout(3, false);
		backupsLayout.verticalSpacing = 3;
		backupsSection.setLayout(backupsLayout);

		CountedImage backupsImage = IconProvider.getPerspectiveIcon(EPerspective.BACKUPS).load();
		disposableImages.add(backupsImage);
		Label backupsIconLabel = WidgetFactory.createImageLabel(backupsSection, backupsImage.getImage());
		GridData backupsIconData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		backupsIconData.verticalIndent = indent;
		backupsIconLabel.setLayoutData(backupsIconData);

		Label backupsTitleLabel = WidgetFactory.createPlainLabel(backupsSection, SWT.WRAP);
		backupsTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		backupsTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		// Unlike the home title, this title does not grab width, so the pro marker, which does
		// grab width, sits right after the title text.
		GridData backupsTitleData = new GridData(SWT.FILL, SWT.FILL, false, false);
		backupsTitleData.verticalIndent = indent;
		backupsTitleLabel.setLayoutData(backupsTitleData);
		backupsTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.backups.title"));

		// Loaded once, reused for the sync marker and tracked once, so it is disposed only once.
		CountedImage proImage = new ImageLoader3("misc/pro2.png").load();
		disposableImages.add(proImage);
		Label backupsProIndicatorLabel = WidgetFactory.createImageLabel(backupsSection, proImage.getImage());
		backupsProIndicatorLabel.setLayoutData(new GridData(SWT.LEFT, 1024, true, false));
		backupsProIndicatorLabel.setToolTipText(LocalizedMessages.getString("WelcomeOverlay.proTooltip"));
		backupsProIndicatorLabel.addMouseListener(new GoProClickListener(this));

		Label backupsMessageLabel = WidgetFactory.createPlainLabel(backupsSection, SWT.WRAP);
		// Spans two columns so the message runs under both the title and the marker.
		backupsMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		backupsMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.backups.message"));

		// FRIENDS
		Composite friendsSection = new Composite(this, SWT.NONE);
		friendsSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Uses the same two-column arrangement as the home section.
		GridLayout friendsLayout = new GridLayout(2, false);
		friendsLayout.verticalSpacing = 3;
		friendsSection.setLayout(friendsLayout);

		CountedImage friendsImage = IconProvider.getPerspectiveIcon(EPerspective.FRIENDS).load();
		disposableImages.add(friendsImage);
		Label friendsIconLabel = WidgetFactory.createImageLabel(friendsSection, friendsImage.getImage());
		GridData friendsIconData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		friendsIconData.verticalIndent = indent;
		friendsIconLabel.setLayoutData(friendsIconData);

		Label friendsTitleLabel = WidgetFactory.createPlainLabel(friendsSection, SWT.WRAP);
		friendsTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		friendsTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		GridData friendsTitleData = new GridData(SWT.FILL, SWT.FILL, true, false);
		friendsTitleData.verticalIndent = indent;
		friendsTitleLabel.setLayoutData(friendsTitleData);
		friendsTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.friends.title"));

		Label friendsMessageLabel = WidgetFactory.createPlainLabel(friendsSection, SWT.WRAP);
		friendsMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		friendsMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.friends.message"));

		// SYNC
		Composite syncSection = new Composite(this, SWT.NONE);
		syncSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Uses the same three-column arrangement as backups; the title again leaves the spare
		// width to the marker.
		GridLayout syncLayout = new GridLayout(3, false);
		syncLayout.verticalSpacing = 3;
		syncSection.setLayout(syncLayout);

		CountedImage syncImage = IconProvider.getPerspectiveIcon(EPerspective.SYNC).load();
		disposableImages.add(syncImage);
		Label syncIconLabel = WidgetFactory.createImageLabel(syncSection, syncImage.getImage());
		GridData syncIconData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2);
		syncIconData.verticalIndent = indent;
		syncIconLabel.setLayoutData(syncIconData);

		Label syncTitleLabel = WidgetFactory.createPlainLabel(syncSection, SWT.WRAP);
		syncTitleLabel.setFont(FontCache.getInstance().getBoldFont());
		syncTitleLabel.setForeground(theme.getHeaderColors().getForeground());
		GridData syncTitleData = new GridData(SWT.FILL, SWT.FILL, false, false);
		syncTitleData.verticalIndent = indent;
		syncTitleLabel.setLayoutData(syncTitleData);
		syncTitleLabel.setText(LocalizedMessages.getString("WelcomeOverlay.sync.title"));

		// Reuses proImage from the backups section instead of loading a second copy.
		Label syncProIndicatorLabel = WidgetFactory.createImageLabel(syncSection, proImage.getImage());
		syncProIndicatorLabel.setLayoutData(new GridData(SWT.LEFT, 1024, true, false));
		syncProIndicatorLabel.setToolTipText(LocalizedMessages.getString("WelcomeOverlay.proTooltip"));
		syncProIndicatorLabel.addMouseListener(new GoProClickListener(this));

		Label syncMessageLabel = WidgetFactory.createPlainLabel(syncSection, SWT.WRAP);
		syncMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		syncMessageLabel.setText(LocalizedMessages.getString("WelcomeOverlay.sync.message"));
	}

	/**
	 * The overlay is itself the control handed out through ControlHolder.
	 */
	public Control getControl() {
		return this;
	}

	public void refreshContent() {
	}

	public void widgetDisposed(DisposeEvent e) {
		// Because the set is nulled after the loop, a repeated dispose event finds nothing to
		// release.
		if (null != disposableImages) {
			for (Iterator iter = disposableImages.iterator(); iter.hasNext();) {
				((CountedImage) iter.next()).dispose();
			}
			disposableImages = null;
		}
	}
}
