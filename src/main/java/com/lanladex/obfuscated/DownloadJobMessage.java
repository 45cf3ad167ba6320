// Request of type 38 (ElementFactory, which named it DownloadJob, the name of the download operation): an element key; its reply, FinishMessage (type 39), reports completion through FinishListener (which nothing implemented). Layout of our own: a presence byte, then the key.
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class DownloadJobMessage extends BaseMessage implements FinishListener {

	private ElementKey elementKey;

	private FinishMessage result;

	public DownloadJobMessage(ElementKey elementKey) {
		this.elementKey = elementKey;
	}

	@Override
	public byte getType() {
		return 38;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onFinished() {
		this.result = new FinishMessage();
	}

	public FinishMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public DownloadJobMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		this.elementKey = in.get() == 0 ? null : ElementKey.createFromData(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.elementKey == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.elementKey.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\telementKey: " + elementKey + "\n";
	}
}
