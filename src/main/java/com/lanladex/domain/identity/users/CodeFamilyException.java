/*
 * Promocode exception subtype with its own type code, 1807. Its copy is built with the no-argument
 * constructor, so the message is not kept.
 */
package com.lanladex.domain.identity.users;

public class CodeFamilyException extends PromocodeException{

    public CodeFamilyException(String message) {
        super(message);
    }

    public CodeFamilyException() {
        super();
    }

    @Override
    public Exception createCopyWithoutCause() {
        return new CodeFamilyException();
    }

    @Override
    public short getType() {
        return (short) 1807;
    }

}
