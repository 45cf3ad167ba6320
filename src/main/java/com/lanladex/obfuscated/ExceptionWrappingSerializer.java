/*
 * Wraps another ByteSerializer so that unchecked failures from it surface as
 * SerializationDatabaseException, while checked exceptions from the delegate's fromBytes pass
 * through unchanged.
 */
package com.lanladex.obfuscated;

import quickbase.exception.SerializationDatabaseException;

/**
 * A wrapper that reports any {@link RuntimeException} or {@link Error}
 * as a {@link SerializationDatabaseException}
 * 
 */
public class ExceptionWrappingSerializer implements ByteSerializer {

    private ByteSerializer delegate;
    
    public ExceptionWrappingSerializer(ByteSerializer delegate) {
        this.delegate = delegate;
    }
    
    public Object fromBytes(byte[] bytes, int level) throws SerializationDatabaseException {
        try {
            return delegate.fromBytes(bytes, level);
        } catch (RuntimeException e) {
            throw new SerializationDatabaseException(e);
        } catch (Error e) {
            throw new SerializationDatabaseException(e);
        }
    }

    public byte[] toBytes(Object value) {
        try {
            // toBytes declares no exceptions, so the wrapping exception is rethrown through
            // sneakyThrow, which lets a checked SerializationDatabaseException leave the method
            // without a throws clause.
            try {
                return delegate.toBytes(value);
            } catch (RuntimeException e) {
                throw new SerializationDatabaseException(e);
            } catch (Error e) {
                throw new SerializationDatabaseException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows the checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
