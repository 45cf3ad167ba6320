/*
 * ASN.1 structure that pairs an AlgorithmIdentifier with an octet string of encoded data. It is
 * built either from a two-element sequence or from an algorithm plus an output to wrap.
 * toAsn1Object writes the pair back as a DER sequence in the same order, algorithm first.
 * parseData decodes the stored bytes as one further ASN.1 object.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;

public class AlgorithmAndData extends DerEncodedObject {
	private AlgorithmIdentifier algorithm;
	private OctetString data;

	/**
	 * An existing instance is returned unchanged and a sequence is wrapped; any other object
	 * throws IllegalArgumentException naming its class.
	 */
	public static AlgorithmAndData getInstance(Object o) {
		if (o instanceof AlgorithmAndData)
			return (AlgorithmAndData) o;
		if (o instanceof IndexedValueList) {
			return new AlgorithmAndData((IndexedValueList) o);
		} else {
			throw new IllegalArgumentException(
					(new StringBuilder(
							"unknown object in factory: ")).append(
							o.getClass().getName()).toString());
		}
	}

	public AlgorithmAndData(AlgorithmIdentifier algorithmidentifier,
			AvnProvider asn1outputstream) {
		data = new OctetString(asn1outputstream);
		algorithm = algorithmidentifier;
	}

	public AlgorithmAndData(IndexedValueList asn1sequence) {
		// Exactly two elements are required, and they are read in order as algorithm, then data.
		if (asn1sequence.size() != 2)
			throw new IllegalArgumentException(
					(new StringBuilder(
							"Bad sequence size: ")).append(
							asn1sequence.size()).toString());
		Enumeration enumeration = asn1sequence.elements();
		algorithm = AlgorithmIdentifier.getInstance(enumeration.nextElement());
		data = OctetString.getInstance(enumeration.nextElement());
	}

	public AlgorithmIdentifier getAlgorithm() {
		return algorithm;
	}

	public Asn1Object parseData() throws IOException {
		return new Asn1Util(data.getBytes()).readObject();
	}

	@Override
	public Asn1Object toAsn1Object() {
		EmptyBaseRecord asn1encodablevector = new EmptyBaseRecord();
		asn1encodablevector.add(algorithm);
		asn1encodablevector.add(data);
		return new DerSequence(asn1encodablevector);
	}
}
