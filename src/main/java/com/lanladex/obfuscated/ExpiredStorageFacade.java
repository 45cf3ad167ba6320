package com.lanladex.obfuscated;

import java.util.List;

/**
 * Controller of the expired-storage window: describes the storage purchases of the user that
 * expired since the window was last acknowledged, and the free space left.
 */
public class ExpiredStorageFacade extends PurchaseInfoDialog {

	private final BackupElement user;

	public ExpiredStorageFacade(BackupElement user) {
		super(LocalizedMessages.getString("ExpiredStorageDialog.Title"), //$NON-NLS-1$
				LocalizedMessages.getString("ExpiredStorageDialog.Header"), "", ""); //$NON-NLS-1$
		this.user = user;
	}

	/**
	 * One line per expired purchase: the storage it gave and the time it expired.
	 */
	public String getMessage() {
		StringBuilder text = new StringBuilder(LocalizedMessages.getString("ExpiredStorageDialog.Expired")); //$NON-NLS-1$
		for (StoragePurchase item : (List<StoragePurchase>) user.getExpiredItems()) {
			text.append("\n"); //$NON-NLS-1$
			text.append(LocalizedMessages.getString("ExpiredStorageDialog.ExpiredItem", //$NON-NLS-1$
					ByteFormat.formatByteSize(item.getStorageAmount(true)),
					ByteFormat.formatDateOrTimeDefault(item.getExpiryTime())));
		}
		return text.toString();
	}

	public String getFreeSpaceMessage() {
		return LocalizedMessages.getString("ExpiredStorageDialog.FreeSpace", ByteFormat.formatByteSize(user.getFreeSpace())); //$NON-NLS-1$
	}

	/**
	 * Marks the expired purchases shown so far as seen: getExpiredItems only returns purchases
	 * that expired after the stored time.
	 */
	public void saveRecovery() {
		user.getDialogSettings().setTimestamp(System.currentTimeMillis());
		user.save();
	}
}
