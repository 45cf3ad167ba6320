/*
 * Promocode exception subtype with no message constructor; it reports type code 1809 and copies
 * itself as a fresh instance.
 */
package com.lanladex.domain.identity.users;

public class PromocodeDiscountOnlyException extends PromocodeException{

    public PromocodeDiscountOnlyException() {
        super();
    }

    @Override
    public short getType() {
        return (short) 1809;
    }

    @Override
    public Exception createCopyWithoutCause() {
        return new PromocodeDiscountOnlyException();
    }
}
