// Request of type 48 (ElementFactory): a device's key; its reply, DeviceNameMessage (type 49), hands back the device's name through EventHandler2.handle. Layout of our own: a presence byte, then the key.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class DeviceKeyMessage extends BaseMessage implements EventHandler2 {

	private ElementKey deviceKey;

	private DeviceNameMessage result;

	public DeviceKeyMessage(ElementKey deviceKey) {
		this.deviceKey = deviceKey;
	}

	@Override
	public byte getType() {
		return 48;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void handle(VersionedFileName event) {
		this.result = new DeviceNameMessage(event);
	}

	public DeviceNameMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public DeviceKeyMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		this.deviceKey = in.get() == 0 ? null : ElementKey.createFromData(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.deviceKey == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.deviceKey.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tdeviceKey: " + deviceKey + "\n";
	}
}
