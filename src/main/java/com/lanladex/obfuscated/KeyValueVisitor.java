/*
 * Turns raw records into typed visits: the FileVisitor2 base hands each record to visitRecord,
 * which decodes key and value with the two serializers and passes the pair to the visitor, while
 * invalid data goes to the error handler instead.
 */
package com.lanladex.obfuscated;

import quickbase.exception.AbortVisitException;
import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.exception.SerializationDatabaseException;

/**
 * Decodes each record's key and value from offset 0 and hands the pair to the visitor.
 */
public class KeyValueVisitor extends FileVisitor2
{
    private ByteSerializer keyType;
    private ByteSerializer valueType;
    private Visitor visitor;
    
    public KeyValueVisitor(final ObjectHasher hashFunction, final DatabaseErrorHandler databaseErrorHandler, final ByteSerializer keyType, final ByteSerializer valueType, final Visitor visitor, final IndexFile index, final ChunkedDatabase database) {
        super(hashFunction, databaseErrorHandler, index, database);
        this.keyType = keyType;
        this.valueType = valueType;
        this.visitor = visitor;
    }
    
    @Override
    protected void visitRecord(final Record keyRecord) throws AbortVisitException, BasicFileOperationDatabaseException, SerializationDatabaseException {
        try {
            // Arguments are evaluated left to right, so the key is decoded, then the value, then
            // visit runs; if either decode fails, this record is not visited.
            this.visitor.visit(this.keyType.fromBytes(keyRecord.getKey(), 0), this.valueType.fromBytes(keyRecord.getValue(), 0));
        }
        catch (InvalidDataDatabaseException ex) {
            // Only invalid-data failures are caught here; an abort or serialization exception
            // still propagates to the caller.
            errorHandler.handleInvalidData(ex);
        }
    }
    
    /**
     * Nothing is buffered, so there is nothing to flush.
     */
    @Override
    public void flush() {
    }
}
