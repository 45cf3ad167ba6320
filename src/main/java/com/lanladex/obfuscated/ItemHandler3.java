/*
 * Error listener that also receives upload permissions through handleItem.
 */
package com.lanladex.obfuscated;

public interface ItemHandler3 extends RemoteErrorListener {

	public void handleItem(UploadPermission permission);

}
