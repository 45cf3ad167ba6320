package com.lanladex.obfuscated;

public interface ItemHandler3 extends Callback4 {

	/**
	 * Receives the permission for an item.
	 */
	public void handleItem(UploadPermission permission);

}
