/*
 * Sends password recovery requests through the identity dispatcher and returns the text each
 * request yields. An email is resolved to element keys, one request is sent per key, and the
 * answers are joined with ", ". Without an email, a single request with a null key is sent. When
 * the lookup fails or every per-key request fails and a question is given, it falls back to one
 * request with a null key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;

/*
 * Methods to send a Password Recovery Request.
 */
public class PasswordRecoveryService {

    private RequestHandler recoveryService =
        AppContext.getIdentity().getDispatcher();

    public String requestPasswordRecovery(String question, String email) throws FeedbackException {
        try {
            // Null means no email was given; an unknown or invalid email throws instead, and that
            // failure reaches the outer catch.
            ElementKey [] keys = lookupKeys(email);
            if (keys == null) {
                return sendRecovery(question, null);
            }
            FeedbackException error = null;
            String ret = null;
            for (ElementKey key: keys) {
                try {
                    String ticket = sendRecovery(question, key);
                    // A failure for one key is remembered but does not stop the loop. Two keys
                    // answering "A" and "B" give "A, B".
                    ret = ret == null ?
                            ticket :
                                ret + ", " + ticket;
                }
                catch (FeedbackException ex) {
                    error = ex;
                }
            }
            if (ret != null) {
                return ret;
            }
            // Reached only when every key failed; the last failure is rethrown and handled by the
            // catch below.
            assert error != null;
            throw error;
        }
        catch (FeedbackException ex) {
            // Without a question the fallback is skipped and the failure goes to the caller. A
            // failure in the fallback itself is not caught here.
            if (null == question || 0 == question.length()) {
                throw ex;
            }
            return sendRecovery(question, null);
        }
    }

    private ElementKey [] lookupKeys(String email) throws FeedbackException {
        if (null == email || 0 == email.length()) {
            return null;
        }
        ElementKey [] keys;
        try {
            keys = AppContext.getIdentity().findKeys(
                new EmailIdentity(email, false));
        }
        catch (InvalidEmailAddressException ex) {
            throw new FeedbackException(ex);
        }
        if (null == keys || 0 == keys.length) {
            throw new FeedbackException(LocalizedMessages.getString(
                "Error.PasswordRecoveryService.notfound",
                email), false);
        }
        return keys;
    }

    private String sendRecovery(String question, ElementKey key) throws FeedbackException {
        try {
            // getResult throws IOException undeclared; this lets it be caught
            if (false) {
                throw (IOException) null;
            }
            TextForwarder handler = new TextForwarder(this);
            recoveryService.submit(handler, question,
                    key);
            return (String) handler.getResult();
        }
        catch (SerializableException ex) {
            throw new FeedbackException(ex, false);
        }
        catch (IOException ex) {
            throw new FeedbackException(ex);
        }
    }
    
}
