/*
 * A future that is completed with the BaseDataMessage passed to handleAbstractCode and read back
 * by awaitMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.identity.users.PromocodeException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;

class PromocodeRequest extends FutureResult implements
        AbstractCodeHandler {

    
    public void handleAbstractCode(BaseDataMessage key) {
        super.complete(key);
    }

    public BaseDataMessage awaitMessage() throws PromocodeException, IOException {
        try {
            // awaitResult throws PromocodeException, SerializableException and IOException undeclared; this lets them be caught
            if (false) {
                throw (PromocodeException) null;
            }
            if (false) {
                throw (SerializableException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            return (BaseDataMessage) super.awaitResult();
        }
        catch (PromocodeException e) {
            throw e;
        }
        catch (IOException e) {
            throw e;
        }
        catch (SerializableException e) {
            // PromocodeException and IOException pass through as declared. A SerializableException
            // is wrapped in an unchecked exception because the method does not declare it.
            throw new RuntimeException(e);
        }
    }
}
