/*
 * Promocode exception for a code that has already been used, with type code 1808.
 */
package com.lanladex.domain.identity.users;

public class PromocodeAlreadyUsedExecption extends PromocodeException{

    public PromocodeAlreadyUsedExecption(String message) {
        // Wraps the given code in a message; for example, ABC becomes Code 'ABC' already used.
        super(new StringBuilder().append("Code '").append(message).append("' already used.")
                .toString());
    }

    public PromocodeAlreadyUsedExecption() {
        super();
    }

    @Override
    public Exception createCopyWithoutCause() {
        return new PromocodeAlreadyUsedExecption();
    }

    @Override
    public short getType() {
        return (short) 1808;
    }
}
