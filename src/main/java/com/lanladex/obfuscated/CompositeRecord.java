package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Transaction that replaces an element's labels (BaseElement.setLabels); AbstractItem.updateTags
 * submits it. The body holds the labels as one field (packed count, then each label as
 * BaseElement writes its own), tagged with the field name's hash like the sibling transactions'.
 */
public class CompositeRecord extends AbstractTransaction {

	/* the new labels */
	private TimedName[] labels;

	public CompositeRecord(BaseElement element, TimedName[] labels) {
		// The element is the transaction's first argument, which runSteps reads back.
		super(element);
		this.labels = labels;
	}

	@Override
	protected void runSteps(ElementBranch plan) {
		((BaseElement) plan.getArguments()[0]).setLabels(labels);
	}

	@Override
	public short getType() {
		return 109;
	}

	/**
	 * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
	 */
	public CompositeRecord() {}

	@Override
	public int readBody(ByteBuffer in) {
		int version = super.readBody(in);
		byte nfields = in.get();
		for (int i = 0; i < nfields; i++) {
			int ftype = BinaryCodec.readEncodedShort(in);
			int tag = in.getInt();
			int fieldStart = in.position();
			switch (tag) {
				case -1110417409: // "labels"
					int count = BinaryCodec.readPackedInt(in);
					this.labels = new TimedName[count];
					for (int j = 0; j < count; j++) {
						this.labels[j] = TimedName.readTimedName(in);
					}
					break;
				default:
					addEntry(in, ftype, tag, version);
			}
			checkReadLength(in, fieldStart, ftype, tag);
		}
		return 1 + version;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		byte nfields = 0;
		int countPos = reserveByte(out);
		if (this.labels != null) {
			nfields++;
			int lengthPos = reserveLength(out, -1110417409);
			BinaryCodec.writePackedInt(this.labels.length, out);
			for (int j = 0; j < this.labels.length; j++) {
				this.labels[j].toBytes(out);
			}
			patchLength(out, lengthPos);
		}
		writeEntries(out, nfields, countPos, version);
		return 1 + version;
	}
}
