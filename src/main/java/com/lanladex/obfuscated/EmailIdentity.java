/*
 * Identity backed by an email address, with type tag 1, and persistent. Direct construction trims
 * the address and can validate it, rejecting addresses that are invalid or disposable according to
 * ByteFormat. The ByteBuffer constructor reads the address back after the superclass data,
 * mirroring toBytes. The name is the part before the '@', and a non-empty display name takes
 * precedence when displaying.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;

import java.nio.ByteBuffer;

public class EmailIdentity extends Identity
{
	private final String email;
	private String displayName = "";
	
	public EmailIdentity(String email, boolean validate) throws InvalidEmailAddressException
	{
		final String trimmed;
			// Trimmed before both storing and checking, so surrounding whitespace never reaches
			// the identifier or the exception.
			this.email = trimmed = email.trim();
		if (validate && (!ByteFormat.isValidEmail(trimmed) || ByteFormat.isDisposableEmail(trimmed)))
		{
			throw new InvalidEmailAddressException(trimmed);
		}
	}

	public EmailIdentity(String email, String displayName, boolean validate) throws InvalidEmailAddressException
	{
		this(email, validate);
		this.displayName = displayName;
	}

	public EmailIdentity(ByteBuffer bb)
	{
		super(bb);
		this.email = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return LocalizedMessages.getString("ContactDialog.Email");
	}

	@Override
	public String getShortName()
	{
		return getIdentifier();
	}
	
	public String getDisplayNameOrName()
	{
		// The default empty display name falls back to the local part returned by getName.
		if (displayName.length() == 0)
		{
			return getName();
		}
		return displayName;
	}

	@Override
	public String getIdentifier()
	{
		return email;
	}

	@Override
	public String getName()
	{
		int atIndex = email.indexOf('@');
		if (atIndex != -1)
		{
			return email.substring(0, atIndex);
		}
		return email;
	}

	@Override
	public byte getType()
	{
		return 1;		
	}

	@Override
	public void toBytes(ByteBuffer bb)
	{
		super.toBytes(bb);
		BinaryCodec.writeUtf16String(email, bb);
	}
	
	public static EmailIdentity fromBytes(ByteBuffer bb)
	{
		// The factory result is cast, so a buffer that holds another identity type raises
		// ClassCastException.
		return (EmailIdentity) Identity.fromBuffer(bb);
	}
	
	@Override
	public boolean isPersistent()
	{
		return true;
	}
}
