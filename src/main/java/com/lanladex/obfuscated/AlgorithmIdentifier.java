package com.lanladex.obfuscated;

import java.util.Enumeration;

/**
 * ASN.1 AlgorithmIdentifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters OPTIONAL }.
 * Without parameters only the identifier is written.
 */
public class AlgorithmIdentifier extends DerEncodedObject {

    private final ObjectIdentifier id;
    private final AvnProvider parameters;

    public AlgorithmIdentifier(ObjectIdentifier id) {
        this.id = id;
        this.parameters = null;
    }

    public AlgorithmIdentifier(IndexedValueList seq) {
        if (seq.size() < 1 || seq.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        Enumeration e = seq.elements();
        id = ObjectIdentifier.getInstance(e.nextElement());
        parameters = e.hasMoreElements() ? (AvnProvider) e.nextElement() : null;
    }

    public static AlgorithmIdentifier getInstance(Object obj) {
        if (obj == null || obj instanceof AlgorithmIdentifier) {
            return (AlgorithmIdentifier) obj;
        }
        if (obj instanceof ObjectIdentifier) {
            return new AlgorithmIdentifier((ObjectIdentifier) obj);
        }
        if (obj instanceof IndexedValueList) {
            return new AlgorithmIdentifier((IndexedValueList) obj);
        }
        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    public ObjectIdentifier getId() {
        return id;
    }

    @Override
    public Asn1Object toAsn1Object() {
        EmptyBaseRecord v = new EmptyBaseRecord();
        v.add(id);
        if (parameters != null) {
            v.add(parameters);
        }
        return new DerSequence(v);
    }
}
