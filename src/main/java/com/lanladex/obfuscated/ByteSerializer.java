package com.lanladex.obfuscated;

import quickbase.exception.SerializationDatabaseException;

/**
 * Turns objects to bytes and back.
 */
public interface ByteSerializer
{
    /**
     * serializes this Object to bytes
     * 
     * 
     */
    public byte[] toBytes(Object r);

    /**
     * Deserializes an object from the given bytes.
     * 
     * @param mdata
     * @param count
     * @return
     * @throws SerializationDatabaseException
     */
    public Object fromBytes(byte[] mdata, int count) throws SerializationDatabaseException;
}
