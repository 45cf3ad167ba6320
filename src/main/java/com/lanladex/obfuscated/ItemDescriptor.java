package com.lanladex.obfuscated;

/**
 * Registers the item commands, all sharing one command set.
 */
public class ItemDescriptor extends ItemRegistry {
	protected final CommandSet context;

	public ItemDescriptor(CommandSet context) {
		this.context = context;
	}

	@Override
	protected void initItems() {
		getItems().add(new CopyItemAction(this));
		getItems().add(new MoveItemAction(this));
		getItems().add(new RenameItemTask(this));
		getItems().add(new DeleteItemAction(this));
		getItems().add(new GetItemPathTask(this));
		getItems().add(new ExistsOption(this));
		getItems().add(new ShareOperationTask(this));
		getItems().add(new GetFolderSecretKeyCommand(this));
		getItems().add(new GetItemWebUrlCommand(this));
	}
}
