/*
 * An element error for an element that could not be decrypted, with a passwordHope flag. The flag
 * is set when a folder's context holds a password key or when a wrapped undecryptable cause
 * already had the flag. It is written as one byte after the base element data and read back in the
 * same order.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.obfuscated.Element2;
import com.lanladex.obfuscated.FolderNode;

import java.nio.ByteBuffer;

public class ElementUndecryptableException extends ElementException
{

	/**
	 * The field is public and mutable, so callers can set it directly as well as through the
	 * folder constructor.
	 */
	public boolean passwordHope = false;

    public ElementUndecryptableException()
    {
    }

    public ElementUndecryptableException(final String message, final Element2 element)
    {
        super(message, element);
    }

    public ElementUndecryptableException(final Element2 element)
    {
        super(element);
    }

    public ElementUndecryptableException(final Exception e, final FolderNode folderNode)
    {
        super(folderNode, e);
		// The flag carries through nested causes: if an inner exception had hope, the outer one
		// keeps it even when this folder has no password key.
		passwordHope = folderNode.getContext().hasPasswordKey() || ((e instanceof ElementUndecryptableException) && ((ElementUndecryptableException) e).hasPasswordHope());
    }

	public ElementUndecryptableException(final Element2 element, final Exception e) {
		// Unlike the folder constructor, this one leaves passwordHope false.
		super(element, e);
	}

    public ElementUndecryptableException(final KeyKey elem)
    {
        super(elem);
    }

	public boolean hasPasswordHope() {
		return passwordHope;
	}

    @Override
    public short getType()
    {
        return 0x71f;
    }

    @Override
    protected void readCustom(final ByteBuffer in, final int version)
    {
		super.readCustom(in, version);
		// Only the byte 1 reads as true; any other byte reads as false.
		passwordHope = in.get() == 1;
    }

    @Override
    protected void writeCustom(final ByteBuffer out)
    {
		super.writeCustom(out);
		out.put((byte) (passwordHope ? 1 : 0));
    }
}
