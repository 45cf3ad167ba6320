package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;

/**
 * a general purpose ASN.1 decoder - note: this class differs from the others in that it returns null if
 * there is no object to read.
 */
public class AsnInputStream {
	private final InputStream input;
	private final int limit;

	/**
	 * Create an AsnInputStream on the given stream without a length limit.
	 */
	public AsnInputStream(InputStream stream) {
		this(stream, Integer.MAX_VALUE);
	}

	/**
	 * Create an AsnInputStream on the given stream.
	 * 
	 * @param limit the maximum size of a DER encoded object.
	 */
	public AsnInputStream(InputStream stream, int limit) {
		this.input = stream;
		this.limit = limit;
	}

	/**
	 * Read the next object in the input stream, returning null if the end of stream is reached.
	 */
	public AvnProvider readElement() throws IOException {
		// A null return means end of stream, not an error.
		int tag = input.read();
		if (tag == -1)
			return null;

		setIndefinite(false);

		// Bit 0x20 marks a constructed encoding, 0x40 the application class and 0x80 the context
		// class.
		int tagNo = Asn1Util.readTagNumber(input, tag);

		boolean isConstructed = (tag & 0x20) != 0;

		//
		// calculate the length
		//
		int length = Asn1Util.readLength(input, limit);

		// A negative length marks the indefinite form, which only constructed encodings may use;
		// the content ends with a zero marker.
		if (length < 0) // indefinite length method
		{
			if (!isConstructed)
				throw new IOException("indefinite length primitive encoding encountered");

			ZeroPrefixInputStream zIn = new ZeroPrefixInputStream(input);
			if ((tag & 0x40) != 0) {
				AsnInputStream dIn = new AsnInputStream(zIn);
				return new TaggedObjectSource(tagNo, dIn);
			}
			if ((tag & 0x80) != 0) {
				return new BerTaggedStream(tag, tagNo, zIn);
			}

			AsnInputStream bIn = new AsnInputStream(zIn);
			// Universal tags 4, 16 and 17 are OCTET STRING, SEQUENCE and SET; any other indefinite
			// universal tag is rejected.
			switch (tagNo) {
			case 4:
				return new ContentSourceAdapter(bIn);
			case 16:
				return new StreamFactory(bIn);
			case 17:
				return new StreamFactory2(bIn);
			default:
				throw new IOException("unknown BER object encountered");
			}
		} else {
			// Reading is bounded to the declared length, so a nested reader cannot read past this
			// object.
			DefiniteLengthInputStream buf = new DefiniteLengthInputStream(input, length);

			if ((tag & 0x40) != 0) {
				return new TaggedBinaryObject(isConstructed, tagNo, buf.toByteArray());
			}
			if ((tag & 0x80) != 0) {
				return new BerTaggedStream(tag, tagNo, buf);
			}
			if (isConstructed) {
				switch (tagNo) {
				case 4:
					return new ContentSourceAdapter(new AsnInputStream(buf));
				case 16:
					return new StreamSupplier(new AsnInputStream(buf));
				case 17:
					return new ReadableSource(new AsnInputStream(buf));
				default:
					// constructed object of an unknown type
					return new UnknownConstructedObject(true, tagNo, buf.toByteArray());
				}
			} else {
				// Primitive octet strings are streamed; other primitives are read fully into
				// memory.
				switch (tagNo) {
				case 4:
					return new OctetStreamWrapper(buf);
				}
				return Asn1Util.createPrimitive(tagNo, buf.toByteArray());
			}
		}
	}

	/**
	 * Only has an effect when the input is itself a zero-terminated stream.
	 */
	private void setIndefinite(boolean yesno) {
		if (input instanceof ZeroPrefixInputStream) {
			((ZeroPrefixInputStream) input).setStripHeader(yesno);
		}
	}

	EmptyBaseRecord readAll() throws IOException {
		EmptyBaseRecord seq = new EmptyBaseRecord();
		AvnProvider obj;
		while ((obj = readElement()) != null) {
			seq.add(obj.getSource());
		}
		return seq;
	}
}
