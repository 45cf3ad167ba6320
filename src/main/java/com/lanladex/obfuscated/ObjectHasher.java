/*
 * Hashes an object's serialized bytes, or a Record's key bytes, into an int.
 */
package com.lanladex.obfuscated;

public class ObjectHasher {

    protected ByteSerializer serializer;

    public ObjectHasher( ByteSerializer serializer ) {
        this.serializer = serializer;
    }

    public int getHash( Object object ) {
        byte[] preimage = serializer.toBytes( object );

        return hashBytes( preimage );
    }
	
	public int getHash( Record child ) {
        return hashBytes( child.getKey() );
    }

    public static int hashBytes( byte[] bytes ) {
        int hash = 0;
        int size = bytes.length;
        for ( int i = 0; i < size; i++ ) {
            // Per byte: multiply the hash, add the signed byte, then XOR the sum with the mask.
            // Overflow wraps, and an empty array gives 0.
            hash = 1372819921 * hash + bytes[ i ] ^ 0xe76dd87f;
        }
        return hash;
    }
}
