/*
 * Fills an overlay composite for one file item and one property. paintOverlay takes a Pair whose
 * first element is the ViewFileItem and second the EProperty, then builds SWT labels for that
 * property in the system info-foreground colour. Most cases set a one-pixel GridLayout and add a
 * single label, while NAME builds a stack of rows with optional icons. Item lookups that throw
 * ItemEmptyException or NotLoggedInModelException are swallowed, which leaves that part of the
 * overlay out.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public abstract class PropertyPanelBuilder extends ItemOverlayBase {

	public PropertyPanelBuilder(Control ctrl) {
		super(ctrl);
	}

	@Override
	protected void paintOverlay(final Composite composite, final Pair object) {
		// Either half missing means there is nothing to draw, so the composite is left empty.
		if (object.first == null || object.second == null) {
			return;
		}
		final ViewFileItem fileItem = (ViewFileItem)object.first;
		AbstractItem selectedItem;
		final Display display = composite.getDisplay();
		final Color systemColor = display.getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		switch ((EProperty)object.second) {
		case SPECIAL: {
			final String specialText;
			// No layout or label is created when the status provider has no overlay text.
			if ((specialText = fileItem.getStatusProvider().getOverlayToolTip()) != null) {
				final GridLayout layout8 = new GridLayout();
				layout8.marginWidth = 1;
				layout8.marginHeight = 1;
				composite.setLayout(layout8);
				final Label label = WidgetFactory.createPlainLabel(composite, SWT.NULL);
				label.setForeground(systemColor);
				label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				label.setText(specialText);
			}
			break;
		}
		case NOTIFICATION:
			try {
				// getSelectionHelper throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				// Nothing is added before this call, so if the selection helper throws, the catch
				// below leaves the composite empty.
				if (fileItem.getSelectionHelper().hasNotifications()) {
					final GridLayout gridLayout;
					(gridLayout = new GridLayout()).marginWidth = 1;
					gridLayout.marginHeight = 1;
					composite.setLayout(gridLayout);
					final Label label;
					(label = WidgetFactory.createPlainLabel(composite, SWT.NULL)).setForeground(systemColor);
					label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					// Tracked items get the Mark text, others the News text.
					label.setText(LocalizedMessages.getString(fileItem.getSelectionHelper().isTracked()?"NotifiactionsTooltip.Mark":"NotifiactionsTooltip.News"));
				}
			} catch (NotLoggedInModelException ex) {
			} catch (ItemEmptyException e) {}
			break;
		case PROMO: {
			final GridLayout layout3;
			(layout3 = new GridLayout()).marginWidth = 1;
			layout3.marginHeight = 1;
			composite.setLayout(layout3);
			final Label label3;
			(label3 = WidgetFactory.createPlainLabel(composite, SWT.NULL)).setForeground(systemColor);
			label3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			label3.setText(fileItem.getStatusProvider().getProAccountInfo());
			break;
		}
		case NAME: {
			final GridLayout layout3;
			(layout3 = new GridLayout()).marginWidth = 2;
			layout3.marginHeight = 1;
			composite.setLayout(layout3);
			// Parent for the name label: it stays the overlay composite unless an icon row is
			// created below, in which case the name sits in that row's second column.
			Composite composite2 = composite;
			if (!AppFlags.verbose) {
				try
				{
					// Read-only takes precedence over synchronized, so at most one icon is shown;
					// in verbose mode neither is added.
					if (fileItem.getEntry().isReadOnlyAccess()) {
						(composite2 = new Composite(composite, SWT.NULL))
								.setLayoutData(new GridData(SWT.FILL,
										SWT.FILL, true, false));
						final GridLayout gridLayout;
						(gridLayout = new GridLayout(2, false)).marginWidth = 0;
						gridLayout.marginHeight = 0;
						composite2.setLayout(gridLayout);
						final Label label;
						(label = WidgetFactory
								.createPlainLabel(composite2,
										SWT.NULL)).setImage(fileItem
								.getStatusProvider().getBackupIcon()
								.getImage());
						label.setLayoutData(new GridData(SWT.LEFT,
								SWT.CENTER, false, false));
					} else if(fileItem.getEntry().isSynchronized()) {
						composite2 = new Composite(composite, SWT.NULL);
			    		composite2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			    		final GridLayout gridLayout;
			    		(gridLayout = new GridLayout(2, false)).marginWidth = 0;
			    		gridLayout.marginHeight = 0;
			    		composite2.setLayout(gridLayout);
			    		final Label label2;
			    		(label2 = WidgetFactory.createPlainLabel(composite2, SWT.NULL)).setImage(fileItem.getStatusProvider().getSyncIcon().getImage());
			    		label2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
					}
				} catch (final ItemEmptyException ex) {}
			}
			// If getEntry threw above, composite2 is still the overlay composite and the name is
			// placed without an icon.
			Label label4;
			(label4 = WidgetFactory.createPlainLabel(composite2, SWT.WRAP)).setForeground(systemColor);
			label4.setText(WidgetFactory.escapeMnemonic(fileItem.getDisplayName()));
			final GridData layoutData5 = new GridData(SWT.FILL, SWT.FILL, false, false);
			// Outside verbose mode, a 250-pixel width hint makes the wrapped name break into lines
			// instead of widening the overlay.
			if (!AppFlags.verbose) {
				layoutData5.widthHint = 250;
			}
			label4.setLayoutData(layoutData5);
			// Root items get an extra row with a link icon and the links-to text.
			if (fileItem.getSelectedItem().isRoot()) {
				try {
					// Computed before any widget is made, so if it throws the whole row is
					// skipped.
					final String linksToText = getLinksToText(fileItem.getEntry());
					final Composite composite3;
					(composite3 = new Composite(composite, SWT.NULL)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					final GridLayout gridLayout2;
					(gridLayout2 = new GridLayout(2, false)).marginWidth = 0;
					gridLayout2.marginHeight = 0;
					composite3.setLayout(gridLayout2);
					final Label label5 = WidgetFactory.createPlainLabel(composite3, SWT.NULL);
					final CountedImage imageHandle = new ImageLoader3("link.png").load();
					// The loaded image handle is passed to a dispose listener on the label.
					label5.addDisposeListener(new ResourceDisposeListener3(this, imageHandle));
					label5.setImage(imageHandle.getImage());
					label5.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
					final Label label6;
					(label6 = WidgetFactory.createPlainLabel(composite3, SWT.WRAP)).setText(WidgetFactory.escapeMnemonic(linksToText));
					label6.setForeground(systemColor);
					label6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				} catch (final ItemEmptyException ex) {}
			}
			final Label label2;
			(label2 = WidgetFactory.createPlainLabel(composite, SWT.WRAP)).setForeground(systemColor);
			// This label starts hidden and excluded from the layout, so it takes no space; it is
			// handed to updateItemCountLabel only for ShareableItem entries.
			final GridData gridData;
			(gridData = new GridData(SWT.FILL, SWT.FILL, false, false)).exclude = true;
			label2.setVisible(false);
			label2.setLayoutData(gridData);
			try {
				selectedItem = fileItem.getEntry();
			} catch (final ItemEmptyException ex) {
				// A missing entry becomes null; instanceof is false for null, so the type-specific
				// labels below are skipped as well.
				selectedItem = null;
			}
			final AbstractItem entry = selectedItem;
			if (entry instanceof ShareableItem) {
				updateItemCountLabel(label2, (ShareableItem)entry);
			}
			if (!AppFlags.verbose && (entry instanceof ShareableItem || entry instanceof GroupItem)) {
				final Label label;
				(label = WidgetFactory.createPlainLabel(composite, SWT.NULL)).setForeground(systemColor);
				label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				updateFileLabel(label, entry);
			}
			// Non-verbose only: a bordered news-icon label, filled only when an entry exists,
			// followed by a notification row with icon and text.
			if (!AppFlags.verbose) {
				final Label label3;
				(label3 = WidgetFactory.createPlainLabel(composite, SWT.BORDER)).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
				if (entry != null) {
					updateNewsIcon(label3, entry);
				}
				try {
					// getSelectionHelper throws ItemEmptyException undeclared; this lets it be caught
					if (false) {
						throw (ItemEmptyException) null;
					}
					if (fileItem.getSelectionHelper().hasNotifications()) {
						(composite2 = new Composite(composite, SWT.NULL)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						final GridLayout gridLayout;
						(gridLayout = new GridLayout(2, false)).marginWidth = 0;
						gridLayout.marginHeight = 0;
						composite2.setLayout(gridLayout);
						final Label label;
						(label = WidgetFactory.createPlainLabel(composite2, SWT.NULL)).setImage(getIcon().getImage());
						label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
						(label4 = WidgetFactory.createPlainLabel(composite2, SWT.NULL)).setForeground(systemColor);
						label4.setText(LocalizedMessages.getString(fileItem.getSelectionHelper().isTracked()?"NotifiactionsTooltip.Mark":"NotifiactionsTooltip.News"));
						label4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					}
				} catch (final NotLoggedInModelException ex6) {
				} catch (final ItemEmptyException ex7) {}
			}
			break;
		}
		case FAVORITE: {
			final GridLayout layout3;
			(layout3 = new GridLayout()).marginWidth = 1;
			layout3.marginHeight = 1;
			composite.setLayout(layout3);
			final Label label2;
			(label2 = WidgetFactory.createPlainLabel(composite, SWT.NULL)).setForeground(systemColor);
			label2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			try {
				// If getEntry throws, the label stays empty.
				updateStarOverlay(label2, fileItem.getEntry());
			} catch (final ItemEmptyException ex8) {}
			break;
		}
		case LINK: {
			final GridLayout layout3;
			(layout3 = new GridLayout()).marginWidth = 1;
			layout3.marginHeight = 1;
			composite.setLayout(layout3);
			final Label label2;
			(label2 = WidgetFactory.createPlainLabel(composite, SWT.NULL)).setForeground(systemColor);
			label2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			try {
				label2.setText(WidgetFactory.escapeMnemonic(getGoToText(fileItem.getEntry())));
			} catch (final ItemEmptyException ex9) {}
			break;
		}
		case COMMENTS:
			// When formatCount gives no text for this item, this case adds nothing at all.
			if (!"".equals(formatCount(fileItem))) {
				final GridLayout layout3;
				(layout3 = new GridLayout()).marginWidth = 1;
				layout3.marginHeight = 1;
				composite.setLayout(layout3);
				final Label label4;
				(label4 = WidgetFactory.createPlainLabel(composite, SWT.WRAP)).setForeground(systemColor);
				final GridData layoutData5;
				(layoutData5 = new GridData(SWT.FILL, SWT.FILL, true, false)).widthHint = 250;
				label4.setLayoutData(layoutData5);
				final Composite composite2;
				(composite2 = new Composite(composite, SWT.NULL)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				try {
					updateCommentsPreview(label4, composite2, fileItem.getEntry());
				} catch (final ItemEmptyException ex10) {}
			}
			break;
		case CREATOR: {
			final GridLayout layout3;
			(layout3 = new GridLayout()).marginWidth = 1;
			layout3.marginHeight = 1;
			composite.setLayout(layout3);
			final Label label2;
			(label2 = WidgetFactory.createPlainLabel(composite, SWT.NULL)).setForeground(systemColor);
			label2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			// String.valueOf turns a null localized string into the text "null" instead of
			// throwing.
			label2.setText(String.valueOf(LocalizedMessages
					.getString("WorldThumbIcon.GoTo"))
					+ " "
					+ WidgetFactory.escapeMnemonic(fileItem
							.getDescription()));
			break;
		}
		// Properties without their own case add nothing.
		default:
			break;
		}
	}
}
