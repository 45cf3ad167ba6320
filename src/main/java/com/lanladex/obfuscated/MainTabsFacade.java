package com.lanladex.obfuscated;

/**
 * Registers the backup commands, all sharing one command set.
 */
public class MainTabsFacade extends ItemRegistry {
	protected final CommandSet context;

	public MainTabsFacade(CommandSet context) {
		this.context = context;
	}

	@Override
	protected void initItems() {
		getItems().add(new AssociateWithLocalDeviceAction(this));
		getItems().add(new ListBackupFoldersCommand(this));
		getItems().add(new GetBackupDatesRequest(this));
		getItems().add(new BackupDetailsCommand(this));
		getItems().add(new UpdateBackupDetailsTask(this));
		getItems().add(new ChangeBackupStatusContract(this));
		getItems().add(new CleanupStatusGetter(this));
	}
}
