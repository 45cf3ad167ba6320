package com.lanladex.obfuscated;

public class ItemActionList extends ActionListBase {
	protected final CommandSet owner;

	public ItemActionList(CommandSet owner) {
		this.owner = owner;
	}

	@Override
	protected void addActions() {
		// The order of adding defines the order of the actions in the list.
		getActions().add(new ItemAction(this));
		getActions().add(new SetMetadataOperation(this));
		getActions().add(new DeleteMetadataAction(this));
		getActions().add(new ListMetadataKeysContract(this));
	}
}
