package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Request of type 18 carrying an element key and its version numbers; the reply is a
 * NotificationReply (type 19) that hands the files to the FileArrayReceiver of the call.
 */
public class ElementIndexData extends AbstractPayload implements FileArrayReceiver {
	private ElementKey elementKey;
	private int[] versions;
	private NotificationReply reply;

	public ElementIndexData(ElementKey elementKey, int[] versions) {
		this.elementKey = elementKey;
		this.versions = versions;
	}

	@Override
	public byte getType() {
		return 18;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onFilesAdded(DataRecord2[] files) {
		// The reply is set here but is not part of the serialized form.
		reply = new NotificationReply(files);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Presence byte per field, 0 meaning null; the order key, versions must match toBytes.
	 */
	public ElementIndexData(ByteBuffer data) {
		super(data);
		assert data != null;
		if (data.get() == 0) elementKey = null;
		else elementKey = ElementKey.createFromData(data);
		if (data.get() == 0) versions = null;
		else {
			int count = BinaryCodec.readPackedInt(data);
			// Rejects a negative count, or one larger than the bytes left, before allocating.
			if (count < 0 || count > data.remaining()) {
				throw new BufferUnderflowException();
			}
			versions = new int[count];
			for (int i = 0; i < count; i++) {
				versions[i] = data.getInt();
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;
		if (elementKey == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			elementKey.toBytes(data);
		}
		if (versions == null) data.put((byte) 0);
		else {
			data.put((byte) 1);
			BinaryCodec.writePackedInt(versions.length, data);
			for (int version : versions) {
				data.putInt(version);
			}
		}
	}

	@Override
	public String toString() {
		String text = super.toString();
		text += "\t\telementkey1: " + elementKey + "\n";
		text += "\t\tversions: " + Arrays.toString(versions) + "\n";
		return text;
	}
}
