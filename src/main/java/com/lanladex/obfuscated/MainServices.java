/*
 * Registers the main service items, each built with this registry, which gives them access to the
 * shared backend command set.
 */
package com.lanladex.obfuscated;

public class MainServices extends ItemRegistry {

	protected final CommandSet backend;

	public MainServices(CommandSet backend) {
		super();
		this.backend = backend;
	}

	@Override
	protected void initItems() {
		// Seven items are added, in this order, to the inherited list.
		this.getItems().add(new ListChildrenTask(this));
		this.getItems().add(new MainServiceCommand(this));
		this.getItems().add(new ListFriendsCommand(this));
		this.getItems().add(new GetAttributesMethod(this));
		this.getItems().add(new ChangeDateAction(this));
		this.getItems().add(new ClearCacheTask(this));
		this.getItems().add(new SetCacheSizeCommand(this));
	}

}
