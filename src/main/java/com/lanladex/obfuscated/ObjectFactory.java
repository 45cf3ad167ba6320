package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Factories are looked up by type number divided by 1000, so each factory owns one block of 1000
 * types.
 */
public abstract class ObjectFactory extends ExceptionChain {
    // array of object factories for incoming types, one for each 1000 types
    // such that as many as 22000 types may be managed in different preinitialized
    // object factories
    private static ObjectFactory[] factories = new ObjectFactory[22]; // room for 22000 serializers

    // for registering object factories, index is type number / 1000
    public synchronized static void registerFactory(ObjectFactory f, short rangeByFactory) {
        // A type in a block can be registered only once per slot; a later factory for the same
        // block replaces the earlier one. Values of 22000 or more overflow the array.
        factories[rangeByFactory / 1000] = f;
        // also register the factory with the exception serializer
        SerializableException.serializer.chain(f);
    }

    // tries to locate the factory for the given type and - if available - asks it
    // to create the required object
    public static BinaryObject create(short type) {
        // Negative types give a negative index, e.g. -5 / 1000 is 0 but -1500 / 1000 is -1, which
        // is rejected below.
        int index = type / 1000;
        if ((index < 0) || (index >= factories.length) || (factories[index] == null)) {
            throw new ApplicationRuntimeException("No factory found for type " + type);
        }

        // A factory returning null for a type in its block is an error rather than a silent miss.
        BinaryObject result = factories[index].createHandler(type);
        if (result == null) {
            throw new ApplicationRuntimeException("factory could not create type number " + type);
        }

        return result;
    }

    // creates the object for the given id, if it is one of those managed by the
    // instance of the particular factory
    @Override
    protected abstract BinaryObject createHandler(short id);
}
