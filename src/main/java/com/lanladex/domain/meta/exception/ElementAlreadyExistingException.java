/*
 * An element error for an element that already exists. It keeps the element key part of the given
 * full key as a hint and serializes that hint after the base element data.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class ElementAlreadyExistingException extends ElementException {

    private ElementKey latestCreatedHint;

    public ElementAlreadyExistingException()
    {
    }

    public ElementAlreadyExistingException(final KeyKey elem)
    {
        super(elem);
        // Only the elem part of the full key is kept as the hint, beside the full key that the
        // base class holds.
        this.latestCreatedHint = elem.elem;
    }

    public ElementKey getHint()
    {
        return latestCreatedHint;
    }

    @Override
    public short getType()
    {
        return 0x71e;
    }

    @Override
    protected void readCustom(final ByteBuffer in, final int version)
    {
        super.readCustom(in, version);
        // The hint is read after the base fields, in the same order writeCustom writes them.
        latestCreatedHint = ElementKey.createFromData(in);
    }

    @Override
    protected void writeCustom(final ByteBuffer out)
    {
        super.writeCustom(out);
        latestCreatedHint.toBytes(out);
    }

}
