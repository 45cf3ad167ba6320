/*
 * SWT drag-and-drop transfer that keeps the dragged items in memory and sends only a 4-byte id
 * through the native side. javaToNative stores the items with a fresh id taken from the clock.
 * nativeToJava returns the stored array only when the received bytes decode to that same id, and
 * returns null otherwise. An unsupported object or data type clears the stored state.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public abstract class ItemTransfer extends ByteArrayTransfer
{
	private int transferId = -1;
	private AbstractItem2[] transferItems;

	@Override
	public void javaToNative(Object object, TransferData transferData)
	{
		if (!(object instanceof AbstractItem2[]) || !isSupportedType(transferData)) {
			this.transferId = -1;
			this.transferItems = null;
			return;
		}
		this.transferItems = ((AbstractItem2[])object);
		// Absolute value of the clock's low 32 bits; a later transfer on the same instance
		// replaces both the id and the items.
		this.transferId = Math.abs((int) System.currentTimeMillis());
		byte[] transferBytes = BinaryCodec.intToBytes(this.transferId);
        super.javaToNative(transferBytes, transferData);
    }

	@Override
	public Object nativeToJava(TransferData transferData)
	{
        Object result = null;
		if (isSupportedType(transferData))
		{
			byte[] transferBytes = (byte[])super.nativeToJava(transferData);
            result = null;
			if ((transferBytes != null) && (transferBytes.length == 4))
            {
                result = BinaryCodec.bytesToInt(transferBytes) == this.transferId ? this.transferItems : null;
            }
		}
		return result;
	}
}
