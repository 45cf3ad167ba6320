/*
 * Visitor adapter that passes on only entries whose raw key has a given type id. Each matching
 * entry has its key decoded with the first serializer and its value deserialized with the second,
 * and the pair goes to the wrapped visitor; other entries are skipped.
 */
package com.lanladex.obfuscated;

import quickbase.exception.AbortVisitException;
import quickbase.exception.SerializationDatabaseException;

public class TypedEntryVisitor implements Visitor {
    private byte id;
    private Visitor visitor;
    private ByteSerializer firstSerializer;
    private ByteSerializer secondSerializer;

    public TypedEntryVisitor(byte id, ByteSerializer firstSerializer, ByteSerializer secondSerializer, Visitor visitor) {
        this.id = id;
        this.visitor = visitor;
        this.firstSerializer = firstSerializer;
        this.secondSerializer = secondSerializer;
    }

    public void visitEntry(RawBytes rawBytes, StoredValue value) throws AbortVisitException, SerializationDatabaseException {
        // An entry with another type id is ignored without being decoded, so it cannot raise a
        // serialization error.
        if (rawBytes.getTypeId() == id)
            visitor.visit(rawBytes.decode(firstSerializer), value.deserialize(secondSerializer));
    }

    public void visit(Object a, Object b) throws AbortVisitException, SerializationDatabaseException {
        // Arguments must be RawBytes and StoredValue, or the casts throw ClassCastException.
        visitEntry((RawBytes) a, (StoredValue) b);
    }
}
