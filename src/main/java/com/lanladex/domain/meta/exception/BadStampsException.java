/*
 * A server commit failure that carries the elements whose stamps were rejected, each as an element
 * key and stamp pair. The array is both its message and its payload: writeCustom writes a count
 * followed by each pair, readCustom reads them back, and the copy shares the same array.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BadStampsException extends ServerCommitException {

	private ElementStampTupel[] badElements;

	public BadStampsException(ElementStampTupel[] badElements) {
		this.badElements = badElements;
	}

	public BadStampsException(ElementKey elem, int stamp) {
		this.badElements = new ElementStampTupel[] { new ElementStampTupel(elem, stamp) };
	}

	public BadStampsException() {
	}

	public ElementStampTupel[] getBadElements() {
		return badElements;
	}

	@Override
	public String getMessage() {
		// The message is only the list of rejected pairs; with no array set, Arrays.toString gives
		// "null".
		return Arrays.toString(badElements);
	}

	@Override
	protected void readCustom(ByteBuffer in, int version) {
		super.readCustom(in, version);
		int count = in.getInt();
		// The count is checked against the remaining bytes before the array is allocated, so a
		// negative or oversized count from corrupt input throws instead of allocating, for example
		// 1000 with 40 bytes left.
		if (count < 0 || count > in.remaining()) {
			throw new BufferUnderflowException();
		}
		ElementStampTupel[] stamps = new ElementStampTupel[count];
		for (int i = 0; i < stamps.length; i++) {
			stamps[i] = ElementStampTupel.createFromData(in);
		}
		this.badElements = stamps;
	}

	@Override
	protected void writeCustom(ByteBuffer out) {
		super.writeCustom(out);
		out.putInt(badElements.length);
		for (ElementStampTupel elem : badElements) {
			elem.toBytes(out);
		}
	}

	@Override
	public short getType() {
		return 0x715;
	}

	@Override
	public Exception createCopyWithoutCause() {
		// The copy reuses the same array rather than cloning it, so a change to the array shows in
		// both exceptions.
		return new BadStampsException(this.badElements);
	}

}
