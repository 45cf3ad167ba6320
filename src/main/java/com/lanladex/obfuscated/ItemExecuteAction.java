/*
 * Clickable label that opens the item currently shown in a FileDetailsPane through the main
 * window's context. An ItemEmptyException is turned into a FeedbackException and shown through
 * showError instead of propagating.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.widgets.Composite;

class ItemExecuteAction extends ClickableLabel {

	final FileDetailsPane item;

	private final MainWindow context;

	ItemExecuteAction(FileDetailsPane pane, Composite composite, ColorScheme colors, MainWindow context) {
		super(composite, colors);
		this.item = pane;
		this.context = context;
	}

	@Override
	protected void execute() {
		// With no current item, a click does nothing.
		if (item.currentItem != null) {
			try {
				// Reading the folder's name first makes an empty folder item throw
				// ItemEmptyException before anything opens.
				item.currentItem.getHandler().getElementName();
				context.getContext().open(
						item.currentItem.getHandler(), item.currentItem);
			}
			catch (ItemEmptyException e) {
				context
						.showError(new FeedbackException(
								e));
			}
		}
	}
}
