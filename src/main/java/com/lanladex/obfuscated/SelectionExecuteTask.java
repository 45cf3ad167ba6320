package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

// The owner label of FileDetailsPane (shown for a group): a click opens the group's owner in the main window, as ItemExecuteAction opens the linked folder.
class SelectionExecuteTask extends ClickableLabel {

	final FileDetailsPane item;

	private final MainWindow context;

	SelectionExecuteTask(FileDetailsPane pane, Composite composite, ColorScheme colors, MainWindow context) {
		super(composite, colors);
		this.item = pane;
		this.context = context;
	}

	@Override
	protected void execute() {
		if (item.currentItem instanceof GroupItem) {
			context.getContext().openItem(ElementFacade.getInstance().getElementItem(item.currentItem.getOwnerKey()));
		}
	}
}
