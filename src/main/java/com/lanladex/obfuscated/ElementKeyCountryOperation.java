package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Reply of type 121 to a ShareInvitationMessage: hands an element key and a country to the
 * ElementListener2 it is processed on. Each field has a presence byte, 0 meaning null.
 */
public class ElementKeyCountryOperation extends SequencedMessage {

	private ElementKey elementKey;

	private CountryCode country;

	public ElementKeyCountryOperation(ElementKey elementKey, CountryCode country) {
		this.elementKey = elementKey;
		this.country = country;
	}

	/**
	 * The listener must be an ElementListener2, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object listener) {
		((ElementListener2) listener).onElementEvent(elementKey, country);
	}

	@Override
	public byte getType() {
		return 121;
	}

	public ElementKeyCountryOperation(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		if (buffer.get() == 0) {
			elementKey = null;
		} else {
			elementKey = ElementKey.createFromData(buffer);
		}
		if (buffer.get() == 0) {
			country = null;
		} else {
			country = CountryCode.fromBytes(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (elementKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			elementKey.toBytes(buffer);
		}
		if (country == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			country.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\telementkey0: " + elementKey + "\n";
		result += "\t\tcountrycode1: " + country + "\n";
		return result;
	}
}
