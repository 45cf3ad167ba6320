package com.lanladex.obfuscated;

/**
 * Registers the upload commands, all sharing one command set.
 */
public class ConfigCommands extends ItemRegistry {
	protected final CommandSet context;

	public ConfigCommands(CommandSet context) {
		this.context = context;
	}

	@Override
	protected void initItems() {
		getItems().add(new CancelUploadEntry(this));
		getItems().add(new GetAverageUploadSpeedContract(this));
		getItems().add(new UploadStatusTask(this));
		getItems().add(new UploadStatusCommand(this));
	}
}
