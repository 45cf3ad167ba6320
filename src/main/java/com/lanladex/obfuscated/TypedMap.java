/*
 * Typed view over a FileKeyValueStore. Keys go in as RawBytes and values as StoredValue, both
 * built with the map's byte id and a serializer wrapped in ExceptionWrappingSerializer. get, visit
 * and the other lookups convert back through the same serializers, and index header, compaction
 * and closing pass straight to the store.
 */
package com.lanladex.obfuscated;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.SerializationDatabaseException;

public class TypedMap implements KeyValueStore {


    private byte id;
    private ByteSerializer keyConverter;
    private ByteSerializer valueConverter;
    private FileKeyValueStore store;
    
    public TypedMap(byte id, ByteSerializer keyConverter, ByteSerializer valueConverter, FileKeyValueStore store) {
        super();
        this.id = id;
        // The given converters are wrapped once here, so every key and value goes through
        // ExceptionWrappingSerializer.
        this.keyConverter = new ExceptionWrappingSerializer(keyConverter);
        this.valueConverter = new ExceptionWrappingSerializer(valueConverter);
        this.store = store;
    }

	@Override
    public boolean contains( Object key ) throws BasicFileOperationDatabaseException {
		return store.contains(new RawBytes( keyConverter, key, id ));
	}

    @Override
    public Object get( Object key ) throws BasicFileOperationDatabaseException, SerializationDatabaseException {
        StoredValue storedValue = (StoredValue) store.get(new RawBytes( keyConverter, key, id ));
        // A missing key gives null without touching the value converter.
        if( storedValue==null ) {
            return null;
        }
        return storedValue.deserialize(valueConverter);
    }

    @Override
    public void put( Object key, Object value ) {
        store.put(
        		  new RawBytes(keyConverter, key, id),
        		  new StoredValue(valueConverter, value, id));
    }

    @Override
    public void remove( Object key ) {
        store.remove(new RawBytes(keyConverter, key, id));
    }

	@Override
    public void visit( final Visitor visitor ) {
    	// The visitor is wrapped with the id and both converters so that it receives typed
    	// entries.
    	store.visit(new TypedEntryVisitor(id, keyConverter, valueConverter, visitor));
    	
    }

    @Override
    public void clear() {
		throw new RuntimeException("Not implemented");
    }

    @Override
    public IndexHeader getIndexHeader() {
        return store.getIndexHeader();
    }



    @Override
    public void closeDB() {
        store.closeDB();
    }

	@Override
    public void setAutoCompact(boolean b) {
		store.setAutoCompact(b);
	}
}
