/*
 * Registry whose initItems adds four items in a fixed order, each built with this list, which
 * keeps its CommandSet owner for them.
 */
package com.lanladex.obfuscated;

public class ItemActionList extends ItemRegistry {
	protected final CommandSet owner;

	public ItemActionList(CommandSet owner) {
		this.owner = owner;
	}

	@Override
	protected void initItems() {
		getItems().add(new GetMetadataCall(this));
		getItems().add(new SetMetadataOperation(this));
		getItems().add(new DeleteMetadataAction(this));
		getItems().add(new ListMetadataKeysContract(this));
	}
}
