/*
 * Promocode exception subtype with an optional message that reports type code 1810. Its copy uses
 * the no-argument constructor, so any message is left behind.
 */
package com.lanladex.domain.identity.users;

public class PromocodeLacieAlreadyUsedException extends PromocodeException{

    public PromocodeLacieAlreadyUsedException() {
        super();
    }

    public PromocodeLacieAlreadyUsedException(String string){
        super(string);
    }

    @Override
    public short getType() {
        return (short) 1810;
    }

    @Override
    public Exception createCopyWithoutCause() {
        return new PromocodeLacieAlreadyUsedException();
    }

}
