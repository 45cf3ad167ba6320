/*
 * Message of type 51 that carries a slot, a sequence number, a device name and two labels, and
 * delivers them to a RemoteEventListener in process. The ByteBuffer constructor reads the fields
 * in the order toBytes writes them. After the SequencedMessage header come a presence byte and the
 * name, then the int and the long, then a presence byte and UTF-16 text for each label.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DeviceNameMessage2 extends SequencedMessage {

	private int slot;
	private long sequence;
	private VersionedFileName deviceName;
	private String label;
	private String secondLabel;

	public DeviceNameMessage2(int slot, long sequence, VersionedFileName em, String label,
			String secondLabel) {
		super();
		this.slot = slot;
		this.sequence = sequence;
		this.deviceName = em;
		this.label = label;
		this.secondLabel = secondLabel;
	}
	
	public void process(Object target) {
		((RemoteEventListener)target).onRemoteEvent(slot, sequence, deviceName, label, secondLabel);
	}
	
	public byte getType() {
		return 51;
	}

	public DeviceNameMessage2(ByteBuffer buffer) {
		super(buffer);
		
		assert buffer != null;
		
		// A 0 byte marks a null name, and any other value means an encoded name follows.
		if (buffer.get() == 0)
			deviceName = null;
		else
			deviceName = VersionedFileName.fromBuffer(buffer);
		slot = BinaryCodec.readIntPlain(buffer);
		sequence = BinaryCodec.readLong(buffer);
		if (buffer.get() == 0)
			label = null;
		else
			label = BinaryCodec.readUtf16String(buffer);
		if (buffer.get() == 0)
			secondLabel = null;
		else
			secondLabel = BinaryCodec.readUtf16String(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		
		assert buffer != null;
		
		if (deviceName == null)
			buffer.put((byte)0);
		else {
			buffer.put((byte)1);
			deviceName.toBytes(buffer);
		}
		
		// The field order here must stay identical to the reading constructor, because changing
		// one side alone breaks decoding of every message of this type.
		BinaryCodec.writeInt(slot, buffer);
		
		BinaryCodec.writeLong(sequence, buffer);
		
		if (label == null)
			buffer.put((byte)0);
		else {
			buffer.put((byte)1);
			BinaryCodec.writeUtf16String(label, buffer);
		}
		
		if (secondLabel == null)
			buffer.put((byte)0);
		else {
			buffer.put((byte)1);
			BinaryCodec.writeUtf16String(secondLabel, buffer);
		}
		
	}

	public String toString() {
		String result = super.toString();
		result = result + "\t\tdevicename2: " + deviceName + "\n";
		result = result + "\t\tint0: " + slot + "\n";
		result = result + "\t\tlong1: " + sequence + "\n";
		result = result + "\t\tstring3: " + label + "\n";
		result = result + "\t\tstring4: " + secondLabel + "\n";
		return result;
	}

}
