package com.lanladex.obfuscated;

/**
 * Registers the main service commands, all sharing this provider and its backend command set.
 */
public class MainServices extends CommandProvider {

	protected final CommandSet backend;

	public MainServices(CommandSet backend) {
		super();
		this.backend = backend;
	}

	@Override
	protected void registerCommands() {
		this.getCommands().add(new ListChildrenTask(this));
		this.getCommands().add(new MainServiceCommand(this));
		this.getCommands().add(new ListGroupsAction(this));
		this.getCommands().add(new GetAttributesMethod(this));
		this.getCommands().add(new ChangeDateAction(this));
		this.getCommands().add(new ClearCacheTask(this));
		this.getCommands().add(new SetCacheSizeCommand(this));
	}

}
